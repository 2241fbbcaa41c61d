/*
 * Settings dialog that switches among a main panel, a third-party binding panel, an about panel
 * and a password panel by toggling their visibility. It binds and unbinds Weibo, WeChat and QQ
 * accounts, changes the password, clears caches and toggles a sound preference. Binding first runs
 * ShareSDK authorization, whose callback sends a bind request. Unbinding and password changes send
 * their requests directly. The `params` field records which request was sent, so the single
 * `onResponse` can tell what succeeded, update the session `body` to match, and then reset
 * `params`.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.IMConnection;
import com.weldabex.writepre.net.param.BaseBodyParams;
import com.weldabex.writepre.net.param.EditPwdParams;
import com.weldabex.writepre.net.param.ThirdBindParams;
import com.weldabex.writepre.net.param.ThirdUnbindParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.LoginResponse;
import com.weldabex.writepre.util.BaseUtil;
import com.weldabex.writepre.util.ToastUtil;

import java.util.HashMap;

/**
 * Handles every network response in one callback and listens to the voice checkbox.
 */
public class SettingActivity extends BaseActivity implements
		Response.Listener<BaseResponse>, CompoundButton.OnCheckedChangeListener {
	private View llSetting, llShared, llAbout,llEditPwd;
	private TextView tvStatusQQIcon, tvStatusQQ, tvStatusWeiXinIcon,
			tvStatusWeiXin, tvStatusWeiBo, tvStatusWeiBoIcon;
	/**
	 * Params of the most recently sent request; `onResponse` picks its branch by this object's
	 * runtime class, so it must be assigned before each `request` call.
	 */
	private BaseBodyParams params;
	/**
	 * Session of the logged-in user, or null when nobody is logged in; its id and token fields
	 * decide both the bind labels and whether a platform button binds or unbinds.
	 */
	private LoginResponse.LoginBody body;

	/**
	 * Shared by all three platforms' authorization; on success it turns the authorized account
	 * into a bind request, while errors and cancels are only logged.
	 */
	PlatformActionListener listener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.d("login", "onError");
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Log.d("login", "ok");
			PlatformDb platDB = platform.getDb();
			// 1 = Weibo, 2 = WeChat, 3 = QQ
			int type = 2;
			// Any platform that is neither QQ nor Weibo keeps the default type 2; for example, a
			// QQ authorization yields type 3.
			if (QQ.NAME.equals(platform.getName())) {
				type = 3;
			} else if (SinaWeibo.NAME.equals(platform.getName())) {
				type = 1;
			}
			// `onResponse` later copies the third-party id and token from these same params into
			// the session, so they must carry the values the server accepted.
			params = new ThirdBindParams(platDB.getUserId(),
					platDB.getToken(), platDB.getUserName(), type);
			request(params, BaseResponse.class, SettingActivity.this);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Log.d("login", "onCancel");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_setting, null);
		// The content view gets an explicit size from `getWidth(0.55f)` and `getHeight(0.8f)`
		// instead of the layout's own size.
		setContentView(view, new ViewGroup.LayoutParams(getWidth(0.55f),
				getHeight(0.8f)));
		init();
	}

	private void init() {
		llSetting = findViewById(R.id.ll_setting);
		llShared = findViewById(R.id.ll_shared_setting);
		llAbout = findViewById(R.id.ll_about);
		llEditPwd=findViewById(R.id.ll_edit_pwd);
		tvStatusQQ = (TextView) findViewById(R.id.tv_bind_qq);
		tvStatusWeiXin = (TextView) findViewById(R.id.tv_bind_weixin);
		tvStatusWeiBo = (TextView) findViewById(R.id.tv_bind_sina);
		tvStatusQQIcon = (TextView) findViewById(R.id.tv_bind_qq_icon);
		tvStatusWeiXinIcon = (TextView) findViewById(R.id.tv_bind_weixin_icon);
		tvStatusWeiBoIcon = (TextView) findViewById(R.id.tv_bind_sina_icon);
		CheckBox chk = (CheckBox) findViewById(R.id.tbtn_voice_power);
		// Must be read before `refreshStatus`, which renders from `body`.
		body = UserConfig.getInstance().getSession();
		refreshStatus();
		// Setting the checked state before attaching the listener keeps the initial value from
		// being written back through `setPlay`.
		chk.setChecked(BaseApplication.getApp().getPlay());
		chk.setOnCheckedChangeListener(this);
	}

	/**
	 * For each platform, an empty id gives the norm drawable, `color_4` and the unbind text, and a
	 * non-empty id gives the press drawable, `color_8` and the bind text. With no session it
	 * changes nothing, so the layout's defaults stay.
	 */
	private void refreshStatus() {
		if (body != null) {
			tvStatusQQIcon
					.setCompoundDrawablesWithIntrinsicBounds(
							TextUtils.isEmpty(body.getId_qq()) ? R.drawable.bg_btn_qq_norm
									: R.drawable.bg_btn_qq_press, 0, 0, 0);
			tvStatusQQ.setTextColor(getResources().getColor(
					TextUtils.isEmpty(body.getId_qq()) ? R.color.color_4
							: R.color.color_8));
			tvStatusQQ.setText(TextUtils.isEmpty(body.getId_qq()) ? R.string.unbind
					: R.string.bind);
			tvStatusWeiBoIcon.setCompoundDrawablesWithIntrinsicBounds(
					TextUtils.isEmpty(body.getId_weibo()) ? R.drawable.bg_btn_wb_norm
							: R.drawable.bg_btn_wb_press, 0, 0, 0);
			tvStatusWeiBo.setTextColor(getResources().getColor(
					TextUtils.isEmpty(body.getId_weibo()) ? R.color.color_4
							: R.color.color_8));
			tvStatusWeiBo
					.setText(TextUtils.isEmpty(body.getId_weibo()) ? R.string.unbind
							: R.string.bind);
			tvStatusWeiXinIcon.setCompoundDrawablesWithIntrinsicBounds(
					TextUtils.isEmpty(body.getId_weixin()) ? R.drawable.bg_btn_wx_norm
							: R.drawable.bg_btn_wx_press, 0, 0, 0);
			tvStatusWeiXin.setTextColor(getResources().getColor(
					TextUtils.isEmpty(body.getId_weixin()) ? R.color.color_4
							: R.color.color_8));
			tvStatusWeiXin.setText(TextUtils.isEmpty(body.getId_weixin()) ? R.string.unbind
					: R.string.bind);
		}
	}

	/**
	 * Public and taking a View so it can serve as the click handler for the layout's buttons; it
	 * dispatches on the clicked view's id.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_ok:
			checkSubmit();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.btn_shared:
			// The binding and password panels need a session; without one, the user is sent to
			// `LoginActivity` and this screen closes.
			if (body == null) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			llSetting.setVisibility(View.GONE);
			llShared.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_clear_cache:
			BaseApplication.bitmapUtils.clearCache();
			ToastUtil.show("缓存内容已清除。");
			break;
		case R.id.btn_clear_down:
			dlgLoad.loading();
			// Disk and download clearing run in `MyTask` off the main thread; the loading dialog
			// is dismissed in its `onPostExecute`.
			new MyTask().execute();
			break;
		case R.id.btn_ding:
			try {
				// With no app able to open the market URI, `startActivity` throws and the toast is
				// shown instead.
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.weldabex.writepieapp"));
				startActivity(marketIntent);
			} catch (Exception e) {
				ToastUtil.show("设备中没有安装App应用市场");
			}
			break;
		case R.id.btn_edit_pwd:
			if(body==null){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			llEditPwd.setVisibility(View.VISIBLE);
			llSetting.setVisibility(View.GONE);
			break;
		case R.id.btn_about:
			llSetting.setVisibility(View.GONE);
			llAbout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_exit:
			// Clears the stored session and closes the IM connection before leaving.
			UserConfig.getInstance().unlogin();
			IMConnection.getInstance().closeConn();
			finish();
			break;
		case R.id.tv_back:
			llSetting.setVisibility(View.VISIBLE);
			llShared.setVisibility(View.GONE);
			break;
		case R.id.btn_sina:
			// An empty token starts authorization, whose result arrives through `listener`;
			// otherwise an unbind request with type 1 is sent. The choice uses the token, while
			// `refreshStatus` uses the id.
			if (TextUtils.isEmpty(body.getToken_weibo())) {
				Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				sina.setPlatformActionListener(listener);
				sina.authorize();
			} else {
				dlgLoad.loading();
				params = new ThirdUnbindParams(1);
				request(params, BaseResponse.class, this);
			}
			break;
		case R.id.btn_weixin:
			if (TextUtils.isEmpty(body.getToken_weixin())) {
				Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
				// Authorization is only attempted when the WeChat client is installed; otherwise a
				// toast asks the user to install it.
				if (wechat.isClientValid()) {
					wechat.setPlatformActionListener(listener);
					wechat.authorize();
				} else {
					ToastUtil.show("未检测到微信客户端，请安装后再使用微信登录。");
				}
			} else {
				dlgLoad.loading();
				params = new ThirdUnbindParams(2);
				request(params, BaseResponse.class, this);
			}
			break;
		case R.id.btn_qq:
			if (TextUtils.isEmpty(body.getToken_qq())) {
				Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
				qq.setPlatformActionListener(listener);
				qq.authorize();
			} else {
				params = new ThirdUnbindParams(3);
				dlgLoad.loading();
				request(params, BaseResponse.class, this);
			}
			break;
		case R.id.tv_close:
			llSetting.setVisibility(View.VISIBLE);
			llAbout.setVisibility(View.GONE);
			break;
		case R.id.tv_canncel:
			llEditPwd.setVisibility(View.GONE);
			llSetting.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Checks run in order: all three fields filled, new password equal to confirmation, then both
	 * current and new at least 6 characters. Input "abc123"/"abc12" stops at the mismatch, and
	 * only input passing all three checks is sent.
	 */
	private void checkSubmit() {
		String oriPwd = ((EditText) findViewById(R.id.et_cur_pwd)).getText()
				.toString();
		String pwd = ((EditText) findViewById(R.id.et_new_pwd)).getText()
				.toString();
		String confirm = ((EditText) findViewById(R.id.et_confirm)).getText()
				.toString();
		if (TextUtils.isEmpty(oriPwd) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(confirm)) {
			ToastUtil.show("请将需要修改密码的信息填写完整。");
			return;
		} else if (!pwd.equals(confirm)) {
			ToastUtil.show("两次密码输入不一致.");
		} else if(pwd.length()<6||oriPwd.length()<6){
			ToastUtil.show("密码必须由6-20位字符组成.");
		} else {
			dlgLoad.loading();
			params = new EditPwdParams(oriPwd, pwd);
			request(params, BaseResponse.class, this);
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
		dlgLoad.dismissDialog();
		// Result code "0" means success; any other code shows the server message and leaves the
		// session untouched.
		if (!"0".equals(response.getResCode())) {
			ToastUtil.show(response.getResMsg());
		} else {
			// A successful bind stores the new id and token in the session and closes the screen.
			if (params instanceof ThirdBindParams) {
				ThirdBindParams p = (ThirdBindParams) params;
				switch (p.getType()) {
				case 1:
					body.setId_weibo(p.getThird_id());
					body.setToken_weibo(p.getAccess_token());
					break;
				case 2:
					body.setId_weixin(p.getThird_id());
					body.setToken_weixin(p.getAccess_token());
					break;
				case 3:
					body.setId_qq(p.getThird_id());
					body.setToken_qq(p.getAccess_token());
					break;
				}
				ToastUtil.show("绑定成功");
				finish();
			}else if(params instanceof EditPwdParams){
				// The next start's automatic login reads the stored password.
				getShared().edit().putString("pwd", ((EditPwdParams) params).getNew_pwd()).commit();
				finish();
				ToastUtil.show("密码修改成功");
			} else {
				// Any other params are treated as an unbind, whose type selects which id and token
				// to null. The panel stays open and is re-rendered.
				ThirdUnbindParams p = (ThirdUnbindParams) params;
				switch (p.getType()) {
				case 1:
					body.setId_weibo(null);
					body.setToken_weibo(null);
					break;
				case 2:
					body.setId_weixin(null);
					body.setToken_weixin(null);
					break;
				case 3:
					body.setId_qq(null);
					body.setToken_qq(null);
					break;
				}
				refreshStatus();
			}
		}
		// Reset after every response, success or not, so a later response is not matched to an old
		// request.
		params = null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The sound preference lives on the application object, so it outlasts this screen.
		BaseApplication.getApp().setPlay(isChecked);
	}

	/**
	 * Deletes the image disk cache and downloaded files in the background, then reports completion
	 * on the main thread.
	 */
	class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so this slow file deletion does not block the UI.
			BaseApplication.bitmapUtils.clearDiskCache();
			BaseUtil.clearDownFile();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dlgLoad.dismissDialog();
			ToastUtil.show("下载内容已清除。");
		}
	}
}
