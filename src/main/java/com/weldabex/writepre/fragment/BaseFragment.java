/*
 * Base class for the app's fragments. onCreateView is final: subclasses give a layout id through
 * getContextView and do their setup in init, which runs only after the loading dialog, the display
 * metrics and the inflated view are ready. Network calls go through request, which packs the
 * params with ReqPackage and builds a WritePreRequest to the fixed server plus the params' path
 * (POST by default). It attaches the stored cookie and queues the request on the application.
 * Every failure comes back to onErrorResponse, which closes the dialog and shows a message chosen
 * by error type.
 */
package com.weldabex.writepre.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BaseFragment extends Fragment implements Response.ErrorListener {
	private final DisplayMetrics displayMetrics = new DisplayMetrics(); // 屏幕的尺寸信息
	protected NetLoadingDailog loadingDlg; // 网络正在加载的进度条
	private View contextView; // 视图

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before init so subclasses can call loading() during setup.
		loadingDlg = new NetLoadingDailog(getActivity()); // fragment中NetLoadingDailog的初始化
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获取当前设备屏幕的尺寸
		// Inflated with no parent, so layout_* attributes on the layout's root element do not
		// apply.
		contextView = inflater.inflate(getContextView(), null); // 布置视图
		// Runs only after contextView is set, because the findViewById helper below reads it.
		init();
		return contextView;
	}

	protected void init() {
	}

	public abstract int getContextView(); // 设置视图布局的id

	public SharedPreferences getShared() {
		return getActivity().getSharedPreferences("writepre", Context.MODE_PRIVATE);
	}

	/**
	 * Looks only inside this fragment's inflated view; calling it before onCreateView has run
	 * fails because contextView is still null.
	 */
	protected View findViewById(int id) { // 根据id获取对应的组件
		return contextView.findViewById(id);
	}

	public void handleMessage(MsgInfo info) {
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) { // 错误信息对应的提示
		loadingDlg.dismissDialog();
		// NetworkError is tested first, so its Volley subclasses also get the connectivity
		// message; only errors in the final branch have their stack trace printed.
		if (volleyError instanceof NetworkError) {
			ToastUtil.show("网络异常，请确认网络通畅后重试");
		} else if (volleyError instanceof TimeoutError) {
			ToastUtil.show("请求数据超时");
		} else {
			ToastUtil.show("服务器异常");
			volleyError.printStackTrace();
		}
	}

	/**
	 * 基本请求和使用配置好的请求进行网络的请求
	 * 
	 * @param params
	 *            请求的参数
	 * @param response
	 *            响应的类型
	 * @param listener
	 *            响应的监听
	 */
	public <T> void request(BaseBodyParams params, Class<T> response, Response.Listener<? extends BaseResponse> listener) { // 基本的请求
		request(Request.Method.POST, params, response, listener);
	}

	@SuppressWarnings({ "unchecked" })
	public <T> void request(int method, BaseBodyParams params, Class<T> response, Response.Listener<? extends BaseResponse> listener) {
		// The compiler does not check that the listener accepts the given response class, so the
		// caller must keep the two in step.
		Response.Listener<T> begainListener = (Response.Listener<T>) listener;
		ReqPackage req = new ReqPackage(params);
		String param = req.packetParam();
		// The server address is joined directly to params.getUrl(), so each path must begin with
		// "/". This fragment is the error listener for every request.
		WritePreRequest<T> xzpRequest = new WritePreRequest<T>(method, "http://server.example:88" + params.getUrl(), response, param, begainListener, this); // 使用请求
		Log.e("request", param);
		// The Cookie header is sent only when a cookie is stored.
		if (!TextUtils.isEmpty(UserConfig.getInstance().getCooker())) { // 请求的头信息
			xzpRequest.putHeader("Cookie", UserConfig.getInstance().getCooker());
		}
		// Timeout starts at 5000 ms with one retry; Volley's default backoff multiplier of 1 grows
		// it to 5000 + 5000×1 = 10000 ms for the second attempt.
		xzpRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		BaseApplication.getApp().addRequest(xzpRequest);
	}

	public int getWidth(float screentScale) { // 根据屏幕返回组件的宽度
		// A scale above 1 gives the full width. With a width of 1080 px, a scale of 0.25 gives
		// (int)270.0 = 270, and 1.5 gives 1080.
		return screentScale > 1 ? displayMetrics.widthPixels : (int) (displayMetrics.widthPixels * screentScale);
	}

	public int getHeight(float screentScale) { // 根据屏幕返回组件的高度
		// Same rule as getWidth, applied to the screen height.
		return screentScale > 1 ? displayMetrics.heightPixels : (int) (displayMetrics.heightPixels * screentScale);
	}
}
