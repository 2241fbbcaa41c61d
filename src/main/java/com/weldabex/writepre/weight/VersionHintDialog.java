/*
 * A dialog whose confirm and cancel buttons are wired to one caller-supplied listener.
 */
package com.weldabex.writepre.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weldabex.writepre.R;

/**
 * 新版本提示：btn_ok（去下载）和 btn_cancel 交给 setOnClickListener 给出的监听。
 */
public class VersionHintDialog extends Dialog {

	public VersionHintDialog(Context context) {
		super(context);
		setContentView(R.layout.dlg_version_hint);
	}

	/**
	 * Works only after the constructor has set the layout. One listener gets both buttons and must
	 * tell them apart by view id.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		findViewById(R.id.btn_ok).setOnClickListener(l);
		findViewById(R.id.btn_cancel).setOnClickListener(l);
	}
}
