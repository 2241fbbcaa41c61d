/*
 * Shows one DIY course as a panel pinned to the right edge of the screen. It reads a course id
 * from the launching intent and requests that course's detail each time the screen resumes. The
 * reply fills the title, author, description and child list. The child list received last is kept
 * in a field and handed, with the id and the displayed title, to the detail screen opened from the
 * customise icon, so that screen sees whatever the latest response delivered.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.MyDIYCourseCategoryAdapter;
import com.weldabex.writepre.net.param.DIYCourseDetailParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.DIYCourseDetailResponse;
import com.weldabex.writepre.popj.DIYCourseDetailBody;
import com.weldabex.writepre.popj.DIYCourseDetailResponseBody;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.CustomListView;

import java.io.Serializable;
import java.util.List;

public class DIYCourseCategoryActivity extends BaseActivity implements View.OnClickListener, Response.Listener<BaseResponse>{

	private ImageView iv_face, iv_dingzhi;
	private TextView tv_title, tv_dec, tv_author;
	private CustomListView lv_course_detail;
	private LinearLayout ll_layout;
	private List<DIYCourseDetailBody> diyCourseCategoryList;

	private String cid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_diy_course_category);
		init();
	}

	private void init() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window takes four fifths of the display width and its full height, anchored right;
		// on a 1080-pixel-wide display the width is 1080 * 4 / 5 = 864. The multiplication comes
		// first, so the integer fraction is not truncated to zero.
		lp.width = (getWindowManager().getDefaultDisplay().getWidth() * 4 / 5);
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		lp.gravity = Gravity.RIGHT;
		getWindow().setAttributes(lp);

		// The course id comes from the intent extra "cid"; it is reused for every request and
		// passed on to the adapter and to the detail screen.
		cid = getIntent().getStringExtra("cid");

		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_dingzhi = (ImageView) findViewById(R.id.iv_dingzhi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_author = (TextView) findViewById(R.id.tv_author);
		lv_course_detail = (CustomListView) findViewById(R.id.lv_course_detail);

		iv_dingzhi.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list is emptied and the detail fetched
		// again; the loading dialog stays up until onResponse dismisses it.
		if (diyCourseCategoryList != null && diyCourseCategoryList.size() > 0)
			diyCourseCategoryList.clear();
		dlgLoad.loading();
		request(new DIYCourseDetailParams(cid),
				DIYCourseDetailResponse.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_dingzhi:
			Intent intent = new Intent(this, MyDiyCourseDetailActivity.class);
			intent.putExtra("cid", cid);
			// The current child list is passed as a serializable extra, so its runtime type must
			// be serializable; before the first successful response it is still null.
			intent.putExtra("DiyCourseDetail",
					(Serializable) diyCourseCategoryList);
			intent.putExtra("index", 0);
			intent.putExtra("title", tv_title.getText().toString());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResponse(BaseResponse response) {
		dlgLoad.dismissDialog();
		// A result code of "0" marks success; any other code only shows the server message in a
		// toast and leaves the previous content on screen.
		if ("0".equals(response.getResCode())) {
			if (response instanceof DIYCourseDetailResponse) {
				DIYCourseDetailResponse mDIYCourseDetailResponse = (DIYCourseDetailResponse) response;
				DIYCourseDetailResponseBody mDIYCourseDetailResponseBody = mDIYCourseDetailResponse
						.getRepBody();
				tv_title.setText(mDIYCourseDetailResponseBody.getTitle());
				tv_author.setText(mDIYCourseDetailResponseBody.getAuthor());
				tv_dec.setText(mDIYCourseDetailResponseBody.getMemo());
				diyCourseCategoryList = mDIYCourseDetailResponseBody.getChild();

				// The adapter is set only when the course has at least one child, so an empty or
				// missing child list leaves the list view unchanged.
				if (diyCourseCategoryList != null
						&& diyCourseCategoryList.size() > 0) {
					lv_course_detail.setAdapter(new MyDIYCourseCategoryAdapter(
							this, cid, diyCourseCategoryList, tv_title.getText().toString()));
				}
			}
		}else{
			ToastUtil.show(response.getResMsg());
		}
	}
}
