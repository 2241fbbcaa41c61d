/*
 * Checks the words tab: while logged out it shows a login prompt whose button starts
 * LoginActivity. After login and five collected words stored through TestSupport.local, resuming
 * the main screen lists them in a ViewPager of two pages. rows waits for the current page's
 * fragment view and counts the rows in its ll_v_body. The previous and next buttons move between
 * the pages.
 */
package com.weldabex.writepre.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The words tab (login first, then the collected words, paged). */
@RunWith(RobolectricTestRunner.class)
public class WordFragmentTest {

    static int rows(ViewPager vp) {
        // Takes the fragment for the current item from the FragmentPagerAdapter and waits until it
        // has a view before counting rows.
        android.support.v4.app.Fragment page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
        TestSupport.idleUntil("page " + vp.getCurrentItem(), () -> page.getView() != null);
        return ((ViewGroup) page.getView().findViewById(R.id.ll_v_body)).getChildCount();
    }

    @Test
    public void loginThenCollectedWordsPaged() {
        TestSupport.startBackend();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rbtn_word).performClick();
        TestSupport.idleUntil("words tab", () -> main.findViewById(R.id.btn_login) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unlogin).getVisibility());
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String no = LoginSupport.login();
        // Five words fill the first page with four rows and leave one row for the second page.
        for (String txt : new String[] {"一二", "三十", "人大", "天永", "王中"}) {
            TestSupport.local("fav_word", "{\"login_no\":\"" + no + "\",\"words_txt\":\"" + txt + "\"}");
        }
        // Pausing and resuming makes the tab read the login state again and load the stored words.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.ll_unlogin).getVisibility());
        ViewPager vp = main.findViewById(R.id.vp_word_body);
        TestSupport.idleUntil("words", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
        assertEquals(4, rows(vp));
        main.findViewById(R.id.btn_next).performClick();
        assertEquals(1, rows(vp));
        main.findViewById(R.id.btn_pre).performClick();
        assertEquals(4, rows(vp));
    }
}
