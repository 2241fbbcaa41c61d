/*
 * Protocol 2019 parameters pairing an ex_id with a list of per-question answers, and the base path
 * applies.
 */
package com.weldabex.writepre.net.param;

import java.util.List;

/**
 * 提交考试结果
 *
 *
 */
public class SubmitTestResultParams extends BaseBodyParams {

    private String ex_id;
    private List<QuestionResult> list;

    public SubmitTestResultParams(String ex_id, List<QuestionResult> list) {
        super();
        this.ex_id = ex_id;
        // The list reference is kept as given, so later changes the caller makes to it show up
        // here.
        this.list = list;
    }

    @Override
    public String getProNo() {
        return "2019";
    }

    //单题作答结果
    public static class QuestionResult {
        private String ex_item_id;//题目_id
        private String sel_id;//选择项id

        /**
         * Only ex_item_id is set here. sel_id stays null until setSel_id is called, so set the
         * choice on each result after building it.
         */
        public QuestionResult(String ex_item_id) {
            super();
            this.ex_item_id = ex_item_id;
        }

        public String getEx_item_id() {
            return ex_item_id;
        }

        public void setEx_item_id(String ex_item_id) {
            this.ex_item_id = ex_item_id;
        }

        public String getSel_id() {
            return sel_id;
        }

        public void setSel_id(String sel_id) {
            this.sel_id = sel_id;
        }

    }
}
