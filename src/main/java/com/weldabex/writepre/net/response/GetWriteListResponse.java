/*
 * Extends BaseResponse with a repBody holding a list of WriteInfo entries; repBody and its list
 * stay null until set.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.WriteInfo;

import java.util.List;

public class GetWriteListResponse extends BaseResponse {

	private GetWriteListResponseBody repBody;

	public GetWriteListResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(GetWriteListResponseBody repBody) {
		this.repBody = repBody;
	}

	/**
	 * A non-static inner class, so each body instance needs an enclosing GetWriteListResponse.
	 */
	public class GetWriteListResponseBody {

		private List<WriteInfo> list;

		public List<WriteInfo> getList() {
			return list;
		}

		public void setList(List<WriteInfo> list) {
			this.list = list;
		}

	}
}
