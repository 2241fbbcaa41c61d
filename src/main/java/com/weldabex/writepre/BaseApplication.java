/*
 * Process-wide application object that, on creation, sets up image loading, a Volley request
 * queue, a database handle and looping background music, and exposes them through static fields
 * and getApp(). Activities register in the static task list through addTask and removeTask. The
 * handler given to the IM connection walks that list and passes each message's MsgInfo to every
 * registered activity and to every BaseFragment in its support fragment manager. Screen metrics
 * are read once in initBitmapConfig, so getWidth and getHeight depend on onCreate having run. The
 * music on/off choice is kept in shared preferences and applied as player volume.
 */
package com.weldabex.writepre;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.fragment.BaseFragment;
import com.weldabex.writepre.net.IMConnection;
import com.weldabex.writepre.popj.MsgInfo;
import com.weldabex.writepre.ui.BaseActivity;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.util.BaseUtil;
import com.weldabex.writepre.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    public static DbUtils db;   //数据库对象
    public static RequestQueue mVolleyQueue;    //请求队列
    /**
     * Activities currently registered via addTask; both the message handler and exitApp iterate
     * over this list.
     */
    public static List<BaseActivity> task = new ArrayList<BaseActivity>();
    public static BitmapUtils bitmapUtils;          //图片处理对象

    /**
     * Filled in by initBitmapConfig; until then widthPixels and heightPixels are 0, so getWidth
     * and getHeight return 0.
     */
    private final DisplayMetrics display = new DisplayMetrics();
    private static BaseApplication app;
    /**
     * Cached by getDeviceId_2 on first use and then reused.
     */
    private String deviceId;     // 用户deviceId

    /**
     * The no-argument Handler binds to the looper of the thread that builds the application, so IM
     * messages are dispatched there; msg.obj must be a MsgInfo or the casts throw
     * ClassCastException.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            for (BaseActivity item : task) {
                item.handleMessage((MsgInfo) msg.obj);
                // getFragments() can return null when the activity holds no fragments, hence the
                // check below.
                List<Fragment> frags = item.getSupportFragmentManager().getFragments();
                if (frags != null) {
                    for (Fragment frag : frags) {
                        // Only BaseFragment subclasses receive the message; other fragments are
                        // skipped.
                        if (frag instanceof BaseFragment) {
                            ((BaseFragment) frag).handleMessage((MsgInfo) msg.obj);
                        }
                    }
                }
            }
        }

        ;
    };

    public void onCreate() {
        super.onCreate();
        // Set before the other init steps so getApp() returns this instance from then on.
        app = this;
        // Runs before any image display and also fills the display metrics used by getWidth and
        // getHeight.
        initBitmapConfig();
        mVolleyQueue = Volley.newRequestQueue(this);
        db = DbUtils.create(this);

        // Routes IM connection messages through the handler above to the registered activities and
        // fragments.
        IMConnection.getInstance().setCallbackHandler(handler);

        initFile();
        initVoice();

        ShareSDK.initSDK(this);//初始化sharesdk

        UserConfig.getInstance().clearCache();
    }

    /**
     * 初始化文件夹
     */
    private void initFile() {
        // mkdirs also creates missing parent folders; its result is ignored, so a failure only
        // shows up when downloads try to write here.
        File file = new File(Constant.DOWN_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 音乐
     */
    private MediaPlayer play;

    /**
     * Starts looping playback at once; the saved setting only chooses volume 0.8 or 0, so when
     * music is off the player still runs silently. Any setup error is printed, and playback does
     * not start.
     */
    public void initVoice() {
        play = new MediaPlayer();
        try {
            if (getPlay()) {
                play.setVolume(0.8f, 0.8f);
            } else {
                play.setVolume(0f, 0f);
            }
            play.setLooping(true);
            play.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bg_music));
            play.prepare();
            play.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the choice under the setplay key and changes the volume immediately; play must already
     * exist, so initVoice has to have run.
     */
    public void setPlay(boolean player) {
        SharedPreferences.Editor editor = getShared().edit();
        editor.putBoolean("setplay", player);
        editor.commit();
        if (player) {
            play.setVolume(0.8f, 0.8f);
        } else {
            play.setVolume(0f, 0f);
        }
    }

    /**
     * Defaults to false, so music is muted until the user turns it on.
     */
    public boolean getPlay() {
        return getShared().getBoolean("setplay", false);
    }

    private void initBitmapConfig() {
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        bitmapUtils.configThreadPoolSize(6);
        bitmapUtils.configMemoryCacheEnabled(true);
        // Images are cached in memory only; with the disk cache off they are fetched again after a
        // process restart.
        bitmapUtils.configDiskCacheEnabled(false);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);//设置图片的压缩

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);//计算手机屏幕的宽度
        wm.getDefaultDisplay().getMetrics(display);
        // Caps decoded bitmaps at the screen size scaled down by a factor of 2, e.g. a 1080x1920
        // screen gives 540x960.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(this).scaleDown(2));//大小上限
    }

    /**
     * 当前app对象
     *
     * @return
     */
    public static BaseApplication getApp() {
        return app;
    }

    public String getDeviceId_2() {
        if (TextUtils.isEmpty(deviceId)) {
            // Built only when nothing is cached yet; getDeviceId needs the phone-state permission.
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = "android-" + tm.getDeviceId();
        }
        return deviceId;
    }

    public <T> void addRequest(Request<T> request) {
        mVolleyQueue.add(request);
    }

    public void addTask(BaseActivity act) {
        task.add(act);
    }

    public void removeTask(BaseActivity act) {
        task.remove(act);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        exitApp();
    }

    public SharedPreferences getShared() {
        return getSharedPreferences("writepre", MODE_PRIVATE);
    }


    /**
     * 退出程序
     */
    public void exitApp() {
        // Cancels only queued requests whose tag is this application object.
        mVolleyQueue.cancelAll(this);
        try {
            for (Activity activity : task) {
                activity.finish();
            }
        } catch (Exception e) {
            Log.e("", "finish activity exception:" + e.getMessage());
        } finally {
            // Runs in finally, so the process exits even if finishing an activity threw.
            System.exit(0);
        }
    }

    /**
     * 根据系数获取当前宽度
     *
     * @param scale
     * @return
     */
    public int getWidth(float scale) {
        // Scales above 1 clamp to the full width, and the cast truncates; e.g. width 1080 with
        // scale 0.5 gives 540, and with scale 1.5 gives 1080.
        return scale > 1 ? display.widthPixels : (int) (display.widthPixels * scale);
    }

    /**
     * 根据系数获取当前高度
     *
     * @param scale
     * @return
     */
    public int getHeight(float scale) {
        // Same rule as getWidth, applied to the screen height.
        return scale > 1 ? display.heightPixels : (int) (display.heightPixels * scale);
    }


    /**
     * 显示圆图
     *
     * @param iv
     * @param uri
     */
    public void displayRound(ImageView iv, String uri) {
        // Once setHeaderPath has stored a non-null path, that path replaces the uri argument for
        // every round image.
        String s = headerPath != null ? headerPath : uri;
        bitmapUtils.display(iv, s, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                // A null bitmap falls back to the default header icon; otherwise BaseUtil crops
                // the bitmap to a circle.
                if (bitmap == null) {
                    container.setImageResource(R.drawable.icon_def_header);
                } else {
                    container.setImageBitmap(BaseUtil.bitmapCircle(bitmap));
                }
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                container.setImageResource(R.drawable.icon_def_header);
            }
        });
    }

    public void startLogin() {
        UserConfig.getInstance().unlogin();
        Intent mIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from an application context; SINGLE_TOP reuses
        // LoginActivity if it is already on top.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
    }

    /**
     * Null until setHeaderPath is called; read by displayRound.
     */
    private String headerPath;

    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
    }

}
