/*
 * Supplies square thumbnail views, one for each CourseContentInfo in the given list. getView
 * reuses item views through a Holder kept in the view tag and sizes each image from the screen
 * width captured at construction. It shows the picture from a file under Constant.DOWN_PATH when
 * one exists, and otherwise passes the remote URL to the shared BaseApplication.bitmapUtils
 * loader.
 */
package com.weldabex.writepre.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.util.FileUtil;

import java.util.List;

public class MyDiyMiaohongAdapter extends BaseAdapter {

    private final Context mContext;
    private final Activity activity;
    private final List<CourseContentInfo> wordsList;
    private final int screenWidth;

    public MyDiyMiaohongAdapter(Context mContext, List<CourseContentInfo> wordsList) {
        super();
        this.mContext = mContext;
        // The cast means the context passed in must be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) mContext;
        this.wordsList = wordsList;
        // Width is read once, so later changes to the display width do not change the cell size.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return wordsList.size();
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
    public View getView(int pos, View view, ViewGroup parent) {
        Holder holder;

        // A null view means there is nothing to recycle, so inflate one and store a Holder in its
        // tag; later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_mh_item, null);
            holder = new Holder();
            holder.iv_mh = (ImageView) view.findViewById(R.id.iv_mh);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Each image is a square of (screenWidth - 120) / 5 pixels, so a 720 px wide screen gives
        // 120 x 120.
        holder.iv_mh.setLayoutParams(new LinearLayout.LayoutParams((screenWidth - 120) / 5, (screenWidth - 120) / 5));
        holder.iv_mh.setTag("http://media.example:88/" + wordsList.get(pos).getPic_url_min());
        // Only the last path segment is kept as the local file name: "img/word/a1.png" gives
        // "a1.png".
        String[] tempArr = wordsList.get(pos).getPic_url_min().split("/");
        String temp = tempArr[tempArr.length - 1];
        if (FileUtil.fileIsExists(temp)) {
            Bitmap bm = BitmapFactory.decodeFile(Constant.DOWN_PATH + "/" + temp);
            holder.iv_mh.setImageBitmap(bm);
        } else {
            if (!holder.iv_mh.getTag().toString().equals(wordsList.get(pos).getPic_url_min()))
                BaseApplication.bitmapUtils.display(holder.iv_mh, "http://media.example:88/" + wordsList.get(pos).getPic_url_min());
        }

        return view;
    }

    public class Holder {
        public ImageView iv_mh;
    }
}
