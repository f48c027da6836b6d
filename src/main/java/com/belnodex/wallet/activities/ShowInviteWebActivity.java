/*
 * Shows the commission page in an embedded WebView that is signed in through a wallet_token
 * cookie. onCreate builds the views, writes the cookie for Const.COMMISSION_INFO and then loads
 * it. Links on the server's domain, or on the first page's host, stay in the WebView and are saved
 * as last_url; other links go to an external ACTION_VIEW handler. Each page title is pushed onto a
 * list so that going back can restore the previous title. After a login made from the web page,
 * onStart writes the cookie again and reloads last_url.
 */
package com.belnodex.wallet.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.JSInterface;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 显示邀请奖励的webview
 */
public class ShowInviteWebActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The server's host (Const.domain). The leading dot lets the cookie cover every subdomain;
     * isAppHost strips it to match the bare host and keeps it for the suffix test.
     */
    private static final String COOKIE_DOMAIN = "." + Uri.parse(Const.domain).getHost();

    /**
     * Built in code from the application context and added to mRlShowWebView; onDestroy detaches
     * and destroys it.
     */
    WebView mWebViewShow;
    private RelativeLayout mRlShowWebView;
    private ProgressBar mProgressBar;
    TextView mTvTitle;
    TextView mTvOption;
    /**
     * Stack of page titles: onReceivedTitle pushes each title and goBeforePage pops, always
     * keeping at least one entry.
     */
    private List<String> mTitleList;
    /**
     * The first URL loaded; isAppHost also accepts its host, and onPageStarted compares against it
     * to choose the title bar state.
     */
    String mLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_webview);
        // 统计应用启动数据包
        PushAgent.getInstance(this).onAppStart();
        //将此activity加入应用的activity管理器中
        MainApplication.getApplication().addActivity(this);
        // Created before initViews and the first load, because onReceivedTitle appends to it.
        mTitleList = new ArrayList<>();
        initViews();
        mLoadUrl = Const.COMMISSION_INFO;
        LogUtils.logD("邀请好友url ＋ " + mLoadUrl);
        //给webView设置token
        setToken(mLoadUrl);
        // Loaded only after setToken, so the cookie is already stored when the first request goes
        // out.
        mWebViewShow.loadUrl(mLoadUrl);
    }

    /**
     * 给加载webview的页面添加token
     */
    @SuppressWarnings("deprecation")
    private void setToken(String url) {
        // An empty URL writes no cookie at all.
        if (!TextUtils.isEmpty(url)) {
            CookieSyncManager.createInstance(this);
            String tempCookie;
            CookieManager cookieManager = CookieManager.getInstance();
            // With a stored token abc, this gives "wallet_token=abc;domain=.host;path=/", so every
            // path on the domain and its subdomains receives it.
            tempCookie = "wallet_token="+PreferenceUtil.getUserToken(this)+";domain="+COOKIE_DOMAIN+";path=/";
            LogUtils.logD("tempCookie set, url = " + url);
            cookieManager.setCookie(url,tempCookie);
            // From API 21 on, flush writes the cookie store; older versions sync through the
            // CookieSyncManager created above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Returns true only for an http or https URL whose host equals the bare domain, ends with the
     * dotted domain, or equals mLoadUrl's host ignoring case.
     */
    private boolean isAppHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A URL with no host, such as a mailto link, or with any scheme other than http or https,
        // is rejected here.
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Locale.US keeps lowercasing free of locale-specific rules, such as the Turkish dotless
        // i.
        host = host.toLowerCase(Locale.US);
        // When mLoadUrl is empty, loadHost is null and the third test is skipped.
        String loadHost = TextUtils.isEmpty(mLoadUrl) ? null : Uri.parse(mLoadUrl).getHost();
        // endsWith on ".host" matches "a.host" but not "evilhost", because the dot is part of the
        // suffix.
        return host.equals(COOKIE_DOMAIN.substring(1)) || host.endsWith(COOKIE_DOMAIN)
                || (loadHost != null && host.equalsIgnoreCase(loadHost));
    }

    /**
     * Needs setContentView to have run first; it wires up the title bar, the progress bar, the
     * WebView, its settings and both clients.
     */
    private void initViews() {
        //初始化自定义标题的控件
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title);
        Button btnBack = (Button) llTitle.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        mTvTitle = (TextView) llTitle.findViewById(R.id.tv_title);
        mTvOption = (TextView) llTitle.findViewById(R.id.tv_option);
        mTvOption.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mProgressBar.setMax(100);
        mRlShowWebView = (RelativeLayout) findViewById(R.id.ll_show_webview);
        mWebViewShow = new WebView(getApplicationContext());
        mRlShowWebView.addView(mWebViewShow);

        //得到当前webview的设置
        WebSettings webSettings = mWebViewShow.getSettings();
        // Despite its name, this is a WebChromeClient; it drives the progress bar and the title
        // stack.
        mWebViewShow.setWebChromeClient(new CustomWebViewClient());

        // 设置可以运行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 运行JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //Web本地存储API是否可用
        webSettings.setDomStorageEnabled(true);
        //Web SQL数据库API是否可用
        webSettings.setDatabaseEnabled(true);
        // 让js访问java的方法
        mWebViewShow.addJavascriptInterface(new JSInterface(this),"AppExternal");

        mWebViewShow.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App-host links load in this same view and are saved as last_url for the reload
                // in onStart; returning true tells the WebView that the load was handled here.
                if (isAppHost(url)) {
                    view.loadUrl(url);
                    LogUtils.logD("hyh","shouldOverrideUrlLoading url = " + url);
                    PreferenceUtil.saveStrInfo(ShowInviteWebActivity.this,"last_url", url);
                    return true;
                }
                // Any other link goes to an external app. If none can handle it, the failure is
                // only logged. The method returns true either way, so the WebView never loads such
                // a URL itself.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtils.logD("hyh","no activity for url = " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The first page gets the fixed commission title and no option button; the rule
                // page also hides the option; every other page shows the option with the rule
                // label that onClick checks. onReceivedTitle later overwrites this title.
                if (TextUtils.equals(url,mLoadUrl)){
                    mTvTitle.setText("我的佣金");
                    mTvOption.setVisibility(View.INVISIBLE);
                } else if (TextUtils.equals(url, Const.COMMISSION_RULE_URL)){
                    mTvOption.setVisibility(View.INVISIBLE);
                } else {
                    mTvOption.setVisibility(View.VISIBLE);
                    mTvOption.setText("规则");
                }
            }
        });

        mWebViewShow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down while the WebView has history; otherwise it
                // returns false, so the activity handles back.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && mWebViewShow.canGoBack()) {
                    goBeforePage();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取到上一级页面
     */
    final void goBeforePage(){
        // Pops the title stack to match goBack: titles [A, B, C] become [A, B] and B is shown.
        // With one entry the title stays as it is.
        mWebViewShow.goBack();
        if (mTitleList.size() > 1) {
            mTitleList.remove(mTitleList.size() - 1);
            mTvTitle.setText(mTitleList.get(mTitleList.size()-1));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the reload, so the reload happens once per web login.
        if (PreferenceUtil.getLoginFromWeb(this)){
            PreferenceUtil.saveLoginFromWeb(this,false);
            String lastUrl = PreferenceUtil.getStrInfo(this,"last_url");
            // The saved URL goes through the same host check before the token cookie is written
            // for it.
            if (isAppHost(lastUrl)) {
                //给webView设置token
                setToken(lastUrl);
                mWebViewShow.loadUrl(lastUrl);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // 返回键
                // The title bar back button follows the same rule as the hardware back key: page
                // history first, then finish.
                if (mWebViewShow.canGoBack()){
                    goBeforePage();
                }else {
                    finish();
                }
                break;
            case R.id.tv_option:
                //查看规则
                if (TextUtils.equals(mTvOption.getText().toString(),"规则")){
                    Intent intent = new Intent(this,ShowWebActivity.class);
                    intent.putExtra("webview_need_token",true);
                    intent.putExtra("title_name","理财师计划");
                    intent.putExtra("load_url", Const.COMMISSION_RULE_URL);
                    intent.putExtra("show_bottom_button",false);
                    intent.putExtra("top_left_show_close",false);
                    startActivity(intent);
                }

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and emptied before destroy().
        mRlShowWebView.removeView(mWebViewShow);
        mWebViewShow.setVisibility(View.GONE);
        mWebViewShow.removeAllViews();
        mWebViewShow.destroy();
    }

    private class CustomWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);// 设置进度值
            // The bar hides at 100; nothing in this class makes it visible again, so it stays
            // hidden for later loads.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each received title is shown and also pushed for goBeforePage.
            mTvTitle.setText(title);
            mTitleList.add(title);
        }
    }

}
