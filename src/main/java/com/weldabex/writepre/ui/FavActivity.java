/*
 * Shows the user's saved words and saved copybooks in two ViewPagers, and the radio group makes
 * one of them visible at a time. Each tab is paged from the server: the first page is requested at
 * start with an empty id, and later pages use the last id held by that tab's adapter. The
 * wordParams and foundParams fields mark a request in flight: a non-null value means one is
 * outstanding, and onResponse clears it on success or failure, which allows the next load. Further
 * loads start when the last page is reached by swiping or by the next button.
 */
package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.FavFoundFragmentAdapter;
import com.weldabex.writepre.adapter.FavWordFragmentAdapter;
import com.weldabex.writepre.net.param.GetFavFoundParams;
import com.weldabex.writepre.net.param.GetFavWordParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.GetFavFoundResponse;
import com.weldabex.writepre.net.response.GetFavWordResponse;
import com.weldabex.writepre.popj.FavFoundInfo;
import com.weldabex.writepre.popj.FavWordInfo;
import com.weldabex.writepre.util.ToastUtil;

import java.util.List;

/**
 * 我的收藏，查看收藏的 字词 和 字帖
 * 
 */
public class FavActivity extends BaseActivity implements Response.Listener<BaseResponse>, RadioGroup.OnCheckedChangeListener {

	private ViewPager vpWordBody, vpFoundBody;
	private FavWordFragmentAdapter wordAdapter;
	private FavFoundFragmentAdapter foundAdapter;
	private List<FavWordInfo> wordList;
	private List<FavFoundInfo> foundList;
	/**
	 * Non-null while a request for that tab is pending; the page listeners and the next button
	 * check it, so a second load is not started while one is pending.
	 */
	private GetFavWordParams wordParams;
	private GetFavFoundParams foundParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);

		init();
	}

	private void init() {
		wordAdapter = new FavWordFragmentAdapter(
				getSupportFragmentManager());
		foundAdapter = new FavFoundFragmentAdapter(
				getSupportFragmentManager());

		vpFoundBody = (ViewPager) findViewById(R.id.vp_found_body);
		vpWordBody = (ViewPager) findViewById(R.id.vp_word_body);
		vpFoundBody.setAdapter(foundAdapter);
		vpWordBody.setAdapter(wordAdapter);

		vpFoundBody.setOnPageChangeListener(foundListener);
		vpWordBody.setOnPageChangeListener(wordListener);

		((RadioGroup) this.findViewById(R.id.rgp_option))
				.setOnCheckedChangeListener(this);
		// An empty id asks for the first page of each list; both requests run at once, and
		// onResponse tells them apart by response type.
		wordParams = new GetFavWordParams("");
		foundParams = new GetFavFoundParams("");

		request(wordParams, GetFavWordResponse.class, this);
		request(foundParams, GetFavFoundResponse.class, this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_pre:
			// The buttons act on whichever pager is visible; that visibility is the only record of
			// the selected tab.
			if (vpFoundBody.getVisibility() == View.VISIBLE) {
				vpFoundBody.setCurrentItem(vpFoundBody.getCurrentItem() - 1);
			} else {
				vpWordBody.setCurrentItem(vpWordBody.getCurrentItem() - 1);
			}
			break;

		case R.id.btn_next:
			if (vpFoundBody.getVisibility() == View.VISIBLE) {
				// On the last page the button fetches more instead of moving, using the adapter's
				// last id as the cursor; if a load is already pending, the press does nothing.
				if (vpFoundBody.getCurrentItem() < foundAdapter.getCount() - 1) {
					vpFoundBody.setCurrentItem(vpFoundBody.getCurrentItem() + 1);
				} else {
					if (foundParams == null) {
						foundParams = new GetFavFoundParams(foundAdapter.getLastId());
						request(foundParams, GetFavFoundResponse.class, this);
					}
				}
			} else {
				if (vpWordBody.getCurrentItem() != wordAdapter.getCount() - 1) {
					vpWordBody.setCurrentItem(vpWordBody.getCurrentItem() + 1);
				} else {
					if (wordParams == null) {
						wordParams = new GetFavWordParams(wordAdapter.getLastId());
						request(wordParams, GetFavWordResponse.class, this);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	ViewPager.OnPageChangeListener wordListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Reaching the last word page by swipe starts the next load for this tab, using the
			// adapter's last id.
			if (position == wordAdapter.getCount() - 1) {
				if (wordParams == null) {
					wordParams = new GetFavWordParams(
							wordAdapter.getLastId());
					request(wordParams, GetFavWordResponse.class,
							FavActivity.this);
				}
			}
		}
	};

	ViewPager.OnPageChangeListener foundListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == foundAdapter.getCount() - 1) {
				if (foundParams == null) {
						foundParams = new GetFavFoundParams(
								foundAdapter.getLastId());
						request(foundParams, GetFavFoundResponse.class, FavActivity.this);
					}
				}
			}
	};

	@Override
	public void onResponse(BaseResponse response) {
		// Any code other than "0" is treated as failure and the server message is shown in a
		// toast.
		if (!"0".equals(response.getResCode())) {
			ToastUtil.show(response.getResMsg());
			// the refused load is no longer pending, so the tab can ask again
			if (response instanceof GetFavWordResponse)
				wordParams = null;
			else if (response instanceof GetFavFoundResponse)
				foundParams = null;
		} else if (response instanceof GetFavWordResponse) { // 字词
			wordParams = null;
			GetFavWordResponse resp = (GetFavWordResponse) response;
			wordList = resp.getRepBody().getList();
			// Items are appended to what the adapter already holds, so each page extends the list;
			// the empty notice appears only if the word tab is the one on screen.
			wordAdapter.addAllItem(wordList);
			if (wordAdapter.isEmpty() && vpWordBody.getVisibility() == View.VISIBLE)
				ToastUtil.show("暂时没有记录");
		} else if (response instanceof GetFavFoundResponse) { // 范帖
			foundParams = null;
			GetFavFoundResponse resp = (GetFavFoundResponse) response;
			foundList = resp.getRepBody().getList();
			foundAdapter.addAllItem(foundList);
			if (foundAdapter.isEmpty() && vpFoundBody.getVisibility() == View.VISIBLE)
				ToastUtil.show("暂时没有记录");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch (arg1) {
		case R.id.rbtn_found: // 字帖
			vpFoundBody.setVisibility(View.VISIBLE);
			vpWordBody.setVisibility(View.GONE);
			break;
		default: // 字词
			// Switching to the word tab shows the empty notice only when no load is pending and
			// nothing has arrived, so a slow first request does not trigger it early.
			if (wordParams == null && wordAdapter.isEmpty())
				ToastUtil.show("暂时没有记录");
			vpFoundBody.setVisibility(View.GONE);
			vpWordBody.setVisibility(View.VISIBLE);
			break;
		}
	}
}
