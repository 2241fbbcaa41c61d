package com.weldabex.writepre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The course jobs of issue 9 against the back end stand-in (stubs/data/backend.json: course 1 has
 * two parts of two lessons each, course 2 two plain lessons, section 3 holds the word courses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CourseTest.App.class)
public class CourseTest {

    /** Robolectric ends each test with onTerminate, where the app calls System.exit. */
    public static class App extends BaseApplication {
        @Override
        public void onTerminate() {
        }
    }

    @Before
    public void backend() {
        TestSupport.startBackend();
    }

    @Test
    public void catalogueFromEachHomeButtonToSubscribedCourseInClassTab() {
        LoginSupport.login();
        MainActivity main = main();
        int[][] buttons = {{R.id.btn_zxx, R.id.rb_first, 0}, {R.id.btn_jx, R.id.rb_second, 1},
                {R.id.btn_zx, R.id.rb_third, -1}, {R.id.btn_jj, R.id.rb_second, 2}};
        String[] firstCourse = {"楷书基本笔画", "行书入门", null, "兰亭序临摹"};
        CourseListActivity[] first = new CourseListActivity[1];
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) main.findViewById(R.id.rbtn_home)).setChecked(true);
            // past the home picture's fade (a running fade never ends on a tab that is left)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            main.findViewById(buttons[i][0]).performClick();
            CourseListActivity shown = open(main, CourseListActivity.class);
            assertTrue(((RadioButton) shown.findViewById(buttons[i][1])).isChecked());
            RadioGroup child = shown.findViewById(R.id.rg_child);
            if (buttons[i][2] < 0) {
                assertEquals(View.GONE, child.getVisibility());
                assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_layout).getVisibility());
                continue;
            }
            AdapterView<?> grid = shown.findViewById(R.id.gv_dingzhi_course);
            TestSupport.idleUntil("courses", () -> grid.getAdapter() != null);
            assertTrue(((RadioButton) child.getChildAt(buttons[i][2])).isChecked());
            assertEquals(firstCourse[i], title(grid, 0));
            if (i == 0) {
                first[0] = shown;
            }
        }
        CourseListActivity list = first[0];
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_class)).isChecked());

        // child category "结构" of the first tab: courses 2 and 3
        RadioGroup child = list.findViewById(R.id.rg_child);
        assertEquals("全部 笔画 结构", texts(child));
        AdapterView<?> grid = list.findViewById(R.id.gv_dingzhi_course);
        Object all = grid.getAdapter();
        ((RadioButton) child.getChildAt(2)).setChecked(true);
        TestSupport.idleUntil("courses of 结构", () -> grid.getAdapter() != all);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("楷书独体字", title(grid, 1));
        ((RadioButton) child.getChildAt(1)).setChecked(true);
        TestSupport.idleUntil("courses of 笔画", () -> grid.getAdapter().getCount() == 1);

        grid.performItemClick(null, 0, 0);
        CourseCategoryActivity intro = open(list, CourseCategoryActivity.class);
        TestSupport.idleUntil("intro", () -> text(intro, R.id.tv_title).equals("楷书基本笔画"));
        ListView parts = intro.findViewById(R.id.lv_course_detail);
        assertEquals(2, parts.getAdapter().getCount());
        View part = row(parts, 1);
        assertEquals("第二单元 撇与捺", ((TextView) part.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("斜撇", title(part.findViewById(R.id.lv_course_sub_category), 0));

        intro.findViewById(R.id.iv_dingzhi).performClick();
        TestSupport.idleUntil("subscribed", () -> intro.isFinishing() && list.isFinishing());
        AdapterView<?> mine = main.findViewById(R.id.gv_my_course);
        TestSupport.idleUntil("class tab lists the course", () -> mine.getAdapter() != null
                && mine.getAdapter().getCount() == 2);
        View tile = mine.getAdapter().getView(1, null, mine);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_course).getVisibility());
    }

    // ---- helpers ----

    /** The main screen, with what its start opens (the first-run guide) left aside. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from started last (checking its class) and makes it visible. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return controller(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> cls) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String title(AdapterView<?> list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String texts(RadioGroup group) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            b.append(i == 0 ? "" : " ").append(((TextView) group.getChildAt(i)).getText());
        }
        return b.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
