/*
 * Shows the user's page in one of two states, chosen again on every resume. Logged in, it shows
 * the name, a round avatar, an unread-message badge and links to profile, favourites, writings,
 * messages and settings. Logged out, it shows a login button. Clicks on all seven views go to one
 * onClick, which toggles the side menu, opens login for a result, or starts the activity picked by
 * the clicked view. Incoming messages refresh the badge while the page is in front.
 */
package com.weldabex.writepre.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.db.WriteDatabase;
import com.weldabex.writepre.net.response.LoginResponse;
import com.weldabex.writepre.popj.MsgInfo;
import com.weldabex.writepre.ui.FavActivity;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.MessageActivity;
import com.weldabex.writepre.ui.MyInfoActivity;
import com.weldabex.writepre.ui.MyWriteActivity;
import com.weldabex.writepre.ui.SettingActivity;

/**
 * “我的”：登录后显示头像、名字和各入口（未读消息数），未登录时显示登录按钮。
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public int getContextView() {
		return R.layout.fragment_my;
	}

	@Override
	protected void init() {
		int[] ids = {R.id.iv_toggle, R.id.btn_login, R.id.ll_my_info, R.id.ll_my_fav, R.id.ll_my_write,
				R.id.ll_my_msg, R.id.ll_my_setting};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LoginResponse.LoginBody session = UserConfig.getInstance().getSession();
		// Both the flag and a stored session are needed. If either is missing, the page shows the
		// logged-out state, which also keeps session from being used below while null.
		boolean login = UserConfig.getInstance().isLogin() && session != null;
		findViewById(R.id.ll_login).setVisibility(login ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_unlogin).setVisibility(login ? View.GONE : View.VISIBLE);
		// Inside, an empty user name is replaced by the saved login number.
		if (login) {
			((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(session.getUname())
					? UserConfig.getInstance().getLoginNo() : session.getUname());
			BaseApplication.getApp().displayRound((ImageView) findViewById(R.id.iv_header), session.getHead_img());
			showUnread();
		}
	}

	private void showUnread() {
		// Read from the local database on each call instead of kept in a field, so every refresh
		// reflects what is stored.
		int count = WriteDatabase.getInstance().queryMsgUnread();
		TextView tv = (TextView) findViewById(R.id.tv_num);
		tv.setText(String.valueOf(count));
		tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void handleMessage(MsgInfo info) {
		// While paused the update is skipped; onResume calls showUnread anyway when the page
		// returns.
		if (isResumed() && UserConfig.getInstance().isLogin()) {
			showUnread();
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> next = null;
		switch (v.getId()) {
		case R.id.iv_toggle:
			((MainActivity) getActivity()).toggle();
			return;
		case R.id.btn_login:
			// MainActivity.onActivityResult refreshes the menu after login
			getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
			return;
		case R.id.ll_my_info:
			next = MyInfoActivity.class;
			break;
		case R.id.ll_my_fav:
			next = FavActivity.class;
			break;
		case R.id.ll_my_write:
			next = MyWriteActivity.class;
			break;
		case R.id.ll_my_msg:
			next = MessageActivity.class;
			break;
		case R.id.ll_my_setting:
			next = SettingActivity.class;
			break;
		}
		startActivity(new Intent(getActivity(), next));
	}
}
