/*
 * Receives Wi-Fi state and connectivity broadcasts. Wi-Fi state changes are only logged. A
 * connectivity change that carries network info shows a toast and posts a NetworkStateEvent on the
 * default EventBus. The event is true when a Wi-Fi or mobile network is connected and available,
 * and false for any network not in that state.
 */
package com.fenvatec.yxsj.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.fenvatec.yxsj.webview.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Label for mobile or Wi-Fi; any other type yields an empty string, so the toast then shows
     * only the suffix.
     */
    private String getTypeName(int type) {
        String typeName = "";
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                typeName = "3G网络数据";
                break;
            case ConnectivityManager.TYPE_WIFI:
                typeName = "WIFI网络";
                break;
        }
        return typeName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果是wifi状态发生改变
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            // 获取wifi的当前状态，返回整形
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
        }
        // 如果网络连接状态发生改变
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            // Network info comes from the broadcast extra; when it is absent, nothing is shown or
            // posted.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (info != null) {
                // A connected network of another type, such as Ethernet, falls through without a
                // toast or event.
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {

                    if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {//判断wifi和3g网络
                        Log.i("TAG", getTypeName(info.getType()) + "连上");
                        Toast.makeText(context, getTypeName(info.getType()) + "连接", Toast.LENGTH_SHORT).show();
                        System.out.println("begin" + System.currentTimeMillis());
                        EventBus.getDefault().post(new NetworkStateEvent(true));

                    }

                } else {
                    // Disconnection is reported for every network type, including ones whose label
                    // is empty.
                    Log.i("TAG", getTypeName(info.getType()) + "断开");
                    Toast.makeText(context, getTypeName(info.getType()) + "断开", Toast.LENGTH_SHORT).show();
                    System.out.println("begin" + System.currentTimeMillis());
                    EventBus.getDefault().post(new NetworkStateEvent(false));

                }
            }

        }
    }
}
