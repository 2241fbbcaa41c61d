/*
 * Shows one lesson of a DIY course, chosen from a list passed in the launching intent, and lets
 * the user step to the previous or next lesson. The list, the current index and the course id all
 * come from intent extras. Each time a lesson is shown, an UpdateStudyParams request reports the
 * course id and index. The heading and the focus text are then rewritten, and the grid gets a new
 * adapter over that lesson's word list. Tapping a grid cell opens MiaoHongActivity for that word.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.MyDiyMiaohongAdapter;
import com.weldabex.writepre.net.param.UpdateStudyParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.popj.DIYCourseDetailBody;
import com.weldabex.writepre.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class MyDiyCourseDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Response.Listener<BaseResponse> {
	private TextView tv_title, tv_name, tv_desc;
	private ImageView iv_nav_left, iv_nav_right;
	private GridView gv_div_miaohong;
	/**
	 * Lessons taken from the intent; position indexes into this list, and the arrow handlers keep
	 * it between 0 and size-1.
	 */
	private List<DIYCourseDetailBody> diyCourseCategoryList;
	private int position;
	private String cid;
	private List<CourseContentInfo> wordsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_diy_course_detail);
		init();
	}

	private void init() {
		cid = getIntent().getStringExtra("cid");
		// Index of the lesson to open, or -1 when the extra is absent.
		position = getIntent().getIntExtra("index", -1);
		diyCourseCategoryList = (List<DIYCourseDetailBody>) getIntent()
				.getSerializableExtra("DiyCourseDetail");
		tv_title = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		gv_div_miaohong = (GridView) findViewById(R.id.gv_div_miaohong);
		gv_div_miaohong.setOnItemClickListener(this);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_nav_left.setOnClickListener(this);
		iv_nav_right.setOnClickListener(this);
		// Reports the opened lesson's index, sent as a decimal string, before the views are
		// filled.
		request(new UpdateStudyParams(cid, position + ""),
				BaseResponse.class, this);
		// The label shows the one-based number, so index 0 reads as lesson 1.
		tv_name.setText("第" + (position + 1) + "课：      "
				+ diyCourseCategoryList.get(position).getTitle());
		tv_desc
				.setText("学习重点：      "
						+ diyCourseCategoryList.get(position).getMemo());
		wordsList = diyCourseCategoryList.get(position).getWords_ref();
		gv_div_miaohong.setAdapter(new MyDiyMiaohongAdapter(this, wordsList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_nav_left:
			// Steps first, then undoes the step if it goes out of range: at index 0 the decrement
			// gives -1, so the toast says this is the first page and position goes back to 0.
			position--;
			if (position < 0) {
				ToastUtil.show("已经是第一页");
				position++;
				return;
			} else {
				// Same refresh as in init: report the new index, rebuild the grid and rewrite both
				// labels.
				request(new UpdateStudyParams(cid, position + ""),
						BaseResponse.class, this);
				wordsList = diyCourseCategoryList.get(position).getWords_ref();
				gv_div_miaohong.setAdapter(new MyDiyMiaohongAdapter(this,
						wordsList));
				tv_name.setText("第" + (position + 1) + "课：      "
						+ diyCourseCategoryList.get(position).getTitle());
				tv_desc.setText("学习重点：      "
						+ diyCourseCategoryList.get(position).getMemo());
			}
			break;
		case R.id.iv_nav_right:
			position++;
			// With 3 lessons, moving right from index 2 gives 3, which equals the size, so
			// position is rolled back to 2.
			if (position >= diyCourseCategoryList.size()) {
				ToastUtil.show("已经是最后一页");
				position--;
				return;
			} else {
				request(new UpdateStudyParams(cid, position + ""),
						BaseResponse.class, this);
				wordsList = diyCourseCategoryList.get(position).getWords_ref();
				gv_div_miaohong.setAdapter(new MyDiyMiaohongAdapter(this,
						wordsList));
				tv_name.setText("第" + (position + 1) + "课：      "
						+ diyCourseCategoryList.get(position).getTitle());
				tv_desc.setText("学习重点：      "
						+ diyCourseCategoryList.get(position).getMemo());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The reply to the study update is ignored; the screen has already switched lessons.
	 */
	@Override
	public void onResponse(BaseResponse response) {
	}

	/**
	 * The position parameter here is the grid cell and hides the lesson index field; it picks the
	 * word whose id is passed on, and the whole current word list goes along as a Serializable
	 * extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MiaoHongActivity.class);
		String fz_id = wordsList.get(position).get_id();
		intent.putExtra("fz_id", fz_id);
		intent.putExtra("wordList", (Serializable) wordsList);
		startActivity(intent);
	}
}
