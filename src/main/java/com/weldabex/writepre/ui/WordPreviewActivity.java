/*
 * Shows several pictures of a collected word side by side. The flag_orc extra picks a column or a
 * row, and each address in flag_pic gets its own ImageView with an equal share of the space.
 */
package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;

/**
 * Shows a collected word's pictures ("flag_pic"): one column when "flag_orc" is true, else one
 * row.
 */
public class WordPreviewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_preview);
		findViewById(R.id.iv_back).setOnClickListener(this);

		boolean vertical = getIntent().getBooleanExtra("flag_orc", false);
		LinearLayout llPics = (LinearLayout) findViewById(R.id.ll_pics);
		llPics.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// Zero size along the stacking axis plus weight 1 splits the space evenly: three pictures
		// in a row each get a third of the width.
		LinearLayout.LayoutParams params = vertical
				? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
				: new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		for (String url : getIntent().getStringArrayListExtra("flag_pic")) {
			ImageView iv = new ImageView(this);
			// FIT_CENTER keeps each picture's aspect ratio within its share.
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			llPics.addView(iv, params);
			BaseApplication.bitmapUtils.display(iv, url);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
