/*
 * Protocol 1008 parameters: the caller gives last_id, the constructor fixes count at 64, and the
 * base path applies.
 */
package com.weldabex.writepre.net.param;

/**
 * 获取字库底片
 *
 */
public class GetFavFoundParams extends BaseBodyParams {
    private String last_id;// 最后一个id
    private int count;

    public GetFavFoundParams(String last_id) {
        super();
        this.last_id = last_id;
        this.count = 64;
    }

    @Override
    public String getProNo() {
        return "1008";
    }

}
