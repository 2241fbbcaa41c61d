package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Replacement for xUtils' BitmapCommonUtils: the screen size, as a limit for decoded bitmaps.
 */
public class BitmapCommonUtils {

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new BitmapSize(dm.widthPixels, dm.heightPixels);
    }

    /** A width and height in pixels. */
    public static class BitmapSize {
        public final int width;
        public final int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** This size divided by n, e.g. 1080x1920 scaled down by 2 is 540x960. */
        public BitmapSize scaleDown(int n) {
            return new BitmapSize(width / n, height / n);
        }
    }
}
