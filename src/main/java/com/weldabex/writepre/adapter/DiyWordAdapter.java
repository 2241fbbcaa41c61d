/*
 * Shows a grid of word pictures the user can pick for a custom lesson, with a check mark on each
 * one already chosen. The selection lives in the shared UserConfig.temp map, keyed by each item's
 * _id with its small picture url as value, so other screens see the same picks. Tapping a cell
 * toggles its entry in that map and then calls the OnRefreshListener, which is how the check marks
 * get redrawn; the adapter itself does not refresh on a tap.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DiyWordAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CourseContentInfo> wordsList;
	private final int screenWidth;
	private OnRefreshListener listener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public void setListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public DiyWordAdapter(Context context) {
		this.mContext = context;
		this.wordsList = new ArrayList<CourseContentInfo>();
		this.screenWidth = BaseApplication.getApp().getWidth(1);
	}

	/**
	 * The adapter keeps its own list, so the caller's items are copied in; null simply empties the
	 * grid.
	 */
	public void refresh(List<CourseContentInfo> data) {
		this.wordsList.clear();
		if (data != null) {
			this.wordsList.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.wordsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.wordsList.get(position);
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
					R.layout.adapter_diy_word_item, null);
			holder = new Holder();
			holder.tv_pic = (ImageView) convertView.findViewById(R.id.tv_pic);
			holder.iv_is_check = (ImageView) convertView.findViewById(R.id.iv_is_check);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Cells are square: three quarters of the screen width less 80, split seven ways, so 1080
		// gives (810 - 80) / 7 = 104 px with integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((this.screenWidth * 3 / 4 - 80) / 7,
				(this.screenWidth * 3 / 4 - 80) / 7);
		holder.tv_pic.setLayoutParams(params);
		if (UserConfig.temp.containsKey(this.wordsList.get(position).get_id())) {
			holder.iv_is_check.setVisibility(View.VISIBLE);
		} else {
			holder.iv_is_check.setVisibility(View.GONE);
		}
		// The picture url is kept as the image view's tag, so a recycled cell already showing this
		// url skips reloading it.
		if (!this.wordsList.get(position).getPic_url_min().equals(holder.tv_pic.getTag())) {
			BaseApplication.bitmapUtils.display(holder.tv_pic, "http://www.writing-host.example:88/"
					+ this.wordsList.get(position).getPic_url_min());
			holder.tv_pic.setTag(this.wordsList.get(position).getPic_url_min());
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (UserConfig.temp.containsKey(wordsList.get(position).get_id())) {
					UserConfig.temp.remove(wordsList.get(position).get_id());
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					// Only adding is capped: a new pick is refused with a toast when the map holds
					// 15 entries, while removing always works.
					if (UserConfig.temp.size() == 15) {
						ToastUtil.show("每课范字最多15个");
					} else {
						UserConfig.temp.put(wordsList.get(position).get_id(),
								wordsList.get(position).getPic_url_min());
						if (listener != null) {
							listener.onRefresh();
						}
					}
				}
			}
		});
		return convertView;
	}

	public class Holder {
		public ImageView tv_pic;
		public ImageView iv_is_check;
	}
}
