package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for xUtils' BitmapUtils. display(view, uri[, callback]) loads the picture from an
 * http(s) URL or a local file path on a pool thread, decodes it within the configured maximum
 * size and bitmap config, keeps it in the memory cache (and the fetched bytes in the disk cache)
 * when enabled, and on the main thread shows it in an ImageView (other views: as background) or
 * hands it to the callback. The configured loading image shows meanwhile.
 */
public class BitmapUtils {
    private final File diskCacheDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private boolean memoryCacheEnabled = true;
    /**
     * Off by default in this stub, while xUtils enables its disk cache by default, so fetched
     * bytes are only written to disk after configDiskCacheEnabled(true).
     */
    private boolean diskCacheEnabled;
    /** The uri each view last asked for (main thread only), so a late load never overwrites a newer one. */
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    public BitmapUtils(Context context) {
        diskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
    }

    public void configThreadPoolSize(int size) {
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    public void configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
    }

    public void configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
        config.bitmapConfig = bitmapConfig;
    }

    public void configDefaultBitmapMaxSize(BitmapCommonUtils.BitmapSize maxSize) {
        config.maxSize = maxSize;
    }

    public void configDefaultLoadingImage(int resId) {
        config.loadingImage = resId;
    }

    /** Empties the memory cache. */
    public void clearCache() {
        // xUtils' clearCache also empties the disk cache; here the files under xBitmapCache stay
        // until clearDiskCache is called.
        memoryCache.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        wanted.put(container, uri);
        Bitmap cached = memoryCacheEnabled && uri != null ? memoryCache.get(uri) : null;
        if (cached != null) {
            show(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (config.loadingImage != 0) {
            if (container instanceof ImageView) ((ImageView) container).setImageResource(config.loadingImage);
            else container.setBackgroundResource(config.loadingImage);
        }
        pool.execute(() -> {
            BitmapLoadFrom[] from = {BitmapLoadFrom.URI};
            Bitmap bitmap;
            try {
                bitmap = load(uri, from);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap != null && memoryCacheEnabled) memoryCache.put(uri, bitmap);
            final Bitmap result = bitmap;
            main.post(() -> {
                if (!TextUtils.equals(uri, wanted.get(container))) return;
                wanted.remove(container);
                if (result != null) show(container, uri, result, from[0], callBack);
                else if (callBack != null) callBack.onLoadFailed(container, uri, null);
            });
        });
    }

    private <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
                                       BitmapLoadCallBack<T> callBack) {
        if (callBack != null) callBack.onLoadCompleted(container, uri, bitmap, config, from);
        else if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        else container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
    }

    private Bitmap load(String uri, BitmapLoadFrom[] from) throws IOException {
        byte[] data;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            File cached = new File(diskCacheDir, UUID.nameUUIDFromBytes(uri.getBytes("UTF-8")).toString());
            if (diskCacheEnabled && cached.exists()) {
                data = readAll(new FileInputStream(cached));
                from[0] = BitmapLoadFrom.DISK_CACHE;
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                if (conn.getResponseCode() >= 300) throw new IOException("HTTP " + conn.getResponseCode());
                data = readAll(conn.getInputStream());
                if (diskCacheEnabled && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        out.write(data);
                    }
                }
            }
        } else {
            // Any uri that is not http(s) is read as a file path. xUtils also loads "assets/"
            // uris, but here they throw, which ends in onLoadFailed or in no picture at all.
            data = readAll(new FileInputStream(uri));
        }
        // Halve the size until it fits the maximum, then decode with the configured bitmap config.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        BitmapCommonUtils.BitmapSize max = config.maxSize;
        int sample = 1;
        while (max != null && max.width > 0 && max.height > 0
                && (opts.outWidth / sample > max.width || opts.outHeight / sample > max.height)) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config.bitmapConfig;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
