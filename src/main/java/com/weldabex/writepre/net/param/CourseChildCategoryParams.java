/*
 * Protocol 2005 parameters holding sec_id, ct_id, count and last_id exactly as given, all as
 * strings, posted under /writePieWeb/login.
 */
package com.weldabex.writepre.net.param;

public class CourseChildCategoryParams extends BaseBodyParams {
    private final String sec_id;

    private final String ct_id;
    private final String count;
    private final String last_id;
    private final String pub_from;

    @Override
    public String getProNo() {
        return "2005";
    }

    public CourseChildCategoryParams(String sec_id, String ct_id, String count, String last_id) {
        this.sec_id = sec_id;
        this.ct_id = ct_id;
        this.count = count;
        this.last_id = last_id;
        // pub_from is not a constructor argument, so every instance gets "0".
        this.pub_from = "0";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
