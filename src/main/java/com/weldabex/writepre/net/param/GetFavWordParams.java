/*
 * Protocol 1010 parameters: the caller gives last_id, count is fixed at 32, and the base path is
 * used.
 */
package com.weldabex.writepre.net.param;

/**
 * 根据id拿收藏字库信息
 *
 */
public class GetFavWordParams extends BaseBodyParams {
    private String last_id;// 最后一个id
    private int count;

    public GetFavWordParams(String last_id) {
        super();
        this.last_id = last_id;
        this.count = 32;
    }

    @Override
    public String getProNo() {
        return "1010";
    }

}
