/*
 * Shows each section's title in one row and marks any section whose isCheck is true. The adapter
 * reads the caller's list directly, so changing isCheck and refreshing the adapter moves the mark.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.SectionInfo;

import java.util.List;

/**
 * The section list of the found tab; the checked section is shown apart (white on red).
 */
public class SectionAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SectionInfo> mSectionInfoList;

	public SectionAdapter(Context context, List<SectionInfo> sectionInfoList) {
		this.mContext = context;
		this.mSectionInfoList = sectionInfoList;
	}

	@Override
	public int getCount() {
		return mSectionInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSectionInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the TextView is looked up again on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_section_item, null);
		}
		SectionInfo info = mSectionInfoList.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_section);
		tv.setText(info.getTitle());
		// Both colours are set on every bind, checked or not, so a recycled row never keeps the
		// marked look of the section it showed before.
		tv.setTextColor(info.isCheck() ? Color.WHITE : Color.BLACK);
		tv.setBackgroundColor(info.isCheck() ? Color.parseColor("#C83C3C") : Color.TRANSPARENT);
		return convertView;
	}
}
