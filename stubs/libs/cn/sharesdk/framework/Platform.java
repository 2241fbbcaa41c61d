package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (Sina Weibo, QQ, WeChat). authorize() signs in at once,
 * without network, as a fixed account derived from the platform name, and reports onComplete
 * on the main thread. There is no WeChat client on this device, so isClientValid() is false for
 * WeChat.
 */
public class Platform {
    private static final int ACTION_AUTHORIZING = 1;
    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return !Wechat.NAME.equals(name);
    }

    public void authorize() {
        String id = name.toLowerCase();
        db = new PlatformDb(id + "-uid", id + "-token", name + " user");
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> l.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>()));
        }
    }

    /** The account of the last authorize(); null before. */
    public PlatformDb getDb() {
        return db;
    }
}
