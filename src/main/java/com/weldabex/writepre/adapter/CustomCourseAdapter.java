/*
 * Binds a list of courses to grid cells, one cell per course in list order. getView reuses
 * recycled cells through a Holder kept in the view tag, and for each course shows either the face
 * image, loaded through the app's shared bitmap loader, or the title text.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.CourseInfo;

import java.util.List;

/**
 * Course grid of the catalogue: each cell shows the course's face picture from the server, or its
 * title when it has none.
 */
public class CustomCourseAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Held by reference, not copied, so changes to it appear after notifyDataSetChanged; it must
	 * be non-null because getCount calls size() on it directly.
	 */
	private final List<CourseInfo> courseList;

	public CustomCourseAdapter(Context context, List<CourseInfo> courseList) {
		this.mContext = context;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		return this.courseList.size();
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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.adapter_custom_course_item, parent, false);
			holder = new Holder();
			// These lookups run only once per inflated cell; a recycled cell gets its views back
			// from the tag instead.
			holder.iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CourseInfo info = this.courseList.get(position);
		// Visibility is set in both branches, so a recycled cell that last showed a picture does
		// not keep that state when it now shows text.
		holder.tv_title.setText(info.getTitle());
		if (TextUtils.isEmpty(info.getFace_url())) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.iv_course.setVisibility(View.GONE);
		} else {
			holder.tv_title.setVisibility(View.GONE);
			holder.iv_course.setVisibility(View.VISIBLE);
			BaseApplication.bitmapUtils.display(holder.iv_course,
					"http://www.brushapp.example:88/" + info.getFace_url());
		}
		return convertView;
	}

	public class Holder {
		public ImageView iv_course;
		public TextView tv_title;
	}
}
