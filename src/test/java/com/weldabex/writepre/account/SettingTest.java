/*
 * Tests SettingActivity as opened from the main menu: sound, clearing the cache and downloads, the
 * market link, the about panel, binding and unbinding third-party accounts, and changing the
 * password. Binding an account and changing the password both finish the activity, so the test
 * reopens it through open. The last part checks that the next start logs in without showing
 * another screen and that a manual login works with the new password.
 */
package com.weldabex.writepre.account;

import static com.weldabex.writepre.account.Screens.click;
import static com.weldabex.writepre.account.Screens.next;
import static com.weldabex.writepre.account.Screens.toast;
import static com.weldabex.writepre.account.Screens.type;
import static com.weldabex.writepre.account.Screens.visible;
import static com.weldabex.writepre.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Settings: sound, caches, rate link, third-party accounts, password, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Settings can only be reached here by clicking the menu button on a MainActivity and building
     * the activity it started.
     */
    private static SettingActivity open(MainActivity main) {
        click(main, R.id.btn_setting);
        return next(main, SettingActivity.class);
    }

    /**
     * Reads a TextView's text, used for the bound and unbound labels of the third-party accounts.
     */
    private static String label(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void everySettingWorks() throws Exception {
        String no = LoginSupport.login();
        MainActivity main = Screens.main();
        SettingActivity s = open(main);
        click(s, R.id.tbtn_voice_power);
        assertTrue(BaseApplication.getApp().getPlay());
        click(s, R.id.btn_clear_cache);
        toast("缓存内容已清除。");
        // A file is put into DOWN_PATH so that clearing downloads has something to delete;
        // createNewFile returns true only if the directory exists and the file was not already
        // there.
        assertTrue(new File(Constant.DOWN_PATH, "lesson.mp4").createNewFile());
        click(s, R.id.btn_clear_down);
        toast("下载内容已清除。");
        assertEquals(0, new File(Constant.DOWN_PATH).list().length);
        click(s, R.id.btn_ding);
        assertEquals("market://details?id=com.weldabex.writepieapp", shadowOf(s).getNextStartedActivity().getDataString());
        click(s, R.id.btn_about);
        assertTrue(visible(s, R.id.ll_about));
        click(s, R.id.tv_close);
        assertTrue(visible(s, R.id.ll_setting));

        assertEquals("未绑定", label(s, R.id.tv_bind_sina));
        // Binding Weibo finishes the activity, so settings is reopened before binding QQ and again
        // to read both labels.
        click(s, R.id.btn_shared);
        click(s, R.id.btn_sina);
        toast("绑定成功");
        assertTrue(s.isFinishing());
        s = open(main);
        click(s, R.id.btn_shared);
        click(s, R.id.btn_qq);
        toast("绑定成功");
        s = open(main);
        assertEquals("已绑定", label(s, R.id.tv_bind_sina));
        assertEquals("已绑定", label(s, R.id.tv_bind_qq));
        click(s, R.id.btn_shared);
        click(s, R.id.btn_weixin);
        // The test environment has no WeChat client, so this button shows only the not-installed
        // toast.
        toast("未检测到微信客户端，请安装后再使用微信登录。");
        click(s, R.id.btn_sina);
        // The lambdas below need an effectively final variable, and s is reassigned above.
        SettingActivity shared = s;
        // Unbinding keeps the activity open and updates the label once the reply arrives; waitFor
        // also advances the main looper clock.
        waitFor("weibo unbound", () -> "未绑定".equals(label(shared, R.id.tv_bind_sina)));
        click(s, R.id.btn_qq);
        waitFor("qq unbound", () -> "未绑定".equals(label(shared, R.id.tv_bind_qq)));
        click(s, R.id.tv_back);

        click(s, R.id.btn_edit_pwd);
        assertTrue(visible(s, R.id.ll_edit_pwd));
        type(s, R.id.et_cur_pwd, LoginSupport.PWD);
        type(s, R.id.et_new_pwd, "abcdef");
        type(s, R.id.et_confirm, "abcdef");
        click(s, R.id.btn_ok);
        toast("密码修改成功");
        assertTrue(s.isFinishing());
        // the next start logs in automatically with the new password
        MainActivity again = Screens.main();
        TestSupport.idleUntilAnswered();
        // No started activity means the new start did not send the user to another screen, such as
        // the login form.
        assertNull(shadowOf(again).getNextStartedActivity());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.idleUntil("login form", () -> Screens.shown(login, R.id.btn_login));
        type(login, R.id.et_login_no, no);
        type(login, R.id.et_pwd, "abcdef");
        click(login, R.id.btn_login);
        TestSupport.idleUntil("login with the new password", login::isFinishing);
    }

    @Test
    public void passwordChangeRefusesMismatchShortAndWrongOld() {
        LoginSupport.login();
        SettingActivity s = open(Screens.main());
        click(s, R.id.btn_edit_pwd);
        type(s, R.id.et_cur_pwd, LoginSupport.PWD);
        type(s, R.id.et_new_pwd, "abcdef");
        // Each attempt has exactly one fault: here the confirmation differs, next both new fields
        // are too short, and last the old password is wrong. Every refusal must leave the activity
        // open.
        type(s, R.id.et_confirm, "abcdeg");
        click(s, R.id.btn_ok);
        toast("两次密码输入不一致.");
        type(s, R.id.et_new_pwd, "abc");
        type(s, R.id.et_confirm, "abc");
        click(s, R.id.btn_ok);
        toast("密码必须由6-20位字符组成.");
        type(s, R.id.et_cur_pwd, "999999");
        type(s, R.id.et_new_pwd, "abcdef");
        type(s, R.id.et_confirm, "abcdef");
        click(s, R.id.btn_ok);
        toast("原密码错误");
        assertFalse(s.isFinishing());
    }
}
