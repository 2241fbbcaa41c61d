/*
 * Protocol 2021 parameters holding ref_repo_id and key_words as given, both final, posted under
 * /writePieWeb/login rather than the base path.
 */
package com.weldabex.writepre.net.param;

/**
 * 获取字库分类
 *
 *
 */
public class WordCategoryParams extends BaseBodyParams {
    private final String ref_repo_id;
    private final String key_words;

    @Override
    public String getProNo() {
        return "2021";
    }

    public WordCategoryParams(String ref_repo_id, String key_words) {
        this.ref_repo_id = ref_repo_id;
        this.key_words = key_words;
    }

    @Override
    public String getUrl() {
        return "/writePieWeb/login";
    }
}
