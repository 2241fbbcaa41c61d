/*
 * Gson writes the final ref_repo_id into reqBody, so the repository id is fixed when the object is
 * built.
 */
package com.weldabex.writepre.net.param;

/**
 * 字帖库分类(某一字库下的字帖分类)
 *
 */
public class CategoryParams extends BaseBodyParams {
    private final String ref_repo_id;

    @Override
    public String getProNo() {
        return "2013";
    }

    public CategoryParams(String ref_repo_id) {
        this.ref_repo_id = ref_repo_id;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
