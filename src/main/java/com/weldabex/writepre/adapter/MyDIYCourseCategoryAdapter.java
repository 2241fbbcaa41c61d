/*
 * Lists the sections of a user's custom course, showing each one's title, a red or gray read dot
 * and whether all its word pictures are on local storage. A picture counts as present when
 * FileUtil finds the last segment of its small url. The download button fetches each missing
 * picture into Constant.DOWN_PATH, and the delete button removes those present. Tapping a row
 * opens MyDiyCourseDetailActivity with the course id, the whole section list, the row index and
 * the title.
 */
package com.weldabex.writepre.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.popj.DIYCourseDetailBody;
import com.weldabex.writepre.ui.MyDiyCourseDetailActivity;
import com.weldabex.writepre.util.FileUtil;
import com.weldabex.writepre.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MyDIYCourseCategoryAdapter extends BaseAdapter {
	private final List<DIYCourseDetailBody> diyCourseCategoryList;
	private final Context mContext;
	private final String cid;
	/**
	 * Set on each download tap and cleared by the first onStart, so one start toast appears per
	 * tap; it is shared by all rows of the adapter.
	 */
	private boolean flag;
	private final String title;

	public MyDIYCourseCategoryAdapter(Context context, String cid,
			List<DIYCourseDetailBody> diyCourseCategoryList, String title) {
		this.mContext = context;
		this.cid = cid;
		this.diyCourseCategoryList = diyCourseCategoryList;
		this.title = title;
	}

	@Override
	public int getCount() {
		return this.diyCourseCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so the listeners below always bind to this row's own
		// holder and position.
		convertView = LayoutInflater.from(this.mContext).inflate(
				R.layout.adapter_my_diy_course_category_item, null);
		final Holder holder = new Holder();
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
		holder.iv_download = (ImageView) convertView
				.findViewById(R.id.iv_download);
		holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
		holder.iv_ver_line = (ImageView) convertView
				.findViewById(R.id.iv_ver_line);
		holder.iv_is_read = (ImageView) convertView
				.findViewById(R.id.iv_is_read);
		convertView.setTag(holder);
		holder.tv_title.setText(this.diyCourseCategoryList.get(position)
				.getTitle());
		// Only the string "1" marks a section as read; any other value, null included, gives the
		// gray dot.
		if ("1".equals(this.diyCourseCategoryList.get(position).getIs_read())) {
			holder.iv_is_read
					.setBackgroundResource(R.drawable.ico_class_circle_red);
		} else {
			holder.iv_is_read
					.setBackgroundResource(R.drawable.ico_class_circle_gray);
		}
		List<CourseContentInfo> wordsList = this.diyCourseCategoryList.get(
				position).getWords_ref();
		int count = 0;
		if (wordsList != null && wordsList.size() > 0) {
			for (int i = 0, j = wordsList.size(); i < j; i++) {
				// The file name is the part after the last slash, so a url of a/b/c.png is looked
				// up as c.png.
				String[] tempArr = wordsList.get(i).getPic_url_min().split("/");
				String temp = tempArr[tempArr.length - 1];
				if (FileUtil.fileIsExists(temp)) {
					count++;
				}
			}
		}
		// With an empty word list the count stays 0 and equals the size, so such a section shows
		// as downloaded; a null list keeps the layout's default state.
		if (wordsList != null && count == wordsList.size()) {
			holder.tv_des.setText("已下载");
			holder.iv_download.setVisibility(View.INVISIBLE);
			holder.iv_del.setVisibility(View.VISIBLE);
		}
		if (position == this.diyCourseCategoryList.size() - 1) {
			holder.iv_ver_line.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_ver_line.setVisibility(View.VISIBLE);
		}
		holder.iv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = true;
				// The list is read again at tap time, so the download uses whatever the section
				// holds then.
				final List<CourseContentInfo> wordsList = MyDIYCourseCategoryAdapter.this.diyCourseCategoryList
						.get(position).getWords_ref();
				HttpUtils http = new HttpUtils();
				// Pictures on disk, counted as each is found or downloaded.
				final int[] done = {0};
				// A null word list means the loop never runs, so nothing is fetched and the row
				// never shows the done state.
				for (int i = 0, j = wordsList == null ? 0 : wordsList.size(); i < j; i++) {
					final int count = j;
					String url = "http://www.writing-host.example:88/"
							+ wordsList.get(i).getPic_url_min();
					String[] tempArr = wordsList.get(i).getPic_url_min()
							.split("/");
					final String temp = tempArr[tempArr.length - 1];
					if (FileUtil.fileIsExists(temp)) {
						// The row shows the done state once every picture is on disk, whichever
						// comes last; after a failed download it never does.
						if (++done[0] == count) {
							ToastUtil.show("下载成功");
							holder.tv_des.setText("已下载");
							holder.iv_download.setVisibility(View.INVISIBLE);
							holder.iv_del.setVisibility(View.VISIBLE);
						}
					} else {
						// The arguments are the target path, autoResume false and autoRename true.
						http.download(url,
								Constant.DOWN_PATH + "/" + temp, false, true,
								new RequestCallBack<File>() {

									@Override
									public void onStart() {
										if (flag) {
											ToastUtil.show("开始下载");
											flag = false;
										}
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// A failure only shows a toast and is not counted in done,
										// so the row keeps its download button and a new tap
										// fetches just the still-missing files.
										ToastUtil.show("下载失败");
									}

									@Override
									public void onSuccess(
											ResponseInfo<File> responseInfo) {
										if (++done[0] == count) {
											ToastUtil.show("下载成功");
											holder.tv_des.setText("已下载");
											holder.iv_download
													.setVisibility(View.INVISIBLE);
											holder.iv_del
													.setVisibility(View.VISIBLE);
										}
									}
								});
					}
				}
			}
		});
		holder.iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final List<CourseContentInfo> wordsList = MyDIYCourseCategoryAdapter.this.diyCourseCategoryList
						.get(position).getWords_ref();
				// Each present file is deleted and the row reset to the not-downloaded look. The
				// reset is repeated once per file, and if no file exists the row is left as it
				// was.
				for (int i = 0, j = wordsList.size(); i < j; i++) {
					String[] tempArr = wordsList.get(i).getPic_url_min()
							.split("/");
					final String temp = tempArr[tempArr.length - 1];
					if (FileUtil.fileIsExists(temp)) {
						FileUtil.deleteFile(temp);
						holder.tv_des.setText("");
						holder.iv_download.setVisibility(View.VISIBLE);
						holder.iv_del.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyDIYCourseCategoryAdapter.this.mContext, MyDiyCourseDetailActivity.class);
				intent.putExtra("cid", MyDIYCourseCategoryAdapter.this.cid);
				// The cast requires the list given to the constructor to be Serializable, or the
				// click throws ClassCastException; the detail screen gets the whole list plus the
				// index to pick this section.
				intent.putExtra("DiyCourseDetail",
						(Serializable) diyCourseCategoryList);
				intent.putExtra("index", position);
				intent.putExtra("title", title);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class Holder {
		public TextView tv_title;
		public TextView tv_des;
		public ImageView iv_download;
		public ImageView iv_del;
		public ImageView iv_ver_line;
		public ImageView iv_is_read;
	}
}
