/*
 * Extends BaseResponse with a repBody holding a list of FavFoundInfo entries; repBody and the list
 * stay null until set.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.FavFoundInfo;

import java.util.List;

public class GetFavFoundResponse extends BaseResponse {

	private GetFavFoundResponseBody repBody;

	public GetFavFoundResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(GetFavFoundResponseBody repBody) {
		this.repBody = repBody;
	}

	/**
	 * A non-static inner class, so each body instance needs an enclosing GetFavFoundResponse.
	 */
	public class GetFavFoundResponseBody {

		private List<FavFoundInfo> list;

		public List<FavFoundInfo> getList() {
			return list;
		}

		public void setList(List<FavFoundInfo> list) {
			this.list = list;
		}

	}

}
