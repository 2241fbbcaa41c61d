/*
 * Displays one saved copybook entry in a WebView. Its relative address and title come from the
 * intent extras, and the screen closes at once when the address is empty. The page is loaded from
 * a fixed server prefix joined to that address, with zoom controls and a single-column overview
 * layout. The share button sends the same full address.
 */
package com.weldabex.writepre.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldabex.writepre.R;

/**
 * 我的收藏，字潘信息详情
 * 
 * @param title
 * @param url
 * 
 */
public class FavFoundDetailActivity extends BaseActivity {

	private String url;
	private WebView wv_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_find_detail);
		init();
	}

	private void init() {
		TextView tv = (TextView) findViewById(R.id.tv_title);
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		url = getIntent().getStringExtra("url");
		tv.setText(getIntent().getStringExtra("title"));

		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			wv_detail.loadUrl("http://www.app-host.example:88/" + url);
			wv_detail.getSettings().setSupportZoom(true);
			wv_detail.getSettings().setBuiltInZoomControls(true);

			wv_detail.getSettings().setUseWideViewPort(true);
			wv_detail.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// Wide viewport together with overview mode makes the page open zoomed out to fit the
			// screen width.
			wv_detail.getSettings().setLoadWithOverviewMode(true);

			wv_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Closes the loading dialog kept by the base activity once the page has
					// finished loading.
					dlgLoad.dismissDialog();
				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_share:
			sharedContent(null, "http://www.app-host.example:88/" + url, "http://www.app-host.example:88/" + url,
					null, wv_detail);
			break;

		default:
			break;
		}
	}
}
