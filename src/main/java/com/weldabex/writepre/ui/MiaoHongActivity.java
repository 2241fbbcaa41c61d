/*
 * Tracing screen: init reads the word list and the starting id from the Intent, then adds a
 * drawing layer over the board frame. showWord sets the counter and the picture for the current
 * position, using the downloaded copy or the server's. It clears that layer's path first, so the
 * arrows move position within bounds and each move wipes the strokes. StrokeView owns one Path
 * that collects every stroke since the last clear.
 */
package com.weldabex.writepre.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.popj.CourseContentInfo;
import com.weldabex.writepre.util.FileUtil;
import com.weldabex.writepre.util.ToastUtil;

import java.util.List;

/**
 * 描红界面: shows the word of "wordList" whose _id is "fz_id" under a layer that draws the
 * finger's strokes over it. The arrows step through wordList, wiping the strokes.
 */
public class MiaoHongActivity extends BaseActivity implements View.OnClickListener {
	private List<CourseContentInfo> wordList;
	/**
	 * Index into wordList; it stays 0 when no word's _id matches fz_id.
	 */
	private int position;
	private ImageView iv_word;
	private TextView tv_title;
	private StrokeView strokeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaohong);
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {
		wordList = (List<CourseContentInfo>) getIntent().getSerializableExtra("wordList");
		String fz_id = getIntent().getStringExtra("fz_id");
		// There is no break, so with duplicate ids the last match wins: ids a, b, a with fz_id a
		// give position 2.
		for (int i = 0; i < wordList.size(); i++) {
			if (wordList.get(i).get_id().equals(fz_id)) {
				position = i;
			}
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_word = (ImageView) findViewById(R.id.iv_word);
		// Built in code and added last to fl_board at full size, so it is drawn over that frame's
		// other children and receives touches first.
		strokeView = new StrokeView(this);
		((FrameLayout) findViewById(R.id.fl_board)).addView(strokeView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_nav_left).setOnClickListener(this);
		findViewById(R.id.iv_nav_right).setOnClickListener(this);
		showWord();
	}

	/**
	 * Shows the word at position: the downloaded copy in DOWN_PATH when present, else the picture
	 * from the server. The strokes of the word before are wiped.
	 */
	private void showWord() {
		// Wiped first so strokes traced over one word never stay on the next.
		strokeView.clear();
		// The counter is one-based: position 0 of 5 words shows 1/5.
		tv_title.setText((position + 1) + "/" + wordList.size());
		String url = wordList.get(position).getPic_url_min();
		// The last path segment names the downloaded copy: a path ending in a/b.png is looked up
		// as b.png under DOWN_PATH.
		String[] tempArr = url.split("/");
		String temp = tempArr[tempArr.length - 1];
		if (FileUtil.fileIsExists(temp)) {
			iv_word.setImageBitmap(BitmapFactory.decodeFile(Constant.DOWN_PATH + "/" + temp));
		} else {
			BaseApplication.bitmapUtils.display(iv_word, "http://media.example:88/" + url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_nav_left:
			// At either end the position is left unchanged and only a toast appears, so position
			// always stays within wordList.
			if (position == 0) {
				ToastUtil.show("已经是第一页");
			} else {
				position--;
				showWord();
			}
			break;
		case R.id.iv_nav_right:
			if (position == wordList.size() - 1) {
				ToastUtil.show("已经是最后一页");
			} else {
				position++;
				showWord();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The layer over the model word where the finger's strokes are drawn.
	 */
	static class StrokeView extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		StrokeView(Context context) {
			super(context);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			// Stroke width scales with screen density: 12 becomes 36 pixels at density 3.
			paint.setStrokeWidth(12 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each press starts a new subpath, so separate strokes are not joined by a line.
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				// Redrawn on each move so the stroke follows the finger.
				invalidate();
				break;
			default:
				break;
			}
			// Returning true for every event, the press included, keeps the gesture's later move
			// events coming to this view.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		void clear() {
			// Empties all strokes at once and redraws the blank layer.
			path.reset();
			invalidate();
		}
	}
}
