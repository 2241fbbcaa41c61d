/*
 * Reply listing the copybook libraries: the status fields come from BaseResponse, and repBody
 * wraps the SectionInfo rows.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.SectionInfo;

import java.util.List;

/**
 * 字帖库列表
 */
public class SectionResponse extends BaseResponse {

	private SectionResponseBody repBody;

	public SectionResponseBody getRepBody() {
		return repBody;
	}

	public class SectionResponseBody {

		private List<SectionInfo> list;

		public List<SectionInfo> getList() {
			return list;
		}
	}

}
