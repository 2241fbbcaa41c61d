package com.weldabex.writepre.adapter;

import android.content.Context;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseCategoryInfo;

import java.util.List;

/**
 * Child categories of one word section in the word picker, by title.
 */
public class DiyCategoryAdapter extends TitleAdapter<CourseCategoryInfo> {

	public DiyCategoryAdapter(Context context, List<CourseCategoryInfo> list) {
		super(context, list, R.layout.adapter_diy_title_item);
	}

	@Override
	protected String getTitle(CourseCategoryInfo item) {
		return item.getTitle();
	}
}
