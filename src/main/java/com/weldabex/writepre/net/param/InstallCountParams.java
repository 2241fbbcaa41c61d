/*
 * Declares no fields of its own; getUrl sends it to the login path.
 */
package com.weldabex.writepre.net.param;

/**
 * 安装统计(首次启动时上报一次)
 *
 */
public class InstallCountParams extends BaseBodyParams {

    @Override
    public String getProNo() {
        return "1023";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
