/*
 * Holds one final cs_id that Gson writes into reqBody; unlike the catalogue params, it is posted
 * to the app path.
 */
package com.weldabex.writepre.net.param;

/**
 * 自建课程详情
 *
 */
public class DIYCourseDetailParams extends BaseBodyParams {
    private final String cs_id;

    @Override
    public String getProNo() {
        return "2011";
    }

    public DIYCourseDetailParams(String cs_id) {
        this.cs_id = cs_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/app";
    }
}
