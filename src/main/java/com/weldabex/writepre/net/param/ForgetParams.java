/*
 * Protocol 1004 parameters carrying one email string, posted under /writePieWeb/login instead of
 * the base path.
 */
package com.weldabex.writepre.net.param;

/**
 * 忘记密码
 *
 *
 */
public class ForgetParams extends BaseBodyParams {

    private String email;

    public ForgetParams(String email) {
        super();
        this.email = email;
    }

    @Override
    public String getProNo() {
        return "1004";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }

}
