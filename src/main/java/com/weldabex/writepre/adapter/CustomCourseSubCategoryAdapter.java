package com.weldabex.writepre.adapter;

import android.content.Context;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseDetailInfo;

import java.util.List;

/**
 * The children rows under one part of a course intro, by title.
 */
public class CustomCourseSubCategoryAdapter extends TitleAdapter<CourseDetailInfo> {

	public CustomCourseSubCategoryAdapter(Context context, List<CourseDetailInfo> list) {
		super(context, list, R.layout.adapter_course_sub_title_item);
	}

	@Override
	protected String getTitle(CourseDetailInfo item) {
		return item.getTitle();
	}
}
