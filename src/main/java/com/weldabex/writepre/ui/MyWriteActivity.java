/*
 * Shows the user's practice books in a grid, loading them page by page from the server and letting
 * the user delete some or add a new one from the camera or a local picture. Every loaded item is
 * kept in writeList, and the adapter shows a copy that refresh() takes from it, so new data
 * appears only after a refresh. Each server reply comes back to onResponse, which tells list pages
 * from delete results by the response type. A long press on an item turns on edit mode: delete
 * taps only hide items and mark them, and the confirm button sends all marked ids in one request.
 */
package com.weldabex.writepre.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.net.param.GetWriteListParams;
import com.weldabex.writepre.net.param.WriteDelParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.GetWriteListResponse;
import com.weldabex.writepre.popj.WriteInfo;
import com.weldabex.writepre.util.BaseUtil;
import com.weldabex.writepre.util.ToastUtil;
import com.weldabex.writepre.weight.ChoiceImgPopWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的练习页面（GirdView实现）
 */
public class MyWriteActivity extends BaseActivity implements 
Response.Listener<BaseResponse>,AbsListView.OnScrollListener,View.OnLongClickListener,View.OnClickListener {
	
	/**
	 * Every item loaded so far, in server order; the adapter's own list is copied from this on
	 * each refresh.
	 */
	private LinkedList<WriteInfo> writeList;
	private MyAdapter adapter;
	private GridView gv;
	private ChoiceTypePop cTypePop;
	private ChoiceImgPopWindow picPop;
	/**
	 * Non-null while a list request is in flight, so scroll events that fire again before the
	 * reply cannot send a second request; onResponse sets it back to null.
	 */
	private GetWriteListParams params;
	/**
	 * Set once a page comes back empty, which stops scroll paging until a new upload reloads the
	 * list in onActivityResult.
	 */
	private boolean isOver = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_write);
		init();
	}

	private void init()
	{
		writeList = new LinkedList<WriteInfo>();
		adapter = new MyAdapter();
		cTypePop = new ChoiceTypePop();
		picPop = new ChoiceImgPopWindow(this);
		
		gv = (GridView) findViewById(R.id.gv_write_list);
		gv.setAdapter(adapter);
		gv.setOnScrollListener(this);
		
		BaseApplication.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_down_def);
		
		queryWriteList();
	}

	/**
	 * Asks for the next 12 items after the last one already loaded, unless a list request is still
	 * waiting for its reply.
	 */
	public void queryWriteList() {
		if(params == null){
			dlgLoad.loading();
			// The last loaded item's id tells the server where the next page starts; with nothing
			// loaded yet an empty id is sent.
			String lastId = writeList.isEmpty()?"":writeList.getLast().get_id();
			params = new GetWriteListParams(lastId,12);
			request(params, GetWriteListResponse.class, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.onBackPressed();
			break;
		case R.id.btn_add:
			cTypePop.showAsDropDown(v);
			break;
		case R.id.btn_ok:
			adapter.submitDelete();
			break;
		case R.id.btn_camera:
			cTypePop.dismiss();
			// The photo goes to a fixed folder on external storage, which is created on first use.
			String savePath = Environment.getExternalStorageDirectory() + "/writepie_photos"; 
			File path = new File(savePath);
			
			if (!path.exists()) {
				path.mkdir();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddssSSS");
			String filename = "MT" + format.format(new Date()) + ".jpg";
			File file = new File(savePath, filename); 
			Uri uri = Uri.fromFile(file); 
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
			intent.putExtra("return-data", true);
			
			// The path is saved because the camera may return no Intent when EXTRA_OUTPUT is set;
			// onActivityResult then reads the path back from here.
			SharedPreferences sp = getSharedPreferences("filepath",Context.MODE_PRIVATE);
			sp.edit().putString("filepath", file.getAbsolutePath()).commit();
			
			// Request code 2 sends the result into the else branch of onActivityResult.
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_local_pic:
			cTypePop.dismiss();
			picPop.showAsDropDown(findViewById(R.id.btn_add));
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onResponse(BaseResponse response) {
		dlgLoad.dismissDialog();
		this.params = null;
		if(!"0".equals(response.getResCode())){
			ToastUtil.show(response.getResMsg());
		}else if(response instanceof GetWriteListResponse){
			final GetWriteListResponse resp = (GetWriteListResponse) response;
			writeList.addAll(resp.getRepBody().getList());
			if(writeList.isEmpty()){
				ToastUtil.show("还没有练习册。");
			}
			// An empty page means the end of the list. A non-empty page shows only after the
			// handler refreshes the adapter one second later.
			if(resp.getRepBody().getList().isEmpty()){
				this.isOver = true;
			}else{
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}else{
			// Any other successful reply is the delete result: edit mode ends and the marked items
			// are removed from writeList before the grid is rebuilt from it.
			findViewById(R.id.btn_ok).setVisibility(View.GONE);
			findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
			writeList.removeAll(adapter.chkIds);
			adapter.chkIds.clear();
			adapter.edit = false;
			adapter.refresh();
			ToastUtil.show("删除练习册成功。");
		}
	}
	
	/**
	 * Rebuilds the grid from writeList on any message; onResponse posts one after each non-empty
	 * page.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			adapter.refresh();
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		
	}

	@Override
	public void onBackPressed() 
	{
		// Leaving edit mode without confirming clears the marks, and refresh copies writeList
		// back, so items hidden by delete taps appear again.
		if(adapter.edit){
			findViewById(R.id.btn_ok).setVisibility(View.GONE);
			findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
			adapter.edit = false;
			adapter.chkIds.clear();
			adapter.refresh();
		}else{			
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		// Request code 1 is the publish screen; on success the list is reloaded from the start, so
		// the new item shows and paging can resume.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				dlgLoad.loading();
				writeList.clear();
				isOver = false;
				queryWriteList();
			}
		}else{
			if (resultCode == RESULT_OK) {
				try {
					// With no returned Intent, the photo path saved before the camera started is
					// passed on as flag_pic.
					if (intent == null) {
						intent = new Intent();
						SharedPreferences sp = getSharedPreferences(
								"filepath", Context.MODE_PRIVATE);
						intent.putExtra("flag_pic", sp.getString("filepath", ""));
						Log.d("camera", sp.getString("filepath", ""));
					}
					// Any other request code with a good result forwards the picture to the
					// publish screen, whose result then comes back as code 1.
					intent.setClass(this, PublicPicActivity.class);
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					Log.e("camera", "从相机中获取图片失败=====intent");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
		// Pages are fetched only when the last item is visible and the item count is a multiple of
		// 4. For example, 12 loaded items meet the test, but 10 do not (10 % 4 is 2).
		if(!isOver && gv.getLastVisiblePosition() == totalItemCount - 1
				&& totalItemCount % 4 == 0)
		{
			queryWriteList();
		}
	}
	
	class MyAdapter extends BaseAdapter
	{
		/**
		 * What the grid shows; delete taps remove items here only, and writeList keeps them until
		 * the server confirms.
		 */
		private List<WriteInfo> data = new ArrayList<WriteInfo>();
		/**
		 * Items the user marked for deletion, sent by submitDelete and cleared after success or on
		 * back.
		 */
		private List<WriteInfo> chkIds = new ArrayList<WriteInfo>();
		private boolean edit = false;

		@Override
		public int getCount() 
		{
			return data.size();
		}

		@Override
		public WriteInfo getItem(int position) 
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final WriteInfo item = getItem(position);
			ViewHolder holder = null;
			// New rows inflate the layout and keep their holder as the view tag; recycled rows
			// reuse that holder.
			if(convertView == null){
				convertView = View.inflate(MyWriteActivity.this, R.layout.lv_write_item, null);
				holder = new ViewHolder(convertView);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//加载图片
			BaseApplication.bitmapUtils.display(holder.ivimg, item.getAllPic_url());
			
			convertView.setOnLongClickListener(MyWriteActivity.this);
			holder.tvtitle.setText(item.getTitle());
			holder.tvtime.setText(BaseUtil.formatString(item.getC_time()));
			holder.tvinfo.setText(item.getMemo());
			// The delete button shows only in edit mode.
			holder.vDel.setVisibility(edit ? View.VISIBLE : View.GONE);
			holder.vDel.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Hides the item at once and marks it. Nothing goes to the server until the
					// confirm button calls submitDelete.
					data.remove(item);
					chkIds.add(item);
					MyAdapter.this.notifyDataSetChanged();
				}
			});
			/**
			 * 分享
			 */
			holder.vShared.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Share and view do nothing while editing, so taps only serve the delete
					// buttons.
					if(!edit){
						sharedContent("标题："+item.getTitle(),"心情："+item.getMemo(),item.getAllPic_url(),null,null);
					}
				}
			});
			//查看图片
			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(!edit){
						Intent intent = new Intent(MyWriteActivity.this, PicActivity.class);
						intent.putExtra("flag_info", item.getMemo());
						intent.putExtra("flag_pic", item.getAllPic_url());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					
				}
			});
			return convertView;
		}
		
		/**
		 * Turns on edit mode and swaps the add button for the confirm button; onBackPressed and
		 * the delete reply undo this.
		 */
		public void setEditor()
		{
			edit = true;
			notifyDataSetChanged();
			findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_add).setVisibility(View.GONE);
		}
		
		public void submitDelete()
		{
			dlgLoad.loading();
			List<WriteDelParams.WriteDelParamsBody> temp = new ArrayList<WriteDelParams.WriteDelParamsBody>();
			for(WriteInfo item:chkIds){
				temp.add(new WriteDelParams.WriteDelParamsBody(item.get_id()));
			}
			// The reply is a plain BaseResponse, which is what sends it to the delete branch of
			// onResponse.
			request(new WriteDelParams(temp), BaseResponse.class, MyWriteActivity.this);
		}
		
		/**
		 * Replaces the shown items with a full copy of writeList, dropping any items hidden in
		 * edit mode.
		 */
		public void refresh()
		{
			data.clear();
			data.addAll(writeList);
			MyAdapter.this.notifyDataSetChanged();
		}
		
		class ViewHolder
		{
			TextView tvtitle,tvtime,tvinfo;
			ImageView ivimg;
			View vDel,vShared;
			
			public ViewHolder(View v)
			{
				tvtitle = (TextView) v.findViewById(R.id.tv_title);
				tvtime = (TextView) v.findViewById(R.id.tv_time);
				ivimg = (ImageView) v.findViewById(R.id.iv_write_img);
				tvinfo = (TextView) v.findViewById(R.id.tv_info);
				vDel = v.findViewById(R.id.btn_del);
				vShared = v.findViewById(R.id.btn_shared);
				
				// The image height comes from getHeight(0.3F) and does not depend on the picture's
				// own size.
				ivimg.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getHeight(0.3F)));
				v.setTag(this);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) 
	{
		// A long press on any row puts the whole grid into edit mode.
		adapter.setEditor();
		return false;
	}
	
	/**
	 * A drop-down under the add button offering the camera or a local picture; both buttons route
	 * to the activity's onClick.
	 */
	class ChoiceTypePop extends PopupWindow
	{
		public ChoiceTypePop()
		{
			super(View.inflate(MyWriteActivity.this, R.layout.pop_choice_type, null),
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			init();
		}
		private void init()
		{
			View v = getContentView();
			v.findViewById(R.id.btn_camera).setOnClickListener(MyWriteActivity.this);
			v.findViewById(R.id.btn_local_pic).setOnClickListener(MyWriteActivity.this);
		}
	}
}
