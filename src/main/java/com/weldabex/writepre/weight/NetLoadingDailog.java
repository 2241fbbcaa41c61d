/*
 * A loading dialog that cannot be closed by touching outside; its show and hide calls can be
 * repeated safely.
 */
package com.weldabex.writepre.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.weldabex.writepre.R;

/**
 * 网络请求时的加载弹窗
 */
public class NetLoadingDailog extends Dialog {

    private final Context owner;

    public NetLoadingDailog(Context context) {
        super(context, R.style.loading_dialog);
        owner = context;
        setContentView(R.layout.dlg_loading);
        setCanceledOnTouchOutside(false);
    }

    public void loading() {
        // Skips when already showing, and when the owning activity is finishing, because showing a
        // dialog over a window being torn down throws.
        if (!isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing())) {
            show();
        }
    }

    public void dismissDialog() {
        // Guarded, so a second call or a call before loading does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
