/*
 * Runs an online exam for the exam id from the intent. The questions are loaded into a ViewPager
 * through QuestionAdapter, the user pages through them, and the answers are submitted. onResponse
 * handles both requests and tells them apart with instanceof. After submission it computes a score
 * and shows it with the wrong-question numbers in ReusltDialog. Once that dialog has shown, coming
 * back to the activity or cancelling the dialog closes the exam.
 */
package com.weldabex.writepre.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.weldabex.writepre.R;
import com.weldabex.writepre.adapter.QuestionAdapter;
import com.weldabex.writepre.net.param.GetQuestionsParams;
import com.weldabex.writepre.net.param.SubmitTestResultParams;
import com.weldabex.writepre.net.response.BaseResponse;
import com.weldabex.writepre.net.response.GetQuestionsResponse;
import com.weldabex.writepre.net.response.SubmitTestResultResponse;
import com.weldabex.writepre.util.ToastUtil;

import java.util.List;

/**
 * 在线考试
 */
public class QuestionActivity extends BaseActivity implements Response.Listener<BaseResponse>, View.OnClickListener,
		DialogInterface.OnCancelListener {

	private ViewPager vpQuestions;
	private QuestionAdapter adapter;
	private String exId;
	/**
	 * Created in init from onCreate, so it exists before onResume reads hasShown.
	 */
	private ReusltDialog dlg;
	private boolean isDestroy=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		init();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// hasShown is set once the result dialog has shown, so coming back afterwards, for example
		// from sharing, closes the exam.
		if (dlg.hasShown) {
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy=true;
	}

	private void init() {
		exId = getIntent().getStringExtra("flag_ex_id");
		dlg = new ReusltDialog(this);
		adapter = new QuestionAdapter(this);
		vpQuestions = (ViewPager) findViewById(R.id.vp_question);

		dlg.setCanceledOnTouchOutside(false);
		// Back on the dialog cancels it, and onCancel finishes the activity; touches outside are
		// ignored.
		dlg.setOnCancelListener(this);
		vpQuestions.setAdapter(this.adapter);
		this.request(new GetQuestionsParams(exId), GetQuestionsResponse.class, this);
	}

	@Override
	public void onResponse(BaseResponse resp) {
		dlgLoad.dismissDialog();
		// A non-"0" code from either request is shown to the user as the server's message.
		if ("0".equals(resp.getResCode())) {
			if (resp instanceof GetQuestionsResponse) {
				GetQuestionsResponse response = (GetQuestionsResponse) resp;
				adapter.refresh(response.getRepBody().getList(), this);
			} else if (resp instanceof SubmitTestResultResponse) {

				// Each returned item is treated as a wrong answer: its id is looked up in the
				// adapter and shown 1-based. Items at indices 0 and 3 give "1,4".
				List<SubmitTestResultParams.QuestionResult> data = ((SubmitTestResultResponse) resp).getRepBody().getList();
				StringBuffer sb = new StringBuffer();
				for (SubmitTestResultParams.QuestionResult item : data) {
					sb.append((sb.length() == 0 ? "" : ",") + (adapter.indexOf(item.getEx_item_id()) + 1));
				}
				// Ten points per question not returned. With 10 questions and 2 returned items,
				// (10 - 2) * 10 = 80.
				dlg.tvScore.setText(String.valueOf((adapter.getCount() - data.size()) * 10));
				// The numbers are wrapped in a red font tag and inserted into the string resource,
				// rendered via Html.fromHtml.
				dlg.tvError.setText(Html.fromHtml(this.getString(R.string.hero_error_result, "<font color='red'>" + sb.toString() + "</font>")));
				// commit() writes synchronously, so the values are stored before the dialog shows.
				this.getShared().edit().putString("scoreStr", dlg.tvScore.getText().toString()).putString("errorStr", sb.toString()).commit();
				dlg.show();
			}
		} else {
			ToastUtil.show(resp.getResMsg());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_next:
			// A null tag on the button is taken to mean no answer was chosen for this page.
			if (v.getTag() == null) {
				ToastUtil.show("请选择答案");
				return;
			}
			vpQuestions.setCurrentItem(vpQuestions.getCurrentItem() + 1);
			break;
		case R.id.btn_close:
			finish();
			dlg.dismiss();
			break;
		case R.id.btn_shared:
			sharedContent(null, null, null, null, dlg.getResultImg());
			break;
		case R.id.ll_previous:
			vpQuestions.setCurrentItem(vpQuestions.getCurrentItem() - 1);
			break;
		case R.id.ll_submit:
			if (v.getTag() == null) {
				ToastUtil.show("请选择答案");
				return;
			}
			dlgLoad.loading();
			// Set before the request, so the caller gets RESULT_OK even if the submission then
			// fails.
			setResult(RESULT_OK);
			this.request(new SubmitTestResultParams(exId, adapter.getResultList()), SubmitTestResultResponse.class, this);
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Leaves the exam directly instead of stepping back through pages.
		this.finish();
	}

	class ReusltDialog extends Dialog {
		private View v;
		private TextView tvScore, tvError;
		private boolean hasShown = false;

		public ReusltDialog(Context context) {
			super(context, R.style.loading_dialog);
			DisplayMetrics display = context.getResources().getDisplayMetrics();
			v = View.inflate(context, R.layout.dlg_test_result, null);
			// Height is 3/5 of the screen: 1920 px gives 1152.
			this.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, display.heightPixels * 3 / 5));
			init();
		}

		private void init() {
			tvScore = (TextView) findViewById(R.id.tv_score);
			tvError = (TextView) findViewById(R.id.tv_error);
			findViewById(R.id.btn_close).setOnClickListener(QuestionActivity.this);
			findViewById(R.id.btn_shared).setOnClickListener(QuestionActivity.this);
		}

		public View getResultImg() {
			// The drawing cache is enabled so the shared view can be captured as an image.
			v.setDrawingCacheEnabled(true);
			return v;
		}

		@Override
		public void show() {
			super.show();
			// Set only after a successful show, and read by onResume to close the activity.
			hasShown = true;
		}

	}
}
