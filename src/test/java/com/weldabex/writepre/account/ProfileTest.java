/*
 * Tests MyInfoActivity's edit mode and its header upload against the back end. The first test
 * edits the name and school, picks a sex through ChoiceSexDialog and saves. It then feeds a camera
 * bitmap back as a result and, after a fresh start, checks that the stored picture comes back from
 * the head image URL. The second test feeds a PNG file back as a picture-picker result. NATIVE
 * graphics mode gives real pixels and encoding, which the width checks on decoded pictures need.
 */
package com.weldabex.writepre.account;

import static com.weldabex.writepre.account.Screens.click;
import static com.weldabex.writepre.account.Screens.next;
import static com.weldabex.writepre.account.Screens.toast;
import static com.weldabex.writepre.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.LoginSupport;
import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.MyInfoActivity;
import com.weldabex.writepre.weight.ChoiceImgDialog;
import com.weldabex.writepre.weight.ChoiceSexDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Edit and save the profile, choose the sex, upload a header picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Test
    public void editSaveChooseSexAndUploadHeader() throws Exception {
        LoginSupport.login();
        MainActivity main = Screens.main();
        click(main, R.id.iv_header);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        // The fields stay disabled until iv_edit is clicked, and saving disables them again, as
        // the assertion after the save toast checks.
        click(info, R.id.iv_edit);
        assertTrue(info.findViewById(R.id.et_name).isEnabled());
        type(info, R.id.et_name, "小明");
        type(info, R.id.et_school, "实验小学");
        click(info, R.id.btn_sex);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceSexDialog);
        // The women button must set the label of the sex button and also dismiss the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_women).performClick();
        assertEquals("女", ((Button) info.findViewById(R.id.btn_sex)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(info, R.id.iv_save);
        toast("修改成功。");
        assertFalse(info.findViewById(R.id.et_name).isEnabled());
        // The saved name must reach the session held by UserConfig, not only the text field.
        assertEquals("小明", UserConfig.getInstance().getSession().getParams().getUname());

        click(info, R.id.iv_header);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChoiceImgDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 37 by 37 picture gives a size that can be recognised both in the ImageView and after
        // the round trip through the back end.
        Bitmap photo = Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // The bitmap goes in the "data" extra, which is how ACTION_IMAGE_CAPTURE returns a
        // thumbnail when no output file is given.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        toast("上传成功。");
        ImageView header = (ImageView) info.findViewById(R.id.iv_header);
        TestSupport.idleUntil("header shows the picture", () -> {
            Drawable d = header.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 37;
        });

        // the back end keeps both: a new start logs in with the saved name and the stored picture
        MainActivity again = Screens.main();
        TestSupport.idleUntil("saved name", () -> "小明".equals(((TextView) again.findViewById(R.id.tv_name)).getText().toString()));
        // The head image URL from the new session is opened and decoded; a width of 37 shows that
        // the uploaded picture is the one stored.
        String url = UserConfig.getInstance().getSession().getHead_img();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(37, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void headerFromThePicturePicker() throws Exception {
        LoginSupport.login();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        click(info, R.id.iv_edit);
        click(info, R.id.iv_header);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_local_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker result carries a file URI, so a real 23 by 23 PNG is written into the cache
        // directory first for the activity to read.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(23, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        toast("上传成功。");
        // After the upload toast, the choice dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
