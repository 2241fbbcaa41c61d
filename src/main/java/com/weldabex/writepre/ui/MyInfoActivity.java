/*
 * Shows and edits the signed-in user's profile and replaces their avatar. The fields are filled
 * from the session's profile parameters. The edit button enables every view collected in vList.
 * Save copies the fields back into that parameter object and sends it as a request; a successful
 * response locks the fields again and stores the object in the session. A picture returned to
 * onActivityResult is saved to a file and uploaded on a background task, after which the avatar is
 * shown again, while sex is picked through a dialog whose buttons report to this activity's click
 * handler.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.UploadFile;
import com.weldabex.writepre.net.param.EditInfoParam;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.util.BaseUtil;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.ChoiceImgDialog;
import com.weldabex.writepre.weight.ChoiceSexDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener ,Response.Listener<BaseResponse>{
	private Button tv_sex;
	/**
	 * Every view that edit mode toggles: onClick enables them all, and a successful save disables
	 * them all.
	 */
	private List<View>vList;
	private ChoiceImgDialog dlg;
	private EditText et_name;
	private EditText et_sign;
	private EditText et_age;
	private EditText et_addr;
	private EditText et_tel;
	private EditText et_qq;
	private EditText et_like_bt;
	private EditText et_word;
	private EditText et_study_time;
	private EditText et_my_like;
	private EditText et_school;
	private EditText et_company;
	private EditText et_zy;
	/**
	 * Profile parameter object from the session; on save it is filled from the form and sent as
	 * the request itself.
	 */
	private EditInfoParam info;
	private ChoiceSexDialog sexDlg;
	private ImageView ivHeader;
	private TextView tv_userno;
	/**
	 * Saved path of the picked avatar, kept so onPostExecute can store it once the upload
	 * succeeds.
	 */
	private String headerPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		init();
	}
	
	private void init() {
		dlg = new ChoiceImgDialog(this);
		sexDlg = new ChoiceSexDialog(this);
		vList = new ArrayList<View>();
		vList.add(ivHeader=(ImageView) findViewById(R.id.iv_header));
		vList.add(et_name=(EditText) findViewById(R.id.et_name));
		vList.add(et_sign=(EditText) findViewById(R.id.et_sign));
		vList.add(tv_sex=(Button) findViewById(R.id.btn_sex));
		vList.add(et_age=(EditText) findViewById(R.id.et_age));
		vList.add(et_addr=(EditText) findViewById(R.id.et_addr));
		vList.add(tv_userno=(TextView) findViewById(R.id.et_userno));
		vList.add(et_tel=(EditText) findViewById(R.id.et_tel));
		vList.add(et_qq=(EditText) findViewById(R.id.et_qq));
		vList.add(et_like_bt=(EditText) findViewById(R.id.et_like_bt));
		vList.add(et_word=(EditText) findViewById(R.id.et_word));
		vList.add(et_study_time=(EditText) findViewById(R.id.et_study_time));
		vList.add(et_my_like=(EditText) findViewById(R.id.et_my_like));
		vList.add(et_school=(EditText) findViewById(R.id.et_school));
		vList.add(et_company=(EditText) findViewById(R.id.et_company));
		vList.add(et_zy=(EditText) findViewById(R.id.et_zy));
		info = UserConfig.getInstance().getSession().getParams();
		// An empty user name falls back to the login number.
		et_name.setText(TextUtils.isEmpty(info.getUname())?UserConfig.getInstance().getLoginNo():info.getUname());
		et_sign.setText(info.getSignature());
		tv_sex.setText(info.getSex());
		et_age.setText(info.getAge());
		et_addr.setText(info.getAddr());
		tv_userno.setText(UserConfig.getInstance().getLoginNo());
		et_tel.setText(info.getTel());
		et_qq.setText(info.getQq());
		et_like_bt.setText(info.getBei_tie());
		et_word.setText(info.getFav_font());
		et_study_time.setText(info.getStu_time());
		et_my_like.setText(info.getFav());
		et_school.setText(info.getSchool());
		et_company.setText(info.getCompany());
		et_zy.setText(info.getProfession());
		// The dialog's male and female buttons are handled by this activity's onClick.
		sexDlg.setOnClickListener(this);
		
		BaseApplication.getApp().displayRound(ivHeader, UserConfig.getInstance().getSession().getHead_img());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker dialog is closed whatever the result; a null intent or a result other than
		// RESULT_OK ends here and nothing is uploaded.
		dlg.dismiss();
		if(data!=null){
			if(resultCode == RESULT_OK){
				Uri uri = data.getData();
				try {
					Bitmap image = null;
					String path="";
					// no uri: the image comes back as a bitmap in the extras
					if(uri==null){
						Bundle bundle = data.getExtras();
						image = (Bitmap)bundle.getParcelable("data");
						path = BaseUtil.saveBitmap(image);
					}else{
						// A content uri is decoded from its stream. Any exception here skips the
						// upload and says so.
						InputStream stream = getContentResolver().openInputStream(uri);
						image = BitmapFactory.decodeStream(stream);
						stream.close();
						path = BaseUtil.saveBitmap(image);
					}
					// Kept in a field because the upload task gets the path only as its argument
					// and needs it again when it finishes.
					headerPath = path;
					new UploadFileTask().execute(path);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show("上传失败。");
				}
			}
		}
	}
	
	/**
	 * Runs the upload off the main thread; the loading dialog shows from onPreExecute until
	 * onPostExecute.
	 */
	class UploadFileTask extends AsyncTask<String, Void, BaseResponse>{
		@Override
		protected void onPreExecute() {
			dlgLoad.loading();
		}
		
		@Override
		protected BaseResponse doInBackground(String... params) {
			return new UploadFile().uploadFile(new File(params[0]));
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			dlgLoad.dismissDialog();
			// A null result counts as a failed upload; otherwise result code "0" means success,
			// and any other code shows the server's message.
			if(result==null){
				ToastUtil.show("上传失败。");
			}else{
				if("0".equals(result.getResCode())){
					// The new path is registered before the avatar is shown again from the
					// session's head image.
					BaseApplication.getApp().setHeaderPath(headerPath);
					BaseApplication.getApp().displayRound(ivHeader, UserConfig.getInstance().getSession().getHead_img());
					ToastUtil.show("上传成功。");
				}else{
					ToastUtil.show(result.getResMsg());
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Enters edit mode: all fields become editable, save appears and the edit button hides
		// itself.
		case R.id.iv_edit:
			for (View view : vList) {
				view.setEnabled(true);
			}
			findViewById(R.id.iv_save).setVisibility(View.VISIBLE);
			v.setVisibility(View.GONE);
			break;
		case R.id.iv_save:
			info.setUname(et_name.getText().toString());
			info.setSignature(et_sign.getText().toString());
			info.setSex(tv_sex.getText().toString());
			info.setAge(et_age.getText().toString());
			info.setAddr(et_addr.getText().toString());
			// The login number shown in tv_userno is written into the email field of the
			// parameters.
			info.setEmail(tv_userno.getText().toString());
			info.setTel(et_tel.getText().toString());
			info.setQq(et_qq.getText().toString());
			info.setBei_tie(et_like_bt.getText().toString());
			info.setFav_font(et_word.getText().toString());
			info.setStu_time(et_study_time.getText().toString());
			info.setFav(et_my_like.getText().toString());
			info.setSchool(et_school.getText().toString());
			info.setCompany(et_company.getText().toString());
			info.setProfession(et_zy.getText().toString());
			// The loading dialog stays up until onResponse dismisses it.
			dlgLoad.loading();
			request(info, BaseResponse.class, this);
			break;
		case R.id.iv_header:
			dlg.show();
			break;
		case R.id.btn_sex:
			sexDlg.show();
			break;
		case R.id.btn_man:
		case R.id.btn_women:
			// The chosen button's label becomes the sex value, which save reads back.
			tv_sex.setText(((Button)v).getText());
			sexDlg.dismiss();
			break;
		}
	}
	@Override
	public void onResponse(BaseResponse response) {
		dlgLoad.dismissDialog();
		// Code "0" means success: the form returns to read-only, the buttons swap back and the
		// edited parameters are stored in the session. Any other code keeps edit mode, so the user
		// can try again.
		if("0".equals(response.getResCode())){
			for (View item : vList) {
				item.setEnabled(false);
			}
			findViewById(R.id.iv_save).setVisibility(View.GONE);
			findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
			UserConfig.getInstance().getSession().setParams(info);
			ToastUtil.show("修改成功。");
		}else{
			ToastUtil.show(response.getResMsg());
		}
	}
}
