package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;

/**
 * 大图界面: shows the picture at "flag_pic" (an http address or a local path) and, when given, the
 * text "flag_info".
 */
public class PicActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
		// bitmapUtils takes an http address as well as a local path
		BaseApplication.bitmapUtils.display(iv_pic, getIntent().getStringExtra("flag_pic"));
		String info = getIntent().getStringExtra("flag_info");
		if (!TextUtils.isEmpty(info)) {
			TextView tv_info = (TextView) findViewById(R.id.tv_info);
			tv_info.setText(info);
			tv_info.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
