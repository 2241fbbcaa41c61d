package com.weldabex.writepre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseInfo;

import java.util.List;

/**
 * Course titles in the word picker's pop-up.
 */
public class DiyCourseTitleAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CourseInfo> courseList;

	public DiyCourseTitleAdapter(Context context, List<CourseInfo> courseList) {
		this.mContext = context;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		return this.courseList == null ? 0 : this.courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.adapter_diy_title_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(this.courseList
				.get(position).getTitle());
		return convertView;
	}
}
