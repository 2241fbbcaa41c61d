/*
 * Adds to BaseResponse one repBody of the shared DIYCourseDetailResponseBody type, which is null
 * until setRepBody is called.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.DIYCourseDetailResponseBody;

public class DIYCourseDetailResponse extends BaseResponse {

	private DIYCourseDetailResponseBody repBody;

	public DIYCourseDetailResponseBody getRepBody() {
		return repBody;
	}

	public void setRepBody(DIYCourseDetailResponseBody repBody) {
		this.repBody = repBody;
	}

}
