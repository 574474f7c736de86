/*
 * Calls NetWorkReceiver.onReceive directly with built connectivity intents. It checks the toast
 * text and the NetworkStateEvent posted for Wi-Fi and mobile networks, and that another network
 * type gives neither. The test registers itself on the default EventBus around each test to
 * collect the events.
 */
package com.fenvatec.yxsj.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvatec.yxsj.webview.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiverTest {

    private final List<NetworkStateEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(NetworkStateEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a CONNECTIVITY_ACTION broadcast that carries a NetworkInfo of the given type and
     * state; it is package-private so that MainActivityTest can send the same intent.
     */
    static Intent connectivity(int type, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
            .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    private void receive(int type, NetworkInfo.State state) {
        // A new receiver is called directly without registration, so each event and toast exists
        // as soon as this returns.
        new NetWorkReceiver().onReceive(RuntimeEnvironment.getApplication(), connectivity(type, state));
    }

    @Test
    public void wifiAndMobileGiveToastAndEvent() {
        receive(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals("WIFI网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
        assertTrue(events.get(0).isConnected());

        // A mobile disconnect gives its own toast text and a false event after the earlier Wi-Fi
        // one, making two events in all.
        receive(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertEquals("3G网络数据断开", ShadowToast.getTextOfLatestToast());
        assertEquals(2, events.size());
        assertFalse(events.get(1).isConnected());
    }

    @Test
    public void otherConnectedTypeGivesNothing() {
        // An Ethernet connection is neither Wi-Fi nor mobile, so no toast is shown and nothing is
        // posted.
        receive(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(events.isEmpty());
    }
}
