package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldabex.writepre.R;
import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.popj.CategoryInfo;
import com.weldabex.writepre.popj.ChildCategoryList;
import com.weldabex.writepre.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of the found tab: opened with "from_parent" (List of ChildCategoryList) and
 * "from_parent_index", or "from_child" (List of CategoryInfo) and "from_child_index". Shows the
 * downloaded copy in DOWN_PATH when there is one, else the back end's copy; previous and next
 * move through the files of the list.
 */
public class FindDetailActivity extends BaseActivity implements View.OnClickListener {

	private final List<String> titles = new ArrayList<String>();
	private final List<String> fileUrls = new ArrayList<String>();
	private int index;
	private TextView tvTitle;
	private WebView wvDetail;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_detail);
		if (getIntent().hasExtra("from_parent")) {
			// Only the rows that are files (is_end "1") are shown; categories are skipped.
			List<ChildCategoryList> list = (List<ChildCategoryList>) getIntent().getSerializableExtra("from_parent");
			int at = getIntent().getIntExtra("from_parent_index", 0);
			for (int i = 0; i < list.size(); i++) {
				if (i == at) {
					index = titles.size();
				}
				if ("1".equals(list.get(i).getIs_end())) {
					titles.add(list.get(i).getTitle());
					fileUrls.add(list.get(i).getFile_url());
				}
			}
		} else {
			for (CategoryInfo item : (List<CategoryInfo>) getIntent().getSerializableExtra("from_child")) {
				titles.add(item.getTitle());
				fileUrls.add(item.getFile_url());
			}
			index = getIntent().getIntExtra("from_child_index", 0);
		}
		tvTitle = (TextView) findViewById(R.id.tv_title);
		wvDetail = (WebView) findViewById(R.id.wv_detail);
		// Needed for the downloaded copy: file access is off by default from API 30.
		wvDetail.getSettings().setAllowFileAccess(true);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_pre).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		show();
	}

	/** The local name is the last path segment, as the category lists download it. */
	private void show() {
		tvTitle.setText(titles.get(index));
		String[] tempArr = fileUrls.get(index).split("/");
		File local = new File(Constant.DOWN_PATH, tempArr[tempArr.length - 1]);
		wvDetail.loadUrl(local.exists() ? "file://" + local.getAbsolutePath()
				: "http://files.example:88/" + fileUrls.get(index));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_pre:
			if (index == 0) {
				ToastUtil.show("已经是第一个了");
			} else {
				index--;
				show();
			}
			break;
		case R.id.btn_next:
			if (index == titles.size() - 1) {
				ToastUtil.show("已经是最后一个了");
			} else {
				index++;
				show();
			}
			break;
		}
	}
}
