/*
 * Protocol 2002 parameters holding a single cs_id, posted under /writePieWeb/login rather than the
 * base path.
 */
package com.weldabex.writepre.net.param;

/**
 * 课程详情
 *
 *
 */
public class CourseDetailParams extends BaseBodyParams {
    private final String cs_id;

    @Override
    public String getProNo() {
        return "2002";
    }

    public CourseDetailParams(String cs_id) {
        this.cs_id = cs_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }

}
