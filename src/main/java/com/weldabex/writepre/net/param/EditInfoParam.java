/*
 * Profile bean with fifteen text fields, each with a getter and a setter. An instance can be
 * filled field by field and sent through ReqPackage as reqBody. Every value, age included, is a
 * String, so the client does no number formatting. A field left null is dropped from the JSON by
 * Gson's defaults instead of being sent as empty.
 */
package com.weldabex.writepre.net.param;

/**
 * 修改个人资料；同时是个人资料本身(LoginResponse.LoginBody.getParams())
 *
 */
public class EditInfoParam extends BaseBodyParams {
    /**
     * Field names double as the JSON keys Gson writes, so renaming a field changes the key the
     * server receives.
     */
    private String uname;// 昵称
    private String signature;// 签名
    private String sex;// 性别
    private String age;// 年龄
    private String addr;// 地址
    private String email;// 邮箱(登录帐号)
    private String tel;// 电话
    private String qq;// QQ
    private String bei_tie;// 喜欢的碑帖
    private String fav_font;// 喜欢的字体
    private String stu_time;// 学习时间
    private String fav;// 爱好
    private String school;// 学校
    private String company;// 单位
    private String profession;// 职业

    /**
     * The protocol number ReqPackage places beside reqBody as proNo.
     */
    @Override
    public String getProNo() {
        return "1005";
    }

    public String getUname() {
        return uname;
    }

    /**
     * Setters store the value as given, with no trimming or checks, so an empty string is sent as
     * empty, while a null is dropped.
     */
    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBei_tie() {
        return bei_tie;
    }

    public void setBei_tie(String bei_tie) {
        this.bei_tie = bei_tie;
    }

    public String getFav_font() {
        return fav_font;
    }

    public void setFav_font(String fav_font) {
        this.fav_font = fav_font;
    }

    public String getStu_time() {
        return stu_time;
    }

    public void setStu_time(String stu_time) {
        this.stu_time = stu_time;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
