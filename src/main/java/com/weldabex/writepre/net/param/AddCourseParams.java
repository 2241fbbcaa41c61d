/*
 * Protocol 2006 parameters carrying one cs_id, posted to /writePieWeb/app, the same path the base
 * class returns.
 */
package com.weldabex.writepre.net.param;

/**
 * 添加课程
 *
 */
public class AddCourseParams extends BaseBodyParams {
    private final String cs_id;

    @Override
    public String getProNo() {
        return "2006";
    }

    public AddCourseParams(String cs_id) {
        this.cs_id = cs_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/app";
    }

}
