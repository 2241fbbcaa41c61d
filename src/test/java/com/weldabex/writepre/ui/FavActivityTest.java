/*
 * Robolectric tests drive the favourites screen against records seeded through TestSupport.local
 * after LoginSupport.login, and check paging, item actions, toasts, files under Constant.DOWN_PATH
 * and the intents that open detail, share and preview screens. Each test logs in first, seeds
 * records under the returned login number, and only then builds FavActivity, so its first load
 * already sees them. Asynchronous loads and deletes are awaited with TestSupport.idleUntil
 * conditions, and the static helpers reach into the pager's current page and pull ids out of
 * server replies.
 */
package com.weldabex.writepre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.weight.WordItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The favourites screen (copybook and word tabs). */
@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    /** The view with id body in the page shown in vp. */
    static ViewGroup body(ViewPager vp, int body) {
        // Takes the fragment at the pager's current position from the adapter, then waits for that
        // fragment to have a view before searching it, since a page that has just been switched to
        // may not be built yet.
        Fragment page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
        TestSupport.idleUntil("page " + vp.getCurrentItem(), () -> page.getView() != null);
        return page.getView().findViewById(body);
    }

    /**
     * The greedy leading .* makes the last "_id" value in the reply win. For example,
     * {"_id":"a1","n":2} yields a1. A reply with no "_id" comes back unchanged.
     */
    static String id(String reply) {
        return reply.replaceAll(".*\"_id\":\"([^\"]*)\".*", "$1");
    }

    /**
     * Seeds 65 copybooks and five words, then walks both tabs through paging, download, delete,
     * open, share and preview.
     */
    @Test
    public void copybooksAndWordsPagedDeletedSavedAndOpened() {
        String no = LoginSupport.login();
        // Together with the two below, this makes 65 copybooks. The newest is listed first, so 帖1
        // is the oldest and ends up alone on the third page.
        for (int i = 1; i <= 63; i++) {
            TestSupport.local("fav_found", "{\"login_no\":\"" + no + "\",\"ref_repo_cata_id\":\"13\",\"title\":\"帖" + i + "\"}");
        }
        TestSupport.local("fav_found", "{\"login_no\":\"" + no + "\",\"ref_repo_cata_id\":\"112\"}");
        // The id of the cata 111 record names its downloaded file. The later download and detail
        // URL checks rely on this id.
        String found = id(TestSupport.local("fav_found", "{\"login_no\":\"" + no + "\",\"ref_repo_cata_id\":\"111\"}"));
        String word = null;
        // Only the id of the last word inserted is kept. That is the word shown first, so its
        // picture is saved as word + ".jpg".
        for (String txt : new String[] {"一二", "三十", "人大", "天永", "王中"}) {
            word = id(TestSupport.local("fav_word", "{\"login_no\":\"" + no + "\",\"words_txt\":\"" + txt + "\"}"));
        }
        // Removing any earlier file means the download below must actually write it.
        new File(Constant.DOWN_PATH, found + ".html").delete();

        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        ViewPager founds = fav.findViewById(R.id.vp_found_body);
        // 64 items at 32 per page (two columns of 16) give two pages.
        TestSupport.idleUntil("copybooks", () -> founds.getAdapter().getCount() == 2);
        // 64 come at first (two pages); reaching the last page loads the rest; previous goes back
        fav.findViewById(R.id.btn_next).performClick();
        TestSupport.idleUntil("more copybooks", () -> founds.getAdapter().getCount() == 3);
        fav.findViewById(R.id.btn_next).performClick();
        // Page index 2 holds only the 65th and oldest item, 帖1.
        assertEquals("帖1", ((TextView) body(founds, R.id.ll_body_1).getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        fav.findViewById(R.id.btn_pre).performClick();
        fav.findViewById(R.id.btn_pre).performClick();
        assertEquals(0, founds.getCurrentItem());
        ViewGroup column = body(founds, R.id.ll_body_1);
        // Sixteen items per column. Deleting one below therefore leaves 15.
        assertEquals(16, column.getChildCount());
        View item = column.getChildAt(0);
        assertEquals("多宝塔碑", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());

        // download one, delete another
        item.findViewById(R.id.btn_down).performClick();
        // The status text changes to 已下载 (downloaded) once the file is written.
        TestSupport.idleUntil("copybook saved", () -> "已下载".equals(((TextView) item.findViewById(R.id.tv_status)).getText().toString()));
        assertTrue(new File(Constant.DOWN_PATH, found + ".html").isFile());
        column.getChildAt(1).findViewById(R.id.btn_del).performClick();
        TestSupport.idleUntil("copybook deleted", () -> column.getChildCount() == 15);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // open it and share it
        item.findViewById(R.id.tv_title).performClick();
        Intent open = shadowOf(fav).getNextStartedActivity();
        FavFoundDetailActivity detail = Robolectric.buildActivity(FavFoundDetailActivity.class, open).setup().get();
        assertEquals("多宝塔碑", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        WebView web = detail.findViewById(R.id.wv_detail);
        assertEquals("http://www.app-host.example:88/copybook/111.html", shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.iv_share).performClick();
        // The share is wrapped in a chooser, so the real share intent sits in EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app-host.example:88/copybook/111.html"));

        // the word tab: five words in rows of four, so two pages
        fav.findViewById(R.id.rbtn_word).performClick();
        ViewPager words = fav.findViewById(R.id.vp_word_body);
        assertEquals(View.VISIBLE, words.getVisibility());
        // Five words at four per page give two pages. The second page holds one row.
        TestSupport.idleUntil("words", () -> words.getAdapter().getCount() == 2);
        fav.findViewById(R.id.btn_next).performClick();
        assertEquals(1, body(words, R.id.ll_v_body).getChildCount());
        fav.findViewById(R.id.btn_pre).performClick();
        LinearLayout rows = (LinearLayout) body(words, R.id.ll_v_body);
        assertEquals(4, rows.getChildCount());
        WordItemView view = (WordItemView) rows.getChildAt(0);

        // save its picture, browse it, delete it
        view.performLongClick();
        // Saving a picture of the view needs it laid out with a non-zero width.
        TestSupport.idleUntil("word laid out", () -> view.getWidth() > 0);
        view.findViewById(R.id.btn_down).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Constant.DOWN_PATH, word + ".jpg").isFile());
        view.findViewById(R.id.btn_browse).performClick();
        Intent browse = shadowOf(fav).getNextStartedActivity();
        WordPreviewActivity preview = Robolectric.buildActivity(WordPreviewActivity.class, browse).setup().get();
        LinearLayout pics = preview.findViewById(R.id.ll_pics);
        assertEquals(LinearLayout.HORIZONTAL, pics.getOrientation());
        // The two characters of the horizontal word give two pictures side by side.
        assertEquals(2, pics.getChildCount());
        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());
        view.findViewById(R.id.btn_del).performClick();
        // Four rows drop to three once the word is deleted.
        TestSupport.idleUntil("word deleted", () -> rows.getChildCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTabsSayNoRecord() {
        // With nothing seeded, each tab should toast 暂时没有记录 (no record yet).
        LoginSupport.login();
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        TestSupport.idleUntil("copybook toast", () -> "暂时没有记录".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast makes sure the word-tab wait cannot pass on the copybook tab's toast.
        ShadowToast.reset();
        fav.findViewById(R.id.rbtn_word).performClick();
        TestSupport.idleUntil("word toast", () -> "暂时没有记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadedCopybookShowsSoAndFailedDownloadOffersTheButtonAgain() {
        String no = LoginSupport.login();
        // Its url points to a page that the download is expected to fail on.
        String broken = id(TestSupport.local("fav_found", "{\"login_no\":\"" + no + "\",\"url\":\"copybook/none.html\"}"));
        String saved = id(TestSupport.local("fav_found", "{\"login_no\":\"" + no + "\",\"ref_repo_cata_id\":\"112\"}"));
        // Without a file for this record it shows as not yet downloaded.
        new File(Constant.DOWN_PATH, broken + ".html").delete();
        try {
            // The folder may not exist yet, and createNewFile would fail without it. An empty file
            // is enough for the record to show as downloaded.
            new File(Constant.DOWN_PATH).mkdirs();
            new File(Constant.DOWN_PATH, saved + ".html").createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        ViewPager founds = fav.findViewById(R.id.vp_found_body);
        TestSupport.idleUntil("copybooks", () -> founds.getAdapter().getCount() == 1);
        ViewGroup column = body(founds, R.id.ll_body_1);
        // The record inserted later comes first, so index 0 is the one already saved.
        View done = column.getChildAt(0);
        assertEquals(View.GONE, done.findViewById(R.id.btn_down).getVisibility());
        assertEquals("已下载", ((TextView) done.findViewById(R.id.tv_status)).getText().toString());
        View item = column.getChildAt(1);
        item.findViewById(R.id.btn_down).performClick();
        // After the failure the download button shows again and the status text is hidden.
        TestSupport.idleUntil("download failed", () -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, item.findViewById(R.id.btn_down).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void verticalWordPreviewsInOneColumn() {
        String no = LoginSupport.login();
        // direction 1 marks a vertical word. Its three characters should preview as three pictures
        // stacked in one column.
        TestSupport.local("fav_word", "{\"login_no\":\"" + no + "\",\"words_txt\":\"山水木\",\"direction\":1}");
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        fav.findViewById(R.id.rbtn_word).performClick();
        ViewPager words = fav.findViewById(R.id.vp_word_body);
        TestSupport.idleUntil("words", () -> words.getAdapter().getCount() == 1);
        // Vertical words sit under ll_h_body, not ll_v_body.
        View word = body(words, R.id.ll_h_body).getChildAt(0);
        word.findViewById(R.id.btn_browse).performClick();
        Intent browse = shadowOf(fav).getNextStartedActivity();
        LinearLayout pics = Robolectric.buildActivity(WordPreviewActivity.class, browse).setup().get().findViewById(R.id.ll_pics);
        assertEquals(LinearLayout.VERTICAL, pics.getOrientation());
        assertEquals(3, pics.getChildCount());
    }
}
