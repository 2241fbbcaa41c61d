/*
 * Two views share onClick. btn_send submits the trimmed email after an emptiness check. Any other
 * click, which can only come from tv_login, switches LoginActivity back to its login fragment.
 */
package com.weldabex.writepre.fragment.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.fragment.BaseFragment;
import com.weldabex.writepre.net.param.ForgetParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.util.ToastUtil;

/**
 * 忘记密码：把邮箱发给后台，提示结果；成功后回到登录表单。
 */
public class ForgetFragment extends BaseFragment implements View.OnClickListener, Response.Listener<BaseResponse> {

	@Override
	public int getContextView() {
		return R.layout.fragment_forget;
	}

	@Override
	protected void init() {
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			// Trimmed, so an address made only of spaces counts as empty.
			String email = ((EditText) findViewById(R.id.et_email)).getText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				ToastUtil.show(getString(R.string.account_email_empty));
				return;
			}
			loadingDlg.loading();
			request(new ForgetParams(email), BaseResponse.class, this);
		} else {
			LoginActivity act = (LoginActivity) getActivity();
			act.jump(this, act.fragLogin);
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDlg.dismissDialog();
		if ("0".equals(response.getResCode())) {
			ToastUtil.show(getString(R.string.account_pwd_sent));
			LoginActivity act = (LoginActivity) getActivity();
			act.jump(this, act.fragLogin);
		} else {
			ToastUtil.show(response.getResMsg());
		}
	}
}
