/*
 * Drives the found tab of MainActivity under Robolectric against the back end started by
 * TestSupport. It checks section highlighting, category lists whose rows expand into child lists,
 * file download with progress and delete, previous/next stepping in FindDetailActivity, keyword
 * search, and downloads that fail. The lists fill from back end replies, so the helpers row and
 * name wait until a ListView has laid out enough children before reading one. Each test starts the
 * back end and builds its own MainActivity. Downloaded files in Constant.DOWN_PATH stay on disk
 * between steps.
 */
package com.weldabex.writepre.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.ui.FindDetailActivity;
import com.weldabex.writepre.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The found tab (sections, categories, search, download, the file screen). */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    /**
     * Waits until the list has laid out more than position children, then returns that child.
     * getChildAt indexes laid-out children, so position counts from the first row the list has
     * built.
     */
    static View row(ListView lv, int position) {
        TestSupport.idleUntil("row " + position, () -> lv.getChildCount() > position);
        return lv.getChildAt(position);
    }

    /**
     * Reads the tv_name text of the row at position, waiting for that row first.
     */
    static String name(ListView lv, int position) {
        return ((TextView) row(lv, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void sectionsCategoriesSearchDownloadAndFileScreen() {
        TestSupport.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_found).performClick();
        // The lists exist only after the found radio button has swapped in its fragment, so the
        // test waits for lv_section before it looks up either list.
        TestSupport.idleUntil("found tab", () -> main.findViewById(R.id.lv_section) != null);
        ListView sections = main.findViewById(R.id.lv_section);
        ListView categories = main.findViewById(R.id.lv_category);
        // Both adapters are set from back end replies, so the wait covers the two of them
        // together.
        TestSupport.idleUntil("sections", () -> sections.getAdapter() != null && categories.getAdapter() != null);
        assertEquals(3, sections.getAdapter().getCount());
        TextView first = row(sections, 0).findViewById(R.id.tv_section);
        assertEquals("楷书字帖", first.getText().toString());
        // The selected section, the first on entry, is drawn in white and the others in black.
        // Clicking section 1 later moves the white to it.
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(sections, 1).findViewById(R.id.tv_section)).getCurrentTextColor());
        // Rows 0 and 2 of the first section's categories are used below: row 0 has children, and
        // row 2 is a file on its own.
        assertEquals("颜真卿", name(categories, 0));
        assertEquals("九成宫醴泉铭", name(categories, 2));

        // a category with children expands; a child file downloads, with progress
        row(categories, 0).findViewById(R.id.rl_parent_layout).performClick();
        // Expanding shows the child list inside the same category row, so it is looked up from
        // that row.
        ListView children = row(categories, 0).findViewById(R.id.lv_child_category);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals("多宝塔碑", name(children, 0));
        // Removes any copy left from an earlier run, so the row starts out not downloaded and the
        // download really runs.
        new File(Constant.DOWN_PATH, "111.html").delete();
        TextView status = row(children, 0).findViewById(R.id.tv_status);
        List<String> shown = new ArrayList<>();
        // Every status text is recorded, because the final downloaded text replaces the progress
        // text before the test can read it.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        row(children, 0).findViewById(R.id.iv_download).performClick();
        TestSupport.idleUntil("downloaded", () -> "已下载".equals(status.getText().toString()));
        // A 100% progress text must have been shown on the way to the downloaded state.
        assertTrue(shown.contains("100%"));
        assertTrue(new File(Constant.DOWN_PATH, "111.html").isFile());
        // Once the file is on disk, the row offers its delete icon.
        assertEquals(View.VISIBLE, row(children, 0).findViewById(R.id.iv_delete).getVisibility());

        // the file opens in FindDetailActivity: the downloaded copy, then the next one from the back end
        row(children, 0).performClick();
        // The click only records an intent. The test builds FindDetailActivity from that intent
        // itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.wv_detail);
        assertEquals("多宝塔碑", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Because the file is downloaded, the reader loads the local copy through a file URL of
        // its absolute path and not the back end address.
        assertEquals("file://" + new File(Constant.DOWN_PATH, "111.html").getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.btn_pre).performClick();
        // The opened file is the first of its list, so previous only shows a toast.
        assertEquals("已经是第一个了", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals("颜勤礼碑", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The next file, 112, has no local copy, so it loads from the back end address.
        assertEquals("http://files.example:88/copybook/112.html", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.btn_next).performClick();
        // The child list holds two files, so a second next press reports the end.
        assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());

        // delete the downloaded file
        row(children, 0).findViewById(R.id.iv_delete).performClick();
        // Delete removes the file from disk and brings back the download icon.
        assertFalse(new File(Constant.DOWN_PATH, "111.html").exists());
        assertEquals(View.VISIBLE, row(children, 0).findViewById(R.id.iv_download).getVisibility());

        // another section loads its own categories
        sections.performItemClick(row(sections, 1), 1, 1);
        // The wait ends when the first category row shows the second section's first category.
        TestSupport.idleUntil("second section", () -> "王羲之".equals(name(categories, 0)));
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(Color.WHITE, ((TextView) row(sections, 1).findViewById(R.id.tv_section)).getCurrentTextColor());

        // keyword search, and an empty keyword is refused
        EditText key = main.findViewById(R.id.et_search_key);
        ListView matches = main.findViewById(R.id.lv_word_category);
        key.setText("兰亭");
        main.findViewById(R.id.tv_search).performClick();
        // The match list gets its adapter only after the search reply, and then becomes visible
        // with one match.
        TestSupport.idleUntil("search", () -> matches.getAdapter() != null);
        assertEquals(View.VISIBLE, matches.getVisibility());
        assertEquals(1, matches.getAdapter().getCount());
        assertEquals("王羲之", name(matches, 0));
        // An empty keyword sends no search. It shows a toast, and the category list is the one
        // visible.
        key.setText("");
        main.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, categories.getVisibility());

        // 石门颂 and 汉碑's 礼器碑 are listed without files on the back end: the download fails and says so
        sections.performItemClick(row(sections, 2), 2, 2);
        TestSupport.idleUntil("third section", () -> "石门颂".equals(name(categories, 2)));
        row(categories, 2).findViewById(R.id.iv_download).performClick();
        TestSupport.idleUntil("file refused", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed download the status text stays empty and shows no progress.
        assertEquals("", ((TextView) row(categories, 2).findViewById(R.id.tv_status)).getText().toString());
        row(categories, 0).findViewById(R.id.rl_parent_layout).performClick();
        ListView han = row(categories, 0).findViewById(R.id.lv_child_category);
        assertEquals("礼器碑", name(han, 2));
        // The toast is cleared, so the next wait cannot pass on the earlier failure toast.
        ShadowToast.reset();
        row(han, 2).findViewById(R.id.iv_download).performClick();
        TestSupport.idleUntil("child file refused", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A file row of the top category list (row 2) opens the reader directly. Previous and next
     * then pass only through files, so its two category neighbours leave both ends reached.
     */
    @Test
    public void fileOfTheTopListMovesOnlyThroughFiles() {
        TestSupport.startBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_found).performClick();
        TestSupport.idleUntil("found tab", () -> main.findViewById(R.id.lv_category) != null);
        ListView categories = main.findViewById(R.id.lv_category);
        TestSupport.idleUntil("categories", () -> categories.getAdapter() != null);
        // On a file row, rl_parent_layout starts the reader instead of expanding a child list.
        row(categories, 2).findViewById(R.id.rl_parent_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The reader is told which top-level row it came from through from_parent_index.
        assertEquals(2, intent.getIntExtra("from_parent_index", -1));
        FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
        assertEquals("九成宫醴泉铭", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://files.example:88/copybook/13.html", shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl());
        // the two rows before it are categories, so it is the only file of the list
        detail.findViewById(R.id.btn_pre).performClick();
        assertEquals("已经是第一个了", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());
    }
}
