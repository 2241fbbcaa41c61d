/*
 * A popup whose single action opens the content picker for images, asking it to crop and return
 * the result inline. Either button closes the popup first.
 */
package com.weldabex.writepre.weight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weldabex.writepre.R;

/**
 * 从相册选一张图片，剪裁后以 "data" 交回 activity 的 onActivityResult（请求码 3）。
 */
public class ChoiceImgPopWindow extends PopupWindow implements View.OnClickListener {
	private final Activity activity;

	public ChoiceImgPopWindow(Activity activity) {
		// The final true makes the popup focusable, so it receives the back key.
		super(View.inflate(activity, R.layout.pop_choice_img, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		// A background drawable is needed for outside touches to dismiss the popup on older
		// Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.btn_local_pic).setOnClickListener(this);
		getContentView().findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the id check, so cancel and pick both close it.
		dismiss();
		if (v.getId() == R.id.btn_local_pic) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// These extras ask the picker for a 600x600 crop delivered in the result's "data"
			// extra rather than as a file.
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, 3);
		}
	}
}
