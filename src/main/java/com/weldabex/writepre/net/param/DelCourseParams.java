/*
 * Protocol 2008 parameters holding one cs_id, posted to /writePieWeb/app, the same path the base
 * class returns.
 */
package com.weldabex.writepre.net.param;

/**
 * 删除自建课程
 *
 */
public class DelCourseParams extends BaseBodyParams {
    private final String cs_id;

    @Override
    public String getProNo() {
        return "2008";
    }

    public DelCourseParams(String cs_id) {
        this.cs_id = cs_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/app";
    }

}
