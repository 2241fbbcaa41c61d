package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Replacement for xUtils' RequestCallBack: the callbacks of HttpUtils.download, all called on the
 * main thread.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** total is -1 when the server does not say the length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
