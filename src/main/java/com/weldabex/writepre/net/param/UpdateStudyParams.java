/*
 * Request parameters that report study progress: both ids are final strings set once in the
 * constructor, sent with a fixed code to the same app path as the course list request.
 */
package com.weldabex.writepre.net.param;

/**
 * 更新学习进度(课程id与正在学的课时；自建课程传课时序号)
 *
 */
public class UpdateStudyParams extends BaseBodyParams {
    private final String cs_id;
    private final String cs_cata_id;

    @Override
    public String getProNo() {
        return "2009";
    }

    public UpdateStudyParams(String cs_id, String cs_cata_id) {
        this.cs_id = cs_id;
        this.cs_cata_id = cs_cata_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/app";
    }
}
