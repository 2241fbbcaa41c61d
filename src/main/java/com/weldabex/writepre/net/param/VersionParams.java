/*
 * Version check request with no fields of its own, only a fixed code and the sign-in path.
 */
package com.weldabex.writepre.net.param;

/**
 * 检查新版本
 *
 */
public class VersionParams extends BaseBodyParams {

    @Override
    public String getProNo() {
        return "1022";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
