package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's WeChat platform: its name for ShareSDK.getPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
