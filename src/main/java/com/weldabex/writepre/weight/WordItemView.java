/*
 * Shows one favourite word entry as a strip of images, with a control overlay that a long press
 * reveals. Delete is handed to the OnCtrlListener, which also receives this view as a
 * Response.Listener, so a later network response comes back through onResponse together with this
 * view. Download saves the drawing cache of the image strip. Browse starts WordPreviewActivity
 * with the picture URLs.
 */
package com.weldabex.writepre.weight;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.FavWordInfo;
import com.weldabex.writepre.ui.WordPreviewActivity;
import com.weldabex.writepre.util.BaseUtil;
import com.weldabex.writepre.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *  收藏展示项
 */
public class WordItemView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, Response.Listener<BaseResponse> {
	private OnCtrlListener listener;
	private int padding;
	private LinearLayout vCtrl;
	private LinearLayout vBody;
	/**
	 * True lays the images out side by side with vertical padding. False stacks them with
	 * horizontal padding and a background.
	 */
	private boolean isHor;
	private FavWordInfo info;

	public WordItemView(Context context, boolean isHor) {
		super(context);
		this.isHor = isHor;
		padding = getResources().getDimensionPixelSize(R.dimen.fav_word_item);

		vCtrl = (LinearLayout) View.inflate(context, R.layout.view_word_ctrl, null);
		vBody = new LinearLayout(context);
		vBody.setGravity(Gravity.CENTER);
		// Each image has weight 0.2, or about 17% of 1.15, so five images fill 1.0 and leave 0.15
		// empty.
		vBody.setWeightSum(1.15f);
		// The cache lets the download case capture the rendered strip through getDrawingCache.
		vBody.setDrawingCacheEnabled(true);

		if (isHor) {
			vBody.setPadding(0, padding, 0, padding);
			vBody.setOrientation(LinearLayout.HORIZONTAL);
			vCtrl.setOrientation(LinearLayout.HORIZONTAL);

		} else {
			vBody.setPadding(padding, 0, padding, 0);
			setBackgroundResource(R.drawable.bg_perview_pic_v);
			vBody.setOrientation(LinearLayout.VERTICAL);

			vCtrl.setOrientation(LinearLayout.VERTICAL);

		}
		vCtrl.setVisibility(View.GONE);
		// A tap on the overlay outside its buttons reaches the default case and hides it.
		vCtrl.setOnClickListener(this);

		addView(vBody, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The overlay is added after the body, so it draws on top of it and covers it.
		addView(vCtrl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		init();
	}

	/**
	 * Takes an OnCtrlListener rather than a View.OnClickListener. It also attaches this view to
	 * the three buttons again; the buttons sit inside the overlay.
	 */
	public void setOnClickListener(OnCtrlListener listener) {
		this.listener = listener;

		findViewById(R.id.btn_del).setOnClickListener(this);
		findViewById(R.id.btn_down).setOnClickListener(this);
		findViewById(R.id.btn_browse).setOnClickListener(this);
	}

	private void init() {
		findViewById(R.id.btn_browse).setOnClickListener(this);
		findViewById(R.id.btn_down).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);

		// A long press is the only way the overlay is shown.
		setOnLongClickListener(this);
	}

	public void refresh(FavWordInfo info) {
		this.info = info;
		LinearLayout.LayoutParams params;
		if (isHor) {
			// A size of 0 along the strip's axis lets the weight decide each image's length.
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		}
		params.weight = 0.2f;

		vBody.removeAllViews();
		// Each image is a TextView that the bitmap utility fills with the picture from its URL.
		for (FavWordInfo.FavWordInfoBody item : info.getWords()) {
			TextView vItem = new TextView(getContext());
			vBody.addView(vItem, params);
			BaseApplication.bitmapUtils.display(vItem, item.getPic_url_all());
		}
		
		// The download button is hidden when "<id>.jpg" already exists in DOWN_PATH.
		findViewById(R.id.btn_down)
				.setVisibility(
						new File(Constant.DOWN_PATH, info.get_id() + ".jpg").exists() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			if (listener != null) {
				listener.onDelClick(info, this);
				// The overlay is hidden only when a listener is set.
				vCtrl.setVisibility(GONE);
			}

			break;

		case R.id.btn_down:

			// Without a network connection, saving stops after the toast.
			if (!BaseUtil.isNetworkConnected()) {
				ToastUtil.show("当前网络不可用，请检查网络设置。");
				break;
			}

			// Saves the cached strip under the word id. On success, v is the download button, and
			// it is hidden together with the overlay.
			if (BaseUtil.saveWordProview(vBody.getDrawingCache(), info.get_id())) {
				ToastUtil.show("保存成功");
				v.setVisibility(View.GONE);
				vCtrl.setVisibility(GONE);
			} else {
				ToastUtil.show("保存失败");
			}

			break;

		case R.id.btn_browse:

			vCtrl.setVisibility(GONE);
			ArrayList<String> pices = new ArrayList<String>();
			for (FavWordInfo.FavWordInfoBody item : info.getWords()) {
				pices.add(item.getPic_url_all());
			}

			Intent intent = new Intent(getContext(), WordPreviewActivity.class);
			// flag_orc is true for the stacked (vertical) layout.
			intent.putExtra("flag_orc", !isHor);
			intent.putExtra("flag_word_id", info.get_id());
			intent.putStringArrayListExtra("flag_pic", pices);
			intent.putExtra("isFav", true);
			getContext().startActivity(intent);
			break;

		default:
			vCtrl.setVisibility(GONE);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (vCtrl.getVisibility() == GONE) {
			vCtrl.setVisibility(VISIBLE);
		}

		return false;
	}

	@Override
	public void onResponse(BaseResponse response) {
		if (listener != null) {
			// Passes this view so the listener knows which entry the response belongs to.
			listener.onResponse(response, this);
		}
	}

	public interface OnCtrlListener{
		public void onDelClick(FavWordInfo info, Response.Listener<BaseResponse> item);
		public void onResponse(BaseResponse response, View v);
	}
}
