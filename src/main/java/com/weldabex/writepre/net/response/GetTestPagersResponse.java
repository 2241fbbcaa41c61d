/*
 * Extends BaseResponse with a repBody holding a list of TestPagerInfo entries plus a separate
 * total count.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.TestPagerInfo;

import java.util.List;

public class GetTestPagersResponse extends BaseResponse {

	private GetTestPagersBody repBody;

	public GetTestPagersBody getRepBody() {
		return repBody;
	}

	public void setRepBody(GetTestPagersBody repBody) {
		this.repBody = repBody;
	}

	public class GetTestPagersBody {

		private List<TestPagerInfo> list;

		/**
		 * Stored on its own and never computed from list, so it can differ from list.size(); it
		 * defaults to 0 when never set.
		 */
		private int total;

		public List<TestPagerInfo> getList() {
			return list;
		}

		public void setList(List<TestPagerInfo> list) {
			this.list = list;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

	}
}
