/*
 * Starts the app under Robolectric as the launcher would. It checks that the application set up
 * its request queue, bitmap loader and download directory, then builds the manifest's launcher
 * activity and checks that it opens on the home tab with HomeFragment shown.
 */
package com.weldabex.writepre;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.fragment.HomeFragment;
import com.weldabex.writepre.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsThroughTheManifestOnTheHomeTab() {
        // The application already exists when the test body runs; the back end is started before
        // the activity is built, since building it sends requests.
        TestSupport.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertNotNull(BaseApplication.mVolleyQueue);
        assertNotNull(BaseApplication.bitmapUtils);
        // DOWN_PATH must exist after start-up; FileUtil derives its storage root from it.
        assertTrue(new File(Constant.DOWN_PATH).isDirectory());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Asserts the manifest's launcher entry, so a changed launcher activity fails here rather
        // than later.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, resume and makes the window visible, the same order the device
        // follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rbtn_home)).isChecked());
        // The fragment in fl_context has to match the checked radio button.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_context) instanceof HomeFragment);
    }
}
