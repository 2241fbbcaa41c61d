/*
 * Protocol 2012 parameters with no fields of their own, posted under /writePieWeb/login.
 */
package com.weldabex.writepre.net.param;

public class SectionParams extends BaseBodyParams {

    @Override
    public String getProNo() {
        return "2012";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }

}
