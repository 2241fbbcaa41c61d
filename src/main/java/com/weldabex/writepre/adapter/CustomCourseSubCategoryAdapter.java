package com.weldabex.writepre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseDetailInfo;

import java.util.List;

/**
 * The children rows under one part of a course intro, by title.
 */
public class CustomCourseSubCategoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CourseDetailInfo> childList;

	public CustomCourseSubCategoryAdapter(Context context, List<CourseDetailInfo> childList) {
		this.mContext = context;
		this.childList = childList;
	}

	@Override
	public int getCount() {
		return this.childList == null ? 0 : this.childList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.adapter_course_sub_title_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(this.childList
				.get(position).getTitle());
		return convertView;
	}
}
