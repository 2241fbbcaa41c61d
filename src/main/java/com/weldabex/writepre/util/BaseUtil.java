/*
 * Static helpers used across the app: a centred circular crop of a bitmap, emptying and writing
 * JPEG files in the download folder, a connectivity check and trimming a time string. saveBitmap
 * and saveWordProview both go through the private write, which first creates the folder and closes
 * the stream it opened even when compression throws.
 */
package com.weldabex.writepre.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.comm.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 通用工具
 */
public class BaseUtil {

    /**
     * 裁成圆形(取中间的正方形)
     */
    public static Bitmap bitmapCircle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the source so its centre square starts at the origin: a 200x100 source gives size
        // 100 and a shift of -50, 0, keeping columns 50 to 149.
        m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        // The circle fills the square with radius size/2; pixels outside it stay transparent in
        // the ARGB_8888 output.
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * 清空下载目录(目录本身保留)
     */
    public static void clearDownFile() {
        File[] files = new File(Constant.DOWN_PATH).listFiles();
        // listFiles returns null when the folder is missing or not a directory, which is treated
        // as nothing to delete.
        if (files != null) {
            for (File f : files) {
                FileUtil.delete(f);
            }
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 存为下载目录中的 jpg，返回文件路径
     */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        // Named by the current millisecond, so two saves in the same millisecond share a name and
        // the later one overwrites the first.
        File f = new File(Constant.DOWN_PATH, System.currentTimeMillis() + ".jpg");
        write(bitmap, f);
        return f.getAbsolutePath();
    }

    /**
     * 作品时间 "yyyy-MM-dd HH:mm:ss" 去掉秒，其余原样
     */
    public static String formatString(String time) {
        if (time == null) {
            return "";
        }
        // Only a 19-character value is cut to its first 16 characters, dropping the colon and
        // seconds; any other length returns unchanged.
        return time.length() == 19 ? time.substring(0, 16) : time;
    }

    /**
     * 存字的预览图为 DOWN_PATH/&lt;id&gt;.jpg
     */
    public static boolean saveWordProview(Bitmap bitmap, String id) {
        if (bitmap == null) {
            return false;
        }
        try {
            // The id alone names the file, so saving the same id again replaces the earlier
            // preview.
            write(bitmap, new File(Constant.DOWN_PATH, id + ".jpg"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void write(Bitmap bitmap, File f) throws IOException {
        // Creates any missing folders; its result is ignored, so a failure shows up as the
        // stream's exception.
        f.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(f);
        try {
            // JPEG at quality 90 has no alpha channel, so transparent areas are not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            // Closed in finally so the file handle is released even if compress throws.
            os.close();
        }
    }
}
