/*
 * Keeps the logged-in user's session, cookie, token and login number in one shared instance. Each
 * field is cached in memory and persisted to the application's SharedPreferences. Getters fall
 * back to the stored value when the field is empty, setters write to both places, and unlogin and
 * clearCache drop the stored keys.
 */
package com.weldabex.writepre.comm;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.net.response.LoginResponse;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserConfig {
    /**
     * Preference keys; unlogin and clearCache remove all four, and unlogin also removes "pwd".
     */
    private static final String FLAG_TOKEN = "flag_token";

    private static final String FLAG_LOGIN_NO = "flag_login_no";

    private static final String FLAG_SESSION = "flag_session";

    private static final String FLAG_COOKER = "flag_cooker";

    private LoginResponse.LoginBody session;

    private String cooker;

    private String loginNo;

    private String token;

    private static UserConfig instance;

    private UserConfig() {
    }

    public static final UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    public final void unlogin() {
        // Swapping the instance empties every in-memory field, but callers holding the old
        // reference still see its values, so fetch it again through getInstance.
        instance = new UserConfig();
        SharedPreferences.Editor editor = BaseApplication.getApp().getShared().edit();
        editor.remove("pwd");
        editor.remove(FLAG_SESSION);
        editor.remove(FLAG_COOKER);
        editor.remove(FLAG_LOGIN_NO);
        editor.remove(FLAG_TOKEN);
        editor.commit();
    }

    /**
     * Unlike unlogin, this keeps "pwd" stored and keeps this instance's cached fields, so the
     * getters go on returning them.
     */
    public final void clearCache() {
        SharedPreferences.Editor editor = BaseApplication.getApp().getShared().edit();
        editor.remove(FLAG_SESSION);
        editor.remove(FLAG_COOKER);
        editor.remove(FLAG_LOGIN_NO);
        editor.remove(FLAG_TOKEN);
        editor.commit();
    }

    public LoginResponse.LoginBody getSession() {
        // Parsed from the stored JSON only while the field is null; returns null when nothing has
        // been stored.
        if (session == null) {
            String json = BaseApplication.getApp().getShared().getString(FLAG_SESSION, "");
            if (!TextUtils.isEmpty(json)) {
                session = new Gson().fromJson(json, LoginResponse.LoginBody.class);
            }
        }
        return session;
    }

    public void init(LoginResponse.LoginBody session) {
        // A null session is ignored, and whatever was stored before is kept.
        if (session != null) {
            BaseApplication.getApp().getShared().edit().putString(FLAG_SESSION, new Gson().toJson(session)).commit();
            this.session = session;
        }
    }

    public String getCooker() {
        if (TextUtils.isEmpty(cooker)) {
            cooker = BaseApplication.getApp().getShared().getString(FLAG_COOKER, "");
        }
        return cooker;
    }

    public void setCooker(String cooker) {
        // For "uid=7; token=abc;" the token is "abc". A cookie without ';' makes lastIndexOf
        // return -1 and substring throw, and a null cookie throws NullPointerException.
        this.cooker = cooker;
        // token 取 cookie 中最后一个 '=' 与最后一个 ';' 之间的值
        token = cooker.substring(cooker.lastIndexOf("=") + 1, cooker.lastIndexOf(";"));
        BaseApplication.getApp().getShared().edit().putString(FLAG_COOKER, cooker).commit();
        BaseApplication.getApp().getShared().edit().putString(FLAG_TOKEN, token).commit();
    }

    public boolean isLogin() {
        // Login state depends only on a non-empty cookie, not on the session or the token.
        return !TextUtils.isEmpty(getCooker());
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = BaseApplication.getApp().getShared().getString(FLAG_TOKEN, "");
        }
        return token;
    }

    public String getLoginNo() {
        if (TextUtils.isEmpty(loginNo)) {
            loginNo = BaseApplication.getApp().getShared().getString(FLAG_LOGIN_NO, "");
        }
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        // Stored too, so a new start knows whose messages are kept before it logs in again.
        this.loginNo = loginNo;
        BaseApplication.getApp().getShared().edit().putString(FLAG_LOGIN_NO, loginNo).commit();
    }

    /**
     * These static fields live for the whole process and are not reset by unlogin, which only
     * replaces the instance.
     */
    public static HashMap<String, String> temp = new HashMap<String, String>();

    public static int maxHourCount = 1;

    //课程信息缓存
    public static Map<String, List<CourseContentInfo>> tempCourseList = new HashMap<>();
}
