/*
 * Tests the user tab of MainActivity in both states. userTab clicks the user radio button and
 * waits until MyFragment fills fl_context. When logged out, the login button starts LoginActivity
 * for a result. When logged in, each entry opens its own screen, and a message added on the back
 * end shows up as an unread count of 1.
 */
package com.weldabex.writepre.account;

import static com.weldabex.writepre.account.Screens.click;
import static com.weldabex.writepre.account.Screens.next;
import static com.weldabex.writepre.account.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.fragment.MyFragment;
import com.weldabex.writepre.ui.FavActivity;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.MessageActivity;
import com.weldabex.writepre.ui.MyInfoActivity;
import com.weldabex.writepre.ui.MyWriteActivity;
import com.weldabex.writepre.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user tab, logged out and logged in, with the unread count. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    private static MainActivity userTab() {
        MainActivity main = Screens.main();
        click(main, R.id.rbtn_user);
        TestSupport.idleUntil("user tab", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_context) instanceof MyFragment);
        return main;
    }

    @Test
    public void userTabOpensItsScreensAndShowsTheUnreadCount() {
        MainActivity out = userTab();
        // The first part runs before LoginSupport.login, so only the logged-out block is expected.
        assertEquals(true, visible(out, R.id.ll_unlogin));
        click(out, R.id.btn_login);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(out).getNextStartedActivityForResult().intent.getComponent().getClassName());

        String no = LoginSupport.login();
        MainActivity main = userTab();
        TestSupport.idleUntil("logged-in block", () -> visible(main, R.id.ll_login));
        assertEquals(no, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // entries and screens are parallel arrays: the entry at index i must start the class at
        // index i, for five pairs.
        int[] entries = {R.id.ll_my_info, R.id.ll_my_fav, R.id.ll_my_write, R.id.ll_my_msg, R.id.ll_my_setting};
        Class<?>[] screens = {MyInfoActivity.class, FavActivity.class, MyWriteActivity.class, MessageActivity.class,
                SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            @SuppressWarnings("unchecked")
            Activity opened = next(main, (Class<Activity>) screens[i]);
            // Each opened screen is finished, and next takes the next started intent from main, so
            // each click is checked on its own.
            opened.finish();
        }

        // The message is addressed to this account's number; the badge is awaited because it can
        // only appear after a reply from the back end.
        TestSupport.local("message", "{\"login_no\":\"" + no + "\",\"title\":\"新课程上线\"}");
        TextView num = (TextView) main.findViewById(R.id.tv_num);
        TestSupport.idleUntil("unread count", () -> num.isShown() && "1".equals(num.getText().toString()));
    }
}
