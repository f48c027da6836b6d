/*
 * Shows a web page in the app, taking its title and URL from the h5_title and h5_url intent
 * extras, and inherits BaseActivity's analytics, keyboard hiding and fixed font scale. Both the
 * hardware back key and the close button first step back through the WebView history and leave the
 * screen only when no earlier page remains.
 */
package com.belnodex.wallet.publicuse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.Utils;

public class H5Activity extends BaseActivity implements View.OnClickListener {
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
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnBack.setText("");
        // Clearing the text and drawing ic_close on the left turns the shared back button into a
        // close icon.
        btnBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_close), null, null, null);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mWebView = (WebView) findViewById(R.id.webview);
        Utils.showWebView(mWebView, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    // This break skips finish, so a press while history exists goes back only one
                    // page.
                    break;
                }
                finish();
                break;
        }
    }
}
