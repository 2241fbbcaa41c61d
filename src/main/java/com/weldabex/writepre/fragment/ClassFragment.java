/*
 * Shows the logged-in user's courses as a grid, or a login button when UserConfig holds no
 * session. The list is fetched with MyCouresListParams from init, onResume, onActivityResult and
 * onMyCourseChange. onResponse rebuilds courseInfoList with an empty CourseInfo at index 0, which
 * the adapter draws as the add tile, followed by the server's courses. A long press puts every
 * tile into manage mode with a delete badge, and the finish button leaves it. A badge click
 * records delPosition and sends DelCourseParams. The single onResponse tells list replies from
 * delete replies by their response class.
 */
package com.weldabex.writepre.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.listener.MyCourseChangeListener;
import com.weldabex.writepre.net.param.DelCourseParams;
import com.weldabex.writepre.net.param.MyCouresListParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.MyCourseListResponse;
import com.weldabex.writepre.popj.CourseInfo;
import com.weldabex.writepre.ui.CourseListActivity;
import com.weldabex.writepre.ui.DIYCourseCategoryActivity;
import com.weldabex.writepre.ui.LoginActivity;
import com.weldabex.writepre.ui.MainActivity;
import com.weldabex.writepre.ui.MyCourseCategoryActivity;
import com.weldabex.writepre.util.BaseUtil;
import com.weldabex.writepre.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		Response.Listener<BaseResponse>, MyCourseChangeListener.OnMyCourseChangeListener {
	/**
	 * The cast in init requires the host to be MainActivity, whose toggle() opens the side menu.
	 */
	private MainActivity context; // 展示的上下文环境
	private int screenWidth; // 屏幕的宽度
	/**
	 * Only one pending delete is tracked: a second badge click before the reply arrives overwrites
	 * it.
	 */
	private int delPosition; // 要删除的课程的索引
	private ImageView iv_toggle, iv_add_course, iv_add, iv_finish; // 侧滑栏打开按钮，空课表时显示，完成结束按钮
	private Button btn_login; // 登录按钮
	private GridView gv_my_course; // 课程列表
	private TextView tv_title; // 标题名称
	private CourseAdapter mCourseAdapter; // 课程列表的自定义适配器

	private final List<CourseInfo> courseInfoList = new ArrayList<CourseInfo>(); // 课程列表数组

	@Override
	public int getContextView() {
		return R.layout.fragment_class;
	}

	@Override
	protected void init() {
		super.init();
		context = (MainActivity) getActivity();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 获取当前设备屏幕的宽度

		MyCourseChangeListener mMyCourseChangeListener = new MyCourseChangeListener();
		// Registers this fragment as the callback, so onMyCourseChange reloads the list.
		mMyCourseChangeListener.setOnMyCourseChangeListener(this); // 设置数据改变的监听事件

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_finish = (ImageView) findViewById(R.id.iv_finish);
		iv_finish.setOnClickListener(this);
		iv_toggle = (ImageView) findViewById(R.id.iv_toggle);
		iv_toggle.setOnClickListener(this);
		iv_add_course = (ImageView) findViewById(R.id.iv_add_course);
		iv_add_course.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		gv_my_course = (GridView) findViewById(R.id.gv_my_course);
		gv_my_course.setOnItemClickListener(this);
		gv_my_course.setOnItemLongClickListener(this);
		// Without a session only the login button is shown; with one, the grid data is requested
		// and the dialog stays up until onResponse or onErrorResponse.
		if (UserConfig.getInstance().getSession() == null) { // 没有带可以登录的Session值
			iv_add_course.setVisibility(View.GONE);
			gv_my_course.setVisibility(View.GONE);
			iv_add.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
		} else { // 有Session值可以登录
			btn_login.setVisibility(View.GONE);
			iv_add.setVisibility(View.VISIBLE);
			loadingDlg.loading();
			request(new MyCouresListParams("10", ""), MyCourseListResponse.class, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UserConfig.getInstance().getSession() == null) {
			iv_add_course.setVisibility(View.GONE);
			gv_my_course.setVisibility(View.GONE);
			iv_add.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
		} else {
			btn_login.setVisibility(View.GONE);
			iv_add.setVisibility(View.VISIBLE);
			loadingDlg.loading();
			request(new MyCouresListParams("10", ""), MyCourseListResponse.class, this);
		}
		iv_finish.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(BaseResponse response) {
		loadingDlg.dismissDialog();
		// A result code of "0" marks success; any other code only shows the server's message.
		if ("0".equals(response.getResCode())) {
			if (response instanceof MyCourseListResponse) {
				MyCourseListResponse myCourseListResponse = (MyCourseListResponse) response;
				MyCourseListResponse.MyCourseListBody myCourseListBody = myCourseListResponse.getRepBody();

				courseInfoList.clear();
				// Index 0 is reserved for the add tile in the adapter, onItemClick and
				// onItemLongClick, so the server's k-th course (from 0) sits at position k+1.
				courseInfoList.add(new CourseInfo());
				courseInfoList.addAll(myCourseListBody.getList());
				// The placeholder makes the size at least 1, so this branch runs even when the
				// server returns no courses, and the grid then shows only the add tile.
				if (courseInfoList != null && courseInfoList.size() > 0) { // 获得了课程列表信息
					// The adapter holds this same list object, so later removals and setVisible
					// changes appear once notifyDataSetChanged is called.
					mCourseAdapter = new CourseAdapter(context, courseInfoList);
					gv_my_course.setAdapter(mCourseAdapter);
					gv_my_course.setVisibility(View.VISIBLE);
					iv_add_course.setVisibility(View.GONE);
				}
			} else { // 删除课程成功
				// Any successful reply that is not a course list is treated as the delete reply,
				// and the entry at delPosition is removed. A badge tapped at position 3 removes
				// courseInfoList[3].
				courseInfoList.remove(delPosition);
				mCourseAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.show(response.getResMsg());
		}
	}

	/**
	 * 课程列表的自定义适配器
	 */
	public class CourseAdapter extends BaseAdapter {
		private final Context mContext;
		private final List<CourseInfo> courseInfoList;

		public CourseAdapter(Context context, List<CourseInfo> courseInfoList) {
			mContext = context;
			this.courseInfoList = courseInfoList;
		}

		public int getCount() {
			return courseInfoList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new item view is inflated for every call; convertView is not reused.
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_course_item, null);
			Holder holder = new Holder();
			holder.iv_course = (ImageView) itemView.findViewById(R.id.iv_course);
			holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			holder.iv_dele = (ImageView) itemView.findViewById(R.id.iv_dele);
			itemView.setTag(holder);
			// Four tiles fit across after 100 px of spacing, each 10/9 as tall as it is wide. With
			// screenWidth 1080: (1080-100)/4 = 245 wide and 245*10/9 = 272 tall, using integer
			// division.
			itemView.setLayoutParams(new AbsListView.LayoutParams((screenWidth - 100) / 4, (screenWidth - 100) / 4 * 10 / 9));
			// Position 0 is the add tile and ignores the course fields. Every other tile shows the
			// delete badge only while its isVisible flag is set.
			if (position == 0) {
				itemView.setBackgroundResource(R.drawable.class_add_custom);
			} else {
				itemView.setBackgroundResource(R.drawable.class_btn_study);
				if (courseInfoList.get(position).isVisible()) {
					holder.iv_dele.setVisibility(View.VISIBLE);
				} else {
					holder.iv_dele.setVisibility(View.GONE);
				}
				// With no face_url the tile shows the course title as text; otherwise the image is
				// loaded from the server address plus face_url.
				if (TextUtils.isEmpty(courseInfoList.get(position).getFace_url())) {
					holder.tv_title.setText(courseInfoList.get(position).getTitle());
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.iv_course.setVisibility(View.GONE);
				} else {
					BaseApplication.bitmapUtils.display(holder.iv_course, "http://server.example:88/"
							+ courseInfoList.get(position).getFace_url());
					holder.tv_title.setVisibility(View.GONE);
					holder.iv_course.setVisibility(View.VISIBLE);
				}
			}

			holder.iv_dele.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// delPosition is set before the request goes out, so onResponse removes the
					// tile that was tapped.
					delPosition = position;
					loadingDlg.loading();
					request(new DelCourseParams(courseInfoList.get(position).get_id()), BaseResponse.class, ClassFragment.this);
				}
			});

			return itemView;
		}

		public class Holder { // 课程控件对应的参数
			public ImageView iv_course; // 课程logo
			public TextView tv_title; // 课程名称
			public ImageView iv_dele; // 删除课程按钮
		}
	}

	@Override
	public void onClick(View v) { // 点击事件
		switch (v.getId()) {
		// Leaves manage mode by restoring the title and clearing every delete flag.
		case R.id.iv_finish: // 完成点击事件
			tv_title.setText("开始写字");
			iv_add.setVisibility(View.VISIBLE);
			iv_finish.setVisibility(View.GONE);
			if (courseInfoList != null && courseInfoList.size() > 0) {
				for (CourseInfo mCourseInfo : courseInfoList) { // 将所有的课程删除设置为不可见
					mCourseInfo.setVisible(false);
				}
				mCourseAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_toggle: // 侧滑栏切换点击事件
			context.toggle();
			break;
		case R.id.iv_add_course: { // 添加课程点击事件
			Intent intent = new Intent(context, CourseListActivity.class);
			intent.putExtra("flag_source", 1);
			// Request code 100 is not checked later: onActivityResult reloads for any code.
			startActivityForResult(intent, 100);
		}
			break;
		case R.id.iv_add: { // 添加课程点击事件
			Intent intent = new Intent(context, CourseListActivity.class);
			intent.putExtra("flag_source", 1);
			startActivityForResult(intent, 100);
		}
			break;
		case R.id.btn_login: { // 登录点击事件
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code. It shows the login button, or reloads the list
		// once a session exists, for example after returning from LoginActivity.
		if (UserConfig.getInstance().getSession() == null) {
			iv_add_course.setVisibility(View.GONE);
			gv_my_course.setVisibility(View.GONE);
			iv_add.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
		} else {
			btn_login.setVisibility(View.GONE);
			iv_add.setVisibility(View.VISIBLE);
			loadingDlg.loading();
			request(new MyCouresListParams("10", ""), MyCourseListResponse.class, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // 课程列表点击事件
		// Connectivity is checked before opening any course screen.
		if (!BaseUtil.isNetworkConnected()) { // 没有网络
			ToastUtil.show("网络异常，请设置网络");
			return;
		}
		if (position == 0) {
			Intent intent = new Intent(context, CourseListActivity.class);
			intent.putExtra("flag_source", 1);
			startActivityForResult(intent, 100);
		} else {
			// A course of type "0" opens MyCourseCategoryActivity, and any other type opens
			// DIYCourseCategoryActivity. Both receive ref_lsn_id as "cid".
			if ("0".equals(courseInfoList.get(position).getType())) {
				Intent intent = new Intent(context, MyCourseCategoryActivity.class);
				intent.putExtra("cid", courseInfoList.get(position).getRef_lsn_id());
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, DIYCourseCategoryActivity.class);
				intent.putExtra("cid", courseInfoList.get(position).getRef_lsn_id());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onMyCourseChange() {
		if (courseInfoList != null) {
			// The list is emptied before the reload; onResponse fills it again with the
			// placeholder first.
			courseInfoList.clear();
		}
		loadingDlg.loading();
		request(new MyCouresListParams("10", ""), MyCourseListResponse.class, this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { // 课程列表长按事件
		// A long press on the add tile is consumed without entering manage mode. Returning true
		// also stops onItemClick from firing for the same press.
		if (position == 0) {
			return true;
		}
		// The flag is also set on the placeholder, but the adapter ignores it at position 0.
		for (CourseInfo mCourseInfo : courseInfoList) { // 显示所有课程的删除按钮
			mCourseInfo.setVisible(true);
		}
		mCourseAdapter.notifyDataSetChanged();
		tv_title.setText("管理开始写字");
		iv_add.setVisibility(View.GONE);
		iv_finish.setVisibility(View.VISIBLE);
		return true;
	}
}
