/*
 * Lists course sections, each row a title over a nested CustomListView of its child entries, which
 * gets its own CustomCourseSubCategoryAdapter. Every call inflates a new row and ignores
 * convertView, so no holder is reused and each nested list is built from scratch.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseDetailBody;
import com.weldabex.writepre.popj.CourseDetailInfo;
import com.weldabex.writepre.weight.CustomListView;

import java.util.List;

public class CustomCourseCategoryAdapter extends BaseAdapter {
	private final List<CourseDetailBody> parentList;
	private final Context mContext;

	public CustomCourseCategoryAdapter(Context context,
			List<CourseDetailBody> parentList) {
		this.mContext = context;
		this.parentList = parentList;
	}

	@Override
	public int getCount() {
		return this.parentList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null, so callers must read sections from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(this.mContext).inflate(
				R.layout.adapter_custom_course_category_item, null);
		Holder holder = new Holder();
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.lv_course_sub_category = (CustomListView) convertView
				.findViewById(R.id.lv_course_sub_category);
		convertView.setTag(holder);
		holder.tv_title.setText(this.parentList.get(position).getTitle());
		List<CourseDetailInfo> childList = this.parentList.get(position).getChild();
		// A section with a null or empty child list gets no adapter on its nested list; because
		// rows are never recycled, no adapter from another section can be left on it.
		if (childList != null && childList.size() > 0) {
			holder.lv_course_sub_category
					.setAdapter(new CustomCourseSubCategoryAdapter(
							this.mContext, childList));
		}
		return convertView;
	}

	public class Holder {
		public TextView tv_title;
		public CustomListView lv_course_sub_category;
	}
}
