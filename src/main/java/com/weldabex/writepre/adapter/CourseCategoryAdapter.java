/*
 * Renders course categories as a row of segmented tabs, each 160 px wide, whose look comes only
 * from each item's isCheck flag and its place in the list. The first tab takes the left-edge
 * drawable, the last the right-edge one and the rest the center one, each in a checked or plain
 * variant. Checked tabs get white text and the others dark gray. Changing the selection means
 * updating the items' flags and refreshing the list, since the adapter only reads them.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseCategoryList;

import java.util.List;

public class CourseCategoryAdapter extends BaseAdapter {
	private final List<CourseCategoryList> mCourseCategoryList;
	private final Context mContext;

	public CourseCategoryAdapter(Context context,
			List<CourseCategoryList> mCourseCategoryList) {
		this.mContext = context;
		this.mCourseCategoryList = mCourseCategoryList;
	}

	@Override
	public int getCount() {
		return this.mCourseCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.adapter_course_category_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_name.setText(this.mCourseCategoryList.get(position).getTitle());
		// Both the row and its text view are pinned to 160 px, so every tab has the same width
		// whatever the title length.
		convertView.setLayoutParams(new AbsListView.LayoutParams(160, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		holder.tv_name.setLayoutParams(params);
		if (this.mCourseCategoryList.get(position).isCheck()) {
			// Position 0 is tested first, so a list of one item draws it with the left-edge
			// drawable rather than the right.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.child_left_check);
			} else if (position == this.mCourseCategoryList
					.size() - 1) {
				convertView.setBackgroundResource(R.drawable.child_right_check);
			} else {
				convertView
						.setBackgroundResource(R.drawable.child_center_check);
			}
			holder.tv_name.setTextColor(Color.parseColor("#ffffff"));
		} else {
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.child_left);
			} else if (position == this.mCourseCategoryList
					.size() - 1) {
				convertView.setBackgroundResource(R.drawable.child_right);
			} else {
				convertView.setBackgroundResource(R.drawable.child_center);
			}
			holder.tv_name.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	public class Holder {
		public TextView tv_name;
	}
}
