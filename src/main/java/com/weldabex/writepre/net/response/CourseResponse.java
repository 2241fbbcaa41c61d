/*
 * Reply listing the courses of one category: the status fields come from BaseResponse, and repBody
 * wraps the list of CourseInfo rows.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.CourseInfo;

import java.util.List;

/**
 * 某一分类下的课程
 */
public class CourseResponse extends BaseResponse {

	private CourseResponseBody repBody;

	public CourseResponseBody getRepBody() {
		return repBody;
	}

	public class CourseResponseBody {

		private List<CourseInfo> list;

		public List<CourseInfo> getList() {
			return list;
		}
	}

}
