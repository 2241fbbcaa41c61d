/*
 * Shows up to two rows of numbered, clickable entries, one per TestPagerInfo. The constructor
 * creates two rows of equal height. refresh rebuilds them with the first five items in the top row
 * and every later item in the bottom row. Each entry carries its item as its view tag, so onClick
 * can hand that item to the registered OnItemClickListener.
 */
package com.weldabex.writepre.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.popj.TestPagerInfo;

import java.util.List;

/**
 * 专题自定义 列表控件
 */
public class MyGridView extends LinearLayout implements View.OnClickListener {
	private LinearLayout llRow1;
	private LinearLayout llRow2;
	private int padding;
	private OnItemClickListener listener;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
		// A height of 0 with weight 1 on both rows splits the vertical space equally, and the top
		// margin puts padding above each row.
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

		padding = context.getResources().getDimensionPixelSize(R.dimen.hero_padding);

		llRow1 = new LinearLayout(context);
		llRow2 = new LinearLayout(context);

		p.weight = 1;
		p.topMargin = padding;

		// A weight sum of 5, with each entry given weight 1, gives every entry a fifth of the row
		// width even when the row is not full; three items leave two fifths of the row empty.
		llRow1.setWeightSum(5);
		llRow2.setWeightSum(5);

		addView(llRow1, p);
		addView(llRow2, p);
	}

	/*
	 * 刷新View
	 */
	public void refresh(List<TestPagerInfo> infos) {
		llRow1.removeAllViews();
		llRow2.removeAllViews();

		if (infos != null) {
			// One params object is shared by all entries: a width of 0 with weight 1, plus
			// horizontal padding on both sides.
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.leftMargin = padding;
			params.rightMargin = padding;

			for (int i = 0; i < infos.size(); i++) {

				// Indexes 0 to 4 go to the first row, and every index from 5 upward goes to the
				// second.
				if (i < 5) {
					llRow1.addView(getView(i, infos.get(i)), params);
				} else {
					llRow2.addView(getView(i, infos.get(i)), params);
				}
			}
			invalidate();
		}
	}

	/*
	 * 获取单个View
	 */
	private View getView(int i, TestPagerInfo info) {
		View v = View.inflate(getContext(), R.layout.lv_hero_item, null);
		TextView tvNum = (TextView) v.findViewById(R.id.tv_num);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);

		// The displayed number is 1-based, so the item at index 0 shows "1".
		tvNum.setText(String.valueOf(i + 1));
		tvTitle.setText(info.getTitle());

		// An is_read value of 1 gets white text on the "on" background; any other value gets red
		// text on the "off" background.
		if (info.getIs_read() == 1) {
			tvNum.setBackgroundResource(R.drawable.bg_cot_on);
			tvNum.setTextColor(Color.WHITE);
		} else {
			tvNum.setBackgroundResource(R.drawable.bg_cot_off);
			tvNum.setTextColor(Color.RED);
		}

		// The tag lets onClick return the item without looking anything up.
		v.setTag(info);
		v.setOnClickListener(this);

		return v;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The cast holds because only entries built in getView get this listener, and each of
			// them is tagged with its TestPagerInfo.
			listener.onItemClick(v, (TestPagerInfo) v.getTag());
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View v, TestPagerInfo info);
	}

}
