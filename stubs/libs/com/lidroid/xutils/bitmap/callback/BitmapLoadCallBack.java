package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Replacement for xUtils' BitmapLoadCallBack: receives what BitmapUtils.display loaded, on the main
 * thread, instead of BitmapUtils showing it.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** drawable is null: no failure image is configured. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
