/*
 * Shows one lesson page in a WebView, chosen by two indexes from the intent: parent_postion into
 * parentList and position into that entry's child list. Each time a page becomes current, the
 * screen records study progress with UpdateStudyParams. It then loads a downloaded HTML file from
 * local storage, or requests the page content and loads the returned file_url from the server.
 * Links in the page that carry a "#" open video, big-picture or tracing screens. When the lists
 * those screens need are not loaded yet, a flag is set and the content is requested, and
 * onResponse opens the pending screen once the lists arrive. The left and right buttons move
 * across child lists and parent entries, calling clearContent so the previous page's lists are
 * dropped.
 */
package com.weldabex.writepre.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.net.param.CourseContentParams;
import com.weldabex.writepre.net.param.UpdateStudyParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.CourseContentResponse;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.popj.CourseDetailBody;
import com.weldabex.writepre.popj.VideoInfo;
import com.weldabex.writepre.util.FileUtil;
import com.weldabex.writepre.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情界面
 * 
 */
public class CourseDetailActivity extends BaseActivity implements
		View.OnClickListener, Response.Listener<BaseResponse> {
	private TextView tv_title;
	private WebView wv_detail;
	private ImageView iv_nav_left, iv_nav_right;
	/**
	 * Index into the current parent entry's child list; it defaults to -1 when the "index" extra
	 * is missing.
	 */
	private int position;
	private int parent_postion;
	private List<CourseDetailBody> parentList;
	private String cs_cata_id;
	/**
	 * word_flag, video_flag and pic_flag mark a link tap that is waiting for a content reply;
	 * onResponse opens the matching screen and then clears them.
	 */
	private boolean word_flag;
	private List<CourseContentInfo> wordList;
	/**
	 * The last tapped tracing link; onResponse takes the text after its "#" as fz_id.
	 */
	private String word_url;
	private String video_id;
	private String big_pic_url;
	private List<VideoInfo> videoList;
	private boolean video_flag;
	private boolean pic_flag;
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_course_detail);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		position = getIntent().getIntExtra("index", -1);
		parent_postion = getIntent().getIntExtra("parent_index", -1);
		parentList = (List<CourseDetailBody>) getIntent().getSerializableExtra(
				"childList");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		wv_detail.getSettings().setSupportZoom(true);
		wv_detail.getSettings().setBuiltInZoomControls(true);
		wv_detail.getSettings().setUseWideViewPort(true);
		wv_detail.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_detail.getSettings().setLoadWithOverviewMode(true);
		wv_detail.getSettings().setJavaScriptEnabled(true);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_nav_left.setOnClickListener(this);
		iv_nav_right.setOnClickListener(this);
		// cs_cata_id names the current page: it is sent in the progress and content requests and
		// names its download folder.
		cs_cata_id = parentList.get(parent_postion).getChild().get(position)
				.get_id();
		cid = getIntent().getStringExtra("cid");
		// The progress update is sent for every page shown, local or remote; its plain
		// BaseResponse reply matches no branch in onResponse and only shows a toast on failure.
		request(new UpdateStudyParams(cid, cs_cata_id), BaseResponse.class,
				this);
		// Downloaded pages live in "writepie/down/<cs_cata_id>"; the file name listFiles returns
		// is loaded from /mnt/sdcard. If that name is empty, nothing is loaded and no request is
		// made.
		if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
			String fileName = FileUtil.listFiles("writepie/down/"
					+ cs_cata_id);
			if (!TextUtils.isEmpty(fileName))
				wv_detail.loadUrl("file:///mnt/sdcard/" + "writepie/down/" + cs_cata_id
						+ "/" + fileName);
		} else {
			// Flags are cleared so that the content reply only loads the page and opens no link
			// screen.
			word_flag = false;
			video_flag = false;
			pic_flag = false;
			dlgLoad.loading();
			request(new CourseContentParams(cs_cata_id),
					CourseContentResponse.class, this);
		}
		wv_detail.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished load, including the server page that onResponse starts,
				// so it closes that load's dialog.
				dlgLoad.dismissDialog();
				// 页面链接以 "#" 区分：#...vod 为视频，#...pic 为大图，其余为描红字
				if (url.contains("#")) {
					if (url.endsWith("vod")) {
						// Drops the four-character suffix: for "x#12.vod", indexOf("#") is 1 and
						// the length is 8, so substring(2, 4) yields "12".
						video_id = url.substring(url.indexOf("#") + 1,
								url.length() - 4);
						// The lists come from the last content reply; they are null after
						// navigation or when the page came from a local file.
						if (videoList != null && videoList.size() != 0) {
							for (VideoInfo mVideoInfo : videoList) {
								if (mVideoInfo.get_id().equals(video_id)) {
									Intent intent = new Intent(CourseDetailActivity.this, MediaActivity.class);
									intent.putExtra("flag_media_url", "http://www.brushapp.example:88/" + mVideoInfo.getUrl());
									startActivity(intent);
									break;
								}
							}
						} else {
							// No loading dialog is shown here; onResponse opens the video whose id
							// matches video_id.
							video_flag = true;
							request(new CourseContentParams(cs_cata_id), CourseContentResponse.class, CourseDetailActivity.this);
						}
					} else if (url.endsWith("pic")) {
						if (!TextUtils.isEmpty(big_pic_url)) {
							Intent intent = new Intent(
									CourseDetailActivity.this,
									PicActivity.class);
							intent.putExtra("flag_pic", "http://www.brushapp.example:88/"
									+ big_pic_url);
							intent.putExtra("from", true);
							startActivity(intent);
						} else {
							pic_flag = true;
							request(new CourseContentParams(cs_cata_id),
									CourseContentResponse.class,
									CourseDetailActivity.this);
						}
					} else {
						// Stored because onResponse needs it to build fz_id after a deferred
						// request.
						word_url = url;
						if (wordList != null && wordList.size() != 0) {
							Intent intent = new Intent(CourseDetailActivity.this,
									MiaoHongActivity.class);
							// split("#")[1] is the text between the first and second "#":
							// "p.html#55" gives "55".
							String fz_id = url.split("#")[1];
							intent.putExtra("fz_id", fz_id);
							intent.putExtra("wordList",
									(Serializable) wordList);
							startActivity(intent);
						} else {
							word_flag = true;
							dlgLoad.loading();
							request(new CourseContentParams(cs_cata_id),
									CourseContentResponse.class,
									CourseDetailActivity.this);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_nav_left:
			// Content is cleared even when the move is refused at the first page, so the next link
			// tap asks for the lists again.
			clearContent();
			position--;
			// Stepping before the first child moves to the last child of the previous parent
			// entry. Example: parent 1, position 0 becomes parent 0, position size-1. At parent 0
			// no earlier entry exists, so both indexes are restored.
			if (position < 0) {
				parent_postion--;
				if (parent_postion < 0) {
					ToastUtil.show("已经是第一页");
					// Restoring both indexes leaves the screen on the same first page.
					position++;
					parent_postion++;
					break;
				} else {
					// For example, if parent entry 0 has 3 children, position becomes 2.
					position = parentList.get(parent_postion).getChild().size() - 1;
					cs_cata_id = parentList.get(parent_postion).getChild()
							.get(position).get_id();
					request(new UpdateStudyParams(cid, cs_cata_id),
							BaseResponse.class, this);
					if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
						String fileName = FileUtil.listFiles("writepie/down/"
								+ cs_cata_id);
						if (!TextUtils.isEmpty(fileName))
							wv_detail.loadUrl("file:///mnt/sdcard/" + "writepie/down/"
									+ cs_cata_id + "/" + fileName);
					} else {
						word_flag = false;
						video_flag = false;
						pic_flag = false;
						dlgLoad.loading();
						request(new CourseContentParams(cs_cata_id),
								CourseContentResponse.class, this);
					}
				}
			} else {
				cs_cata_id = parentList.get(parent_postion).getChild()
						.get(position).get_id();
				request(new UpdateStudyParams(cid, cs_cata_id),
						BaseResponse.class, this);
				if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
					String fileName = FileUtil.listFiles("writepie/down/"
							+ cs_cata_id);
					if (!TextUtils.isEmpty(fileName))
						wv_detail.loadUrl("file:///mnt/sdcard/" + "writepie/down/"
								+ cs_cata_id + "/" + fileName);
				} else {
					word_flag = false;
					video_flag = false;
					pic_flag = false;
					dlgLoad.loading();
					request(new CourseContentParams(cs_cata_id),
							CourseContentResponse.class, this);
				}
			}
			break;
		case R.id.iv_nav_right:
			clearContent();
			position++;
			// Stepping past the last child moves to child 0 of the next parent entry. Example:
			// parent 0 with 3 children, position 2 becomes 3, so parent 1, position 0. At the last
			// parent both indexes are restored.
			if (position >= parentList.get(parent_postion).getChild().size()) {
				parent_postion++;
				if (parent_postion >= parentList.size()) {
					ToastUtil.show("已经是最后一页");
					// Undoes both increments so the indexes still point at the last page.
					parent_postion--;
					position--;
					break;
				} else {
					position = 0;
					cs_cata_id = parentList.get(parent_postion).getChild()
							.get(position).get_id();
					request(new UpdateStudyParams(cid, cs_cata_id),
							BaseResponse.class, this);
					if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
						String fileName = FileUtil.listFiles("writepie/down/"
								+ cs_cata_id);
						if (!TextUtils.isEmpty(fileName))
							wv_detail.loadUrl("file:///mnt/sdcard/" + "writepie/down/"
									+ cs_cata_id + "/" + fileName);
					} else {
						word_flag = false;
						video_flag = false;
						pic_flag = false;
						dlgLoad.loading();
						request(new CourseContentParams(cs_cata_id),
								CourseContentResponse.class, this);
					}
				}
			} else {
				cs_cata_id = parentList.get(parent_postion).getChild()
						.get(position).get_id();
				request(new UpdateStudyParams(cid, cs_cata_id),
						BaseResponse.class, this);
				if (FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
					String fileName = FileUtil.listFiles("writepie/down/"
							+ cs_cata_id);
					if (!TextUtils.isEmpty(fileName))
						wv_detail.loadUrl("file:///mnt/sdcard/" + "writepie/down/"
								+ cs_cata_id + "/" + fileName);
				} else {
					word_flag = false;
					video_flag = false;
					pic_flag = false;
					dlgLoad.loading();
					request(new CourseContentParams(cs_cata_id),
							CourseContentResponse.class, this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The words, videos and big picture belong to the page shown: a new page asks for its own.
	 */
	private void clearContent() {
		wordList = null;
		videoList = null;
		big_pic_url = null;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResponse(BaseResponse response) {
		dlgLoad.dismissDialog();
		// Progress replies also arrive here; only a CourseContentResponse is processed further.
		if ("0".equals(response.getResCode())) {
			if (response instanceof CourseContentResponse) {
				CourseContentResponse mCourseContentResponse = (CourseContentResponse) response;
				CourseContentResponse.CourseContentResponseBody mCourseContentResponseBody = mCourseContentResponse
						.getRepBody();
				if (mCourseContentResponseBody != null) {
					if (!TextUtils
							.isEmpty(mCourseContentResponseBody.getFile_url())) {
						// The server page is loaded only when no download exists. When the request
						// came from a link tap on a local page, the local page stays shown.
						if (!FileUtil.isDirExist("writepie/down/" + cs_cata_id)) {
							dlgLoad.loading();
							wv_detail.loadUrl("http://www.brushapp.example:88/"
									+ mCourseContentResponseBody.getFile_url());
						}
						// Made visible again because a reply without file_url hides the view.
						wv_detail.setVisibility(View.VISIBLE);
						// These lists serve later link taps on the same page until clearContent
						// drops them.
						wordList = mCourseContentResponseBody.getWords();
						big_pic_url = mCourseContentResponseBody
								.getBig_pic_url();
						videoList = mCourseContentResponseBody.getVedios();
						if (word_flag) {
							Intent intent = new Intent(CourseDetailActivity.this,
									MiaoHongActivity.class);
							String fz_id = word_url.split("#")[1];
							intent.putExtra("fz_id", fz_id);
							intent.putExtra("wordList",
									(Serializable) wordList);
							startActivity(intent);
						}
						if (video_flag) {
							// The video is matched by id; when no entry matches, nothing opens.
							if(videoList != null && videoList.size() > 0){
								for (VideoInfo mVideoInfo : videoList) {
									if (mVideoInfo.get_id().equals(video_id)) {
										Intent intent = new Intent(CourseDetailActivity.this, MediaActivity.class);
										intent.putExtra("flag_media_url", "http://www.brushapp.example:88/" + mVideoInfo.getUrl());
										startActivity(intent);
										break;
									}
								}
							}
						}
						if (pic_flag) {
							if (!TextUtils.isEmpty(big_pic_url)) {
								Intent intent = new Intent(CourseDetailActivity.this,
										PicActivity.class);
								intent.putExtra("flag_pic", "http://www.brushapp.example:88/"
										+ big_pic_url);
								intent.putExtra("from", true);
								startActivity(intent);
							}
						}
						// 链接已打开，下一次应答不再打开
						word_flag = false;
						video_flag = false;
						pic_flag = false;
					} else {
						// Without a file_url the view is hidden, no lists are stored and the
						// pending flags are left as they were.
						wv_detail.setVisibility(View.GONE);
					}
				}
			}
		} else {
			ToastUtil.show(response.getResMsg());
		}
	}

}
