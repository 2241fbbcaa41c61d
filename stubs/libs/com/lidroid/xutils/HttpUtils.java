/*
 * Runs downloads on one shared pool of three daemon threads and posts progress to the main looper
 * at most every 100 ms, and again when the byte count reaches the reported length. On resume, an
 * HTTP 416 counts as already complete, and the partial file is kept for a later resume only when
 * autoResume is set.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for xUtils' HttpUtils: only download. The file is fetched over HTTP on a background
 * thread into "target.tmp" and renamed to target when complete; the callbacks run on the main
 * thread.
 */
public class HttpUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    /**
     * Unlike xUtils, whose download returns an HttpHandler for cancelling, both overloads here
     * return nothing, so a started download cannot be stopped.
     */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /**
     * autoResume continues a download an earlier failure left in "target.tmp" (Range request).
     * autoRename is accepted but the file always goes to target, where the app looks for it.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        POOL.execute(() -> {
            File file = new File(target);
            File part = new File(target + ".tmp");
            try {
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                long have = autoResume && part.exists() ? part.length() : 0;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
                int code = conn.getResponseCode();
                if (code != 416) { // 416: the earlier part was already whole
                    if (code >= 300) throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
                    long done = code == HttpURLConnection.HTTP_PARTIAL ? have : 0;
                    long length = conn.getContentLengthLong();
                    final long total = length < 0 ? -1 : done + length;
                    long lastPost = 0;
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(part, code == HttpURLConnection.HTTP_PARTIAL)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - lastPost >= 100 || done == total) {
                                lastPost = now;
                                final long current = done;
                                main.post(() -> callBack.onLoading(total, current, false));
                            }
                        }
                    }
                }
                conn.disconnect();
                file.delete();
                if (!part.renameTo(file)) throw new HttpException("cannot write " + target, null);
                main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (Exception e) {
                if (!autoResume) part.delete();
                final HttpException error = e instanceof HttpException ? (HttpException) e
                        : new HttpException(String.valueOf(e.getMessage()), e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
    }
}
