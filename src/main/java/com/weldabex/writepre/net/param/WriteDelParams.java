/*
 * Protocol 1014 parameters holding a list of WriteDelParamsBody entries, each wrapping one
 * works_id. The list can be read and replaced, and the base path applies.
 */
package com.weldabex.writepre.net.param;

import java.util.List;

/**
 * 删除作品
 *
 *
 */
public class WriteDelParams extends BaseBodyParams {
    private List<WriteDelParamsBody> list;


    public WriteDelParams(List<WriteDelParamsBody> list) {
        super();
        this.list = list;
    }

    public List<WriteDelParamsBody> getList() {
        return list;
    }

    public void setList(List<WriteDelParamsBody> list) {
        this.list = list;
    }

    @Override
    public String getProNo() {
        return "1014";
    }

    public static class WriteDelParamsBody {
        private String works_id;

        /**
         * Each entry holds only works_id and offers no getter for it.
         */
        public WriteDelParamsBody(String works_id) {
            super();
            this.works_id = works_id;
        }

    }
}
