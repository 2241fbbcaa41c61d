/*
 * Request parameters for signing in: the account name and password are kept as given, and getProNo
 * and getUrl answer fixed values, the same path the version check uses.
 */
package com.weldabex.writepre.net.param;

/**
 * 登录
 *
 */
public class LoginParams extends BaseBodyParams {
    private String login_name;// 登录帐号
    private String pwd;// 密码

    public LoginParams(String login_name, String pwd) {
        super();
        this.login_name = login_name;
        this.pwd = pwd;
    }

    @Override
    public String getProNo() {
        return "1001";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
