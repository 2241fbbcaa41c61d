package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

/**
 * Replacement for xUtils' BitmapDisplayConfig: how BitmapUtils decodes and shows a picture; the
 * BitmapUtils.configXxx calls fill it.
 */
public class BitmapDisplayConfig {
    /** Largest decoded size; null for no limit. */
    public BitmapCommonUtils.BitmapSize maxSize;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /** Drawable resource shown while loading; 0 for none. */
    public int loadingImage;
}
