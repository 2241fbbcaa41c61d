/*
 * Fills a list dialog with ten-item page ranges built from a total, and on a tap dismisses and
 * hands the chosen range to the listener.
 */
package com.weldabex.writepre.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldabex.writepre.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The page dialog of the tests tab: lists the papers in pages of ten (1-10, 11-20, ...) and
 * reports the 1-based start of the chosen page.
 */
public class DlgQuestionList extends Dialog implements AdapterView.OnItemClickListener {
	/**
	 * Backing list owned by the adapter. refresh mutates it in place and then notifies, so the
	 * ListView sees the new rows without needing a new adapter.
	 */
	private final List<Point> points = new ArrayList<Point>();
	private final ArrayAdapter<Point> adapter;
	private OnQuestionListener listener;

	public DlgQuestionList(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dlg_question_list);
		adapter = new ArrayAdapter<Point>(context, R.layout.adapter_question_page_item, points);
		ListView lv = (ListView) findViewById(R.id.lv_question_page);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	public void setOnListener(OnQuestionListener listener) {
		this.listener = listener;
	}

	/** For 23 papers the pages are 1-10, 11-20 and 21-23. */
	public void refresh(int total) {
		points.clear();
		// A total of 10 gives only 1-10; a total of 0 or less adds no rows and leaves the list
		// empty.
		for (int start = 1; start <= total; start += 10) {
			points.add(new Point(start, Math.min(start + 9, total)));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismisses before calling back, so a listener that reopens the dialog or opens another
		// view starts from a closed one.
		dismiss();
		if (listener != null) {
			listener.onRequestQuestion(points.get(position));
		}
	}

	/**
	 * One page range; only start is handed out, and end serves just for the label.
	 */
	public static class Point {
		private final int start;
		private final int end;

		Point(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		@Override
		public String toString() {
			// ArrayAdapter shows this string as the row text, e.g. "21-23".
			return start + "-" + end;
		}
	}

	public interface OnQuestionListener {
		void onRequestQuestion(Point p);
	}
}
