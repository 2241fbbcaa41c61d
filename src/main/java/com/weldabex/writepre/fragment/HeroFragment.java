/*
 * Shows one page of test papers in a grid and opens the chosen paper, sending users without a
 * session to the login screen first. A page is PAGE_COUNT entries starting at offset curIndex.
 * Every reload asks the server for that same window, whether it comes from init, onResume, a page
 * picked in the DlgQuestionList dialog, or an OK result from a started activity. Each successful
 * response refreshes both the grid and the dialog's total.
 */
package com.weldabex.writepre.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.GetTestPagersParams;
import com.weldabex.writepre.net.response.GetTestPagersResponse;
import com.weldabex.writepre.popj.TestPagerInfo;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.QuestionActivity;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.DlgQuestionList;
import com.weldabex.writepre.weight.MyGridView;

public class HeroFragment extends BaseFragment implements
		View.OnClickListener, Response.Listener<GetTestPagersResponse>, MyGridView.OnItemClickListener,
		DlgQuestionList.OnQuestionListener {
	
	private MyGridView gv;
	
	/**
	 * Page size, sent together with curIndex in every GetTestPagersParams request.
	 */
	private final int PAGE_COUNT = 10;
	/**
	 * Start of the page shown: the dialog's page choice sets it, and init, onResume and a returning
	 * activity reload that page.
	 */
	private int curIndex = 0;

	private MainActivity context;
	private DlgQuestionList dlg;

	@Override
	protected void init() {
		context = (MainActivity) getActivity();
		dlg = new DlgQuestionList(getActivity());
		
		gv = (MyGridView) findViewById(R.id.gv_test_pager);
		findViewById(R.id.btn_toggle).setOnClickListener(this);
		findViewById(R.id.btn_menu).setOnClickListener(this);
		gv.setOnItemClickListener(this);
		
		loadingDlg.loading();
		request(new GetTestPagersParams(curIndex, PAGE_COUNT), GetTestPagersResponse.class, this);
		// The dialog calls back into onRequestQuestion when a page is picked.
		dlg.setOnListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads without showing the loading dialog; onResponse still calls dismissDialog.
		request(new GetTestPagersParams(curIndex, PAGE_COUNT), GetTestPagersResponse.class, this);
	}

	@Override
	public int getContextView() {
		return R.layout.fragment_hero;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_toggle:
			context.toggle();
			break;
		case R.id.btn_menu:
			dlg.show();
			break;
		}
	}

	@Override
	public void onResponse(GetTestPagersResponse resp) {
		loadingDlg.dismissDialog();
		if ("0".equals(resp.getResCode())) {
			GetTestPagersResponse.GetTestPagersBody body = resp.getRepBody();
			// A success response is expected to carry a body: its list fills the grid, and its
			// total goes to the dialog.
			gv.refresh(body.getList());//刷新
			dlg.refresh(body.getTotal());//刷新
		} else {
			ToastUtil.show(resp.getResMsg());
		}
	}

	@Override
	public void onItemClick(View v, TestPagerInfo item) {
		if (UserConfig.getInstance().getSession() == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Both paths use request code 1; onActivityResult does not check the code and reloads
			// on any RESULT_OK.
			startActivityForResult(intent, 1);
		} else {
			Intent intent = new Intent(context, QuestionActivity.class);
			// The selected paper's id is passed under "flag_ex_id".
			intent.putExtra("flag_ex_id", item.get_id());
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			loadingDlg.loading();
			request(new GetTestPagersParams(curIndex, PAGE_COUNT), GetTestPagersResponse.class, this);
		}
	}

	@Override
	public void onRequestQuestion(DlgQuestionList.Point p) {
		// The dialog's start counts from 1, while the request offset counts from 0: start 11
		// becomes offset 10, the second page of ten.
		curIndex = p.getStart() - 1;
		request(new GetTestPagersParams(curIndex, PAGE_COUNT), GetTestPagersResponse.class, this);
	}

	
}
