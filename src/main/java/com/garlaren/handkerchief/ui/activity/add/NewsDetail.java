/*
 * Shows one news article by loading the HTML string from the "webView" extra into the layout's
 * WebView, under the title passed to MyBaseActivity's two-argument setContentView.
 */
package com.garlaren.handkerchief.ui.activity.add;

import android.os.Bundle;
import android.webkit.WebView;

import com.garlaren.handkerchief.R;

/**
 * One news article: its HTML (extra "webView") in a WebView.
 */
public class NewsDetail extends MyBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail, "新闻详情");
		WebView webView = (WebView) findViewById(R.id.mwebView);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// With a null base URL, relative links in the HTML resolve against about:blank; the body
		// is read as UTF-8 text/html.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("webView"), "text/html", "utf-8", null);
	}
}
