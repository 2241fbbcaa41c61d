package org.rennolor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rennolor.xml.annotation.TableColumn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message store's schema (writepre_db.xml) and its mapping of a row onto a bean. */
@RunWith(RobolectricTestRunner.class)
public class SqliteXmlDatabaseTest {

    public static class Msg {
        @TableColumn(name = "url")
        private String url = "none";
        @TableColumn(name = "_id")
        private String id;
        @TableColumn(name = "is_read")
        private boolean read;
    }

    @Test
    public void rowFillsPrivateFieldsOfItsColumnsAndLeavesTheOthers() throws Exception {
        SqliteXmlDatabase db = new SqliteXmlDatabase(RuntimeEnvironment.getApplication(), "writepre_db.xml");
        SQLiteDatabase sql = db.getDatabase();
        ContentValues row = new ContentValues();
        row.put("_id", "m1");
        row.put("url", "msg/m1.html");
        row.put("is_read", 1);
        sql.insert("tb_msg", null, row);

        // url comes first in the bean but not in the query: it keeps its value, the rest are read
        Cursor cur = sql.rawQuery("select _id, is_read from tb_msg where _id=?", new String[] {"m1"});
        Msg msg = db.readCursor(cur, Msg.class);
        db.close(cur);
        assertEquals("m1", msg.id);
        assertTrue(msg.read);
        assertEquals("none", msg.url);
    }
}
