/*
 * Pages through ten guide images, shows the position as "n/10", and opens a video screen when
 * certain pages are tapped in set regions. Each page's ImageView is created once with an id from 1
 * to 10, so the shared touch listener can tell the pages apart. Its bitmap is decoded from
 * resources only when the pager instantiates that page. The touch handler records where the finger
 * went down and cancels the tap once the finger moves, so a swipe between pages does not start a
 * video.
 */
package com.weldabex.writepre.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.util.FileUtil;
import com.weldabex.writepre.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 参看指南
 * 
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener{

	private TextView tvPage;
	private MyAdapter adapter;
	private List<ImageView> views=new ArrayList<ImageView>();
	final int[] res = {R.drawable.rmk_tiyan0, R.drawable.rmk_tiyan1,R.drawable.rmk_tiyan2,R.drawable.rmk_tiyan3,R.drawable.rmk_tiyan4,R.drawable.rmk_tiyan5,R.drawable.rmk_tiyan6,R.drawable.rmk_tiyan7,R.drawable.rmk_tiyan8,R.drawable.rmk_tiyan9};
	/**
	 * Touch-down position; x is set to -1 to mark a gesture that moved and so is not a tap.
	 */
	private float x,y;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void init(){
		adapter=new MyAdapter();
		ViewPager vp=(ViewPager)findViewById(R.id.vp_pic);
		tvPage=(TextView)findViewById(R.id.tv_page);
		
		// 每页一个图片，id 从 1 开始，供 onTouch 区分页面
		int id=1;
		for(int resId:res){
			ImageView iv=new ImageView(this);
			iv.setId(id++);
			views.add(iv);
			iv.setOnTouchListener(this);
		}
		
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
		// Initial label before any page change; onPageSelected keeps it current after that.
		tvPage.setText("1/"+res.length);
	}
	
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Decodes the bitmap each time the page is instantiated, so pages the pager has
			// dropped are decoded again when revisited.
			views.get(position).setImageBitmap(FileUtil.getBitmapDrawableFromStream(res[position], GuideActivity.this, 1));
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(position==0)
			ToastUtil.show("当前已经是第一页");
		else if(position==res.length-1)
			ToastUtil.show("当前已经是最后一页");
		// Position is zero-based, so the fourth page, position 3, shows "4/10".
		tvPage.setText((position+1)+"/"+res.length);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A negative x means the move branch cancelled this gesture, so releasing does
			// nothing.
			if(x<0)
				break;
			Intent intent=new Intent(this,MediaActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// View ids are page numbers starting at 1, so case 7 is the seventh image. Only pages
			// 5, 6, 7, 9 and 10 have tap regions, and the release point must fall inside that
			// page's rectangle to open its video.
			switch (v.getId()) {
			case 7:
				RectF r1=new RectF(getWidth(0.6f), getHeight(0.1f), getWidth(1), getHeight(0.95f));
				if(r1.contains(event.getX(), event.getY())){
					intent.putExtra("flag_media_url", "http://www.app-host.example:88/abc/6.mp4");
					startActivity(intent);
				}
				break;
			case 5:
				RectF r2=new RectF(getWidth(0.6f), getHeight(0.1f), getWidth(1), getHeight(0.95f));
				if(r2.contains(event.getX(), event.getY())){
					intent.putExtra("flag_media_url", "http://www.app-host.example:88/abc/4.mp4");
					startActivity(intent);
				}
				break;
			case 6:
				RectF r3=new RectF(0, getHeight(0.1f), getWidth(0.4f), getHeight(0.95f));
				if(r3.contains(event.getX(), event.getY())){
					intent.putExtra("flag_media_url", "http://www.app-host.example:88/abc/5.mp4");
					startActivity(intent);
				}
				break;
			case 9:
				RectF r4=new RectF(getWidth(0.6f), getHeight(0.3f), getWidth(1), getHeight(0.9f));
				if(r4.contains(event.getX(), event.getY())){
					intent.putExtra("flag_media_url", "http://www.app-host.example:88/abc/8.mp4");
					startActivity(intent);
				}
				break;
			case 10:
				RectF r5=new RectF(0, getHeight(0.3f), getWidth(0.4f), getHeight(0.9f));
				if(r5.contains(event.getX(), event.getY())){
					intent.putExtra("flag_media_url", "http://www.app-host.example:88/abc/9.mp4");
					startActivity(intent);
				}
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move cancels the tap only when it goes more than 3 pixels left of or above the
			// down position; moves to the right or downward leave it a tap.
			if(x-event.getX()>3 || y-event.getY()>3)
				x=-1;
			break;
		case MotionEvent.ACTION_DOWN:
			x=event.getX();
			y=event.getY();
			break;
		}
		// Returning true consumes every event, so this view keeps receiving the move and up events
		// of the gesture.
		return true;
	}
}
