package com.weldabex.writepre.net.response;

/**
 * 所有应答的公共部分: resCode 为 "0" 表示成功, 否则 resMsg 是给用户看的原因
 */
public class BaseResponse {

	private String resCode;

	private String resMsg;

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

}
