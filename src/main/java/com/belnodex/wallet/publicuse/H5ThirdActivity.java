/*
 * Shows a web page from the h5_title and h5_url extras in the same layout as H5Activity. It is a
 * plain Activity, so it has none of BaseActivity's analytics, keyboard hiding or font handling.
 */
package com.belnodex.wallet.publicuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.Utils;

public class H5ThirdActivity extends Activity implements View.OnClickListener {
	private String title;
	private String url;
	private WebView mWebView;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		Intent intent = getIntent();
		title = intent.getStringExtra("h5_title");
		url = intent.getStringExtra("h5_url");
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText(title);
		mWebView = (WebView) findViewById(R.id.webview);
		Utils.showWebView(mWebView, url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closes the screen at once, without stepping back through the WebView history.
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}
}
