/*
 * Shows a class hour's words as a grid of square images, with the last cell turned into an add
 * button. Tapping that button copies every word that has an id into the shared UserConfig.temp
 * map, id to picture url. It then starts AddWordsActivity for a result with request code 100 from
 * the host activity, so the next screen starts from the current selection.
 */
package com.weldabex.writepre.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.popj.ClassHour;
import com.weldabex.writepre.popj.WordInfo;
import com.weldabex.writepre.ui.AddWordsActivity;

import java.util.List;

public class ClassHourWordAdapter extends BaseAdapter {
	private final Context mContext;
	private final int screenWidth;
	private final ClassHour classHour;
	private final Activity activty;

	/**
	 * The context must be an Activity, because it is cast to one to read the screen width and to
	 * call startActivityForResult; any other context throws ClassCastException here.
	 */
	public ClassHourWordAdapter(Context context, ClassHour classHour) {
		this.mContext = context;
		this.activty = (Activity) this.mContext;
		this.screenWidth = this.activty.getWindowManager().getDefaultDisplay()
				.getWidth();
		this.classHour = classHour;
	}

	@Override
	public int getCount() {
		return this.classHour.getWords_ref().size();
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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.adapter_word_item, null);
			holder = new Holder();
			holder.iv_word = (ImageView) convertView
					.findViewById(R.id.iv_word);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each cell is a square a fifth of the screen width less 150 px, so a 1080 px screen gives
		// (1080 - 150) / 5 = 186 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(this.screenWidth - 150) / 5,
				(this.screenWidth - 150) / 5);
		holder.iv_word.setLayoutParams(params);
		// The last entry of words_ref is never drawn as a picture, since its cell always becomes
		// the add button; a list of n entries shows n - 1 words.
		if (position == this.classHour.getWords_ref().size() - 1) {
			// 添加字按钮
			holder.iv_word.setImageResource(R.drawable.class_ico_add);
			holder.iv_word.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					List<WordInfo> wordsInfos = ClassHourWordAdapter.this.classHour.getWords_ref();
					Intent intent = new Intent(ClassHourWordAdapter.this.mContext, AddWordsActivity.class);
					for (WordInfo item : wordsInfos) {
						if (!TextUtils.isEmpty(item.getC_w_id())) {
							UserConfig.temp.put(item.getC_w_id(), item.getUrl());
						}
					}
					activty.startActivityForResult(intent, 100);
				}
			});
		} else {
			// a recycled add button keeps no listener
			holder.iv_word.setOnClickListener(null);
			BaseApplication.bitmapUtils.display(holder.iv_word, "http://www.writing-host.example:88/"
					+ classHour.getWords_ref().get(position).getUrl());
		}
		return convertView;
	}

	public class Holder {
		public ImageView iv_word;
	}
}
