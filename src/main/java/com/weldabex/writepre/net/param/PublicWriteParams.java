/*
 * Request parameters for publishing a work: title and memo are stored unchanged and read back
 * through their getters, and getProNo answers a fixed code.
 */
package com.weldabex.writepre.net.param;

/**
 * 发布作品(图片经 UploadFile 一并上传)
 *
 */
public class PublicWriteParams extends BaseBodyParams {
    private String title;// 标题
    private String memo;// 心情

    public PublicWriteParams(String title, String memo) {
        super();
        this.title = title;
        this.memo = memo;
    }

    @Override
    public String getProNo() {
        return "1013";
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }
}
