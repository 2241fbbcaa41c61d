/*
 * Shows one page of a course in a WebView and lets the user step through the pages listed in
 * parentList. A page already downloaded to the local writepie/down/<id> folder loads from that
 * file; otherwise the page's content is requested and its file_url is loaded from the server.
 * Links in the page that contain '#' are caught in onPageFinished and open a video, a big picture
 * or the tracing screen. This needs the words, videos and picture that come with the content
 * reply. When these are not loaded yet, a flag records the pending action, and onResponse carries
 * it out once the reply arrives. Each page shown also sends a request that adds one to its view
 * count.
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

public class ParentCourseDetailActivity extends BaseActivity implements View.OnClickListener, Response.Listener<BaseResponse> {
	private WebView wv_detail;
	/**
	 * Index into parentList of the page shown, moved by the left and right buttons and kept inside
	 * the list's bounds.
	 */
	private int position;
	private List<CourseDetailBody> parentList;
	private ImageView iv_nav_left,iv_nav_right;
	private TextView tv_title;
	private String cs_cata_id;   //课程二级目录id
	private List<CourseContentInfo> wordList;
	private String big_pic_url;
	private List<VideoInfo> videoList;
	private String video_id;
	/**
	 * Each flag marks a link tapped before the content reply arrived; onResponse opens the
	 * matching screen and then clears all three.
	 */
	private boolean pic_flag;
	private boolean video_flag;
	private boolean word_flag;
	private String cid;
	/**
	 * The tapped tracing link, kept so onResponse can take its id after the content arrives.
	 */
	private String word_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		position = getIntent().getIntExtra("index", -1);
        parentList = (List<CourseDetailBody>) getIntent().getSerializableExtra("parentList");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		wv_detail.getSettings().setJavaScriptEnabled(true);   //启用js
		wv_detail.getSettings().setSupportZoom(true);     //启用缩放
		wv_detail.getSettings().setBuiltInZoomControls(true);     //启用内置缩放
		wv_detail.getSettings().setUseWideViewPort(true);
		wv_detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_detail.getSettings().setLoadWithOverviewMode(true);    //宽适应
        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);

        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_nav_left.setOnClickListener(this);
        iv_nav_right.setOnClickListener(this);
        
        // The page id names the local download folder and is sent with both requests.
        cs_cata_id = parentList.get(position).get_id(); //取到课程二级目录id，
        cid = getIntent().getStringExtra("cid"); //课程id
        if(FileUtil.isDirExist("writepie/down/" + cs_cata_id)){
        	//如果目录存在，代表已下载
        	String fileName = FileUtil.listFiles("writepie/down/" + cs_cata_id);
        	if(!TextUtils.isEmpty(fileName)){
        		wv_detail.loadUrl("file:///mnt/sdcard/writepie/down/" + cs_cata_id + "/" + fileName);
        	}
        }else{
        	// Flags are reset before a new content request so an old pending action is not
        	// replayed for this page.
        	word_flag = false;
            video_flag = false;
            pic_flag = false;
            dlgLoad.loading();
            //目录不存在，未下载
            request(new CourseContentParams(cs_cata_id),CourseContentResponse.class,this);
        }
        //不管是否下载了该课程，每次进入阅读页面都请求浏览量+1
        request(new UpdateStudyParams(cid,cs_cata_id),BaseResponse.class,this);
		// Every finished page load, local or remote, dismisses the loading dialog, including the
		// one onResponse shows before loading a remote page.
		wv_detail.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				dlgLoad.dismissDialog();
				if(url.contains("#")){
					if(url.endsWith("vod")){
						//播放视频
						video_id = url.substring(url.indexOf("#") + 1, url.length() - 4);
						// Without the video list, a content request is sent and video_flag has
						// onResponse start the video later.
						if(videoList == null || videoList.size() == 0){
							video_flag = true;
							request(new CourseContentParams(cs_cata_id),CourseContentResponse.class,ParentCourseDetailActivity.this);
						}else{
							for(VideoInfo mVideoInfo : videoList){
								if(mVideoInfo.get_id().equals(video_id)){
									//有对应的视频信息
			    					Intent intent = new Intent(ParentCourseDetailActivity.this, MediaActivity.class);
			    					intent.putExtra("flag_media_url", "http://www.writing-app.example:88/" + mVideoInfo.getUrl());
			    					startActivity(intent);
			    					break;
								}
							}
						}
					}else if(url.endsWith("pic")){
						//查看大图
						if(!TextUtils.isEmpty(big_pic_url)){
							//有大图地址
							Intent intent = new Intent(ParentCourseDetailActivity.this,PicActivity.class);
							intent.putExtra("flag_pic", "http://www.writing-app.example:88/"+big_pic_url);
							intent.putExtra("from", true);
							startActivity(intent);
						}else{
							// No picture address yet, so it is fetched and pic_flag opens the
							// picture when the reply comes.
							pic_flag = true;
							request(new CourseContentParams(cs_cata_id),CourseContentResponse.class,ParentCourseDetailActivity.this);
						}
					}else{
						//带id的描红
						String id = null;
						word_url = url;
						// Without the word list the tracing screen cannot open, so the content is
						// fetched first.
						if(wordList == null || wordList.size() == 0){
							word_flag = true;
							dlgLoad.loading();
							request(new CourseContentParams(cs_cata_id),CourseContentResponse.class,ParentCourseDetailActivity.this);
						}else{
							//带id描红
							Intent intent = new Intent(ParentCourseDetailActivity.this,MiaoHongActivity.class);
					        String url_detail_cn[] = url.split("#");
					        // The text after the first '#' is the item id; for example,
					        // "page.html#17" gives "17".
					        id = url_detail_cn[1];
					        intent.putExtra("fz_id", id);
							intent.putExtra("wordList",(Serializable) wordList);
							startActivity(intent);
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
			//上一页
			clearContent();
			position--;
			// Stepping before the first page shows a message and moves the index back, so position
			// stays at 0.
			if(position < 0){
				ToastUtil.show("已经是第一页");
				position++;
			}else{
				cs_cata_id = parentList.get(position).get_id();   //取到课程二级目录id
                request(new UpdateStudyParams(cid,cs_cata_id),BaseResponse.class,this);
				if(FileUtil.isDirExist("writepie/down/" + cs_cata_id)){
		        	//如果目录存在，代表已下载
		        	String fileName = FileUtil.listFiles("writepie/down/" + cs_cata_id);
		        	if(!TextUtils.isEmpty(fileName)){
		        		wv_detail.loadUrl("file:///mnt/sdcard/writepie/down/" + cs_cata_id + "/" + fileName);
		        	}
		        }else{
		        	word_flag = false;
		            video_flag = false;
		            pic_flag = false;
		            //目录不存在，未下载
		            dlgLoad.loading();
		            request(new CourseContentParams(cs_cata_id),CourseContentResponse.class,this);
		        }
			}
			break;
		case R.id.iv_nav_right:
			//下一页
			clearContent();
			position++;
			// The same bound check at the end: position returns to the last index.
			if(position >= parentList.size()){
				ToastUtil.show("已经是最后一页");
				position--;
			}else{
				cs_cata_id = parentList.get(position).get_id();   //取到课程二级目录id
				request(new UpdateStudyParams(cid,cs_cata_id),BaseResponse.class,this);
		        if(FileUtil.isDirExist("writepie/down/" + cs_cata_id)){
		        	//如果目录存在，代表已下载
		        	String fileName = FileUtil.listFiles("writepie/down/" + cs_cata_id);
		        	if(!TextUtils.isEmpty(fileName)){
		        		wv_detail.loadUrl("file:///mnt/sdcard/writepie/down/" + cs_cata_id + "/" + fileName);
		        	}
		        }else{
		        	word_flag = false;
		            video_flag = false;
		            pic_flag = false;
		            //目录不存在，未下载
		            dlgLoad.loading();
		            request(new CourseContentParams(cs_cata_id),CourseContentResponse.class,this);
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
		// Only successful content replies are used; any failed reply, including the view-count
		// one, just shows its message.
		if("0".equals(response.getResCode())){
			if(response instanceof CourseContentResponse){
				//请求课程二级列表（课程内容）
				CourseContentResponse mCourseContentResponse = (CourseContentResponse) response;
                CourseContentResponse.CourseContentResponseBody mCourseContentResponseBody = mCourseContentResponse.getRepBody();
                if(mCourseContentResponseBody != null) {
                    if(!TextUtils.isEmpty(mCourseContentResponseBody.getFile_url())) {
                    	// A downloaded page was already loaded from the local file, so only a page
                    	// not on disk loads from the server.
                    	if(!FileUtil.isDirExist("writepie/down/" + cs_cata_id)){
                    		dlgLoad.loading();
                    		wv_detail.loadUrl("http://www.writing-app.example:88/" + mCourseContentResponseBody.getFile_url());
                    	}
                        wordList = mCourseContentResponseBody.getWords();
                        big_pic_url = mCourseContentResponseBody.getBig_pic_url();
                        videoList = mCourseContentResponseBody.getVedios();
                        wv_detail.setVisibility(View.VISIBLE);
                        // Carries out a tracing-link tap made while the word list was missing,
                        // using the id after '#' in word_url.
                        if(word_flag){
    						Intent intent = new Intent(ParentCourseDetailActivity.this,MiaoHongActivity.class);
    						 String url_detail_cn[] = word_url.split("#");
    				        String id= url_detail_cn[1];
    				        intent.putExtra("fz_id", id);
    						intent.putExtra("wordList",(Serializable) wordList);
    						startActivity(intent);
    					}
                        if(video_flag){
                        	// The video opens only if one with the tapped id is in the new list;
                        	// otherwise nothing happens.
                        	if(videoList != null && videoList.size() > 0){
                        		for(VideoInfo mVideoInfo : videoList){
                                	if(mVideoInfo.get_id().equals(video_id)){
                                		Intent intent = new Intent(ParentCourseDetailActivity.this, MediaActivity.class);
                                		intent.putExtra("flag_media_url", "http://www.writing-app.example:88/" + mVideoInfo.getUrl());
                                		startActivity(intent);
                                		break;
                                	}
                                }
                        	}
                        }
                        if(pic_flag && !TextUtils.isEmpty(big_pic_url)){
                        	//有大图地址
							Intent intent = new Intent(ParentCourseDetailActivity.this,PicActivity.class);
							intent.putExtra("flag_pic", "http://www.writing-app.example:88/"+big_pic_url);
							intent.putExtra("from", true);
							startActivity(intent);
                        }
                        //链接已打开，下一次应答不再打开
                        word_flag = false;
                        video_flag = false;
                        pic_flag = false;
                    }else{
                    	//没有文件，证明已经不能上拉下拉了
                    	ToastUtil.show("已经是最后一页");
                    	// A reply with no file means there is no page here, so the index steps
                    	// back one, undoing the forward step made in onClick.
                    	position--;
                    }
                }
			}
		}else{
			ToastUtil.show(response.getResMsg());
		}
	}
}
