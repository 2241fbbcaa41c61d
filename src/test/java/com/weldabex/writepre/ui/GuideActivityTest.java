/*
 * Drives the guide screen's picture pager under Robolectric. It builds the activity, flips pages
 * and checks the page counter and the toasts shown on reaching the last and the first page. It
 * then sends synthetic taps through the pager and checks which taps start the media screen with a
 * video URL. show() jumps to a page without animation and drains the main looper, while tap()
 * sends a down, an optional move and an up that share one down time.
 */
package com.weldabex.writepre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weldabex.writepre.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guidePagesCountToastAndOpenVideosFromMarkedAreas() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_pic);
        TextView counter = guide.findViewById(R.id.tv_page);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("1/10", counter.getText().toString());

        // Stepping through pages 2 to 10 ends on the last page, so the latest toast afterwards is
        // the last-page one; jumping back to page 1 then gives the first-page toast.
        for (int page = 2; page <= 10; page++) {
            show(pager, page);
            assertEquals(page + "/10", counter.getText().toString());
        }
        assertEquals("当前已经是最后一页", ShadowToast.getTextOfLatestToast());
        show(pager, 1);
        assertEquals("1/10", counter.getText().toString());
        assertEquals("当前已经是第一页", ShadowToast.getTextOfLatestToast());
        // A tap at 80% across page 1 must start nothing, since page 1 has no row in the table
        // below.
        tap(pager, 0.8f, 0.5f, 0);
        assertNull(shadowOf(guide).getNextStartedActivity());

        // page: {x of a point inside its marked area, video number}
        float[][] areas = {{5, 0.8f, 4}, {6, 0.2f, 5}, {7, 0.8f, 6}, {9, 0.8f, 8}, {10, 0.2f, 9}};
        // Each row shows its page, taps inside the area and expects that video; for example {5,
        // 0.8, 4} means page 5, a tap at x = 0.8 × width, and a URL ending in /4.mp4.
        for (float[] area : areas) {
            show(pager, (int) area[0]);
            tap(pager, area[1], 0.5f, 0);
            Intent video = shadowOf(guide).getNextStartedActivity();
            assertEquals(MediaActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("http://www.app-host.example:88/abc/" + (int) area[2] + ".mp4",
                    video.getStringExtra("flag_media_url"));
            // The mirrored x (1 − 0.8 = 0.2) lies outside the area, and the 10 px drag that starts
            // inside is not a plain tap, so neither may start anything.
            tap(pager, 1 - area[1], 0.5f, 0);
            tap(pager, area[1], 0.5f, 10);
            assertNull(shadowOf(guide).getNextStartedActivity());
        }
    }

    private static void show(ViewPager pager, int page) {
        pager.setCurrentItem(page - 1, false);
        // Idling the main looper runs whatever the page change posted to the main thread, so the
        // counter and the toast are current before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Down at (fx, fy) of the pager, a move of dx px to the left, then up where the finger is. */
    private static void tap(ViewPager pager, float fx, float fy, float dx) {
        float x = pager.getWidth() * fx;
        float y = pager.getHeight() * fy;
        // Every event gets down time t, so the pager sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        touch(pager, t, MotionEvent.ACTION_DOWN, x, y);
        if (dx > 0) {
            touch(pager, t, MotionEvent.ACTION_MOVE, x - dx, y);
        }
        // With dx 0 no move is sent and the up lands exactly on the down point.
        touch(pager, t, MotionEvent.ACTION_UP, x - dx, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(ViewPager pager, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        pager.dispatchTouchEvent(e);
        e.recycle();
    }
}
