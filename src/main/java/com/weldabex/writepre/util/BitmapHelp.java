/*
 * Builds one BitmapUtils on the first request and hands that same instance to every later caller.
 */
package com.weldabex.writepre.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 全应用共用一个 BitmapUtils
 */
public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    /**
     * Synchronized, so two threads asking at once cannot each build an instance; it is built on
     * the application context, so it does not hold on to the caller's activity.
     */
    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }
}
