package com.weldabex.writepre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseCategoryInfo;

import java.util.List;

/**
 * Child categories of one word section in the word picker, by title.
 */
public class DiyCategoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CourseCategoryInfo> categoryList;

	public DiyCategoryAdapter(Context context, List<CourseCategoryInfo> categoryList) {
		this.mContext = context;
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		return this.categoryList == null ? 0 : this.categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.categoryList.get(position);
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
		((TextView) convertView.findViewById(R.id.tv_title)).setText(this.categoryList
				.get(position).getTitle());
		return convertView;
	}
}
