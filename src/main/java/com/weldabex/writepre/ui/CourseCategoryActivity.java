/*
 * Shows a course's introduction as a full-height side panel on the right, four fifths of the
 * screen wide, and lets the user add the course. init reads the "cid" extra, shows the loading
 * dialog and requests the course detail. Tapping iv_dingzhi sends an AddCourseParams request for
 * the same cid. Both replies come back to onResponse, which tells them apart by the runtime type
 * of the response. A successful add closes every open CourseCategoryActivity and
 * CourseListActivity and tells the registered MyCourseChangeListener to refresh.
 */
package com.weldabex.writepre.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.CustomCourseCategoryAdapter;
import com.weldabex.writepre.listener.MyCourseChangeListener;
import com.weldabex.writepre.net.param.AddCourseParams;
import com.weldabex.writepre.net.param.CourseDetailParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.CourseDetailResponse;
import com.weldabex.writepre.popj.CourseDetailBody;
import com.weldabex.writepre.popj.CourseDetailResponseBody;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.CustomListView;

import java.util.List;

/**
 * 课程简介界面
 * 
 */
public class CourseCategoryActivity extends BaseActivity implements
		View.OnClickListener, Response.Listener<BaseResponse> {
	private ImageView iv_face, iv_dingzhi;
	private TextView tv_title, tv_learn_man, tv_dec;
	private CustomListView lv_course_detail;
	private String cid;
	/**
	 * Set when the add request is sent; on a failed reply it makes this panel close after showing
	 * the toast.
	 */
	private boolean isRequestAddCourse = false;
	private LinearLayout ll_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_course_category);
		init();
	}

	private void init() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Example: on a 1080 × 1920 display the window becomes 864 px wide and 1920 px high, and
		// Gravity.RIGHT anchors it to the right edge.
		lp.width = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		lp.gravity = Gravity.RIGHT;
		getWindow().setAttributes(lp);
		// The same cid is passed to both the detail request and the add request.
		cid = getIntent().getStringExtra("cid");
		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_dingzhi = (ImageView) findViewById(R.id.iv_dingzhi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_learn_man = (TextView) findViewById(R.id.tv_learn_man);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		lv_course_detail = (CustomListView) findViewById(R.id.lv_course_detail);
		iv_dingzhi.setOnClickListener(this);
		// The dialog is closed either by onResponse or by BaseActivity.onErrorResponse.
		dlgLoad.loading();
		request(new CourseDetailParams(cid), CourseDetailResponse.class, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_dingzhi:
			isRequestAddCourse = true;
			dlgLoad.loading();
			// The reply is parsed as a plain BaseResponse, so onResponse handles it in the
			// non-CourseDetailResponse branch.
			request(new AddCourseParams(cid), BaseResponse.class, this);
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
		// A resCode of "0" means success; any other code shows the server's resMsg.
		if ("0".equals(response.getResCode())) {
			// Only the detail request is parsed into CourseDetailResponse, so every other
			// successful reply is taken to be the add-course reply.
			if (response instanceof CourseDetailResponse) {
				CourseDetailResponse mCourseDetailResponse = (CourseDetailResponse) response;
				CourseDetailResponseBody mCourseDetailResponseBody = mCourseDetailResponse
						.getRepBody();
				tv_title.setText(mCourseDetailResponseBody.getTitle());
				tv_learn_man
						.setText(mCourseDetailResponseBody.getStu_num_op() + "人在学");
				tv_dec.setText(mCourseDetailResponseBody.getMemo());
				// The returned face_url is relative and is appended to the server root before the
				// image is displayed.
				BaseApplication.bitmapUtils.display(iv_face, "http://www.brushapp.example:88/"
						+ mCourseDetailResponseBody.getFace_url());
				List<CourseDetailBody> parentList = mCourseDetailResponseBody
						.getList();
				// The adapter is set only for a non-empty list, so an empty or null list leaves
				// the list view without an adapter.
				if (parentList != null && parentList.size() > 0) {
					lv_course_detail
							.setAdapter(new CustomCourseCategoryAdapter(this, parentList));
				}
			} else {
				// 定制课程成功：关闭课程相关界面并通知“我的课程”刷新
				for (Activity activity : BaseApplication.task) {
					if (activity instanceof CourseCategoryActivity
							|| activity instanceof CourseListActivity) {
						activity.finish();
					}
				}
				// The listener is a static field and may be null when no screen has registered
				// one, hence the check.
				if (MyCourseChangeListener.mMyCourseChangeListener != null) {
					MyCourseChangeListener.mMyCourseChangeListener
							.onMyCourseChange();
				}
			}
		} else {
			// A failed add closes the panel; a failed detail load keeps it open and shows only the
			// toast.
			if (isRequestAddCourse)
				finish();
			ToastUtil.show(response.getResMsg());
		}
	}

}
