/*
 * Protocol 1021 parameters holding login_name and pwd exactly as passed, with no checks, posted
 * under /writePieWeb/login rather than the base path.
 */
package com.weldabex.writepre.net.param;

/**
 * 注册
 *
 */
public class RegistParams extends BaseBodyParams {
    private String login_name;// 邮箱
    private String pwd;// 密码

    public RegistParams(String login_name, String pwd) {
        super();
        this.login_name = login_name;
        this.pwd = pwd;
    }

    @Override
    public String getProNo() {
        return "1021";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }

}
