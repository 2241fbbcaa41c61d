/*
 * Drives the account screens end to end under Robolectric against the back end that Screens.main
 * starts: registering from the main screen's menu, logging in automatically on a fresh start,
 * logging out from settings, and the refusals of the login and forgotten-password forms. Each test
 * moves from one activity to the next through Screens.next, which builds the activity the previous
 * one started, using that same intent. Results of startActivityForResult are handed back by hand
 * with receiveResult. Toasts are awaited and then used up through Screens.toast, so the same text
 * can be awaited twice in one test.
 */
package com.weldabex.writepre.account;

import static com.weldabex.writepre.account.Screens.click;
import static com.weldabex.writepre.account.Screens.next;
import static com.weldabex.writepre.account.Screens.shown;
import static com.weldabex.writepre.account.Screens.toast;
import static com.weldabex.writepre.account.Screens.type;
import static com.weldabex.writepre.account.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Register, log in, automatic log-in, forgotten password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerFromTheMenuThenLogInAgainAtStartAndLogOut() throws Exception {
        MainActivity main = Screens.main();
        click(main, R.id.tv_regist);
        LoginActivity login = next(main, LoginActivity.class);
        TestSupport.idleUntil("register form", () -> shown(login, R.id.btn_regist));
        // nanoTime makes the login number differ on every run, so this registration does not
        // collide with an account left on the same back end by another test.
        String no = "reg" + System.nanoTime() + "@mail.example";
        type(login, R.id.et_login_no, no);
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_regist);
        TestSupport.idleUntil("registered and logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not deliver the result on its own, so the pending for-result intent is
        // taken from main and answered with RESULT_OK; the assertions below then expect main's
        // menu to show the logged-in block with the new number.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(visible(main, R.id.rl_login));
        assertEquals(no, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        // a new start: the process forgets the session, the stored number and password remain
        Field instance = UserConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance field to null drops the UserConfig singleton, so getInstance
        // builds a new one; clearCache is then called on it, so only what was stored survives, as
        // on a real restart.
        instance.set(null, null);
        UserConfig.getInstance().clearCache();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = c.get();
        // The rebuilt MainActivity has no session in memory, so the logged-in block appearing with
        // the same number shows that the log-in used the stored number and password.
        TestSupport.idleUntil("automatic log-in", () -> visible(again, R.id.rl_login));
        assertEquals(no, ((TextView) again.findViewById(R.id.tv_name)).getText().toString());

        click(again, R.id.btn_setting);
        SettingActivity setting = next(again, SettingActivity.class);
        click(setting, R.id.btn_exit);
        assertTrue(setting.isFinishing());
        // Pausing and resuming the controller runs onResume again after SettingActivity logged
        // out; the assertions below expect the menu to have switched to the logged-out block by
        // then.
        c.pause().resume();
        assertTrue(visible(again, R.id.rl_unlogin));
        assertFalse(visible(again, R.id.rl_login));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // The number returned by LoginSupport.login belongs to an existing account, so the attempt
        // further down is refused for its password and not for an unknown number.
        String no = LoginSupport.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.idleUntil("login form", () -> shown(login, R.id.btn_login));
        click(login, R.id.btn_login);
        // Clicking with both fields empty must show the account_empty string resource.
        toast(RuntimeEnvironment.getApplication().getString(R.string.account_empty));
        type(login, R.id.et_login_no, no);
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.btn_login);
        toast("密码错误");
        assertFalse(login.isFinishing());
        // After the refused attempt, the UserConfig singleton must report that no one is logged
        // in.
        assertFalse(UserConfig.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordTellsTheResult() {
        String no = LoginSupport.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.idleUntil("login form", () -> shown(login, R.id.tv_forget));
        click(login, R.id.tv_forget);
        TestSupport.idleUntil("forget form", () -> shown(login, R.id.btn_send));
        // The first address is well formed but unknown to the back end, which gives the
        // not-registered toast; the same form is then reused with the real account number as the
        // address.
        type(login, R.id.et_email, "nobody@mail.example");
        click(login, R.id.btn_send);
        toast("该邮箱尚未注册");
        type(login, R.id.et_email, no);
        click(login, R.id.btn_send);
        toast(RuntimeEnvironment.getApplication().getString(R.string.account_pwd_sent));
        // After a successful send, the activity stays open and shows the login form again rather
        // than finishing.
        TestSupport.idleUntil("back to the login form", () -> shown(login, R.id.btn_login));
    }
}
