/*
 * Adds to BaseResponse one repBody of the shared CourseDetailResponseBody type, which is null
 * until setRepBody is called.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.CourseDetailResponseBody;

public class CourseDetailResponse extends BaseResponse {

	private CourseDetailResponseBody repBody;

	public CourseDetailResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(CourseDetailResponseBody repBody) {
		this.repBody = repBody;
	}

}
