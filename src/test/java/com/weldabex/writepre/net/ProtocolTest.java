/*
 * Checks rules shared by every request: how ReqPackage writes a params object as text, and how the
 * session from login is kept in UserConfig and sent with later requests, so the same request
 * changes from refused to accepted. It also checks how Constant.DOWN_PATH lines up with the
 * relative paths of FileUtil. The back end starts once for the class. send turns the callback of
 * MainActivity.request into a call that waits for the reply.
 */
package com.weldabex.writepre.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.TestSupport;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.GetFavWordParams;
import com.weldabex.writepre.net.param.LoginParams;
import com.weldabex.writepre.net.param.RegistParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.GetFavWordResponse;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.util.FileUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The protocol rules that every screen rests on: the request text, the session cookie, the folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Runs once before all tests of the class, so they share one back end.
     */
    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @Test
    public void requestTextIsProNoAndTheParamsOwnFields() {
        // LoginParams becomes proNo 1001, with its own fields, in order, as the reqBody object.
        assertEquals("{\"proNo\":\"1001\",\"reqBody\":{\"login_name\":\"u1\",\"pwd\":\"123456\"}}",
                new ReqPackage(new LoginParams("u1", "123456")).packetParam());
    }

    @Test
    public void loginCookieIsKeptAndSentWithLaterRequests() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // before any login a request to /writePieWeb/app is refused with a message
        BaseResponse refused = send(main, new GetFavWordParams(""), GetFavWordResponse.class);
        assertNotEquals("0", refused.getResCode());
        assertNotNull(refused.getResMsg());

        // nanoTime makes the account number new on each run, so registering cannot collide with an
        // earlier account.
        String no = "p" + System.nanoTime();
        assertEquals("0", send(main, new RegistParams(no, "123456"), BaseResponse.class).getResCode());
        // Clears the login, so the login checked below comes only from the stored number and
        // password.
        UserConfig.getInstance().unlogin();
        assertFalse(UserConfig.getInstance().isLogin());

        // MainActivity logs in with the stored number and password
        BaseApplication.getApp().getShared().edit().putString("userno", no).putString("pwd", "123456").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The login reply is asynchronous. A non-null session marks that it has arrived.
        TestSupport.idleUntil("login reply", () -> UserConfig.getInstance().getSession() != null);
        UserConfig config = UserConfig.getInstance();
        assertTrue(config.isLogin());
        assertFalse(config.getToken().isEmpty());
        // The cookie is JSESSIONID=, then the token, then a semicolon. A token abc gives
        // "JSESSIONID=abc;".
        assertEquals("JSESSIONID=" + config.getToken() + ";", config.getCooker());

        // The request that was refused before login now succeeds with resCode 0.
        assertEquals("0", send(main, new GetFavWordParams(""), GetFavWordResponse.class).getResCode());
    }

    @Test
    public void downPathIsTheFolderOfFileUtilsRelativePaths() {
        File dir = new File(Constant.DOWN_PATH, "77");
        // mkdirs returns true only when it created the folder, so 77 did not exist before this
        // step.
        assertTrue(dir.mkdirs());
        // The relative path writepie/down/77 names the same folder as DOWN_PATH/77. The sibling 78
        // was never made.
        assertTrue(FileUtil.isDirExist("writepie/down/77"));
        assertFalse(FileUtil.isDirExist("writepie/down/78"));
    }

    private static <T extends BaseResponse> T send(MainActivity main,
            com.weldabex.writepre.net.param.BaseBodyParams params, Class<T> clazz) {
        // The listener stores the reply, and the wait polls until it is set. Only the success
        // listener is passed.
        AtomicReference<T> reply = new AtomicReference<>();
        main.request(params, clazz, (Response.Listener<T>) reply::set);
        TestSupport.idleUntil("reply to " + params.getProNo(), () -> reply.get() != null);
        return reply.get();
    }
}
