/*
 * Shows each course's title in a row of the shared title layout; TitleAdapter does the inflating
 * and binding, and this class only picks the text.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseInfo;

import java.util.List;

/**
 * Course titles in the word picker's pop-up.
 */
public class DiyCourseTitleAdapter extends TitleAdapter<CourseInfo> {

	public DiyCourseTitleAdapter(Context context, List<CourseInfo> list) {
		super(context, list, R.layout.adapter_diy_title_item);
	}

	@Override
	protected String getTitle(CourseInfo item) {
		return item.getTitle();
	}
}
