/*
 * Shows a picture passed in the launching intent, either as a string extra or as a bitmap extra,
 * and uploads it with a title and a mood text. Two text watchers enable the upload button only
 * while both fields hold text. On upload, onClick builds the params from the trimmed fields and
 * starts UploadTask. The task sends either JPEG bytes of the bitmap or the string itself. Its
 * result decides whether the activity finishes with RESULT_OK.
 */
package com.weldabex.writepre.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.UploadFile;
import com.weldabex.writepre.net.param.PublicWriteParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * 发布短文
 */
public class PublicPicActivity extends BaseActivity {
	private EditText etTitle, etXinQ;
	/**
	 * When null, the bitmap extra is shown instead, and the upload takes the JPEG byte path.
	 */
	public String pic;
	public Bitmap picBitmap;
	private PublicWriteParams writeParams;
	private TextView tvUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_pic);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every return to the foreground, so logging out elsewhere closes this screen.
		if (!UserConfig.getInstance().isLogin()) {
			finish();
		}
	}

	private void init() {
		pic = getIntent().getStringExtra("flag_pic");
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		picBitmap = (Bitmap) getIntent().getExtras().getParcelable("data");
		
		ImageView iv = (ImageView) findViewById(R.id.iv_pic);

		etTitle = (EditText) findViewById(R.id.et_title);
		etXinQ = (EditText) findViewById(R.id.et_xinqing);
		tvUpload = (TextView) findViewById(R.id.tv_upload);

		etTitle.addTextChangedListener(titleChanger);
		etXinQ.addTextChangedListener(memoChanger);
		if (pic == null) {
			iv.setImageBitmap(picBitmap);
		} else {
			BaseApplication.bitmapUtils.display(iv, pic);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_upload:
			// The watchers check untrimmed lengths, so a title of "  " enables the button. It
			// trims to "" here, and the toast below stops the upload.
			writeParams = new PublicWriteParams(etTitle.getText().toString().trim(), etXinQ.getText().toString().trim());
			if (TextUtils.isEmpty(writeParams.getTitle()) || TextUtils.isEmpty(writeParams.getMemo())) {
				ToastUtil.show("发布内容填写不完整,请填写完整后再发布");
				return;
			}
			// The loading dialog stays up until onPostExecute dismisses it, whatever the result.
			dlgLoad.loading();
			new UploadTask().execute();
			break;
		}
	}

	TextWatcher titleChanger = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each watcher also checks the other field, so an edit to either one updates the
			// button.
			tvUpload.setEnabled(s.length() > 0 && etXinQ.length() > 0);
		}
	};

	TextWatcher memoChanger = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			tvUpload.setEnabled(s.length() > 0 && etTitle.length() > 0);
		}
	};

	class UploadTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse resp = null;
			// isEmpty covers both null and "", so the bitmap-extra case (pic == null) compresses
			// the bitmap.
			if (TextUtils.isEmpty(pic)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				
				if (picBitmap == null) {
					ContentResolver cr = getContentResolver();
					try {
						if (picBitmap != null) {
							picBitmap.recycle();
						}
						picBitmap = BitmapFactory.decodeStream(cr.openInputStream(Uri.fromFile(new File(pic))));
				
					} catch (FileNotFoundException e) {
						Log.e("camera", "从相机中获取图片失败=====文件访问失败");
						e.printStackTrace();
					} catch (Exception e) {
						Log.e("camera", "从相机中获取图片失败=====其他");
						e.printStackTrace();
					}
				}
				// Quality 80 JPEG into an in-memory buffer; the whole byte array is sent in one
				// call.
				picBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				resp = new UploadFile().uploadWrite(writeParams, baos.toByteArray());
			} else {
				// A non-empty pic string is handed to the upload as is, without decoding.
				resp = new UploadFile().uploadWrite(writeParams, pic);
			}
			return resp;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dlgLoad.dismissDialog();
			// A null response or any code other than "0" counts as failure and keeps the screen
			// open so the user can retry.
			if (result != null && "0".equals(result.getResCode())) {
				ToastUtil.show("上传成功。");
				setResult(RESULT_OK);
				finish();
			} else {
				ToastUtil.show("上传失败。");
			}
		}

	}

}
