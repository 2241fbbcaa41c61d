/*
 * Wraps one inflated row for a copybook favourite. setInfo fills it and decides from the disk
 * whether it counts as downloaded; its clicks and the reply to a delete request are forwarded to
 * the OnCtrlListener together with this row's view. A title tap opens the detail screen directly.
 */
package com.weldabex.writepre.weight;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.FavFoundInfo;
import com.weldabex.writepre.ui.FavFoundDetailActivity;

import java.io.File;

/**
 * One favourite copybook: its title opens FavFoundDetailActivity; delete and download go to the
 * OnCtrlListener with this item's view.
 */
public class FavFoundItem implements View.OnClickListener, Response.Listener<BaseResponse> {
	private final View view;
	private FavFoundInfo info;
	/**
	 * May stay null; each forwarding call checks it first, and clicks then do nothing except the
	 * title tap.
	 */
	private OnCtrlListener listener;

	public FavFoundItem(Context context) {
		view = View.inflate(context, R.layout.view_fav_found_item, null);
		view.findViewById(R.id.tv_title).setOnClickListener(this);
		view.findViewById(R.id.btn_del).setOnClickListener(this);
		view.findViewById(R.id.btn_down).setOnClickListener(this);
	}

	/** A copybook already saved as DOWN_PATH/<id>.html shows as downloaded. */
	public void setInfo(FavFoundInfo info) {
		this.info = info;
		((TextView) view.findViewById(R.id.tv_title)).setText(info.getTitle());
		// The check runs only inside setInfo, so the row will not notice a finished download until
		// setInfo is called again.
		boolean down = new File(Constant.DOWN_PATH, info.get_id() + ".html").exists();
		// The download button and tv_status are toggled opposite, so exactly one of them shows.
		view.findViewById(R.id.btn_down).setVisibility(down ? View.GONE : View.VISIBLE);
		TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
		tvStatus.setVisibility(down ? View.VISIBLE : View.GONE);
		tvStatus.setText(down ? R.string.my_downloaded : R.string.found_downloading);
	}

	public void setOnClickListener(OnCtrlListener listener) {
		this.listener = listener;
	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			if (listener != null) {
				// This item is passed as the Response.Listener, so the delete request's reply
				// returns through onResponse, which adds the row view.
				listener.onDelClick(info, this);
			}
			break;
		case R.id.btn_down:
			if (listener != null) {
				// Passes the row view so the listener can update this row while the download runs.
				listener.onDownClick(info, view);
			}
			break;
		// Reached by tv_title, the third view given this listener.
		default:
			Intent intent = new Intent(view.getContext(), FavFoundDetailActivity.class);
			// Intent extra keys expected by FavFoundDetailActivity.
			intent.putExtra("url", info.getUrl());
			intent.putExtra("title", info.getTitle());
			view.getContext().startActivity(intent);
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (listener != null) {
			listener.onResponse(response, view);
		}
	}

	public interface OnCtrlListener {
		void onDelClick(FavFoundInfo info, Response.Listener<BaseResponse> listener);

		void onDownClick(FavFoundInfo info, View v);

		void onResponse(BaseResponse response, View v);
	}
}
