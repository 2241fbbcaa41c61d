package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry point (a sharing and sign-in service). Nothing goes to the network.
 */
public class ShareSDK {

    /** Nothing to set up in this stand-in. */
    public static void initSDK(Context context) {
    }

    /** name: SinaWeibo.NAME, QQ.NAME or Wechat.NAME. */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
