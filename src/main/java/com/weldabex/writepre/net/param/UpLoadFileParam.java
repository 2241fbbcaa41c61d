/*
 * Protocol 1007 parameters with no fields, and both UploadFile.uploadFile overloads send them.
 */
package com.weldabex.writepre.net.param;

/**
 * @description 上传云端头像
 */
public class UpLoadFileParam extends BaseBodyParams {

    @Override
    public String getProNo() {
        return "1007";
    }

}
