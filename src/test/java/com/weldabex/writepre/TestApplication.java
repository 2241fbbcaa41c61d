package com.weldabex.writepre;

import android.net.Uri;

import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.db.WriteDatabase;
import com.weldabex.writepre.listener.MyCourseChangeListener;
import com.weldabex.writepre.net.IMConnection;
import com.weldabex.writepre.util.BitmapHelp;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The app under Robolectric. Each test is a new start of the app, but Robolectric keeps the static
 * fields of one test for the next, which a new process would not have: they are cleared first.
 * Robolectric also calls onTerminate after every test, which a device never does, and
 * BaseApplication's ends the process with System.exit. Everything else is BaseApplication's own.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        IMConnection.getInstance().closeConn();
        task.clear();
        clear(WriteDatabase.class, "instance");
        clear(UserConfig.class, "instance");
        clear(BitmapHelp.class, "bitmapUtils");
        MyCourseChangeListener.mMyCourseChangeListener = null;
        UserConfig.temp.clear();
        UserConfig.maxHourCount = 1;
        // the host decodes no sound: its player is told the background music's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.bg_music)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        super.onCreate();
    }

    @Override
    public void onTerminate() {
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
