/*
 * Carries the id of a saved copybook to delete. It does not override getUrl, so the inherited one
 * is used.
 */
package com.weldabex.writepre.net.param;

/**
 * 删除收藏的字帖
 *
 */
public class DelFavFoundParams extends BaseBodyParams {
    private String ref_repo_cata_id;// 字帖id

    public DelFavFoundParams(String ref_repo_cata_id) {
        super();
        this.ref_repo_cata_id = ref_repo_cata_id;
    }

    @Override
    public String getProNo() {
        return "1009";
    }
}
