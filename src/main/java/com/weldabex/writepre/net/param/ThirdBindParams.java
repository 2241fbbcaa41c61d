/*
 * Protocol 1016 parameters for binding. The constructor sets third_id, access_token, nick_name and
 * an int type, and each has a getter. The three strings also have setters, but type does not, so
 * it is fixed once built. The base path applies.
 */
package com.weldabex.writepre.net.param;

public class ThirdBindParams extends BaseBodyParams {
    //第三方帐号id
    private String third_id;
    //Token验证值
    private String access_token;
    //第三方帐号昵称
    private String nick_name;
    //设置绑定哪个第三方帐号
    private int type;

    /**
     * The arguments are stored in order with no checks, so null strings pass through unchanged.
     */
    public ThirdBindParams(String third_id, String access_token, String nick_name, int type) {
        super();
        this.third_id = third_id;
        this.access_token = access_token;
        this.nick_name = nick_name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getProNo() {
        return "1016";
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

}
