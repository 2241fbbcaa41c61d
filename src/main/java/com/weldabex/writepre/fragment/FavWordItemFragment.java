/*
 * Shows a batch of favourite word entries as two strips of WordItemView tiles, and removes a tile
 * once the server confirms its deletion. Entries must be queued with addFavWordInfo before init
 * runs: init builds the tiles from the two lists as they are at that moment, so entries added
 * later are not drawn. A tile's delete action arrives through onDelClick, which sends the request.
 * onResponse then drops the tile from whichever strip holds it.
 */
package com.weldabex.writepre.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.net.param.DelFavParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.FavWordInfo;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.WordItemView;

import java.util.ArrayList;
import java.util.List;

public class FavWordItemFragment extends BaseFragment implements WordItemView.OnCtrlListener {
	
	/**
	 * Entries added with isHor true; init places them in llVerBody and builds them with the
	 * WordItemView flag set to true.
	 */
	private List<FavWordInfo> hordatas = new ArrayList<>();
	private List<FavWordInfo> verdatas = new ArrayList<>();
	private LinearLayout llVerBody;//垂直
	private LinearLayout llHorBody;//水平

	@Override
	protected void init() {
		llVerBody = (LinearLayout) findViewById(R.id.ll_v_body);
		llHorBody = (LinearLayout) findViewById(R.id.ll_h_body);
		
		// Every tile of the first group shares this one params object: full width and zero height,
		// so weight alone decides each tile's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		params.weight = 0.2f;
		
		// An empty group hides its whole strip instead of leaving an empty container on screen.
		if(hordatas.isEmpty()) {
			llVerBody.setVisibility(View.GONE);
		} else {
			for (FavWordInfo item: hordatas) {
				WordItemView vItem = new WordItemView(getActivity(), true);
				vItem.refresh(item);
				vItem.setOnClickListener(this);
				vItem.setBackgroundResource(R.drawable.bg_perview_pic);
				llVerBody.addView(vItem, params);
			}
		}
		
		// A new object is needed because the first group's tiles still hold the old one; here
		// width is zero, so weight splits the width instead.
		params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 0.2f;
		
		if (verdatas.isEmpty()) {
			llHorBody.setVisibility(View.GONE);
		} else {
			for (FavWordInfo item: verdatas) {
				WordItemView vItem = new WordItemView(getActivity(), false);
				vItem.refresh(item);
				vItem.setOnClickListener(this);
				vItem.setBackgroundResource(R.drawable.bg_perview_pic_v);
				llHorBody.addView(vItem, params);
			}
		}
	}
	
	/**
	 * True only when both lists are null or empty.
	 */
	public boolean isEmpty() {
		return ((hordatas == null || hordatas.isEmpty())
				&& (verdatas == null || verdatas.isEmpty()));
	}
	
	public void addFavWordInfo(FavWordInfo item, boolean isHor) {
		if (isHor) {
			hordatas.add(item);
		} else {
			verdatas.add(item);
		}
	}

	@Override
	public int getContextView() {
		return R.layout.fragment_fav_item;
	}
	
	@Override
	public void onDelClick(FavWordInfo item,
			Response.Listener<BaseResponse> listener) {
		// The loading dialog stays up until onResponse dismisses it.
		loadingDlg.loading();
		request(new DelFavParams(item.get_id()), BaseResponse.class, listener);
		
	} 

	@Override
	public void onResponse(BaseResponse resp, View v) {
		loadingDlg.dismissDialog();
		// Result code "0" marks success; any other code shows the server's message and keeps the
		// tile.
		if ("0".equals(resp.getResCode())) {
			// The tile sits in only one strip; calling removeView on the other strip finds no such
			// child and changes nothing.
			llVerBody.removeView(v);
			llHorBody.removeView(v);
			ToastUtil.show("删除成功");
		} else {
			ToastUtil.show(resp.getResMsg());
		}
	}
	
}
