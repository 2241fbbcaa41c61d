/*
 * Runs the home screen: a looping logo video, a background picture that cycles through three
 * images with fades, and buttons that open the guide or a course list. The cycle runs as a chain.
 * A handler message fades ivSrc out; the end of that fade swaps in the next image from res and
 * fades it back in; the end of the fade-in posts the next message five seconds later. onDestroy
 * clears pending messages so the chain stops with the fragment.
 */
package com.weldabex.writepre.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.ui.CourseListActivity;
import com.weldabex.writepre.ui.GuideActivity;
import com.weldabex.writepre.ui.MainActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		View.OnTouchListener {
	
	private MainActivity context;//toggle

	/**
	 * Images cycled by the fade chain; imgIndex selects one and wraps back to 0 after index 2.
	 */
	private final int[] res = {R.drawable.bg_home_cutbg1,
			R.drawable.bg_home_cutbg2, R.drawable.bg_home_cutbg3};
	private int imgIndex = 0;
	
	private VideoView vvAnim;//Logo动画
	
	private ImageView ivSrc;
	private ImageView ivSrcc;
	
	private AlphaAnimation animStart;
	private AlphaAnimation animEnd;

	/**
	 * Any message starts the fade-out: message 1, posted after layout, starts the chain, and each
	 * fade-in ends by sending the delayed message 0.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ivSrc.startAnimation(animStart);
		}
	};

	Animation.AnimationListener startListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Advances 0 → 1 → 2 → 0, so the first image swapped in is res[1], since imgIndex
			// starts at 0.
			imgIndex = imgIndex >= 2 ? 0 : imgIndex + 1;
			// The swap happens while ivSrc is fully faded out, so the change itself is never
			// visible.
			ivSrc.setBackgroundResource(res[imgIndex]);
			ivSrc.startAnimation(animEnd);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	Animation.AnimationListener endListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each image stays for 5 s after its 1 s fade-in, then the next cycle begins.
			handler.sendEmptyMessageDelayed(0, 5000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	@Override
	protected void init() {
		context = (MainActivity) getActivity();
		animStart = new AlphaAnimation(1f, 0f);
		animEnd = new AlphaAnimation(0f, 1f);

		vvAnim = (VideoView) findViewById(R.id.vv_anim);
		ivSrc = (ImageView) findViewById(R.id.iv_src);
		ivSrcc = (ImageView) findViewById(R.id.iv_srcc);
		
		findViewById(R.id.iv_logo).setOnClickListener(this);
		findViewById(R.id.btn_ty).setOnClickListener(this);
		findViewById(R.id.btn_jx).setOnClickListener(this);
		findViewById(R.id.btn_jj).setOnClickListener(this);
		findViewById(R.id.btn_zx).setOnClickListener(this);
		findViewById(R.id.btn_zxx).setOnClickListener(this);
		// Posting waits until layout has finished before the first fade starts.
		ivSrcc.post(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		});
		
		// The posted runnable runs later on the UI thread, so these listeners and durations are in
		// place before the first fade.
		animStart.setAnimationListener(startListener);
		animEnd.setAnimationListener(endListener);
		animStart.setDuration(1000);
		animEnd.setDuration(1000);
		
		vvAnim.setOnCompletionListener(this);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Reads only the size of bg_home_cutbg; its aspect ratio sizes both image views.
		BitmapFactory.decodeResource(getResources(), R.drawable.bg_home_cutbg, opt);
		int width = getWidth(1.0f);
		ViewGroup.LayoutParams lp = ivSrcc.getLayoutParams();
		lp.width = width;
		// Height follows the image ratio at that width. For example, a 720×480 image at width 1080
		// gives 480 / 720 × 1080 = 720.
		lp.height = (int) (1.0f * opt.outHeight / opt.outWidth * width);
		ivSrcc.setLayoutParams(lp);
		// Both views share one params object, so they always have the same size.
		ivSrc.setLayoutParams(lp);
		
		// The video is a square a quarter of that width, placed at the bottom centre with a
		// 10-pixel margin below.
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(width/4, width/4);
		lllp.bottomMargin = 10;
		lllp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		vvAnim.setLayoutParams(lllp);
		// Plays the raw resource through an android.resource URI built from the package name and
		// the resource id.
		vvAnim.setVideoURI(Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.jsanimation));
		vvAnim.start();
		vvAnim.setOnTouchListener(this);
	}

	@Override
	public int getContextView() {
		return R.layout.fragment_home;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes playback that onStop paused.
		vvAnim.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		vvAnim.pause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed message, so the fade chain stops and the handler no longer
		// touches the views.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_logo:
			context.toggle();
			break;
		case R.id.btn_ty:
			Intent intent = new Intent(getActivity(), GuideActivity.class);
			startActivity(intent);
			break;
		// Each of these four buttons first switches the main tab to the class tab, then opens
		// CourseListActivity with its own flag_source value (2, 4, 3 or 1).
		case R.id.btn_jx:
			context.switchTab(R.id.rbtn_class);
			intent = new Intent(getActivity(), CourseListActivity.class);
			intent.putExtra("flag_source", 2);
			startActivity(intent);
			break;
		case R.id.btn_jj:
			context.switchTab(R.id.rbtn_class);
			intent = new Intent(getActivity(), CourseListActivity.class);
			intent.putExtra("flag_source", 4);
			startActivity(intent);
			break;
		case R.id.btn_zx:
			context.switchTab(R.id.rbtn_class);
			intent = new Intent(getActivity(), CourseListActivity.class);
			intent.putExtra("flag_source", 3);
			startActivity(intent);
			break;
		case R.id.btn_zxx:
			context.switchTab(R.id.rbtn_class);
			intent = new Intent(getActivity(), CourseListActivity.class);
			intent.putExtra("flag_source", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Restarting on completion makes the logo video loop.
		vvAnim.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == R.id.vv_anim) {//切到课程Tab
				context.switchTab(R.id.rbtn_class);
			}
			break;
		}
		// Returning false leaves the touch unconsumed, so the video view's own handling still
		// runs.
		return false;
	}

}
