/*
 * Checks the side menu of MainActivity for a logged-in user. The header shows the account number
 * and opens MyInfoActivity with that number. The sound button flips the application-wide play flag
 * on each click, and the settings button starts SettingActivity. The sound checks need play to
 * start out false in a fresh application.
 */
package com.weldabex.writepre.account;

import static com.weldabex.writepre.account.Screens.click;
import static com.weldabex.writepre.account.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.MyInfoActivity;
import com.weldabex.writepre.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu's header, sound box and settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void headerOpensTheProfileSoundTogglesSettingsOpen() {
        String no = LoginSupport.login();
        MainActivity main = Screens.main();
        // The name is filled in only after the start-up replies arrive, so it is awaited rather
        // than read at once.
        TestSupport.idleUntil("name in the menu",
                () -> no.equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        click(main, R.id.iv_header);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        assertEquals(no, ((TextView) info.findViewById(R.id.et_userno)).getText().toString());

        assertFalse(BaseApplication.getApp().getPlay());
        click(main, R.id.btn_sound);
        assertTrue(BaseApplication.getApp().getPlay());
        click(main, R.id.btn_sound);
        assertFalse(BaseApplication.getApp().getPlay());

        click(main, R.id.btn_setting);
        // next asserts the class of the started activity, so this call is the check that settings
        // opened.
        next(main, SettingActivity.class);
    }
}
