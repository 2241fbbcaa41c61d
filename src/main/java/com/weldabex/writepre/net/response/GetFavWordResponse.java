/*
 * Extends BaseResponse with a repBody holding a list of FavWordInfo entries; repBody and its list
 * stay null until set.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.FavWordInfo;

import java.util.List;

public class GetFavWordResponse extends BaseResponse {

	private GetFavWordResponseBody repBody;

	public GetFavWordResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(GetFavWordResponseBody repBody) {
		this.repBody = repBody;
	}

	/**
	 * A non-static inner class, so each body instance needs an enclosing GetFavWordResponse.
	 */
	public class GetFavWordResponseBody {

		private List<FavWordInfo> list;

		public List<FavWordInfo> getList() {
			return list;
		}

		public void setList(List<FavWordInfo> list) {
			this.list = list;
		}

	}

}
