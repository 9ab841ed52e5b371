/*
 * Loads the buy_url extra into a WebView added to the page's container, under a title picked from
 * the flag extra. The WebView is released when the activity is destroyed.
 */
package com.braravik.wardrobe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the web page in the "buy_url" extra. "flag" names the shopping page (history, cart or
 * logistics); without it the page is the item's own.
 */
public class WebActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_web);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_web);
		ImageView web_back = (ImageView) findViewById(R.id.web_back);
		web_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String flag = getIntent().getStringExtra("flag");
		TextView title = (TextView) findViewById(R.id.title_record);
		// Comparing against the literal first means a missing flag (null) falls through to the
		// item-details title.
		if ("history".equals(flag)) {
			title.setText("购买记录");
		} else if ("cart".equals(flag)) {
			title.setText("购物车");
		} else if ("logistics".equals(flag)) {
			title.setText("物流查询");
		} else {
			title.setText("宝贝详情");
		}
		// Built in code rather than taken from the layout, and added to mWebContainer, which
		// ImageInfoActivityTest reads back as child 0.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		((FrameLayout) findViewById(R.id.mWebContainer)).addView(webView);
		webView.loadUrl(getIntent().getStringExtra("buy_url"));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected void onDestroy() {
		// destroy() leaves the WebView unusable, so it waits for onDestroy, just before the
		// activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}
}
