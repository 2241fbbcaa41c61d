/*
 * Shows one page of favourites as FavFoundItem rows split across two columns. refresh must be
 * called with the data before the view is created, because init builds rows only from the data
 * present at that moment: the first 16 go in llBody1 and the rest in llBody2. Each row calls back
 * here for delete, which sends DelFavFoundParams with the row's own listener, and for download,
 * which saves the item's page through xUtils HttpUtils to DOWN_PATH/<id>.html.
 * onResponse(BaseResponse, View) then removes a deleted row from whichever column holds it.
 */
package com.weldabex.writepre.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.net.param.DelFavFoundParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.FavFoundInfo;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.FavFoundItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class FavFoundItemFragment extends BaseFragment implements FavFoundItem.OnCtrlListener {
	private List<FavFoundInfo> data;
	private LinearLayout llBody1, llBody2;
	private HttpUtils http = new HttpUtils();

	@Override
	protected void init() {
		llBody1 = (LinearLayout) findViewById(R.id.ll_body_1);
		llBody2 = (LinearLayout) findViewById(R.id.ll_body_2);
		if (data != null) {
			// Height 0 with weight 1 shares a column's height equally among its rows. With 20
			// items, the left column gets 16 rows at 1/16 of its height each, and the right gets 4
			// rows at 1/4 each.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = 1;
			for (int i = 0; i < data.size(); ++i) {
				FavFoundItem tvItem = new FavFoundItem(getActivity());
				tvItem.setInfo(data.get(i));
				tvItem.setOnClickListener(this);
				(i < 16 ? llBody1 : llBody2).addView(tvItem.getView(), params);
			}
			// INVISIBLE keeps the empty right column's space, so the left column keeps its width
			// when there are 16 items or fewer.
			if (data.isEmpty()) {
				llBody1.setVisibility(View.GONE);
				llBody2.setVisibility(View.INVISIBLE);
			} else if (data.size() <= 16) {
				llBody2.setVisibility(View.INVISIBLE);
			}
		}
	}

	public List<FavFoundInfo> getDatas() {
		return data;
	}

	public void refresh(List<FavFoundInfo> infos) {
		// Only stores the list reference; rows already built are not rebuilt.
		data = infos;
	}

	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}

	@Override
	public int getContextView() {
		return R.layout.fragment_fav_found_item;
	}

	@Override
	public void onDelClick(FavFoundInfo info, Response.Listener<BaseResponse> response) { // 删除我的最爱
		loadingDlg.loading();
		// The row's listener receives success replies, while network errors reach this fragment's
		// onErrorResponse, which closes the dialog.
		request(new DelFavFoundParams(info.getRef_repo_cata_id()), BaseResponse.class, response);
	}

	@Override
	public void onDownClick(FavFoundInfo info, final View v) { // 下载我的最爱
		final View btnDown = v.findViewById(R.id.btn_down);
		final TextView tvStatus = (TextView) v.findViewById(R.id.tv_status);
		btnDown.setVisibility(View.GONE);
		tvStatus.setVisibility(View.VISIBLE);
		// For example, an item whose id is 7 is saved as DOWN_PATH + "/7.html".
		String path = new StringBuilder(String.valueOf(Constant.DOWN_PATH)).append("/").append(info.get_id()).append(".html").toString();
		http.download("http://server.example:88/" + info.getUrl(), path, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// On success the download button stays hidden and the status text changes to the
				// downloaded string.
				tvStatus.setText(R.string.my_downloaded);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the button returns so the user can retry.
				btnDown.setVisibility(View.VISIBLE);
				tvStatus.setVisibility(View.GONE);
				ToastUtil.show("下载失败！");
			}
		});
	}

	@Override
	public void onResponse(BaseResponse response, View v) { // 删除我的最爱的响应
		loadingDlg.dismissDialog();
		if ("0".equals(response.getResCode())) {
			// The row may sit in either column; removeView on a view that is not a child does
			// nothing, so calling both is enough. Only llBody1 is hidden when it becomes empty.
			llBody1.removeView(v);
			llBody2.removeView(v);
			if (llBody1.getChildCount() <= 0) {
				llBody1.setVisibility(View.GONE);
			}
			ToastUtil.show("删除成功");
		} else {
			ToastUtil.show(response.getResMsg());
		}
	}
}
