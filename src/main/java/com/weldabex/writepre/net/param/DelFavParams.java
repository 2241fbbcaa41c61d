/*
 * Carries one favourite-record _id with proNo 1011, posted to the inherited getUrl.
 */
package com.weldabex.writepre.net.param;

/**
 * 删除收藏的字
 *
 */
public class DelFavParams extends BaseBodyParams {
    private String _id;// 收藏id

    public DelFavParams(String _id) {
        super();
        this._id = _id;
    }

    @Override
    public String getProNo() {
        return "1011";
    }
}
