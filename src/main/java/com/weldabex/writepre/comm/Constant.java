/*
 * Fixed values used across the app: the download folder and the host and port of the message
 * service.
 */
package com.weldabex.writepre.comm;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {

    /**
     * 下载目录 &lt;外部存储&gt;/writepie/down；FileUtil 中 "writepie/down/..." 的相对路径指的是同一目录
     */
    public static final String DOWN_PATH = Environment.getExternalStorageDirectory() + "/writepie/down";

    /**
     * 消息服务
     */
    public static final String IM_HOST = "www.brushapp.example";

    /**
     * IMConnection.login connects to IM_HOST on this port with a five-second connect timeout.
     */
    public static final int IM_PORT = 8899;
}
