package com.weldabex.writepre;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Shared test helpers: the back end stand-in (stubs/server/backend) and the main looper.
 *
 * <p>Local kinds for {@link #local(String, String)} (what the web site makes outside the app). Users
 * are named by their login number {@code login_no} (the name given at registration / login; the
 * data file holds one user, demo@writepre.example with password 123456). A refused put (unknown
 * user, no such word or file) throws IllegalStateException with the back end's reason.
 * <ul>
 * <li>{@code message} {login_no, title, url?} - a message for that user; without url the
 * back end writes a page /msg/&lt;id&gt;.html with the title. Reply: {_id, title, ctime, url};
 * the message service hands it to the user's connection at once.</li>
 * <li>{@code fav_word} {login_no, words_txt, direction?, words?: [{words_id, pic_url, pic_url_min}]}
 * - a word favourite (FavWordInfo); without words, one entry per character of words_txt is taken
 * from the back end's words (一二三十人大天永王中山水木火日月上下小口). Reply: the favourite with its
 * new _id.</li>
 * <li>{@code fav_found} {login_no, ref_repo_cata_id?, title?, url?} - a copybook favourite
 * (FavFoundInfo); ref_repo_cata_id names a copybook file of the library (default: the first one),
 * title and url default to that file's. Reply: the favourite with its new _id.</li>
 * <li>{@code version} {level, file_url} - the latest version the back end announces (1022); the
 * data file says level 1, the app's versionCode, so a level above 1 makes the app offer it.</li>
 * </ul>
 * The back end keeps its store for the whole test JVM: use fresh users, and put the version back.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the back end stand-in once per JVM, outside Robolectric's sandbox. */
    public static void startBackend() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer")
                    .getMethod("ensureStarted").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("back end did not start", e);
        }
    }

    /** Idles the main looper until cond holds (up to 15 s), else fails with what. */
    public static void idleUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail(what);
            }
        }
    }

    /** Idles the main looper until every request that the app has sent so far is answered. */
    public static void idleUntilAnswered() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(BaseApplication.mVolleyQueue);
            idleUntil("requests answered", () -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts something made outside the app on the back end (see the kinds above); returns its reply. */
    public static String local(String kind, String json) {
        return post("/local/" + kind, json);
    }

    /** Posts JSON to the back end's path; returns its reply, or throws when it is not 200. */
    public static String post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://www.brushapp.example:88" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                String reply = buf.toString("UTF-8");
                if (code != 200) {
                    throw new IllegalStateException(path + ": " + code + " " + reply);
                }
                return reply;
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
