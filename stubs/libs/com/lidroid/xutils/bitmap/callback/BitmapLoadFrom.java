package com.lidroid.xutils.bitmap.callback;

/**
 * Replacement for xUtils' BitmapLoadFrom: where BitmapUtils got a picture from.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
