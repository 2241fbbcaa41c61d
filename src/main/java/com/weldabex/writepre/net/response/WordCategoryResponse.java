/*
 * Reply of a keyword search over copybook categories: the same shape as CategoryResponse, but with
 * its own inner body type, so the two bodies are not interchangeable.
 */
package com.weldabex.writepre.net.response;

import com.weldabex.writepre.popj.ChildCategoryList;

import java.util.List;

/**
 * 按关键字搜索的字帖分类
 */
public class WordCategoryResponse extends BaseResponse {

	private CategoryResponseBody repBody;

	public CategoryResponseBody getRepBody() {
		return repBody;
	}

	public class CategoryResponseBody {

		private List<ChildCategoryList> list;

		public List<ChildCategoryList> getList() {
			return list;
		}
	}

}
