/*
 * Protocol 2004 parameters holding a sec_id, with pub_from fixed at "0" by the constructor, posted
 * under /writePieWeb/login instead of the base path.
 */
package com.weldabex.writepre.net.param;

/**
 * 课程目录(各分类下的课程列表)
 *
 */
public class CourseCategoryParams extends BaseBodyParams {
    private final String sec_id;
    private final String pub_from;

    @Override
    public String getProNo() {
        return "2004";
    }

    public CourseCategoryParams(String sec_id) {
        this.sec_id = sec_id;
        this.pub_from = "0";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
