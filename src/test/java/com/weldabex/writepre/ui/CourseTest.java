/*
 * Drives the course screens end to end under Robolectric: the course catalogue opened from the
 * home buttons, subscribing, the class tab's list with its delete mode, course outlines with read
 * marks and lesson downloads, the lesson readers and what their page links open, tracing a word on
 * a board, and building, downloading and stepping custom courses. Each test starts the back end
 * first, and most log in through LoginSupport. The framework never launches activities here, so
 * open, controller and next take the intent an activity last started, check its class and build
 * the target from it. Custom courses get their words by answering the add tile the way the word
 * picker does: picks in UserConfig.temp and result code 100.
 */
package com.weldabex.writepre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.comm.UserConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The course screens against the back end stand-in (stubs/data/backend.json: course 1 has
 * two parts of two lessons each, course 2 two plain lessons, section 3 holds the word courses).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Runs before every test, so each one talks to a back end that was just started.
     */
    @Before
    public void backend() {
        TestSupport.startBackend();
    }

    @Test
    public void catalogueFromEachHomeButtonToSubscribedCourseInClassTab() {
        // Logging in before main() is built means the main screen starts out logged in.
        LoginSupport.login();
        MainActivity main = main().get();
        main.findViewById(R.id.btn_zxx).performClick();
        // peek leaves the intent queued, so open can take it right after.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(1, started.getIntExtra("flag_source", 0));
        CourseListActivity list = open(main, CourseListActivity.class);
        // the other home buttons hand 2, 3 and 4 (HomeFragmentTest): {tab, preselected child}
        int[][] tabs = {{R.id.rb_first, 0}, {R.id.rb_second, 1}, {R.id.rb_third, -1}, {R.id.rb_second, 2}};
        String[] firstCourse = {"楷书基本笔画", "行书入门", null, "兰亭序临摹"};
        for (int i = 0; i < tabs.length; i++) {
            // Source 1 reuses the catalogue already opened. The others are built from a copy of
            // the started intent with flag_source replaced.
            CourseListActivity shown = i == 0 ? list : Robolectric.buildActivity(CourseListActivity.class,
                    new Intent(started).putExtra("flag_source", i + 1)).setup().get();
            assertTrue(((RadioButton) shown.findViewById(tabs[i][0])).isChecked());
            RadioGroup child = shown.findViewById(R.id.rg_child);
            if (tabs[i][1] < 0) {
                assertEquals(View.GONE, child.getVisibility());
                assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_layout).getVisibility());
                continue;
            }
            AdapterView<?> grid = shown.findViewById(R.id.gv_dingzhi_course);
            TestSupport.idleUntil("courses", () -> grid.getAdapter() != null);
            assertTrue(((RadioButton) child.getChildAt(tabs[i][1])).isChecked());
            assertEquals(firstCourse[i], title(grid, 0));
        }
        // Opening the catalogue from the home screen has already switched the main screen to its
        // class tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_class)).isChecked());

        // child category "结构" of the first tab: courses 2 and 3; "章法" has none
        RadioGroup child = list.findViewById(R.id.rg_child);
        assertEquals("全部 笔画 结构 章法", texts(child));
        AdapterView<?> grid = list.findViewById(R.id.gv_dingzhi_course);
        // The current adapter is kept so the wait below can see it being replaced.
        Object all = grid.getAdapter();
        ((RadioButton) child.getChildAt(2)).setChecked(true);
        // Checking a child category reloads the courses and sets a new adapter.
        TestSupport.idleUntil("courses of 结构", () -> grid.getAdapter() != all);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("楷书独体字", title(grid, 1));
        ((RadioButton) child.getChildAt(3)).setChecked(true);
        // A category with no courses leaves the grid with no adapter at all.
        TestSupport.idleUntil("no courses of 章法", () -> grid.getAdapter() == null);
        ((RadioButton) child.getChildAt(1)).setChecked(true);
        TestSupport.idleUntil("courses of 笔画", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        // The single course of the stroke category opens its intro screen.
        grid.performItemClick(null, 0, 0);
        CourseCategoryActivity intro = open(list, CourseCategoryActivity.class);
        TestSupport.idleUntil("intro", () -> text(intro, R.id.tv_title).equals("楷书基本笔画"));
        ListView parts = intro.findViewById(R.id.lv_course_detail);
        assertEquals(2, parts.getAdapter().getCount());
        View part = row(parts, 1);
        assertEquals("第二单元 撇与捺", ((TextView) part.findViewById(R.id.tv_title)).getText().toString());
        // Each part row holds its own list of lessons, read here through lv_course_sub_category.
        assertEquals("斜撇", title(part.findViewById(R.id.lv_course_sub_category), 0));

        intro.findViewById(R.id.iv_dingzhi).performClick();
        // Subscribing closes the intro and the catalogue together.
        TestSupport.idleUntil("subscribed", () -> intro.isFinishing() && list.isFinishing());
        AdapterView<?> mine = main.findViewById(R.id.gv_my_course);
        // The class tab lists two entries once the subscription shows, and the subscribed course
        // is at row 1 with its course icon.
        TestSupport.idleUntil("class tab lists the course", () -> mine.getAdapter() != null
                && mine.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(mine, 1).findViewById(R.id.iv_course).getVisibility());
    }

    @Test
    public void classTabLoginListLongPressDeleteAndOpen() {
        MainActivity main = main().get();
        ((RadioButton) main.findViewById(R.id.rbtn_class)).setChecked(true);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.gv_my_course).getVisibility());
        main.findViewById(R.id.btn_login).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginSupport.login();
        // The subscriptions and the custom course are made through other screens. The tab learns
        // of them only when the login result below reaches it.
        subscribe("1");
        subscribe("2");
        createDiy("我的字帖", 1);
        // Hands the login screen's RESULT_OK back to MainActivity, and the class tab then loads
        // its list.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
        GridView grid = main.findViewById(R.id.gv_my_course);
        // Rows 1 and 2 are courses 1 and 2, and row 3 is the custom course.
        TestSupport.idleUntil("my courses", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.iv_course).getVisibility());
        assertEquals("我的字帖", title(grid, 3));
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.iv_dele).getVisibility());

        // The long press is sent straight to the listener. It turns on manage mode: a new title
        // and delete icons on the rows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertEquals("管理开始写字", text(main, R.id.tv_title));
        assertEquals(View.VISIBLE, row(grid, 3).findViewById(R.id.iv_dele).getVisibility());
        // Deletes course 2, so the custom course moves up to row 2.
        row(grid, 2).findViewById(R.id.iv_dele).performClick();
        TestSupport.idleUntil("deleted", () -> grid.getAdapter().getCount() == 3);
        assertEquals("我的字帖", title(grid, 2));
        // Leaving manage mode hides the delete icons again.
        main.findViewById(R.id.iv_finish).performClick();
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.iv_dele).getVisibility());

        // Subscribed courses open MyCourseCategoryActivity with their cid. The custom course, now
        // row 2, opens DIYCourseCategoryActivity.
        grid.performItemClick(null, 1, 1);
        assertEquals("1", open(main, MyCourseCategoryActivity.class).getIntent().getStringExtra("cid"));
        grid.performItemClick(null, 2, 2);
        DIYCourseCategoryActivity diy = open(main, DIYCourseCategoryActivity.class);
        TestSupport.idleUntil("diy course", () -> text(diy, R.id.tv_title).equals("我的字帖"));
    }

    @Test
    public void outlineShowsReadMarksDownloadsDeletesAndOpensLessons() {
        LoginSupport.login();
        subscribe("1");
        ActivityController<MyCourseCategoryActivity> outlineC = outline("1");
        MyCourseCategoryActivity outline = outlineC.get();
        ListView parts = outline.findViewById(R.id.lv_course_detail);
        View part = row(parts, 0);
        View lesson = row(part.findViewById(R.id.lv_course_sub_category), 0);
        assertEquals("长横", ((TextView) lesson.findViewById(R.id.tv_title)).getText().toString());
        // Gray circles mark an unread part and an unread lesson. The part uses the larger circle
        // drawable.
        assertEquals(R.drawable.ico_class_circle_gray, background(part, R.id.iv_is_read));
        assertEquals(R.drawable.ico_class_circle2_gray, background(lesson, R.id.iv_is_read));
        // Only lessons can be downloaded, so the part row keeps its download icon invisible.
        assertEquals(View.INVISIBLE, part.findViewById(R.id.iv_download).getVisibility());

        TextView status = lesson.findViewById(R.id.tv_status);
        List<String> shown = new ArrayList<>();
        // onTextChanged records every status text, so the progress text is kept even though the
        // downloaded text replaces it.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence t, int a, int b, int c) {
                shown.add(t.toString());
            }

            public void afterTextChanged(Editable e) {
            }
        });
        lesson.findViewById(R.id.iv_download).performClick();
        TestSupport.idleUntil("downloaded", () -> "已下载".equals(status.getText().toString()));
        // The first recorded text is a percentage. The message shows every recorded text if the
        // check fails.
        assertTrue(shown.toString(), shown.get(0).endsWith("%"));
        assertEquals("下载成功", toast());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_dele).getVisibility());
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.iv_download).getVisibility());
        // Lesson 1011 is saved as its own folder 1011 that holds 1011.html.
        File file = new File(Constant.DOWN_PATH, "1011/1011.html");
        assertTrue(file.isFile());
        // A row built fresh reads its state from disk, so the downloaded text comes from the file
        // and not from the clicked view.
        View again = row(row(parts, 0).findViewById(R.id.lv_course_sub_category), 0);
        assertEquals("已下载", ((TextView) again.findViewById(R.id.tv_status)).getText().toString());
        lesson.findViewById(R.id.iv_dele).performClick();
        // Delete removes the whole lesson folder, not just the page.
        assertFalse(file.getParentFile().exists());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_download).getVisibility());

        // With the copy gone, the lesson reader loads the lesson from the back end.
        lesson.performClick();
        CourseDetailActivity reader = open(outline, CourseDetailActivity.class);
        TestSupport.idleUntil("lesson page", () -> page("1011").equals(loaded(reader)));
        outlineC.pause().resume();
        // while the outline reloads, its list is told that its rows went
        assertEquals(parts.getAdapter().getCount(), parts.getCount());
        // Lesson 1011 has now been read, so it turns red. Its part stays gray because its other
        // lesson is unread.
        TestSupport.idleUntil("read mark", () -> parts.getAdapter().getCount() == 2
                && background(row(row(parts, 0).findViewById(R.id.lv_course_sub_category), 0), R.id.iv_is_read)
                == R.drawable.ico_class_circle2_red);
        assertEquals(R.drawable.ico_class_circle_gray, background(row(parts, 0), R.id.iv_is_read));
    }

    @Test
    public void lessonReadersStepAcrossTheOutlineMarkStudyAndOpenLinks() throws Exception {
        LoginSupport.login();
        subscribe("2");
        ActivityController<MyCourseCategoryActivity> outlineC = outline("2");
        MyCourseCategoryActivity outline = outlineC.get();
        ListView parts = outline.findViewById(R.id.lv_course_detail);
        row(parts, 0).performClick();
        ParentCourseDetailActivity parent = open(outline, ParentCourseDetailActivity.class);
        // Course 2's lessons load from this base address, one page per lesson id.
        String page = "http://www.writing-app.example:88/lesson/";
        TestSupport.idleUntil("lesson 201", () -> (page + "201.html").equals(loaded(parent)));
        WebView web = parent.findViewById(R.id.wv_detail);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling onPageFinished with a fragment stands for a link in the page. #w17 opens tracing
        // for word w17, together with the lesson's list of two words.
        client.onPageFinished(web, page + "201.html#w17");
        Intent trace = next(parent, MiaoHongActivity.class);
        assertEquals("w17", trace.getStringExtra("fz_id"));
        assertEquals(2, ((List<?>) trace.getSerializableExtra("wordList")).size());
        // A fragment of the form id_vod opens MediaActivity, with the video address built from the
        // id v2.
        client.onPageFinished(web, page + "201.html#v2_vod");
        Intent video = next(parent, MediaActivity.class);
        assertEquals("http://www.writing-app.example:88/video/v2.mp4", video.getStringExtra("flag_media_url"));
        // #pic opens PicActivity with the big picture of the lesson shown, 201.
        client.onPageFinished(web, page + "201.html#pic");
        Intent pic = next(parent, PicActivity.class);
        assertEquals("http://www.writing-app.example:88/img/big/201.png", pic.getStringExtra("flag_pic"));

        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, video).setup().get();
        VideoView player = media.findViewById(R.id.vv_media);
        assertEquals(video.getStringExtra("flag_media_url"), shadowOf(player).getVideoURIString());
        // The player is given the video address from the intent and started at once.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        media.findViewById(R.id.iv_back).performClick();
        assertTrue(media.isFinishing());
        PicActivity big = Robolectric.buildActivity(PicActivity.class, pic).setup().get();
        ImageView image = big.findViewById(R.id.iv_pic);
        // The picture arrives asynchronously. Once it shows, the info text is hidden.
        TestSupport.idleUntil("big picture", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, big.findViewById(R.id.tv_info).getVisibility());
        big.findViewById(R.id.iv_back).performClick();
        assertTrue(big.isFinishing());

        parent.findViewById(R.id.iv_nav_left).performClick();
        // Lesson 201 is the first of course 2, so left only shows a toast.
        assertEquals("已经是第一页", toast());
        parent.findViewById(R.id.iv_nav_right).performClick();
        TestSupport.idleUntil("lesson 202", () -> (page + "202.html").equals(loaded(parent)));
        parent.findViewById(R.id.iv_nav_right).performClick();
        assertEquals("已经是最后一页", toast());

        // both lessons downloaded: a link asks for the content of the page shown, and opens once
        for (String id : new String[] {"201", "202"}) {
            File copy = new File(Constant.DOWN_PATH, id + "/" + id + ".html");
            copy.getParentFile().mkdirs();
            assertTrue(copy.createNewFile());
        }
        row(parts, 0).performClick();
        ParentCourseDetailActivity offline = open(outline, ParentCourseDetailActivity.class);
        WebView shown = offline.findViewById(R.id.wv_detail);
        // The link is added to the local page's URL. Handling it means asking the back end for the
        // content of the page shown, so the start happens later.
        shadowOf(shown).getWebViewClient().onPageFinished(shown, loaded(offline) + "#v2_vod");
        TestSupport.idleUntil("video of 201", () -> shadowOf(offline).peekNextStartedActivity() != null);
        next(offline, MediaActivity.class);
        offline.findViewById(R.id.iv_nav_right).performClick();
        // Moving right from a local lesson loads the next lesson's local copy.
        assertTrue(loaded(offline).endsWith("202/202.html"));
        shadowOf(shown).getWebViewClient().onPageFinished(shown, loaded(offline) + "#pic");
        TestSupport.idleUntil("picture of 202", () -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals("http://www.writing-app.example:88/img/big/202.png",
                next(offline, PicActivity.class).getStringExtra("flag_pic"));
        // Each link started exactly one activity. Nothing else is left queued.
        assertNull(shadowOf(offline).getNextStartedActivity());
        new File(Constant.DOWN_PATH, "201/201.html").delete();
        new File(Constant.DOWN_PATH, "202/202.html").delete();
        outlineC.pause().resume();
        // Both lessons of course 2 have now been shown, so both rows get the full red circle.
        TestSupport.idleUntil("both studied", () -> parts.getAdapter().getCount() == 2
                && background(row(parts, 1), R.id.iv_is_read) == R.drawable.ico_class_circle_red);
        assertEquals(R.drawable.ico_class_circle_red, background(row(parts, 0), R.id.iv_is_read));

        // the child lessons of course 1, from the second lesson of its first part
        CourseDetailActivity child = reader("1", 0, 1);
        // R presses right and L presses left. A letter followed by an id expects that lesson to
        // load, and a lone letter expects the end toast. From 1012, right goes to 1021 across the
        // part boundary, then 1022, then the end; left walks back through 1021, 1012 and 1011 to
        // the start.
        String[] steps = {"R1021", "R1022", "R", "L1021", "L1012", "L1011", "L"};
        for (String step : steps) {
            child.findViewById(step.startsWith("R") ? R.id.iv_nav_right : R.id.iv_nav_left).performClick();
            if (step.length() == 1) {
                assertEquals(step.equals("R") ? "已经是最后一页" : "已经是第一页", toast());
            } else {
                TestSupport.idleUntil(step, () -> page(step.substring(1)).equals(loaded(child)));
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tracingShowsTheWordDrawsAndStepsToAClearBoard() {
        LoginSupport.login();
        CourseDetailActivity reader = reader("1", 0, 0);
        WebView web = reader.findViewById(R.id.wv_detail);
        // #w2 opens tracing for word w2, the second of the lesson's three words.
        shadowOf(web).getWebViewClient().onPageFinished(web, page("1011") + "#w2");
        MiaoHongActivity trace = open(reader, MiaoHongActivity.class);
        assertEquals("2/3", text(trace, R.id.tv_title));
        ImageView word = trace.findViewById(R.id.iv_word);
        TestSupport.idleUntil("word picture", () -> word.getDrawable() instanceof BitmapDrawable);

        FrameLayout board = trace.findViewById(R.id.fl_board);
        // The board's second child is the layer that takes touches and draws the strokes.
        View layer = board.getChildAt(1);
        int w = layer.getWidth();
        int h = layer.getHeight();
        // Layout must have given the layer a real size before the test touches it.
        assertTrue(w > 100 && h > 100);
        long t = SystemClock.uptimeMillis();
        // One stroke from (10, 10) to (w - 10, h - 10), with all events sharing one down time. The
        // midpoint of the stroke is exactly (w / 2, h / 2); for example, w = h = 400 gives 200,
        // 200.
        touch(layer, t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, t, MotionEvent.ACTION_MOVE, w - 10, h - 10);
        touch(layer, t, MotionEvent.ACTION_UP, w - 10, h - 10);
        assertEquals(Color.RED, pixel(layer, w / 2, h / 2));

        trace.findViewById(R.id.iv_nav_right).performClick();
        assertEquals("3/3", text(trace, R.id.tv_title));
        // Stepping to the next word clears the board, so the centre pixel is transparent again.
        assertEquals(Color.TRANSPARENT, pixel(layer, w / 2, h / 2));
        trace.findViewById(R.id.iv_nav_right).performClick();
        assertEquals("已经是最后一页", toast());
        trace.findViewById(R.id.iv_nav_left).performClick();
        // Two presses of left go from word 3 back to word 1.
        trace.findViewById(R.id.iv_nav_left).performClick();
        assertEquals("1/3", text(trace, R.id.tv_title));
        trace.findViewById(R.id.iv_nav_left).performClick();
        assertEquals("已经是第一页", toast());
        trace.findViewById(R.id.iv_back).performClick();
        assertTrue(trace.isFinishing());
    }

    @Test
    public void customCourseFromPickedWordsAppearsInClassTab() {
        String no = LoginSupport.login();
        ActivityController<MainActivity> mainC = main();
        MainActivity main = mainC.get();
        ((RadioButton) main.findViewById(R.id.rbtn_class)).setChecked(true);
        idle();
        // flag_source 3 opens the tab with a title field and a start button for a custom course.
        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class,
                new Intent().putExtra("flag_source", 3)).setup().get();
        ((EditText) list.findViewById(R.id.et_title)).setText("我的字帖");
        list.findViewById(R.id.btn_start).performClick();
        CustomDIYActivity diy = open(list, CustomDIYActivity.class);
        assertEquals("我的字帖", text(diy, R.id.tv_title));
        // The builder gets the logged-in account number as the author extra.
        assertEquals(no, diy.getIntent().getStringExtra("author"));
        diy.findViewById(R.id.iv_finish).performClick();
        // A lesson with no words cannot be finished.
        assertEquals("范字数不能为0", toast());

        // lesson 1: ten words of 楷书笔画字, then 常用字 (its course from the pop-up) up to the cap of 15
        AddWordsActivity add = openPicker(diy);
        assertEquals("楷书字库", text(add, R.id.tv_name));
        // Ten words are tapped in the first course the picker offers.
        assertEquals(10, pick(add, 10));
        // 行书连笔字 has no sections yet: the sections of the course before go
        ViewPager pages = add.findViewById(R.id.viewpager);
        ((ListView) pages.findViewById(R.id.lv_2)).performItemClick(null, 1, 1);
        ListView sections = add.findViewById(R.id.lv_category);
        TestSupport.idleUntil("no sections", () -> text(add, R.id.tv_course_name).equals("行书连笔字")
                && sections.getAdapter().getCount() == 0);
        // four word categories on five pages, swiped one by one: the fifth shows the first again
        for (int page = 1; page <= 4; page++) {
            pages.setCurrentItem(page, false);
        }
        assertEquals("楷书字库", text(add, R.id.tv_name));
        assertEquals("笔画字", title((ListView) pages.findViewById(R.id.lv_5), 0));
        ListView categories = (ListView) add.findViewById(R.id.viewpager).findViewById(R.id.lv_1);
        assertEquals("常用字", title(categories, 1));
        categories.performItemClick(null, 1, 1);
        TestSupport.idleUntil("楷书常用字", () -> text(add, R.id.tv_course_name).equals("楷书常用字"));
        // Tapping the course name opens a popup that lists the course titles of the category.
        add.findViewById(R.id.tv_course_name).performClick();
        ListView titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_course_list);
        assertEquals("楷书常用字", title(titles, 0));
        titles.performItemClick(null, 0, 0);
        ListView parts = add.findViewById(R.id.lv_category);
        TestSupport.idleUntil("words of 楷书常用字", () -> title(parts, 0).equals("自然"));
        // Six taps follow the ten words. The sixteenth word goes over the cap, so only five are
        // kept and a toast explains why.
        assertEquals(6, pick(add, 6));
        assertEquals("每课范字最多15个", toast());
        assertEquals(15, UserConfig.temp.size());
        finishPicker(diy, add);
        GridView grid = diy.findViewById(R.id.gv_diy_course);
        // 15 words plus the add tile make 16 cells.
        assertEquals(16, grid.getAdapter().getCount());

        // lesson 2 needs words too; previous and next keep each lesson's words
        diy.findViewById(R.id.ll_add).performClick();
        assertEquals("第2课", text(diy, R.id.tv_index));
        diy.findViewById(R.id.ll_add).performClick();
        // Adding again from the empty lesson 2 is refused.
        assertEquals("范字数不能为0", toast());
        AddWordsActivity add2 = openPicker(diy);
        assertEquals(2, pick(add2, 2));
        finishPicker(diy, add2);
        // Two words plus the add tile make 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        diy.findViewById(R.id.ll_last).performClick();
        assertEquals(16, ((GridView) diy.findViewById(R.id.gv_diy_course)).getAdapter().getCount());
        // Lesson 1 keeps its 16 cells and its default title.
        assertEquals("第1课", text(diy, R.id.et_title));
        // picks made on lesson 1 stay in lesson 1, and a title typed there is kept by "next"
        lessonWords(diy);
        ((EditText) diy.findViewById(R.id.et_title)).setText("笔画");
        diy.findViewById(R.id.ll_next).performClick();
        assertEquals(3, ((GridView) diy.findViewById(R.id.gv_diy_course)).getAdapter().getCount());

        diy.findViewById(R.id.iv_finish).performClick();
        // Finishing makes the course and closes both the builder and the catalogue.
        TestSupport.idleUntil("course made", () -> diy.isFinishing() && list.isFinishing());
        mainC.pause().resume();
        GridView mine = main.findViewById(R.id.gv_my_course);
        TestSupport.idleUntil("class tab", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
        assertEquals("我的字帖", title(mine, 1));
        mine.performItemClick(null, 1, 1);
        DIYCourseCategoryActivity outline = open(main, DIYCourseCategoryActivity.class);
        ListView lessons = outline.findViewById(R.id.lv_course_detail);
        TestSupport.idleUntil("two lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2);
        // The outline shows the author number handed to the builder, and lesson 1 keeps the title
        // typed before next.
        assertEquals(no, text(outline, R.id.tv_author));
        assertEquals("笔画", title(lessons, 0));
    }

    @Test
    public void diyCourseDownloadsWordsStepsLessonsAndTraces() {
        LoginSupport.login();
        // Makes a course of two lessons, each holding words w1 and w2.
        createDiy("两课字帖", 2);
        MainActivity main = main().get();
        ((RadioButton) main.findViewById(R.id.rbtn_class)).setChecked(true);
        idle();
        GridView mine = main.findViewById(R.id.gv_my_course);
        TestSupport.idleUntil("class tab", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
        mine.performItemClick(null, 1, 1);
        DIYCourseCategoryActivity outline = open(main, DIYCourseCategoryActivity.class);
        ListView lessons = outline.findViewById(R.id.lv_course_detail);
        TestSupport.idleUntil("lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2);
        View lesson = row(lessons, 0);
        assertEquals("第1课", ((TextView) lesson.findViewById(R.id.tv_title)).getText().toString());
        TextView status = lesson.findViewById(R.id.tv_des);
        // Lesson downloads save each word picture as id_min.png in DOWN_PATH. Removing them first
        // makes the row start out not downloaded.
        File w1 = new File(Constant.DOWN_PATH, "w1_min.png");
        File w2 = new File(Constant.DOWN_PATH, "w2_min.png");
        w1.delete();
        w2.delete();
        lesson.findViewById(R.id.iv_download).performClick();
        TestSupport.idleUntil("words downloaded", () -> "已下载".equals(status.getText().toString()));
        assertTrue(w1.isFile() && w2.isFile());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_del).getVisibility());
        // with only the last picture on disk, the row waits for the first one too
        w1.delete();
        View again = row(lessons, 0);
        TextView againStatus = again.findViewById(R.id.tv_des);
        again.findViewById(R.id.iv_download).performClick();
        // Right after the click the row is not yet downloaded, so w2 on disk alone is not enough.
        assertFalse("已下载".equals(againStatus.getText().toString()));
        TestSupport.idleUntil("first word again", () -> "已下载".equals(againStatus.getText().toString()));
        assertTrue(w1.isFile());

        lesson.performClick();
        MyDiyCourseDetailActivity detail = open(outline, MyDiyCourseDetailActivity.class);
        // The name line shows the lesson index followed by the lesson title.
        assertEquals("第1课：      第1课", text(detail, R.id.tv_name));
        GridView words = detail.findViewById(R.id.gv_div_miaohong);
        assertEquals(2, words.getAdapter().getCount());
        detail.findViewById(R.id.iv_nav_left).performClick();
        assertEquals("已经是第一页", toast());
        detail.findViewById(R.id.iv_nav_right).performClick();
        assertEquals("第2课：      第2课", text(detail, R.id.tv_name));
        detail.findViewById(R.id.iv_nav_right).performClick();
        assertEquals("已经是最后一页", toast());
        detail.findViewById(R.id.iv_nav_left).performClick();
        assertEquals("第1课：      第1课", text(detail, R.id.tv_name));
        ((GridView) detail.findViewById(R.id.gv_div_miaohong)).performItemClick(null, 1, 1);
        MiaoHongActivity trace = open(detail, MiaoHongActivity.class);
        assertEquals("w2", trace.getIntent().getStringExtra("fz_id"));
        assertEquals("2/2", text(trace, R.id.tv_title));
        // the downloaded copy shows at once
        assertTrue(((ImageView) trace.findViewById(R.id.iv_word)).getDrawable() instanceof BitmapDrawable);

        // The original row view still works. Its delete removes the pictures of both words.
        lesson.findViewById(R.id.iv_del).performClick();
        assertFalse(w1.exists() || w2.exists());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void customCourseStopsAtThirtyLessons() {
        CustomDIYActivity diy = Robolectric.buildActivity(CustomDIYActivity.class,
                new Intent().putExtra("title", "长课")).setup().get();
        // 29 rounds each give a lesson words and then add the next, so the builder ends on lesson
        // 30.
        for (int lesson = 1; lesson < 30; lesson++) {
            lessonWords(diy, "w1");
            diy.findViewById(R.id.ll_add).performClick();
        }
        assertEquals("第30课", text(diy, R.id.tv_index));
        lessonWords(diy, "w1");
        // Adding past lesson 30 only shows the cap toast.
        diy.findViewById(R.id.ll_add).performClick();
        assertEquals("课程最多添加30课", toast());
        assertEquals("第30课", text(diy, R.id.tv_index));
        // the add tile's cell, reused for a word, no longer opens the picker
        GridView grid = diy.findViewById(R.id.gv_diy_course);
        // With one word in the grid, position 1 is the add tile. Its view is recycled as the view
        // for word position 0, and clicking it then starts nothing.
        grid.getAdapter().getView(0, row(grid, 1), grid).findViewById(R.id.iv_word).performClick();
        assertNull(shadowOf(diy).getNextStartedActivity());

        // leaving with the back key starts the next builder from one lesson again
        diy.onBackPressed();
        assertTrue(diy.isFinishing());
        CustomDIYActivity next = Robolectric.buildActivity(CustomDIYActivity.class,
                new Intent().putExtra("title", "短课")).setup().get();
        lessonWords(next, "w1");
        next.findViewById(R.id.ll_add).performClick();
        // The new builder counts from lesson 1 again, so one add gives lesson 2.
        assertEquals("第2课", text(next, R.id.tv_index));
    }

    @Test
    public void subscribingACourseTwiceShowsTheRefusalAndCloses() {
        LoginSupport.login();
        // The course is subscribed once first. The second subscription on the intro below is then
        // refused.
        subscribe("3");
        CourseCategoryActivity intro = Robolectric.buildActivity(CourseCategoryActivity.class,
                new Intent().putExtra("cid", "3")).setup().get();
        TestSupport.idleUntil("intro", () -> text(intro, R.id.tv_title).equals("楷书独体字"));
        intro.findViewById(R.id.iv_dingzhi).performClick();
        TestSupport.idleUntil("refused", intro::isFinishing);
        assertEquals("已经定制过该课程", toast());
    }

    // ---- helpers ----

    /**
     * The main screen, with what its start opens (the first-run guide) left aside, past the home
     * picture's first fade: a fade still running when the tab is left never ends under idle().
     * Nothing after this moves the clock, so the next fade never starts.
     */
    static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each call removes one queued intent, so the empty loop ends once no started activity is
        // left.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
        }
        return main;
    }

    private static void idle() {
        // Runs the tasks due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from started last (checking its class) and makes it visible. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return controller(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> cls) {
        // next idles and checks the class. setup then takes the activity through create, start and
        // resume, and makes it visible.
        return Robolectric.buildActivity(cls, next(from, cls)).setup();
    }

    /** Subscribes the course through its intro ("定制"). */
    static void subscribe(String cid) {
        CourseCategoryActivity intro = Robolectric.buildActivity(CourseCategoryActivity.class,
                new Intent().putExtra("cid", cid)).setup().get();
        // A non-empty title means the intro's course has loaded, so the subscribe click has data
        // to send.
        TestSupport.idleUntil("intro of " + cid, () -> text(intro, R.id.tv_title).length() > 0);
        intro.findViewById(R.id.iv_dingzhi).performClick();
        // The intro finishes only after the subscribe reply.
        TestSupport.idleUntil("subscribed " + cid, intro::isFinishing);
    }

    /** The outline of a subscribed course, loaded. */
    static ActivityController<MyCourseCategoryActivity> outline(String cid) {
        ActivityController<MyCourseCategoryActivity> c = Robolectric.buildActivity(MyCourseCategoryActivity.class,
                new Intent().putExtra("cid", cid)).setup();
        ListView parts = c.get().findViewById(R.id.lv_course_detail);
        TestSupport.idleUntil("outline of " + cid, () -> parts.getAdapter() != null);
        return c;
    }

    /** Subscribes the course and opens one child lesson from its outline, page loaded. */
    static CourseDetailActivity reader(String cid, int part, int lesson) {
        subscribe(cid);
        MyCourseCategoryActivity outline = outline(cid).get();
        ListView parts = outline.findViewById(R.id.lv_course_detail);
        // The part row holds a list of lessons. Clicking a lesson row opens CourseDetailActivity.
        row(row(parts, part).findViewById(R.id.lv_course_sub_category), lesson).performClick();
        CourseDetailActivity reader = open(outline, CourseDetailActivity.class);
        // Any loaded URL means the lesson page has started.
        TestSupport.idleUntil("lesson page", () -> loaded(reader) != null);
        return reader;
    }

    static String page(String lesson) {
        // Builds a course-1 lesson address from the lesson id with a .html suffix, as in
        // page("1011").
        return "http://www.brushapp.example:88/lesson/" + lesson + ".html";
    }

    static String loaded(Activity reader) {
        // Returns the last URL loaded into wv_detail, which is null before any load.
        return shadowOf((WebView) reader.findViewById(R.id.wv_detail)).getLastLoadedUrl();
    }

    /** Makes a custom course of the given number of lessons (words w1, w2 each) on CustomDIYActivity. */
    static void createDiy(String title, int lessons) {
        CustomDIYActivity diy = Robolectric.buildActivity(CustomDIYActivity.class,
                new Intent().putExtra("title", title).putExtra("author", "me")).setup().get();
        for (int i = 0; i < lessons; i++) {
            // The first lesson exists from the start. Each later lesson is added only after the
            // one before it has words, because add refuses an empty lesson.
            if (i > 0) {
                diy.findViewById(R.id.ll_add).performClick();
            }
            lessonWords(diy, "w1", "w2");
        }
        diy.findViewById(R.id.iv_finish).performClick();
        TestSupport.idleUntil("course made", diy::isFinishing);
    }

    /** The lesson's add tile, answered as the word picker answers (picks in UserConfig.temp, result 100). */
    static void lessonWords(CustomDIYActivity diy, String... ids) {
        Intent picker = addTile(diy);
        for (String id : ids) {
            // Keys are word ids and values are their picture paths, the way the picker leaves its
            // picks.
            UserConfig.temp.put(id, "img/word/" + id + "_min.png");
        }
        // Result code 100 is what the builder takes as the picker's answer.
        shadowOf(diy).receiveResult(picker, 100, null);
    }

    static Intent addTile(CustomDIYActivity diy) {
        GridView grid = diy.findViewById(R.id.gv_diy_course);
        // The add tile is the last cell, so it sits at count - 1.
        row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.iv_word).performClick();
        return next(diy, AddWordsActivity.class);
    }

    /**
     * Holds the picker intent between openPicker and finishPicker, so only one picker can be open
     * at a time.
     */
    private static Intent picker;

    static AddWordsActivity openPicker(CustomDIYActivity diy) {
        picker = addTile(diy);
        return Robolectric.buildActivity(AddWordsActivity.class, picker).setup().get();
    }

    /** The picker's finish, its result handed back to the lesson editor. */
    static void finishPicker(CustomDIYActivity diy, AddWordsActivity add) {
        add.findViewById(R.id.iv_finish).performClick();
        assertTrue(add.isFinishing());
        // Hands back whatever result code the picker set when it finished.
        shadowOf(diy).receiveResult(picker, shadowOf(add).getResultCode(), null);
    }

    /** Taps up to n words of the picker's current course, row by row; returns how many were tapped. */
    static int pick(AddWordsActivity add, int n) {
        ListView parts = add.findViewById(R.id.lv_category);
        // Waits for a course with at least one section in a picker that is not finishing.
        TestSupport.idleUntil("word course", () -> parts.getAdapter() != null && !add.isFinishing()
                && parts.getAdapter().getCount() > 0);
        int tapped = 0;
        // Walks sections, then their rows, then the word cells of each row, and stops when n taps
        // are made. The count is of taps, not of kept words: after ten kept words, n = 6 returns 6
        // although only 5 are kept.
        for (int p = 0; p < parts.getAdapter().getCount(); p++) {
            ListView rows = row(parts, p).findViewById(R.id.lv_course_sub_category);
            for (int r = 0; r < rows.getAdapter().getCount(); r++) {
                int at = r;
                GridView[] grid = new GridView[1];
                // The row is built again on each poll, because row() makes a new view and the word
                // grid fills only after its own reply.
                TestSupport.idleUntil("words", () -> (grid[0] = row(rows, at).findViewById(R.id.gv_word))
                        .getAdapter().getCount() > 0);
                for (int i = 0; i < grid[0].getAdapter().getCount() && tapped < n; i++, tapped++) {
                    row(grid[0], i).performClick();
                }
            }
        }
        return tapped;
    }

    static View row(AdapterView<?> list, int position) {
        // Asks the adapter for a new view with no recycled view. It reflects the adapter's current
        // data even when the list was never laid out.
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
            // Joins the button texts with single spaces. Four buttons give four words and three
            // spaces.
            b.append(i == 0 ? "" : " ").append(((TextView) group.getChildAt(i)).getText());
        }
        return b.toString();
    }

    static Intent next(Activity from, Class<?> cls) {
        // Idling first lets starts that are still pending reach the record before it is read.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int background(View row, int id) {
        // Returns the resource id the background drawable was created from, which is compared with
        // R.drawable ids.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static void touch(View view, long down, int action, float x, float y) {
        // Every event of a gesture shares the down time, and each one takes the current time as
        // its event time. The event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    static int pixel(View view, int x, int y) {
        // Draws the view into a new ARGB bitmap of the view's size. Pixels nothing has drawn stay
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
