/*
 * Builds one inflated question page and records the user's answer in a QuestionResult created for
 * the given question id. refresh fills in single-choice radio buttons, and refreshMult fills in
 * checkboxes whose chosen ids are joined with commas. Both set the tag "1" on the next and submit
 * buttons once an option is picked. Callers read the page, its buttons and the result through the
 * getters.
 */
package com.weldabex.writepre.weight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldabex.writepre.BaseApplication;
import com.weldabex.writepre.R;
import com.weldabex.writepre.net.param.SubmitTestResultParams;
import com.weldabex.writepre.popj.QuestionInfo;

import java.util.List;

public class QuestionView {
	private ImageView iv;
	private TextView tvTitle;

	private final View vContext;

	private RadioGroup rgroups;// 选择题组

	private LinearLayout ll_mult_selector;// 多选题组
	/**
	 * Rebuilt from scratch on every checkbox change, so it always mirrors the boxes currently
	 * chosen.
	 */
	String selIds = "";//多选时随时保存的选项ID

	private View btnPre;
	private View btnNext;
	private View btnSubmit;

	private TextView tvIndex;
	/**
	 * The same object is returned by getResult, so the check listeners keep updating what the
	 * caller holds.
	 */
	private final SubmitTestResultParams.QuestionResult result;

	public QuestionView(Context context,String qId) {
		vContext = View.inflate(context, R.layout.vp_question_item, null);
		result=new SubmitTestResultParams.QuestionResult(qId);
		init(vContext);
	}

	private void init(View v) {
		tvIndex = ((TextView) v.findViewById(R.id.tv_question_index));
		tvTitle = ((TextView) v.findViewById(R.id.tv_question_title));
		rgroups = (RadioGroup) v.findViewById(R.id.ll_selector);
		ll_mult_selector = (LinearLayout) v.findViewById(R.id.ll_mult_selector);
		iv = ((ImageView) v.findViewById(R.id.iv_question_img));
		btnPre = v.findViewById(R.id.ll_previous);
		btnNext = v.findViewById(R.id.ll_next);
		btnSubmit = v.findViewById(R.id.ll_submit);
	}

	/**
	 * 上一题按钮
	 * 
	 */
	public View getPreBtn() {
		return btnPre;
	}

	/**
	 * 下一题按钮
	 * 
	 */
	public View getNextBtn() {
		return btnNext;
	}

	/** 提交 按钮 */
	public View getSubmitBtn() {
		return btnSubmit;
	}

	/**
	 * 当前View
	 * 
	 */
	public View getView() {
		return vContext;
	}

	/** 当前是否已经选择 */
	public boolean isChecked() {
		// In multi-choice, unchecking every box stores "", so this turns false again.
		return !TextUtils.isEmpty(result.getSel_id());
	}

	public void refresh(final List<QuestionInfo.Selection> list, String url) {
		// Only one of the two option containers is visible at a time; this path shows the radio
		// group.
		rgroups.setVisibility(View.VISIBLE);
		ll_mult_selector.setVisibility(View.GONE);

		BaseApplication.bitmapUtils.display(iv, "http://www.media-server.example:88/" + url);
		for (final QuestionInfo.Selection item : list) {
			RadioButton rbtn = (RadioButton) View.inflate(vContext.getContext(), R.layout.view_question_rbtn, null);
			rbtn.setText(item.getTitle());
			rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The RadioGroup unchecks the other buttons, so only the checked event is
					// handled, and the latest choice overwrites sel_id.
					if(isChecked){
						result.setSel_id(item.getSel_id());
						// The tag "1" marks that an answer has been given.
						btnNext.setTag("1");
						btnSubmit.setTag("1");
					}
				}
			});
			rgroups.addView(rbtn);
		}
	}
	
	/**
	 * 多选时的布局组装
	 * 
	 */
	public void refreshMult(final List<QuestionInfo.Selection> list, String url) {
		rgroups.setVisibility(View.GONE);
		ll_mult_selector.setVisibility(View.VISIBLE);
		
		// Clears any joined ids left from an earlier fill.
		selIds = "";

		BaseApplication.bitmapUtils.display(iv, "http://www.media-server.example:88/" + url);
		for (final QuestionInfo.Selection item : list) {
			CheckBox rbtn = (CheckBox) View.inflate(vContext.getContext(), R.layout.view_question_rcheckbox, null);
			rbtn.setText(item.getTitle());
			rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						// The chosen flag lives on the Selection itself, so the loop below sees
						// the state of every box.
						item.setChoose(true);

						// These tags stay set even if the boxes are later all unchecked.
						btnNext.setTag("1");
						btnSubmit.setTag("1");

					} else {
						item.setChoose(false);
					}

					selIds = "";

					// Every chosen id is appended with a trailing comma. For example, choosing the
					// items with ids 3 and 7 gives "3,7,".
					for (QuestionInfo.Selection temp : list) {
						if (temp.isChoose()) {
							selIds = selIds + temp.getSel_id() + ",";
						}
					}

					// The last character is dropped only when something was appended, so "3,7,"
					// becomes "3,7" and an empty string stays "".
					if (selIds.contains(",")) {
						selIds = selIds.substring(0, selIds.length() - 1);
					}

					result.setSel_id(selIds);

				}
			});
			ll_mult_selector.addView(rbtn);
		}
	}

	public View getvContext() {
		return vContext;
	}

	public TextView getTvIndex() {
		return tvIndex;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public ImageView getIv() {
		return iv;
	}

	public SubmitTestResultParams.QuestionResult getResult() {
		return result;
	}

}
