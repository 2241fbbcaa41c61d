/*
 * A dialog whose two buttons are wired to one caller-supplied listener.
 */
package com.weldabex.writepre.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weldabex.writepre.R;

/**
 * 选择性别：btn_man 和 btn_women 交给 setOnClickListener 给出的监听。
 */
public class ChoiceSexDialog extends Dialog {

	public ChoiceSexDialog(Context context) {
		super(context);
		setContentView(R.layout.dlg_choice_sex);
	}

	/**
	 * Works only after the constructor has set the layout. Both buttons share the listener, so it
	 * must tell them apart by view id.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		findViewById(R.id.btn_man).setOnClickListener(l);
		findViewById(R.id.btn_women).setOnClickListener(l);
	}
}
