/*
 * Resolves relative directory paths against the external storage root and bare file names against
 * DOWN_PATH, then checks, lists or deletes them; it also decodes a raw resource into a reduced
 * bitmap. The root is derived from DOWN_PATH, so both kinds of path share one base directory.
 */
package com.weldabex.writepre.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldabex.writepre.comm.Constant;

import java.io.File;
import java.io.InputStream;

/**
 * 文件工具: dir/path 参数是相对外部存储根目录的路径(如 "writepie/down/12")；
 * name 参数是 Constant.DOWN_PATH 下的文件名
 */
public class FileUtil {

    /**
     * 外部存储根目录，取自 DOWN_PATH(&lt;根&gt;/writepie/down)，两者因此总是同一目录
     */
    private static final File ROOT = new File(Constant.DOWN_PATH).getParentFile().getParentFile();

    /**
     * 按 sampleSize 缩小读入图片资源
     */
    public static Bitmap getBitmapDrawableFromStream(int resId, Context context, int sampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With sampleSize 2, a 1000x800 image decodes to about 500x400, a quarter of the pixels.
        opt.inSampleSize = sampleSize;
        // RGB_565 stores two bytes per pixel instead of four, halving memory again at the cost of
        // alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isDirExist(String dir) {
        return new File(ROOT, dir).isDirectory();
    }

    /**
     * 目录中的第一个文件名(课时下载目录里只有一个文件)，没有时为 null
     */
    public static String listFiles(String dir) {
        String[] names = new File(ROOT, dir).list();
        // File.list returns null when the path is not a readable directory; that case and an empty
        // directory both give null.
        return names == null || names.length == 0 ? null : names[0];
    }

    public static boolean deleteCourseFile(String dir, String fileName) {
        // A null fileName returns false without touching the file system.
        return fileName != null && new File(new File(ROOT, dir), fileName).delete();
    }

    /**
     * 删除目录及其中的一切
     */
    public static boolean deleteDir(String dir) {
        return delete(new File(ROOT, dir));
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Results for
     * children are ignored, and only the last delete's result is returned, so anything left behind
     * makes it false. A plain file lists as null and is deleted directly.
     */
    static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return f.delete();
    }

    /**
     * Relative to DOWN_PATH, not to the storage root used by the dir methods.
     */
    public static boolean fileIsExists(String name) {
        return new File(Constant.DOWN_PATH, name).exists();
    }

    public static boolean deleteFile(String name) {
        return new File(Constant.DOWN_PATH, name).delete();
    }
}
