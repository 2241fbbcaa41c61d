/*
 * Hosts the app's main screen: a left sliding menu with a tab group, a sound check box and a login
 * panel, above a content area whose fragment is swapped on each tab change. On creation it asks
 * for the server's version, sends a one-time install count, and logs in again with any saved
 * account number and password. All three replies come back through onResponse, which tells them
 * apart by response type. A successful login fills the menu's user panel and then starts a
 * background IM login. Login screens opened from the menu report back through onActivityResult,
 * which redraws the panel from the current UserConfig session.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.fragment.BaseFragment;
import com.weldabex.writepre.fragment.ClassFragment;
import com.weldabex.writepre.fragment.FoundFragment;
import com.weldabex.writepre.fragment.HeroFragment;
import com.weldabex.writepre.fragment.HomeFragment;
import com.weldabex.writepre.fragment.MyFragment;
import com.weldabex.writepre.fragment.WordFragment;
import com.weldabex.writepre.net.IMConnection;
import com.weldabex.writepre.net.param.InstallCountParams;
import com.weldabex.writepre.net.param.LoginParams;
import com.weldabex.writepre.net.param.VersionParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.LoginResponse;
import com.weldabex.writepre.net.response.VersionResponse;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.VersionHintDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, Response.Listener<BaseResponse> {

    /**
     * Holds the tab group and user panel, so every menu view lookup in initMenu must run after
     * setMenu has attached the menu layout.
     */
    private SlidingMenu menu;
    private FragmentManager fragManager;
    private RadioGroup rGroup;
    private View rlLogin, rlUnlogin;
    private CheckBox chk;
    private ImageView ivHeader;
    private TextView tvName, tvSignature;
    /**
     * Update dialog; its ok and cancel buttons call back into onClick, which is registered as its
     * listener in init.
     */
    private VersionHintDialog dlg;
    /**
     * Download link of a newer version, set just before the update dialog is shown and opened by
     * its ok button.
     */
    private String url;
    /**
     * Set by the first back press, so that a later press within the time window can close the
     * activity.
     */
    private boolean isBack = false;
    /**
     * Down time of the last back press that started the exit window, in the event clock's
     * milliseconds.
     */
    private long downTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so that a login or logout made in another screen is shown when
        // the user returns.
        if (UserConfig.getInstance().isLogin()) {
            rlLogin.setVisibility(View.VISIBLE);
            rlUnlogin.setVisibility(View.GONE);
        } else {
            rlLogin.setVisibility(View.GONE);
            rlUnlogin.setVisibility(View.VISIBLE);
        }
        // Resyncs the sound box with the app-wide play flag, which another screen may have
        // changed.
        chk.setChecked(BaseApplication.getApp().getPlay());
    }

    private void init() {
        fragManager = this.getSupportFragmentManager();
        dlg = new VersionHintDialog(this);
        initMenu();

        dlg.setOnClickListener(this);
        // The lead screen opens on top of this one until the "isOld" flag is stored as true.
        if (!getShared().getBoolean("isOld", false)) {
            startActivity(new Intent(this, LeadActivity.class));
        }

        // The reply comes back to onResponse as a VersionResponse and may open the update dialog.
        request(new VersionParams(), VersionResponse.class, this);
    }

    private void initMenu() {
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // Swipes open the menu only when they start within a band at the screen's edge, whose size
        // comes from getWidth(0.2f).
        menu.setTouchmodeMarginThreshold(getWidth(0.2f));
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);

        // 设置滑动菜单视图的宽度
        menu.setBehindOffset(getWidth(0.8F));
        // 设置渐入渐出效果的值
        menu.setFadeDegree(0.35f);
        /**
         * SLIDING_WINDOW will include the Title/ActionBar in the content
         * section of the SlidingMenu, while SLIDING_CONTENT does not.
         */
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.view_menu_navigate);

        // These views belong to the menu layout set just above, not to activity_main.
        rGroup = (RadioGroup) findViewById(R.id.rgp_options);
        chk = (CheckBox) findViewById(R.id.btn_sound);
        rlLogin = findViewById(R.id.rl_login);
        rlUnlogin = findViewById(R.id.rl_unlogin);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSignature = (TextView) findViewById(R.id.tv_signature);

        rGroup.setOnCheckedChangeListener(this);

        // Shows the home tab's fragment before any tab change has been made.
        jump(new HomeFragment());

        //检测本地是否有账号密码
        String userno = getShared().getString("userno", "");
        String pwd = getShared().getString("pwd", "");
        chk.setChecked(BaseApplication.getApp().getPlay());
        // Both the account number and the password must be non-empty; otherwise no automatic login
        // is sent and the panel stays logged out.
        if (!TextUtils.isEmpty(userno) && !TextUtils.isEmpty(pwd)) {
            LoginParams params = new LoginParams(userno, pwd);
            request(params, LoginResponse.class, this);
        }

        // Sent on each start until a successful reply sets "install_flag", so it repeats after any
        // failed attempt.
        if (!getShared().getBoolean("install_flag", false)) {
            request(new InstallCountParams(), BaseResponse.class, this);
        }
        // Registered after the box is set from the stored flag, so that setup doesn't write the
        // flag back.
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseApplication.getApp().setPlay(isChecked);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
                Intent intent = new Intent(this, MyInfoActivity.class);
                // Request code 1 is used for every screen that can change the login, and
                // onActivityResult ignores the code anyway.
                startActivityForResult(intent, 1);
                break;
            // With no break here, the ok button opens the link and then falls through to dismiss
            // the dialog as cancel does.
            case R.id.btn_ok:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            case R.id.btn_cancel:
                dlg.dismiss();
                break;
            case R.id.tv_regist://注册
            {
                intent = new Intent(this, LoginActivity.class);
                // A false "flag_islogin" opens the login screen for sign-up; the login button
                // leaves the extra out.
                intent.putExtra("flag_islogin", false);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.tv_login:// 登陆
            {
                intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.btn_setting:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, including a cancelled one, and redraws the panel
        // from whatever session UserConfig now holds.
        LoginResponse.LoginBody session = UserConfig.getInstance().getSession();
        if (session != null) {
            initLoginUser();
        } else {
            rlLogin.setVisibility(View.GONE);
            rlUnlogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Closes the menu first, so the new fragment shows at once.
        toggleClose();
        switch (checkedId) {
            case R.id.rbtn_found:
                jump(new FoundFragment());
                break;
            case R.id.rbtn_word:
                jump(new WordFragment());
                break;
            case R.id.rbtn_home:
                jump(new HomeFragment());
                break;
            case R.id.rbtn_class:
                jump(new ClassFragment());
                break;
            case R.id.rbtn_hero:
                jump(new HeroFragment());
                break;
            case R.id.rbtn_user:
                jump(new MyFragment());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the IM connection opened by LoginTask when this activity ends.
        IMConnection.getInstance().closeConn();
    }

    public void toggle() {
        menu.toggle();
    }

    public void toggleClose() {
        // Only closes the menu; unlike toggle it never opens it.
        if (menu.isMenuShowing()) menu.toggle();
    }

    /**
     * Checking a tab fires onCheckedChanged, so other screens can switch the fragment and close
     * the menu this way.
     */
    public void switchTab(int id) {
        rGroup.check(id);
    }

    private void jump(BaseFragment showFrag) {
        FragmentTransaction tran = fragManager.beginTransaction();
        // Replacing drops the previous tab's fragment each time, and a new fragment instance is
        // made on every switch.
        tran.replace(R.id.fl_context, showFrag);
        tran.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Exit needs two presses; for example a press at 10000 ms followed by one at 11500 ms
            // gives 1500 ≤ 2000 and finishes, while one at 13000 ms gives 3000, shows the hint
            // again and restarts the window from 13000.
            if (!isBack) {
                Toast.makeText(this, "请再按一次退出", Toast.LENGTH_SHORT).show();
                downTime = event.getDownTime();
                isBack = true;
            } else {
                if ((event.getDownTime() - downTime) <= 2000) {
                    finish();
                } else {
                    Toast.makeText(this, "请再按一次退出", Toast.LENGTH_SHORT).show();
                    downTime = event.getDownTime();
                }
            }
            // Consumes every back press, so the default back handling never runs.
            return true;
        }
        // other keys, such as the volume keys, go on to the system
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The code "0" marks success; for any other code the server's message is shown as a toast.
        if (!"0".equals(response.getResCode())) {
            ToastUtil.show(response.getResMsg());
            // only a refused login asks for the login form, which logs out
            if (response instanceof LoginResponse) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        } else {
            if (response instanceof VersionResponse) {
                VersionResponse resp = (VersionResponse) response;
                try {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int localVersion = pi.versionCode;
                    // For example, a local versionCode of 5 and a server level of 6 store the link
                    // and show the dialog; equal or higher local versions show nothing.
                    if (localVersion < resp.getRepBody().getLevel()) {
                        url = resp.getRepBody().getFile_url();
                        dlg.show();
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (response instanceof LoginResponse) {
                LoginResponse mLoginResponse = (LoginResponse) response;
                // The session must be set in UserConfig before initLoginUser, which reads it back
                // to fill the panel.
                UserConfig.getInstance().init(mLoginResponse.getRepBody());
                UserConfig.getInstance().setLoginNo(getShared().getString("userno", ""));
                initLoginUser();
                // The IM login needs the token of the session just stored, so it starts only after
                // a successful login.
                new LoginTask().execute();
            } else {
                // Only the install count request is left at this point, so its success stops it
                // being sent again.
                getShared().edit().putBoolean("install_flag", true).commit();
            }
        }

    }

    private void initLoginUser() {
        LoginResponse.LoginBody session = UserConfig.getInstance().getSession();
        rlLogin.setVisibility(View.VISIBLE);
        rlUnlogin.setVisibility(View.GONE);
        // Falls back to the stored login number when the session has no user name.
        tvName.setText(TextUtils.isEmpty(session.getUname()) ? UserConfig.getInstance().getLoginNo()
                : session.getUname());
        tvSignature.setText(session.getSignature());
        BaseApplication.getApp().displayRound(ivHeader, session.getHead_img());
    }

    /**
     * Static, so it holds no reference to the activity, and it runs the IM login off the main
     * thread.
     */
    public static class LoginTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return IMConnection.getInstance().login(UserConfig.getInstance().getToken());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed IM login is only logged; the app login and the user panel stay as they are.
            if (!result) {
                Log.e("loginError", "服务器异常！");
            }
        }

    }

}
