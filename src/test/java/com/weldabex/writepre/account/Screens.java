package com.weldabex.writepre.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helper for the account screens: starts what an activity started, fills forms. */
final class Screens {

    private Screens() {
    }

    /** MainActivity after the first-run screen was seen, its start-up replies handled. */
    static MainActivity main() {
        TestSupport.startBackend();
        RuntimeEnvironment.getApplication().getSharedPreferences("writepre", Context.MODE_PRIVATE).edit()
                .putBoolean("isOld", true).putBoolean("install_flag", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(300);
        return main;
    }

    /** Creates and shows the activity that from started last, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** The view itself is set visible (its window may not be showing, as the side menu). */
    static boolean visible(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Waits for a toast with this text; it is used up, so a later one with the same text is a new toast. */
    static void toast(String text) {
        TestSupport.idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Like TestSupport.idleUntil, but lets the main looper's clock run too (delayed messages, layout). */
    static void waitFor(String what, java.util.function.BooleanSupplier cond) {
        TestSupport.idleUntil(what, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** A pop-up window an activity keeps in a field. */
    static android.widget.PopupWindow popup(Activity a, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (android.widget.PopupWindow) f.get(a);
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        TestSupport.idleUntil("idle", () -> System.currentTimeMillis() >= end);
    }
}
