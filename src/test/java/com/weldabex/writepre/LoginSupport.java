package com.weldabex.writepre;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.weldabex.writepre.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: a fresh user on the back end stand-in, logged in through LoginActivity's form.
 */
public final class LoginSupport {

    public static final String PWD = "123456";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private LoginSupport() {
    }

    /** Registers a new user (pwd {@link #PWD}), logs the app in as a person would; returns the login number. */
    public static String login() {
        TestSupport.startBackend();
        String no = "u" + System.nanoTime() + COUNT.incrementAndGet() + "@mail.example";
        String reply = TestSupport.post("/writePieWeb/login", "{\"proNo\":\"1021\",\"reqBody\":{\"login_name\":\"" + no + "\",\"pwd\":\"" + PWD + "\"}}");
        if (!reply.replace(" ", "").contains("\"resCode\":\"0\"")) {
            throw new IllegalStateException("register " + no + ": " + reply);
        }
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity act = c.get();
        TestSupport.idleUntil("login form", () -> act.findViewById(R.id.btn_login) != null);
        ((EditText) act.findViewById(R.id.et_login_no)).setText(no);
        ((EditText) act.findViewById(R.id.et_pwd)).setText(PWD);
        act.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil("login of " + no, act::isFinishing);
        assertEquals(no, com.weldabex.writepre.comm.UserConfig.getInstance().getLoginNo());
        c.pause().stop().destroy();
        return no;
    }
}
