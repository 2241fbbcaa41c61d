/*
 * Protocol 2017 parameters with an int start and count, both passed straight through, posted under
 * /writePieWeb/login instead of the base path.
 */
package com.weldabex.writepre.net.param;

/**
 * 获取考试列表
 *
 *
 */
public class GetTestPagersParams extends BaseBodyParams {
    private int start;
    private int count;

    public GetTestPagersParams(int start, int count) {
        super();
        this.start = start;
        this.count = count;
    }

    @Override
    public String getProNo() {
        return "2017";
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }

}
