/*
 * Shows the logged-in user's collected words one page at a time in a ViewPager and fetches them in
 * batches, each request asking for the items after the last id already held. The first batch is
 * requested on the first resume while logged in. Later batches are requested when the user reaches
 * the last page, by swiping or with the next button. wordParams marks a request in flight so the
 * two triggers cannot overlap, and onResponse clears it before appending.
 */
package com.weldabex.writepre.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.FavWordFragmentAdapter;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.GetFavWordParams;
import com.weldabex.writepre.net.response.GetFavWordResponse;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.util.ToastUtil;

/**
 * The words tab: the user's collected words, paged as FavActivity's word tab. Logged out, it
 * shows a button to LoginActivity and loads once the user is back logged in.
 */
public class WordFragment extends BaseFragment implements View.OnClickListener,
		Response.Listener<GetFavWordResponse>, ViewPager.OnPageChangeListener {

	private ViewPager vpWordBody;
	private FavWordFragmentAdapter wordAdapter;
	/** Non-null while a load is pending, as in FavActivity. */
	private GetFavWordParams wordParams;

	@Override
	public int getContextView() {
		return R.layout.fragment_word;
	}

	@Override
	protected void init() {
		findViewById(R.id.iv_toggle).setOnClickListener(this);
		findViewById(R.id.btn_pre).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		vpWordBody = (ViewPager) findViewById(R.id.vp_word_body);
		vpWordBody.addOnPageChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean login = UserConfig.getInstance().isLogin();
		findViewById(R.id.ll_word_body).setVisibility(login ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_unlogin).setVisibility(login ? View.GONE : View.VISIBLE);
		// The adapter is built only once, so later resumes keep the loaded pages and send no new
		// request; logging in and coming back starts the first load.
		if (login && wordAdapter == null) {
			wordAdapter = new FavWordFragmentAdapter(getChildFragmentManager());
			vpWordBody.setAdapter(wordAdapter);
			loadingDlg.loading();
			load("");
		}
	}

	private void load(String lastId) {
		wordParams = new GetFavWordParams(lastId);
		request(wordParams, GetFavWordResponse.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_toggle:
			((MainActivity) getActivity()).toggle();
			break;
		case R.id.btn_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.btn_pre:
			// On the first page this asks for item -1, which ViewPager clamps to 0.
			vpWordBody.setCurrentItem(vpWordBody.getCurrentItem() - 1);
			break;
		case R.id.btn_next:
			// At the last page, "next" asks for the words after the last one instead of moving.
			if (vpWordBody.getCurrentItem() < wordAdapter.getCount() - 1) {
				vpWordBody.setCurrentItem(vpWordBody.getCurrentItem() + 1);
			} else if (wordParams == null) {
				load(wordAdapter.getLastId());
			}
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with 3 pages loaded, selecting page 2 starts the next batch, unless one is
		// already pending.
		if (position == wordAdapter.getCount() - 1 && wordParams == null) {
			load(wordAdapter.getLastId());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onResponse(GetFavWordResponse resp) {
		loadingDlg.dismissDialog();
		// Cleared before the result check, so a failed request still lets the next swipe or button
		// press retry.
		wordParams = null;
		if (!"0".equals(resp.getResCode())) {
			ToastUtil.show(resp.getResMsg());
			return;
		}
		wordAdapter.addAllItem(resp.getRepBody().getList());
		// Tested after appending, so the notice appears only when no words are loaded at all, not
		// when a later batch comes back empty.
		if (wordAdapter.isEmpty())
			ToastUtil.show("暂时没有记录");
	}
}
