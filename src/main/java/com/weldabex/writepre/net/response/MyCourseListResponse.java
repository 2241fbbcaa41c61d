/*
 * Reply listing the user's own courses: the status fields come from BaseResponse, and repBody
 * wraps the CourseInfo rows.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.CourseInfo;

import java.util.List;

/**
 * 我的课程
 */
public class MyCourseListResponse extends BaseResponse {

	private MyCourseListBody repBody;

	public MyCourseListBody getRepBody() {
		return repBody;
	}

	public class MyCourseListBody {

		private List<CourseInfo> list;

		public List<CourseInfo> getList() {
			return list;
		}
	}

}
