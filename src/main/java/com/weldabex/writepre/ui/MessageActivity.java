/*
 * Lists stored messages from WriteDatabase, loaded in a background task, and shows the tapped one
 * in a WebView beside the list. A long press marks a row for deletion and shows its delete button.
 * Tapping a marked row unmarks it, and tapping an unmarked row opens it, highlights it and marks
 * it as read in memory and in the database. Messages arriving through handleMessage are added to
 * the end of the list.
 */
package com.weldabex.writepre.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.db.WriteDatabase;
import com.weldabex.writepre.popj.MsgInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	/**
	 * Shared by the list, the load task and handleMessage; each change to its lists goes through
	 * notifyDataSetChanged.
	 */
	private MyAdapter adapter;
	private WebView wbMsg;
	private ImageView ivMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
	}
	
	/**
	 * Takes the back button's clicks, so it must match an onClick handler set in the layout.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	private void init(){
		adapter = new MyAdapter();
		ListView lv = (ListView)findViewById(R.id.lv_msg);
		wbMsg = (WebView)findViewById(R.id.tv_msg_info);
		ivMsg = (ImageView)findViewById(R.id.iv_icon);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		
		// The icon's visibility is set only once the load finishes, so an empty list shows the
		// icon.
		new MsgTask().execute();
	}
	
	class MyAdapter extends BaseAdapter{
		/**
		 * Id of the open message; the matching row gets the highlight color.
		 */
		private String id;
		private List<MsgInfo> data = new ArrayList<MsgInfo>();
		/**
		 * Rows marked for deletion, which show their delete button; a refresh clears all marks.
		 */
		private List<MsgInfo> delInfo = new ArrayList<MsgInfo>();
		
		public MyAdapter(){
			
		}
		
		public void refresh(List<MsgInfo> infos){
			data.clear();
			delInfo.clear();
			data.addAll(infos);
			notifyDataSetChanged();
		}
		
		public void addMsg(MsgInfo info){
			data.add(info);
			notifyDataSetChanged();
		}
		
		private void setCurId(String id){
			this.id = id;
			notifyDataSetChanged();
		}
		
		private void addDelItem(int position){
			// Checked first, so pressing the same row twice adds no duplicate mark.
			if (!delInfo.contains(getItem(position)))
				delInfo.add(getItem(position));
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MsgInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MsgInfo item = getItem(position);
			// Rows are reused, so each state below is set both ways to clear what a previous row
			// left.
			if (convertView == null) {
				convertView = View.inflate(MessageActivity.this, R.layout.lv_msg_item, null);
			}

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
			TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_time);
			Button btn = (Button) convertView.findViewById(R.id.btn_del);
			View iv = convertView.findViewById(R.id.iv_unread);
			tvTitle.setText(item.getTitle());
			tvInfo.setText(item.getTime());
			iv.setVisibility(item.getIsRead()?View.INVISIBLE:View.VISIBLE);
			btn.setVisibility(delInfo.contains(item)?View.VISIBLE:View.INVISIBLE);
			
			// The id to match is null until a row is opened, so no row is highlighted before then.
			if(item.get_id().equals(id)){
				convertView.setBackgroundColor(getResources().getColor(R.color.color_5));
			}else{
				convertView.setBackgroundDrawable(null);
			}
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes from the database first and then drops the row from both lists, so
					// it can't come back on a refresh.
					WriteDatabase.getInstance().delMsg(item.get_id());
					data.remove(item);
					delInfo.remove(item);
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgInfo item = adapter.getItem(position);
		
		// A tap on a marked row only unmarks it and doesn't open the message.
		if(adapter.delInfo.contains(item)){
			adapter.delInfo.remove(item);
			adapter.notifyDataSetChanged();
		}else{
			ivMsg.setVisibility(View.GONE);
			wbMsg.setVisibility(View.VISIBLE);
			wbMsg.loadUrl(item.getAbsoluteUrl());
			adapter.setCurId(item.get_id());
			// Writes the read state only once per message, on the first open, and the list redraw
			// hides the unread dot.
			if(!item.getIsRead()){
				item.setIsRead(true);
				WriteDatabase.getInstance().updateMsgStatus(item.get_id());
				adapter.notifyDataSetChanged();
			}
		}
	}

	class MsgTask extends AsyncTask<Void, Void, List<MsgInfo>>{

		@Override
		protected List<MsgInfo> doInBackground(Void... params) {
			return WriteDatabase.getInstance().queryMsgList();
		}

		@Override
		protected void onPostExecute(List<MsgInfo> result) {
			adapter.refresh(result);
			// Checked after the refresh, so the icon shows only when the query returned no
			// messages.
			ivMsg.setVisibility(adapter.isEmpty()?View.VISIBLE:View.GONE);
		}
		
	}
	
	/**
	 * Appends each new message to the end of the list without reloading from the database.
	 */
	@Override
	public void handleMessage(MsgInfo info){
		adapter.addMsg(info);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.addDelItem(position);
		// Returning true consumes the long press, so it doesn't also count as a click that would
		// open the message.
		return true;
	}

	
}
