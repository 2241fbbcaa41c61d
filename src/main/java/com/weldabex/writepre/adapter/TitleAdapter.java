/*
 * Base for list adapters that show one title per item. Subclasses supply the row layout and
 * getTitle, and getView writes that text into the row's tv_title, inflating a row only when none
 * is recycled.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldabex.writepre.R;

import java.util.List;

/**
 * Rows that show each item's title in the tv_title of a row layout.
 */
public abstract class TitleAdapter<T> extends BaseAdapter {
	private final Context mContext;
	private final List<T> list;
	private final int layout;

	protected TitleAdapter(Context context, List<T> list, int layout) {
		this.mContext = context;
		this.list = list;
		this.layout = layout;
	}

	protected abstract String getTitle(T item);

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for a position in
		// it.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent without attaching gives the row the parent's layout params.
			convertView = LayoutInflater.from(this.mContext).inflate(this.layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(getTitle(this.list.get(position)));
		return convertView;
	}
}
