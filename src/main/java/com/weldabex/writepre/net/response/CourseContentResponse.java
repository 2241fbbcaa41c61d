/*
 * Reply with a lesson's content: besides the status fields from BaseResponse, repBody carries the
 * page address, the large picture address, the words as CourseContentInfo items and the videos as
 * VideoInfo items. Each getter returns the stored value as is, so a part the reply lacks reads as
 * null.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.popj.VideoInfo;

import java.util.List;

/**
 * 课时内容: 网页(file_url)、大图、字与视频
 */
public class CourseContentResponse extends BaseResponse {

	private CourseContentResponseBody repBody;

	public CourseContentResponseBody getRepBody() {
		return repBody;
	}

	public class CourseContentResponseBody {

		private String file_url;
		private String big_pic_url;
		private List<CourseContentInfo> words;
		private List<VideoInfo> vedios;

		public String getFile_url() {
			return file_url;
		}

		public String getBig_pic_url() {
			return big_pic_url;
		}

		public List<CourseContentInfo> getWords() {
			return words;
		}

		public List<VideoInfo> getVedios() {
			return vedios;
		}
	}

}
