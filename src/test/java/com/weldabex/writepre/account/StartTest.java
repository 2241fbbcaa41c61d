/*
 * Tests MainActivity's first-start handling and the new-version hint. Without the isOld flag that
 * Screens.main writes, the first MainActivity starts LeadActivity, whose start button stores isOld
 * and finishes. A second MainActivity then starts nothing. The second test puts a version record
 * with level 9 on the back end through TestSupport.local and puts back the level-1 record in
 * finally, whether or not the assertions pass.
 */
package com.weldabex.writepre.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.weldabex.writepre.R;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.ui.LeadActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.weight.VersionHintDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-run screen once, the new-version hint at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheLeadScreenOnce() {
        TestSupport.startBackend();
        // No preferences are written before this build, unlike in Screens.main, so this is a true
        // first start.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeadActivity lead = Screens.next(first, LeadActivity.class);
        Screens.click(lead, R.id.btn_start);
        assertTrue(lead.isFinishing());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("writepre", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isOld", false));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        // keys other than back, such as volume, are left to the system
        assertFalse(second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void newerVersionOnTheBackEndShowsTheHint() {
        TestSupport.startBackend();
        String url = "http://www.brushapp.example:88/apk/writepre-9.apk";
        // Whether the hint shows depends on the level in this record, and the same file_url must
        // come back in the VIEW intent.
        TestSupport.local("version", "{\"level\":9,\"file_url\":\"" + url + "\"}");
        try {
            MainActivity main = Screens.main();
            TestSupport.idleUntil("version hint", () -> ShadowDialog.getLatestDialog() instanceof VersionHintDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog dlg = ShadowDialog.getLatestDialog();
            // Confirming the hint must open the file URL with ACTION_VIEW and also dismiss the
            // dialog.
            dlg.findViewById(R.id.btn_ok).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
            assertFalse(dlg.isShowing());
        } finally {
            TestSupport.local("version", "{\"level\":1,\"file_url\":\"http://www.brushapp.example:88/apk/writepre.apk\"}");
        }
    }
}
