/*
 * The guide screen shown on first launch: its one button calls finish, and the overridden finish
 * records the flag before closing.
 */
package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.view.View;

import com.weldabex.writepre.R;

/**
 * 首次启动的引导页；离开时记下 "isOld"，MainActivity 以后不再打开它。
 */
public class LeadActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead);
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Written in finish rather than in onClick, so any path that calls finish marks the guide
		// as seen; commit writes synchronously before the screen closes.
		getShared().edit().putBoolean("isOld", true).commit();
		super.finish();
	}
}
