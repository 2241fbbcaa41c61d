/*
 * Sends the old and new password together in reqBody; only new_pwd has a getter, so callers can
 * read back the value just sent.
 */
package com.weldabex.writepre.net.param;

/**
 * 修改密码
 *
 */
public class EditPwdParams extends BaseBodyParams {
    private String old_pwd;// 原密码
    private String new_pwd;// 新密码

    public EditPwdParams(String old_pwd, String new_pwd) {
        super();
        this.old_pwd = old_pwd;
        this.new_pwd = new_pwd;
    }

    public String getNew_pwd() {
        return new_pwd;
    }

    @Override
    public String getProNo() {
        return "1006";
    }
}
