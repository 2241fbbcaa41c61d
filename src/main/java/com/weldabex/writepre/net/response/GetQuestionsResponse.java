/*
 * Reply with a test paper's questions: the status fields come from BaseResponse, and repBody wraps
 * the QuestionInfo list.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.QuestionInfo;

import java.util.List;

/**
 * 考卷的题目
 */
public class GetQuestionsResponse extends BaseResponse {

	private GetQuestionsBody repBody;

	public GetQuestionsBody getRepBody() {
		return repBody;
	}

	public class GetQuestionsBody {

		private List<QuestionInfo> list;

		public List<QuestionInfo> getList() {
			return list;
		}
	}

}
