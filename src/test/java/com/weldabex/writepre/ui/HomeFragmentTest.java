/*
 * Checks the home tab of the main screen against a local backend, once both start-up requests are
 * answered. The logo video must play from a raw resource, and the background picture must cycle
 * through three drawables while fading. The logo must open the sliding menu, and each home button
 * must open its screen. Which picture is shown is read from the GradientDrawable fill color and
 * matched against the three home drawables. The choreographer is paused before the picture loop,
 * so frames, and with them the fades, advance only as frames() moves the clock.
 */
package com.weldabex.writepre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.fragment.ClassFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeTabFadesPicturesPlaysLogoAndOpensItsScreens() throws Exception {
        TestSupport.startBackend();
        AtomicInteger answered = new AtomicInteger();
        // Counts every finished Volley request so that the wait below knows when the start-up ones
        // are done. The listener is added before the activity is built so that none of them is
        // missed.
        BaseApplication.mVolleyQueue.addRequestFinishedListener(r -> answered.incrementAndGet());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the version and install-count requests of the start; what they open is not the home tab's
        TestSupport.idleUntil("start-up requests", () -> answered.get() >= 2);
        // Drains the launches caused by the start-up replies, so later getNextStartedActivity
        // calls see only what the home tab opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        VideoView logo = main.findViewById(R.id.vv_anim);
        assertEquals("android.resource://com.weldabex.writepre/" + R.raw.jsanimation,
                shadowOf(logo).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(logo).getCurrentVideoState());
        // In an ISO media file the first 8 bytes hold a box size and then the box type, so bytes 4
        // to 7 read "ftyp" when the raw resource is such a video.
        byte[] head = new byte[8];
        try (InputStream in = main.getResources().openRawResource(R.raw.jsanimation)) {
            assertEquals(8, in.read(head));
        }
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));

        // from here on frames (and so the fades, which never stop) come one per 15 ms of the clock,
        // not all at once; the pictures take turns: 1, 2, 3, 1 ... each swapped while faded out
        ShadowChoreographer.setPaused(true);
        ImageView picture = main.findViewById(R.id.iv_src);
        List<Integer> shown = new ArrayList<>();
        shown.add(pictureIndex(main, picture));
        // Steps at most 2000 frames (30 s at 15 ms each), stopping once three changes, that is
        // four pictures, have been seen.
        for (int i = 0; i < 2000 && shown.size() < 4; i++) {
            frames(1);
            int now = pictureIndex(main, picture);
            if (now != shown.get(shown.size() - 1)) {
                shown.add(now);
            }
        }
        assertTrue(picture.getAnimation() instanceof AlphaAnimation);
        assertEquals(4, shown.size());
        for (int i = 1; i < shown.size(); i++) {
            // Each index must be the previous one plus one, mod 3; for example, after 2 comes (2 +
            // 1) % 3 = 0.
            assertEquals((shown.get(i - 1) + 1) % 3, (int) shown.get(i));
        }

        main.findViewById(R.id.iv_logo).performClick();
        // attachToActivity put the sliding menu in place of the content view's children, so it is
        // that view's only child.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(menu.isMenuShowing());

        main.findViewById(R.id.btn_ty).performClick();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each row holds a home button and the flag_source it must send; for example, btn_jj must
        // send 4.
        int[][] buttons = {{R.id.btn_jx, 2}, {R.id.btn_jj, 4}, {R.id.btn_zx, 3}, {R.id.btn_zxx, 1}};
        for (int[] button : buttons) {
            // Each button click leaves the class tab checked, so the home tab is reselected and
            // given 4 frames before the next button is clicked.
            main.findViewById(R.id.rbtn_home).performClick();
            frames(4);
            main.findViewById(button[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(CourseListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(button[1], started.getIntExtra("flag_source", 0));
            assertTrue(((RadioButton) main.findViewById(R.id.rbtn_class)).isChecked());
            frames(4);
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_context) instanceof ClassFragment);
        }
        assertFalse(menu.isMenuShowing());
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each step moves the paused clock by one frame delay, so one frame's worth of
            // animation runs.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    private static int pictureIndex(MainActivity main, View picture) {
        // getColor() returns the fill as a ColorStateList, and its default color is what tells the
        // three home drawables apart.
        int color = ((GradientDrawable) picture.getBackground()).getColor().getDefaultColor();
        int[] res = {R.drawable.bg_home_cutbg1, R.drawable.bg_home_cutbg2, R.drawable.bg_home_cutbg3};
        for (int i = 0; i < res.length; i++) {
            if (((GradientDrawable) main.getDrawable(res[i])).getColor().getDefaultColor() == color) {
                return i;
            }
        }
        // Any other background fails the test at once.
        throw new AssertionError("not a home picture");
    }
}
