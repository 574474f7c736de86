/*
 * Shows messages through one shared Toast, created on the first call and afterward only given new
 * text and duration, so every message reuses it.
 */
package com.fenvatec.yxsj.webview;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context mContext, String text, int duration) {

        if (toast == null) {
            toast = Toast.makeText(mContext, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }


        toast.show();

    }
}
