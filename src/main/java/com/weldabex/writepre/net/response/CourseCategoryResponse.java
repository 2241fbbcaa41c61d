/*
 * Extends BaseResponse with a repBody whose only content is a list of course categories; both stay
 * null until set or filled by a deserializer.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.CourseCategoryList;

import java.util.List;

public class CourseCategoryResponse extends BaseResponse {

	private CourseCategoryResponseBody repBody;

	public CourseCategoryResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(CourseCategoryResponseBody repBody) {
		this.repBody = repBody;
	}

	/**
	 * A non-static inner class, so by Java rules each instance is tied to an enclosing
	 * CourseCategoryResponse.
	 */
	public class CourseCategoryResponseBody {

		private List<CourseCategoryList> list;

		public List<CourseCategoryList> getList() {
			return list;
		}

		public void setList(List<CourseCategoryList> list) {
			this.list = list;
		}

	}
}
