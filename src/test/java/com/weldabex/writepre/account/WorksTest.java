/*
 * Tests MyWriteActivity, the list of a user's works, against the back end. Twelve works are
 * uploaded directly at the start. publish hands a picture result to MyWriteActivity, builds the
 * PublicPicActivity that it started, fills in the form and passes its result back. After that, the
 * new work must head a reloaded list of 12. The pop-ups are reached through Screens.popup by the
 * activity's cTypePop and picPop fields.
 */
package com.weldabex.writepre.account;

import static com.weldabex.writepre.account.Screens.click;
import static com.weldabex.writepre.account.Screens.popup;
import static com.weldabex.writepre.account.Screens.toast;
import static com.weldabex.writepre.account.Screens.type;
import static com.weldabex.writepre.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.net.UploadFile;
import com.weldabex.writepre.net.param.PublicWriteParams;
import com.weldabex.writepre.popj.WriteInfo;
import com.weldabex.writepre.ui.MyWriteActivity;
import com.weldabex.writepre.ui.PicActivity;
import com.weldabex.writepre.ui.PublicPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** My works: list with paging, add from camera and picker, delete several, view, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksTest {

    /**
     * A solid 40 by 30 picture; its content is never checked, only that it encodes and uploads.
     */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF996633);
        return b;
    }

    /**
     * asked is the request whose result carries the picture. result is null for the camera, whose
     * picture is already in the file it was asked to write, and holds a "data" bitmap for the
     * picker.
     */
    private static void publish(MyWriteActivity write, ShadowActivity.IntentForResult asked, Intent result,
                                String title) {
        GridView gv = (GridView) write.findViewById(R.id.gv_write_list);
        shadowOf(write).receiveResult(asked.intent, Activity.RESULT_OK, result);
        ShadowActivity.IntentForResult started = shadowOf(write).getNextStartedActivityForResult();
        PublicPicActivity pub = Robolectric.buildActivity(PublicPicActivity.class, started.intent).setup().get();
        type(pub, R.id.et_title, title);
        click(pub, R.id.tv_upload);
        // A title alone is refused, and the second field must be filled before publishing
        // succeeds.
        toast("发布内容填写不完整,请填写完整后再发布");
        type(pub, R.id.et_xinqing, "心情不错");
        click(pub, R.id.tv_upload);
        waitFor("published " + title, pub::isFinishing);
        // The publish screen's own result code is handed back to the request that started it, so
        // MyWriteActivity learns that publishing ended.
        shadowOf(write).receiveResult(started.intent, shadowOf(pub).getResultCode(), null);
        // A count of exactly 12 with the new title at position 0 means the list was loaded again
        // from its first page.
        waitFor(title + " first in the list", () -> gv.getAdapter().getCount() == 12
                && title.equals(((WriteInfo) gv.getAdapter().getItem(0)).getTitle()));
    }

    @Test
    public void listAddDeleteViewAndShareWorks() throws Exception {
        LoginSupport.login();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // Each upload must answer with result code "0"; twelve works match the count the first
        // page is awaited at.
        for (int i = 1; i <= 12; i++) {
            assertEquals("0", new UploadFile().uploadWrite(new PublicWriteParams("作品" + i, "第" + i + "幅"),
                    jpeg.toByteArray()).getResCode());
        }
        MyWriteActivity write = Robolectric.buildActivity(MyWriteActivity.class).setup().get();
        GridView gv = (GridView) write.findViewById(R.id.gv_write_list);
        waitFor("first page", () -> gv.getAdapter().getCount() == 12);
        // the end of the list: the next page is empty
        gv.setSelection(11);
        TestSupport.idleUntilAnswered();
        assertEquals(12, gv.getAdapter().getCount());
        gv.setSelection(0);

        // camera: the picture is in the file the camera was asked to write
        click(write, R.id.btn_add);
        PopupWindow types = popup(write, "cTypePop");
        assertTrue(types.isShowing());
        types.getContentView().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera output path is read from the "filepath" preferences, and the JPEG is written
        // there as the camera would.
        String file = write.getSharedPreferences("filepath", Context.MODE_PRIVATE).getString("filepath", "");
        try (FileOutputStream out = new FileOutputStream(file)) {
            jpeg.writeTo(out);
        }
        publish(write, camera, null, "拍的字");
        // the list reloaded after publishing pages on again
        gv.setSelection(11);
        waitFor("second page", () -> gv.getAdapter().getCount() == 13);
        gv.setSelection(0);

        // picture picker: the picked picture comes back as "data"
        click(write, R.id.btn_add);
        popup(write, "cTypePop").getContentView().findViewById(R.id.btn_local_pic).performClick();
        PopupWindow pics = popup(write, "picPop");
        assertTrue(pics.isShowing());
        // The local picture button inside picPop is the one that starts the ACTION_GET_CONTENT
        // picker.
        pics.getContentView().findViewById(R.id.btn_local_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        publish(write, picker, new Intent().putExtra("data", picture()), "选的字");

        // view one, share one
        gv.getChildAt(1).performClick();
        Intent view = shadowOf(write).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("心情不错", view.getStringExtra("flag_info"));
        gv.getChildAt(1).findViewById(R.id.btn_shared).performClick();
        Intent share = shadowOf(write).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("标题：拍的字", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

        // delete the two newest
        gv.getChildAt(0).performLongClick();
        waitFor("edit mode", () -> write.findViewById(R.id.btn_ok).isShown());
        gv.getChildAt(0).findViewById(R.id.btn_del).performClick();
        waitFor("one marked", () -> gv.getAdapter().getCount() == 11);
        gv.getChildAt(0).findViewById(R.id.btn_del).performClick();
        waitFor("two marked", () -> gv.getAdapter().getCount() == 10);
        click(write, R.id.btn_ok);
        toast("删除练习册成功。");
        // A new activity reloads from the back end: 12 works remain after deleting the two
        // published ones, with 作品12, the last of the first uploads, at the head.
        MyWriteActivity again = Robolectric.buildActivity(MyWriteActivity.class).setup().get();
        GridView list = (GridView) again.findViewById(R.id.gv_write_list);
        waitFor("list after delete", () -> list.getAdapter().getCount() == 12);
        assertEquals("作品12", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
