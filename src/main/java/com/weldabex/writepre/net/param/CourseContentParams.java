/*
 * Gson writes the final cs_cata_id into reqBody, so the id is fixed when the object is built.
 */
package com.weldabex.writepre.net.param;

/**
 * 课时内容
 *
 */
public class CourseContentParams extends BaseBodyParams {
    private final String cs_cata_id;

    @Override
    public String getProNo() {
        return "2003";
    }

    public CourseContentParams(String cs_cata_id) {
        this.cs_cata_id = cs_cata_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
