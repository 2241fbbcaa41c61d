/*
 * Protocol 2010 parameters built from a ClassInfo, taking its title, author and ClassHour list in
 * the constructor, posted to /writePieWeb/app.
 */
package com.weldabex.writepre.net.param;

import com.weldabex.writepre.popj.ClassHour;
import com.weldabex.writepre.popj.ClassInfo;

import java.util.List;

public class CreateDiyCourseParams extends BaseBodyParams {
    private final String title;
    private final String author;
    private final String memo;
    private final List<ClassHour> child;


    @Override
    public String getProNo() {
        return "2010";
    }

    public CreateDiyCourseParams(ClassInfo body) {
        this.title = body.getTitle();
        this.author = body.getAuthor();
        // memo is always the empty string, whatever the ClassInfo holds.
        this.memo = "";
        this.child = body.getChild();
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/app";
    }
}
