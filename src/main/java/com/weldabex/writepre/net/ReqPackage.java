/*
 * Wraps a params object into the request text. Example: for new CategoryParams("7"), reqBody
 * carries "ref_repo_id":"7" beside "proNo":"2013"; null fields are left out by Gson's defaults.
 */
package com.weldabex.writepre.net;

import com.weldabex.writepre.net.param.BaseBodyParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 请求报文: {"proNo": 协议号, "reqBody": 参数对象自身的字段}
 */
public class ReqPackage {

    private final BaseBodyParams params;

    public ReqPackage(BaseBodyParams params) {
        this.params = params;
    }

    public String packetParam() {
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        json.addProperty("proNo", params.getProNo());
        json.add("reqBody", gson.toJsonTree(params));
        return gson.toJson(json);
    }
}
