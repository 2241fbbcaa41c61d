/*
 * Protocol 2018 parameters holding one ex_id. getUrl is not overridden, so the base path applies.
 */
package com.weldabex.writepre.net.param;

/**
 * 获取考卷题目
 *
 *
 */
public class GetQuestionsParams extends BaseBodyParams {
    private String ex_id;//考卷id

    public GetQuestionsParams(String ex_id) {
        super();
        this.ex_id = ex_id;
    }

    @Override
    public String getProNo() {
        return "2018";
    }

}
