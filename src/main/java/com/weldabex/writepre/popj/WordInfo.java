/*
 * Pairs a word id with a URL and implements Serializable, so instances can be written out with
 * Java serialization.
 */
package com.weldabex.writepre.popj;

import java.io.Serializable;

public class WordInfo implements Serializable {
	/**
	 * A fixed id; if the fields change, data serialized with the old layout is still read without
	 * a class mismatch error.
	 */
	private static final long serialVersionUID = 1L;

	private String c_w_id;
	private String url;

	public String getC_w_id() {
		return c_w_id;
	}

	public void setC_w_id(String c_w_id) {
		this.c_w_id = c_w_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
