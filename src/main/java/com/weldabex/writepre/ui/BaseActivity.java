/*
 * Base screen for the app's activities, combining network requests, sharing and screen-size
 * helpers. onCreate measures the display, creates the loading dialog, registers the activity with
 * BaseApplication's task list and prepares a OnekeyShare helper. onDestroy removes the activity
 * from that list again. request packs a BaseBodyParams into a WritePreRequest, adds the stored
 * cookie and a retry policy, and queues it through BaseApplication. Failures come back to
 * onErrorResponse, which closes the loading dialog and shows a toast. Subclasses usually call
 * dlgLoad.loading() before request and dismiss the dialog in their own success listener.
 */
package com.weldabex.writepre.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.ReqPackage;
import com.weldabex.writepre.net.WritePreRequest;
import com.weldabex.writepre.net.param.BaseBodyParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.MsgInfo;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.NetLoadingDailog;

public abstract class BaseActivity extends FragmentActivity implements Response.ErrorListener {
	/**
	 * 网络请求时显示的加载弹窗
	 */
	protected NetLoadingDailog dlgLoad;
	private OnekeyShare oks;
	/**
	 * Filled once in onCreate; getWidth and getHeight read it, so they return 0 if called before
	 * onCreate.
	 */
	private final DisplayMetrics displayMetrics = new DisplayMetrics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		dlgLoad = new NetLoadingDailog(this);
		// Paired with removeTask in onDestroy; subclasses walk BaseApplication.task to find and
		// finish open screens.
		BaseApplication.getApp().addTask(this);
		oks = new OnekeyShare();
	}

	/**
	 * 分享内容；传入 v 时分享该控件的截图，否则分享图片地址/路径
	 */
	public void sharedContent(String title, String txt, String uri, String path, View v) {
		// A null argument becomes an empty string, so every share setter gets a non-null value.
		oks.setTitle(title == null ? "" : title);
		oks.setTitleUrl(uri == null ? "" : uri);
		oks.setText(txt == null ? "" : txt);
		oks.setUrl(uri == null ? "" : uri);
		oks.setFilePath(path == null ? "" : path);
		oks.setSite("练字坊");
		oks.setSiteUrl(uri == null ? "" : uri);
		// Given a view, the share carries that view's screenshot instead of the image URL and
		// path.
		if (v == null) {
			oks.setImageUrl(uri == null ? "" : uri);
			oks.setImagePath(path == null ? "" : path);
		} else {
			oks.setViewToShare(v);
		}
		oks.setShareFromQQAuthSupport(false);
		oks.show(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getApp().removeTask(this);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Dismissing first closes any loading dialog a subclass opened before calling request,
		// whatever the error type.
		dlgLoad.dismissDialog();
		if (error instanceof NetworkError) {
			ToastUtil.show("网络异常，请确认网络通畅后重试");
			return;
		}
		if (error instanceof TimeoutError) {
			ToastUtil.show("请求数据超时");
			return;
		}
		// Any error that is neither a NetworkError nor a TimeoutError gets this generic message,
		// and only these get a stack trace.
		ToastUtil.show("服务器异常");
		error.printStackTrace();
	}

	/**
	 * Shorthand that always sends a POST.
	 */
	public <T> void request(BaseBodyParams param, Class<T> clazz,
			Response.Listener<? extends BaseResponse> listener) {
		request(Request.Method.POST, param, clazz, listener);
	}

	public <T> void request(int method, BaseBodyParams param, Class<T> clazz,
			Response.Listener<? extends BaseResponse> listener) {
		// Unchecked cast: clazz must name a BaseResponse subtype the listener accepts, because the
		// parsed object of type clazz is handed to it.
		@SuppressWarnings("unchecked")
		Response.Listener<T> _listener = (Response.Listener<T>) listener;
		// The packed string is used as the request body and is also logged.
		String params = new ReqPackage(param).packetParam();
		WritePreRequest<T> request = new WritePreRequest<T>(method, "http://www.brushapp.example:88"
				+ param.getUrl(), clazz, params, _listener, this);
		Log.e("request", params);
		// The Cookie header is added only when a non-empty cookie is stored, so anonymous requests
		// carry none.
		if (!TextUtils.isEmpty(UserConfig.getInstance().getCooker())) {
			request.putHeader("Cookie", UserConfig.getInstance().getCooker());
		}
		// 5000 ms initial timeout with one retry, so a request makes at most two attempts before
		// onErrorResponse runs.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// This activity is the error listener, so every failed request ends in onErrorResponse
		// above.
		BaseApplication.getApp().addRequest(request);
	}

	public SharedPreferences getShared() {
		return getSharedPreferences("writepre", Context.MODE_PRIVATE);
	}

	/**
	 * Empty hook; subclasses may override it to handle MsgInfo messages.
	 */
	public void handleMessage(MsgInfo msg) {

	}


	/**
	 * A ratio above 1 is capped at the full width: with widthPixels 1080, ratio 0.5 gives 540 and
	 * ratio 1.5 gives 1080.
	 */
	public int getWidth(float ratio) {
		return ratio > 1 ? displayMetrics.widthPixels : (int) (displayMetrics.widthPixels * ratio);
	}

	public int getHeight(float ratio) {
		return ratio > 1 ? displayMetrics.heightPixels : (int) (displayMetrics.heightPixels
				* ratio);
	}

}
