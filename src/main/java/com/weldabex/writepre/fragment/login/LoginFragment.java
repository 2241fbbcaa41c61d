/*
 * Login form that RegistFragment also reuses. onClick checks that both fields are filled and calls
 * login, which stores the account and password in fields and sends the request. onResponse reads
 * those fields back once the server accepts. The register and forget links switch LoginActivity to
 * the other forms.
 */
package com.weldabex.writepre.fragment.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.fragment.BaseFragment;
import com.weldabex.writepre.net.param.LoginParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.LoginResponse;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.util.ToastUtil;

/**
 * 登录表单。成功后保存会话、帐号和密码（供 MainActivity 自动登录），以 MainActivity 的 LoginTask 登录消息连接，以 RESULT_OK 关闭。
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, Response.Listener<BaseResponse> {
	/**
	 * Set in login() and read in onResponse, so the credentials saved are exactly the ones that
	 * were sent.
	 */
	private String loginNo, pwd;

	@Override
	public int getContextView() {
		return R.layout.fragment_login;
	}

	@Override
	protected void init() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	/**
	 * Returns a field's text trimmed. RegistFragment uses it too, so the values checked and the
	 * values sent both lack outer spaces.
	 */
	protected String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		LoginActivity act = (LoginActivity) getActivity();
		switch (v.getId()) {
		case R.id.btn_login:
			if (TextUtils.isEmpty(text(R.id.et_login_no)) || TextUtils.isEmpty(text(R.id.et_pwd))) {
				ToastUtil.show(getString(R.string.account_empty));
				return;
			}
			login(text(R.id.et_login_no), text(R.id.et_pwd));
			break;
		case R.id.tv_regist:
			act.jump(this, act.fragRegist);
			break;
		case R.id.tv_forget:
			act.jump(this, act.fragForget);
			break;
		}
	}

	protected void login(String loginNo, String pwd) {
		this.loginNo = loginNo;
		this.pwd = pwd;
		loadingDlg.loading();
		request(new LoginParams(loginNo, pwd), LoginResponse.class, this);
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDlg.dismissDialog();
		if (!"0".equals(response.getResCode())) {
			ToastUtil.show(response.getResMsg());
			return;
		}
		// This cast is reached only on a success code. In this class only login() sends requests,
		// typed as LoginResponse, and RegistFragment passes only LoginResponse objects here on
		// success.
		UserConfig.getInstance().init(((LoginResponse) response).getRepBody());
		UserConfig.getInstance().setLoginNo(loginNo);
		// commit writes synchronously, so the saved account and password exist before the activity
		// finishes.
		getShared().edit().putString("userno", loginNo).putString("pwd", pwd).commit();
		new MainActivity.LoginTask().execute();
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
}
