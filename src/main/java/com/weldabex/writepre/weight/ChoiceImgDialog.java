/*
 * A three-button dialog. The camera and gallery buttons launch the matching picker from the owning
 * activity with request codes 1 and 2, and any other button closes the dialog.
 */
package com.weldabex.writepre.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.weldabex.writepre.R;

/**
 * 选择头像：拍照（结果的 "data" 里是图片）或从相册选；结果回到 activity 的 onActivityResult。
 */
public class ChoiceImgDialog extends Dialog implements View.OnClickListener {
	private final Activity activity;

	public ChoiceImgDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setContentView(R.layout.dlg_choice_img);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_local_pic).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			// The dialog is not dismissed here. Request codes 1 (camera) and 2 (gallery) are how
			// onActivityResult tells the two results apart.
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.btn_local_pic:
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			break;
		// Reached by btn_cancel, the only other button given this listener.
		default:
			dismiss();
			break;
		}
	}
}
