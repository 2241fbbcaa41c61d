/*
 * Subclasses supply a protocol number, and the path defaults to /writePieWeb/app.
 */
package com.weldabex.writepre.net.param;

public abstract class BaseBodyParams {

    public abstract String getProNo();

    public String getUrl() {
        return "/writePieWeb/app";
    }
}
