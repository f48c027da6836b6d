/*
 * Shows one web page, such as an agreement, in a plain WebView with JavaScript turned off.
 * onCreate builds the WebView in initViews, loads the URL from the intent, and then sets up the
 * close button and the title. The inner WebChromeClient then moves the progress bar and replaces
 * the title with the page's own. Both callbacks use mpb and mTvTitle, which onCreate assigns
 * before the page can report back.
 */
package com.belnodex.wallet.publicuse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.LogUtils;

public class ShowWebProtocolActivity extends BaseActivity implements OnClickListener {

    private WebView mWebViewShow;
    private TextView mTvTitle;
    private ProgressBar mpb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_webview);
        PushAgent.getInstance(this).onAppStart();
        MainApplication.getApplication().addActivity(this);
        initViews();
        // A null or empty "url" loads nothing, which leaves the WebView blank and the progress bar
        // showing. A value that does not start with Const.http_protocol is treated as relative and
        // gets Const.domain in front, so "/p/a" becomes Const.domain + "/p/a".
        String protocolUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(protocolUrl)) {
            if (!protocolUrl.startsWith(Const.http_protocol)) {
                protocolUrl = Const.domain + getIntent().getStringExtra("url");
            }

            mWebViewShow.loadUrl(protocolUrl);
            LogUtils.logD("webview url = " + protocolUrl);
        }
        String titleName = getIntent().getStringExtra("titleName");
        LinearLayout llTitel = (LinearLayout) this.findViewById(R.id.ll_title);
        Button leftButton = (Button) llTitel.findViewById(R.id.btn_back);
        leftButton.setOnClickListener(this);
        leftButton.setText("");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_close);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(drawable,
                null, null, null);
        mTvTitle = (TextView) llTitel.findViewById(R.id.tv_title);
        // This title from the intent holds only until onReceivedTitle replaces it with the page's
        // title, which is set even when it is empty.
        mTvTitle.setText(titleName);
    }

    private void initViews() {
        RelativeLayout llShowWebView = (RelativeLayout) findViewById(R.id.ll_show_webview);
        mpb = (ProgressBar) findViewById(R.id.pb);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be shown
        // unchanged.
        mpb.setMax(100);
        // The WebView is built in code with the application context and added to the layout,
        // rather than taken from the layout file.
        mWebViewShow = new WebView(getApplicationContext());
        llShowWebView.addView(mWebViewShow);
        WebSettings settings = mWebViewShow.getSettings();
        mWebViewShow.setWebChromeClient(new CustomWebViewClient());
        settings.setJavaScriptEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    private class CustomWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mpb.setProgress(newProgress);
            // When loading finishes the bar is hidden, and nothing here makes it visible again for
            // later pages.
            if (newProgress == 100){
                mpb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTvTitle.setText(title);
        }
    }
}
