/*
 * Registration form built on LoginFragment's login flow. After a successful register call it logs
 * in with the same fields, and the login reply then goes through the inherited onResponse.
 */
package com.weldabex.writepre.fragment.login;

import android.text.TextUtils;
import android.view.View;

import com.weldabex.writepre.R;
import com.weldabex.writepre.net.param.RegistParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.LoginResponse;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.util.ToastUtil;

/**
 * 注册表单；注册成功后用新帐号登录（登录的处理同 LoginFragment）。
 */
public class RegistFragment extends LoginFragment {

	@Override
	public int getContextView() {
		return R.layout.fragment_regist;
	}

	@Override
	protected void init() {
		findViewById(R.id.btn_regist).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			String pwd = text(R.id.et_pwd);
			if (TextUtils.isEmpty(text(R.id.et_login_no)) || TextUtils.isEmpty(pwd)) {
				ToastUtil.show(getString(R.string.account_empty));
			} else {
				loadingDlg.loading();
				request(new RegistParams(text(R.id.et_login_no), pwd), BaseResponse.class, this);
			}
			break;
		case R.id.tv_login:
			LoginActivity act = (LoginActivity) getActivity();
			act.jump(this, act.fragLogin);
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Both the register reply and the later login reply arrive here. A LoginResponse or any
		// failure code goes to LoginFragment.onResponse, which dismisses the dialog. A successful
		// register reply leaves the dialog up and starts login, which shows it again.
		if (response instanceof LoginResponse || !"0".equals(response.getResCode())) {
			super.onResponse(response);
		} else {
			login(text(R.id.et_login_no), text(R.id.et_pwd));
		}
	}
}
