package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.FavFoundInfo;

import java.util.List;

public class GetFavFoundResponse extends BaseResponse {

	private GetFavWordResponseBody repBody;

	public GetFavWordResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(GetFavWordResponseBody repBody) {
		this.repBody = repBody;
	}

	/**
	 * This GetFavWordResponseBody is a separate type from the one nested in GetFavWordResponse,
	 * and it holds FavFoundInfo items.
	 */
	public class GetFavWordResponseBody {

		private List<FavFoundInfo> list;

		public List<FavFoundInfo> getList() {
			return list;
		}

		public void setList(List<FavFoundInfo> list) {
			this.list = list;
		}

	}

}
