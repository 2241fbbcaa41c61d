/*
 * Drives the tests tab of MainActivity: a grid of papers shown ten to a page, a dialog that picks
 * the page, login required before a paper opens, paper 2 answered in QuestionActivity, and its
 * score stored and its grid cell recoloured. The helpers num and title address the grid as rows of
 * five cells. page finds the ViewPager child that shows the current question by its index text,
 * and choose clicks an option inside that page. The single test runs in order, and each step
 * relies on what the one before left: the page chosen, the login and the answered paper.
 */
package com.weldabex.writepre.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tests tab (pages of papers, the page dialog, a paper answered and scored). */
@RunWith(RobolectricTestRunner.class)
public class HeroFragmentTest {

    /** The paper cell at index i of the grid (five a row). */
    static TextView num(View grid, int i) {
        // Cell i is in row i / 5, column i % 5. For example, i = 9 gives row 1, column 4, the
        // tenth paper.
        ViewGroup row = (ViewGroup) ((ViewGroup) grid).getChildAt(i / 5);
        return row.getChildAt(i % 5).findViewById(R.id.tv_num);
    }

    static String title(View grid, int i) {
        View cell = ((ViewGroup) ((ViewGroup) grid).getChildAt(i / 5)).getChildAt(i % 5);
        // Returns null when the row has no cell at that column. This is how the short second page,
        // with only papers 11 and 12, is shown to end at index 1.
        return cell == null ? null : ((TextView) cell.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The shown page of the question pager. */
    static View page(ViewPager vp) {
        // The index text is 1-based and the current item is 0-based. The pager also keeps
        // neighbouring pages as children, so the shown page is matched by its text and not by
        // child position.
        String index = String.valueOf(vp.getCurrentItem() + 1);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View v = vp.getChildAt(i);
            if (index.equals(((TextView) v.findViewById(R.id.tv_question_index)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * group is the id of the option container on the shown page (ll_selector or ll_mult_selector),
     * and choice is the index of the option inside it.
     */
    static void choose(ViewPager vp, int group, int choice) {
        ((ViewGroup) page(vp).findViewById(group)).getChildAt(choice).performClick();
    }

    @Test
    public void pagesDialogAnswerScoreAndReadMark() {
        TestSupport.startBackend();
        ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainC.get();
        main.findViewById(R.id.rbtn_hero).performClick();
        TestSupport.idleUntil("hero tab", () -> main.findViewById(R.id.gv_test_pager) != null);
        View grid = main.findViewById(R.id.gv_test_pager);
        // The tenth cell's title appears once the first page of papers has filled the grid.
        TestSupport.idleUntil("first page", () -> "第10关 综合".equals(title(grid, 9)));
        TestSupport.idleUntilAnswered();
        assertEquals("1", num(grid, 0).getText().toString());
        // Paper 2 is unread, so its number is red. It turns white only after it is answered.
        assertEquals(Color.RED, num(grid, 1).getCurrentTextColor());

        // the page dialog lists 1-10 and 11-12 and loads the chosen page
        main.findViewById(R.id.btn_menu).performClick();
        ListView pages = ShadowDialog.getLatestDialog().findViewById(R.id.lv_question_page);
        // Twelve papers give two page ranges, 1-10 and 11-12.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("11-12", pages.getAdapter().getItem(1).toString());
        // Choosing range 1 loads papers 11 and 12, so cell 1 shows the twelfth paper and cell 2 is
        // empty.
        pages.performItemClick(null, 1, 1);
        TestSupport.idleUntil("second page", () -> "第12关 挑战".equals(title(grid, 1)));
        assertEquals(null, title(grid, 2));
        // back on the tab, it reloads the page chosen
        mainC.pause().resume();
        TestSupport.idleUntilAnswered();
        assertEquals("第12关 挑战", title(grid, 1));
        main.findViewById(R.id.btn_menu).performClick();
        // The list found in the first dialog is clicked again after the menu reopens. Choosing
        // range 0 brings back papers 1-10.
        pages.performItemClick(null, 0, 0);
        TestSupport.idleUntil("first page again", () -> "第2关 名家".equals(title(grid, 1)));

        // logged out, a paper asks for login first
        ((View) num(grid, 1).getParent()).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LoginSupport.login();
        ((View) num(grid, 1).getParent()).performClick();
        // After login the same cell starts the exam, with the paper id as the string extra
        // flag_ex_id.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("flag_ex_id"));

        // paper 2: a multiple choice (a, b, d right) and a single choice (b right, a given)
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        ViewPager vp = question.findViewById(R.id.vp_question);
        // The paper has two questions. The wait also needs a page view, because page() reads the
        // pager's children.
        TestSupport.idleUntil("questions", () -> vp.getAdapter().getCount() == 2 && vp.getChildCount() > 0);
        page(vp).findViewById(R.id.ll_next).performClick();
        // Next without an answer only shows a toast and stays on question 0.
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vp.getCurrentItem());
        // Options 0, 1 and 3 are the three right answers of the multiple choice.
        choose(vp, R.id.ll_mult_selector, 0);
        choose(vp, R.id.ll_mult_selector, 1);
        choose(vp, R.id.ll_mult_selector, 3);
        page(vp).findViewById(R.id.ll_next).performClick();
        TestSupport.idleUntil("second question", () -> vp.getCurrentItem() == 1);
        // Option 0 is a wrong answer to the single choice, so question 2 ends up in the error
        // list.
        choose(vp, R.id.ll_selector, 0);
        page(vp).findViewById(R.id.ll_submit).performClick();
        // The result dialog is the latest dialog that is showing and has a score view.
        TestSupport.idleUntil("result", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_score) != null);
        assertEquals("10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_score)).getText().toString());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString().endsWith("2"));
        // The same score and error list are stored in the writepre preferences under scoreStr and
        // errorStr.
        SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("writepre", Context.MODE_PRIVATE);
        assertEquals("10", shared.getString("scoreStr", null));
        assertEquals("2", shared.getString("errorStr", null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        // Closing the result dialog finishes the exam screen.
        assertTrue(question.isFinishing());

        // back on the tab (the exam's RESULT_OK) the paper shows as read
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestSupport.idleUntil("read mark", () -> num(grid, 1).getCurrentTextColor() == Color.WHITE);
        // Paper 3 was not answered, so it stays red.
        assertEquals(Color.RED, num(grid, 2).getCurrentTextColor());
    }
}
