/*
 * Shows short toasts centred on screen from any code, using a context stored once by init, which
 * must run before showCenterToast.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts with the application context given to init.
 */
public class ToastHelper {
    private static Context mContext;

    public static void init(Context context) {
        // Storing the application context rather than an activity keeps no screen held in memory.
        mContext = context.getApplicationContext();
    }

    /**
     * 屏幕中间显示吐司
     */
    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
