/*
 * Runs the message screen against a local message service. It logs in, has the service send a
 * message, and follows that message through the database and the list. The message is opened (its
 * page loads and it is marked read), then long-pressed and deleted. A second message then arrives
 * while the screen is open. Each wait uses TestSupport.idleUntil, because storing and listing
 * happen only after the service's push. Finally it clears UserConfig's singleton by reflection and
 * checks that the unread count still comes out.
 */
package com.weldabex.writepre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.db.WriteDatabase;
import com.weldabex.writepre.net.IMConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URL;

/** Messages: received from the message service, listed, read, deleted, and added while open. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void messageArrivesIsReadDeletedAndANewOneIsAdded() throws Exception {
        String no = LoginSupport.login();
        String reply = TestSupport.local("message", "{\"login_no\":\"" + no + "\",\"title\":\"第一条\"}");
        // The greedy regex keeps the last "url" value in the reply; for example
        // {"url":"/m/1.html"} gives /m/1.html. A reply with no url is left whole.
        String url = reply.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1");
        TestSupport.idleUntil("message stored", () -> WriteDatabase.getInstance().queryMsgUnread() == 1);

        MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView lv = msg.findViewById(R.id.lv_msg);
        TestSupport.idleUntil("list", () -> lv.getChildCount() == 1);
        View row = lv.getChildAt(0);
        assertEquals("第一条", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread).getVisibility());

        // opening it shows its page and marks it read
        lv.performItemClick(row, 0, 0);
        WebView web = msg.findViewById(R.id.tv_msg_info);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The screen loads the service host joined to the stored url, so the url in the reply is
        // expected to be a path.
        assertEquals("http://www.brushapp.example:88" + url, shadowOf(web).getLastLoadedUrl());
        // Fetches that page from the local backend and checks that it contains the title.
        assertTrue(new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), UTF_8).contains("第一条"));
        assertEquals(0, WriteDatabase.getInstance().queryMsgUnread());
        assertTrue(WriteDatabase.getInstance().queryMsgList().get(0).getIsRead());

        // long press shows delete, which removes it
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 0, 0);
        TestSupport.idleUntil("delete shown", () -> lv.getChildAt(0).findViewById(R.id.btn_del).getVisibility() == View.VISIBLE);
        lv.getChildAt(0).findViewById(R.id.btn_del).performClick();
        TestSupport.idleUntil("deleted", () -> lv.getChildCount() == 0);
        assertTrue(WriteDatabase.getInstance().queryMsgList().isEmpty());
        // the next message login does not hand the deleted message over again
        assertTrue(IMConnection.getInstance().login(UserConfig.getInstance().getToken()));

        // a message arriving while the screen is open is added to its list
        TestSupport.local("message", "{\"login_no\":\"" + no + "\",\"title\":\"第二条\"}");
        TestSupport.idleUntil("second message", () -> lv.getChildCount() == 1 && "第二条".equals(
                ((TextView) lv.getChildAt(0).findViewById(R.id.tv_msg_title)).getText().toString()));
        assertEquals(1, WriteDatabase.getInstance().queryMsgUnread());

        // a new start, before its login is answered, still knows whose messages are kept
        Field config = UserConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        assertEquals(1, WriteDatabase.getInstance().queryMsgUnread());
    }
}
