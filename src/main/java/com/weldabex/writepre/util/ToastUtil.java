/*
 * Shows a short toast through the application context, so callers need no activity at hand.
 */
package com.weldabex.writepre.util;

import android.widget.Toast;

import com.weldabex.writepre.BaseApplication;

/**
 * 短提示
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(BaseApplication.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
