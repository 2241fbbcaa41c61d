/*
 * Extends BaseResponse with a repBody that carries an ex_id string and a list of question results,
 * reusing the QuestionResult type nested in SubmitTestResultParams.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.net.param.SubmitTestResultParams;

import java.util.List;

public class SubmitTestResultResponse extends BaseResponse {

	private SubumitTestResultBody repBody;

	public SubumitTestResultBody getRepBody() {
		return repBody;
	}

	public void setRepBody(SubumitTestResultBody repBody) {
		this.repBody = repBody;
	}

	public class SubumitTestResultBody {

		private String ex_id;

		/**
		 * Has a getter but no setter, so outside code can read this list but can only fill it
		 * through reflective field access.
		 */
		private List<SubmitTestResultParams.QuestionResult> list;

		public String getEx_id() {
			return ex_id;
		}

		public void setEx_id(String ex_id) {
			this.ex_id = ex_id;
		}

		public List<SubmitTestResultParams.QuestionResult> getList() {
			return list;
		}

	}

}
