/*
 * Protocol 1012 parameters: lastId is stored as last_id and count as given, and the base path
 * applies.
 */
package com.weldabex.writepre.net.param;

/**
 * 抓取我的作品列表
 *
 *
 */
public class GetWriteListParams extends BaseBodyParams {
    private String last_id;// 最后一个id
    private int count;

    public GetWriteListParams(String lastId, int count) {
        super();
        last_id = lastId;
        this.count = count;
    }

    @Override
    public String getProNo() {
        return "1012";
    }

}
