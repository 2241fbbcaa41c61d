/*
 * Request parameters for the user's course list: count and last_id are final strings set once by
 * the constructor, sent with a fixed code to the app path that UpdateStudyParams also uses.
 */
package com.weldabex.writepre.net.param;

/**
 * 我的课程列表
 *
 */
public class MyCouresListParams extends BaseBodyParams {
    private final String count;
    private final String last_id;

    @Override
    public String getProNo() {
        return "2007";
    }

    public MyCouresListParams(String count, String last_id) {
        this.count = count;
        this.last_id = last_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/app";
    }
}
