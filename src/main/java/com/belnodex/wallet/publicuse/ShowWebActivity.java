/*
 * Shows a web page in an in-app WebView and adapts the title bar, bottom button and sharing to
 * what the page reports. Intent extras read in getIntentData pick the initial mode. That mode
 * decides which title buttons setTopBtn shows and what updateBottomBtnStatus does with the bottom
 * bar. Scripts in the page call CustomJsInterface, which is exposed to the page as AppExternal, to
 * report purchase status, share data and notices, or to open a share dialog. Those callbacks write
 * shared fields and then post UI refreshes to the main thread. onPageStarted clears the per-page
 * fields again, so each page must report its state anew. When the target host belongs to the app
 * domain, setToken writes the user token cookie before each load.
 */
package com.belnodex.wallet.publicuse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.BuyPrivatePlacementActivity;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.user.RedBonusActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.JSInterface;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ShareUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the WebView and acts as click listener for the title buttons, the bottom button and the
 * share dialog buttons.
 */
public class ShowWebActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar mpb;
    TextView mTvTitle;
    WebView mWebViewShow;
    private Button mBtnBack;
    private CustomJsInterface mJsInterface;
    private RelativeLayout mRlBuyNow;
    private TextView mTvBottom;
    /**
     * Read from the intent; only decides whether onCreate shows the bottom bar at first.
     */
    private boolean isShowBottomBtn;
    /**
     * Selects the bottom button's text and action. The default of -1 lands in the branch that
     * hides the bar, and 21 makes the bar depend on mPrivateStatus.
     */
    int mBottomOption;
    /**
     * Defaults to true in getIntentData, so the left button shows the close icon unless the intent
     * sets this to false.
     */
    private boolean mShowLeftClose;
    private boolean isNeedToken;
    private boolean isShowPhone;
    private boolean isShowRecord;
    /**
     * When set, the title is blanked, and both back paths report RESULT_OK to the caller.
     */
    private boolean mFromWelcomeAxctivity;
    private String mTitleName;
    private String mProductId;
    private TextView mTvOption;
    private String mNotice;

    /**
     * Set by toBought when the page reports status "1", and reset to false at each page start and
     * on each WebView back step in mode 21.
     */
    boolean mPrivateStatus;
    /**
     * Stack of page titles: onReceivedTitle pushes each one and the back key pops one, so the
     * title follows the history.
     */
    List<String> mTitleList;
    /**
     * Raw JSON from toShare, cleared at every page start; while it is empty, the share button only
     * shows a wait toast.
     */
    String mShareInfo;
    /**
     * Page-driven flags set by toShare; they only affect the title bar when mShowShare is true.
     */
    boolean mH5ShowShare = false;
    boolean mShowCrowdRecord = false;
    private TextView mTvShare;
    private boolean mShowShare;
    /**
     * Protocol page URL and visibility flag, filled in by getProtocolInfoVolley; the flag turns
     * mTvOption into a protocol link.
     */
    String mProtocolUrl;
    boolean mShowProtocolStatus;
    private TextView mTvShowInviteNotice;
    /**
     * Created by toDialog; the close and share buttons in its layout dismiss it.
     */
    private Dialog mShareNoticeDialog;
    private ImageView mIvShowShareImage;
    /**
     * WeChat SDK handle created and registered in onCreate, used to send the favorite request from
     * the share button.
     */
    IWXAPI mIwxapi;
    /**
     * Activity-detail share mode; in this mode mTvOption stays visible and opens ShareUtil's share
     * platforms.
     */
    private boolean mActivityShare;
    /**
     * Thumbnail bytes for the WeChat favorite message, read from mIvShowShareImage just before the
     * request is built.
     */
    private byte[] mImageByte;

    /**
     * Umeng social service used by the share dialog and by the SSO result forwarding in
     * onActivityResult.
     */
    private UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    private String mLoadUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_webview);
        // Registers this activity in the application's activity list.
        MainApplication.getApplication().addActivity(this);
        mTitleList = new ArrayList<>();
        // Created before initWebView, because initWebView registers this object as the page's
        // AppExternal bridge.
        mJsInterface = new CustomJsInterface(this);

        //wechat share
        mIwxapi = WXAPIFactory.createWXAPI(this, Const.weixin_appid, true);
        // Registers the app ID with WeChat before any request can be sent.
        mIwxapi.registerApp(Const.weixin_appid);

        // Must run before initViews, which reads mTitleName and mFromWelcomeAxctivity.
        getIntentData();
        // The crowdfunding page turns on share mode even when the intent did not ask for it.
        if (TextUtils.equals(mLoadUrl, Const.H5_CROWDFUNDING))
            mShowShare = true;
        initViews();
        if (isShowBottomBtn) {
            mRlBuyNow.setVisibility(View.VISIBLE);
            // In mode 21, mPrivateStatus is still false here, so the bar is hidden again until the
            // page calls toBought.
            updateBottomBtnStatus();
        } else {
            mRlBuyNow.setVisibility(View.GONE);
        }
        // Runs after initViews because it configures mTvOption, mTvShare and mBtnBack.
        setTopBtn();
        // Creates the WebView; loadUrl below would fail without it.
        initWebView();

        // The cookie is written before the first load so that the first request already carries
        // the token.
        if (isNeedToken)
            setToken(mLoadUrl);
        mWebViewShow.loadUrl(mLoadUrl);
    }


    private void initWebView() {
        RelativeLayout ll_show_webview = (RelativeLayout) findViewById(R.id.ll_show_webview);
        // The WebView is built in code and added to the ll_show_webview container instead of being
        // inflated.
        mWebViewShow = new WebView(this);
        mWebViewShow.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // This second call replaces the first, so the inside-overlay style is the one in effect.
        mWebViewShow.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebViewShow.setVerticalScrollBarEnabled(false);
        mWebViewShow.setHorizontalScrollBarEnabled(false);
        ll_show_webview.addView(mWebViewShow);

        WebSettings wvs = mWebViewShow.getSettings();
        // CustomWebViewClient is a WebChromeClient: it drives the progress bar and the title
        // stack.
        mWebViewShow.setWebChromeClient(new CustomWebViewClient());

        // JavaScript must be enabled for the page to reach the AppExternal bridge.
        wvs.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        wvs.setAllowFileAccess(true);
        //支持缩放
        wvs.setSupportZoom(true);
        //启用内置缩放装置
        wvs.setBuiltInZoomControls(true);
        // 支持通过JS打开新窗口
        wvs.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存
        wvs.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        wvs.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        wvs.setDatabaseEnabled(true);   //开启 database storage API 功能

        String userAgentStr = wvs.getUserAgentString();
        LogUtils.logD("userAgent", "userAgentStr = " + userAgentStr);
        // Appends a fixed marker to the default user agent string, after a semicolon.
        wvs.setUserAgentString(userAgentStr + ";" + "-91JRAPP");
        // Makes mJsInterface reachable from the page as window.AppExternal; only its
        // @JavascriptInterface methods are callable.
        mWebViewShow.addJavascriptInterface(mJsInterface, "AppExternal");
        // Removes any interfaces registered under these built-in names, so the page can only reach
        // AppExternal.
        mWebViewShow.removeJavascriptInterface("accessibility");
        mWebViewShow.removeJavascriptInterface("accessibilityTraversal");
        mWebViewShow.removeJavascriptInterface("searchBoxJavaBridge_");

        // Handles every navigation itself and always returns true, so the WebView never follows a
        // link on its own.
        WebViewClient wvc = new WebViewClient() {
            /**
             * 点击打电话
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logD("hyh", "showWebView    shouldOverrideUrlLoading === " + url);
                // tel: links open the dialer through a VIEW intent instead of loading in the page.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (isTokenCookieHost(url)) {
                    view.loadUrl(url);
                } else {
                    // Any other link goes to an external app. When no app can handle it, the
                    // exception is only logged and the tap does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.logD("hyh", "no activity for url === " + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.logD("hyh", "showWebView    onPageStarted === " + url);
                // Per-page state is cleared here, so a new page starts with the share and record
                // buttons hidden until it calls toShare again.
                mShareInfo = "";
                mH5ShowShare = false;
                mShowCrowdRecord = false;
                // In mode 21, the bottom bar is hidden until the new page confirms the status
                // through toBought.
                if (mBottomOption == 21) {
                    mPrivateStatus = false;
                    updateBottomBtnStatus();
                }
                // The protocol link belongs to the previous product page, so it is hidden when
                // navigation starts.
                if (mShowProtocolStatus) {
                    mShowProtocolStatus = false;
                    updateOptionStatus(mShowProtocolStatus);
                }
                // Applies the cleared flags to the title bar straight away.
                updateTitleBar();

                // Reaching the risk-test finish URL ends the activity with test_success=true.
                // Reaching the info-commit success URL ends it without setting a result.
                if (TextUtils.equals(url, Const.RISK_TEXT_FINISH)) {
                    Intent intent = new Intent();
                    intent.putExtra("test_success", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (TextUtils.equals(url, Const.H5_INFO_COMMIT_SUCCESS)) {
                    finish();
                }

            }
        };
        mWebViewShow.setWebViewClient(wvc);
        // The WebView consumes BACK only when it can go back in its history. Otherwise it returns
        // false and the activity's onKeyDown handles the key.
        mWebViewShow.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebViewShow.canGoBack()) {
                            LogUtils.logD("hyh", "showWebView    setOnKeyListener === ");
                            mWebViewShow.goBack();
                            // Keeps at least one title. For example, [A, B, C] becomes [A, B] and
                            // the title shows B; with a single entry, the title is left as it is.
                            if (mTitleList.size() > 1) {
                                mTitleList.remove(mTitleList.size() - 1);
                                mTvTitle.setText(mTitleList.get(mTitleList.size() - 1));
                            }
                            // Mirrors the resets in onPageStarted, so the previous page does not
                            // show this page's buttons.
                            if (mBottomOption == 21) {
                                mPrivateStatus = false;
                                updateBottomBtnStatus();
                            }
                            if (mShowProtocolStatus) {
                                mShowProtocolStatus = false;
                                updateOptionStatus(mShowProtocolStatus);
                            }
                            isConsumed = true;
                        }
                    }
                }
                return isConsumed;
            }
        });
    }

    /**
     * Only in share mode do the page-reported flags drive the share and option buttons.
     * Activity-share mode then forces the option button visible whatever came before.
     */
    final void updateTitleBar() {
        // For example, if toShare sent share=1 and crowd_record=0, mTvShare is shown and mTvOption
        // hidden.
        if (mShowShare) {
            if (mH5ShowShare) {
                mTvShare.setVisibility(View.VISIBLE);
            } else {
                mTvShare.setVisibility(View.GONE);
            }
            if (mShowCrowdRecord) {
                mTvOption.setVisibility(View.VISIBLE);
            } else {
                mTvOption.setVisibility(View.GONE);
            }
        }

        if (mActivityShare) {
            mTvOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives mTvOption one role in priority order: phone, then share, then record, then activity
     * share. Only the first flag that is true applies.
     */
    private void setTopBtn() {
        if (isShowPhone) {
            mTvOption.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_phone_title), null);
            mTvOption.setVisibility(View.VISIBLE);
            mTvOption.setOnClickListener(this);
            mTvShare.setVisibility(View.GONE);
        } else if (mShowShare) {
            mTvOption.setVisibility(View.VISIBLE);
            mTvOption.setOnClickListener(this);
            mTvOption.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_mycrowdfunded), null);
            mTvShare.setVisibility(View.VISIBLE);
            mTvShare.setOnClickListener(this);
            mTvShare.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_crowdfunded_share), null);
        } else if (isShowRecord) {
            mTvOption.setText(getString(R.string.home_page_daikuan_option));
            mTvOption.setVisibility(View.VISIBLE);
            mTvOption.setOnClickListener(this);
            mTvShare.setVisibility(View.GONE);
        } else if (mActivityShare) {
            mTvOption.setVisibility(View.VISIBLE);
            mTvOption.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_crowdfunded_share), null);
            mTvOption.setOnClickListener(this);
            mTvShare.setVisibility(View.GONE);
        } else {
            mTvShare.setVisibility(View.GONE);
            mTvOption.setVisibility(View.GONE);
        }

        // With close mode, the left button shows only the close icon; otherwise it shows the back
        // text and back icon.
        if (mShowLeftClose) {
            mBtnBack.setText("");
            mBtnBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_close), null, null, null);
        } else {
            mBtnBack.setText(getString(R.string.title_back));
            mBtnBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_back), null, null, null);
        }
        // In share mode, this runs with both page flags false, so the option and share buttons
        // made visible above are hidden at once until the page calls toShare.
        updateTitleBar();
    }


    private void initViews() {
        mRlBuyNow = (RelativeLayout) this.findViewById(R.id.rl_webview_buy_now);
        mTvBottom = (TextView) this.findViewById(R.id.tv_buy_now);
        mTvBottom.setOnClickListener(this);

        mTvShowInviteNotice = (TextView) this.findViewById(R.id.tv_show_notice);
        mIvShowShareImage = (ImageView) this.findViewById(R.id.iv_show_share_image);


        LinearLayout ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
        mBtnBack = (Button) ll_title.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        mTvTitle = (TextView) ll_title.findViewById(R.id.tv_title);
        // An empty title extra leaves the layout's default title; page titles from onReceivedTitle
        // replace it later either way.
        if (!TextUtils.isEmpty(mTitleName))
            mTvTitle.setText(mTitleName);
        mTvOption = (TextView) ll_title.findViewById(R.id.tv_option);
        mTvShare = (TextView) ll_title.findViewById(R.id.tv_share_crowdfunding);

        mpb = (ProgressBar) this.findViewById(R.id.pb);
        // A maximum of 100 matches the 0–100 range that onProgressChanged reports.
        mpb.setMax(100);

        // Coming from the welcome screen, the title is cleared and hidden, but it still takes up
        // its space.
        if (mFromWelcomeAxctivity) {
            mTvTitle.setText("");
            mTvTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the intent extras into fields. Missing booleans default to false except
     * top_left_show_close, and a missing bottom option becomes -1.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        isNeedToken = intent.getBooleanExtra("webview_need_token", false);
        isShowPhone = intent.getBooleanExtra("show_phone", false);
        isShowRecord = intent.getBooleanExtra("show_record", false);
        mShowShare = intent.getBooleanExtra("show_share", false);
        isShowBottomBtn = intent.getBooleanExtra("show_bottom_button", false);
        mBottomOption = intent.getIntExtra("button_bottom_option", -1);
        mShowLeftClose = intent.getBooleanExtra("top_left_show_close", true);
        mLoadUrl = intent.getStringExtra("load_url");
        LogUtils.logD("showWebActivity---ulr ==" + mLoadUrl);
        mFromWelcomeAxctivity = intent.getBooleanExtra("from_welcome_activity", false);
        mTitleName = getIntent().getStringExtra("title_name");
        mActivityShare = intent.getBooleanExtra("activity_detail_share", false);
        mActivityShareTitle = intent.getStringExtra("activity_share_title");
        mActivityShareImgUrl = intent.getStringExtra("activity_share_img_url");
        mActivityShareDesc = intent.getStringExtra("activity_share_description");
    }

    /**
     * Options 0, 2, 3, 5 and any unknown value hide the bar. Options 1 and 4 set only the text and
     * keep the visibility that the caller chose. Option 21 shows the bar only when mPrivateStatus
     * is true.
     */
    final void updateBottomBtnStatus() {
        LogUtils.logD("ShowWebActivity", "updateBottomBtnStatus --- mPrivateStatus = " + mPrivateStatus);
        switch (mBottomOption) {
            case 0:
            case 2:
            case 3:
            case 5:
            default:
                mRlBuyNow.setVisibility(View.GONE);
                break;
            case 1://hongbao
                mTvBottom.setText(getString(R.string.get_red_package));
                break;
            case 4://buy now
                mTvBottom.setText(getString(R.string.buy_now));
                break;
            case 21://great product
                // Adds this activity to the application's private-recharge list on every call in
                // mode 21.
                MainApplication.getApplication().addActivityToAboutPrivateRecharge(this);
                mTvBottom.setText(getString(R.string.invest_now));
                if (mPrivateStatus) {
                    mTvBottom.setBackgroundResource(R.drawable.bg_circle_btn_red);
                    mTvBottom.setVisibility(View.VISIBLE);
                    mRlBuyNow.setVisibility(View.VISIBLE);
                } else {
                    mRlBuyNow.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Reuses mTvOption as the protocol link, replacing its text; when hidden, its text and
     * listener stay as they were.
     */
    final void updateOptionStatus(boolean show) {
        if (show) {
            mTvOption.setText(getString(R.string.show_protocol));
            mTvOption.setVisibility(View.VISIBLE);
            mTvOption.setOnClickListener(this);
        } else
            mTvOption.setVisibility(View.GONE);
    }

    /**
     * Only writes a cookie for a non-empty URL on the app domain. The cookie holds the user token,
     * the host of Const.domain and path /.
     */
    private void setToken(String url) {
        if (!TextUtils.isEmpty(url) && isTokenCookieHost(url)) {
            // CookieSyncManager.createInstance is called before CookieManager is used, as older
            // platform versions need.
            CookieSyncManager syncManager = CookieSyncManager
                    .createInstance(ShowWebActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            String tempCookie = "wallet_token=" + PreferenceUtil.getUserToken(this) + ";" + "domain=" + Uri.parse(Const.domain).getHost() + ";path=/";
            cookieManager.setCookie(url, tempCookie);
            // Before Lollipop the cookie store is synced through CookieSyncManager; later versions
            // use flush to persist the cookie.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                syncManager.sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    /**
     * URLs without a host, such as tel: links or malformed strings, return false.
     */
    private boolean isTokenCookieHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String appHost = Uri.parse(Const.domain).getHost();
        // The URL's host is lowercased and then compared. If the app host is X, both X and a.X
        // match, but aX does not, because the suffix must start with a dot.
        return host.equals(appHost) || host.endsWith("." + appHost);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //登录后重新加载页面
        if (PreferenceUtil.getLoginFromWeb(this)) {
            PreferenceUtil.saveLoginFromWeb(this, false);
            // A saved URL takes priority and is then emptied so that it is used only once;
            // otherwise the original load_url extra is reloaded.
            String url = PreferenceUtil.getStrInfo(this, "load_url");
            LogUtils.logD("hhh", "url = " + url);
            if (TextUtils.isEmpty(url))
                url = getIntent().getStringExtra("load_url");
            else
                PreferenceUtil.saveStrInfo(this, "load_url", "");
            // The token cookie is rewritten so that the reloaded page sees the newly logged-in
            // user.
            setToken(url);
            mWebViewShow.loadUrl(url);
        }
    }

    /**
     * Reached only when the WebView did not consume BACK. The result is set here, and super then
     * handles the key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The page reports through the JS interface whether the risk test passed; "true" ends
            // the activity with test_success.
            if (TextUtils.equals(mJsInterface.getRiskStatus(), "true")) {
                Intent intent = new Intent();
                intent.putExtra("test_success", true);
                setResult(RESULT_OK, intent);
                finish();
            }
            if (mFromWelcomeAxctivity) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All buttons, including those in the share dialog, are routed here by view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close: {
                if (mShareNoticeDialog != null)
                    mShareNoticeDialog.dismiss();
            }
            break;
            // Unlike the hardware back key, the title back button always ends the activity,
            // whatever the WebView history holds.
            case R.id.btn_back:
                if (TextUtils.equals(mJsInterface.getRiskStatus(), "true")) {
                    Intent intent = new Intent();
                    intent.putExtra("test_success", true);
                    setResult(RESULT_OK, intent);
                }
                if (mFromWelcomeAxctivity) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            // mTvOption plays whichever role setTopBtn or the protocol request gave it. The
            // branches follow the same priority, and the protocol link comes after share mode.
            // isFastDoubleClick filters repeated taps.
            case R.id.tv_option:
                if(!Utils.isFastDoubleClick()) {
                    if (isShowPhone) {
                        // The call is placed only when Utils reports the call permission;
                        // otherwise a toast explains why nothing happens.
                        if (Utils.getCallPermissionStatus(this))
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100")));
                        else
                            ToastMaster.makeText(this, getString(R.string.no_call_permission), Toast.LENGTH_LONG);
                    } else if (mShowShare) {
                        // Logged-in users get the crowdfunding record page with their token
                        // cookie. Others are sent to login with isreturn=true.
                        if (PreferenceUtil.getOnlineState(this)) {
                            setToken(Const.H5_MYCROWDFUNDED);
                            mWebViewShow.loadUrl(Const.H5_MYCROWDFUNDED);
                        } else {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isreturn", true);
                            startActivity(intent);
                        }
                    } else if (mShowProtocolStatus) {
                        mWebViewShow.loadUrl(mProtocolUrl);
                    } else if (isShowRecord) {
                        if (PreferenceUtil.getOnlineState(this)) {
                            setToken(Const.LOAN_HISTORY);
                            mWebViewShow.loadUrl(Const.LOAN_HISTORY);
                        } else {
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("isreturn", true);
                            startActivity(intent);
                        }
                    }else if (mActivityShare){
                        ShareUtil.addActivitySharePlatform(this, mLoadUrl, mActivityShareTitle,
                                mActivityShareImgUrl, mActivityShareDesc);
                    }
                }
                break;
            case R.id.tv_share_crowdfunding:
                if(!Utils.isFastDoubleClick()) {
                    // mShareInfo exists only after the current page has called toShare; it uses
                    // the keys herf, titles, img and desc.
                    if (!TextUtils.isEmpty(mShareInfo)) {
                        LogUtils.logD("shareInfo", mShareInfo);
                        try {
                            JSONObject info = new JSONObject(mShareInfo);
                            final String herf = info.getString("herf");
                            final String title = info.getString("titles");
                            final String img = info.getString("img");
                            // Loads the share image into the hidden mIvShowShareImage, whose
                            // current drawable becomes the WeChat thumbnail below.
                            VolleySingleton.getVolleySingleton(this).imageLoader(img, mIvShowShareImage, 0, 0);
                            final String desc = info.getString("desc");
                            mImageByte = Utils.Bitmap2Bytes(Utils.
                                    drawable2Bitmap(mIvShowShareImage.getDrawable()));
                            // If no bitmap bytes can be obtained yet, the user is asked to wait
                            // and tap again, and nothing is shared.
                            if (mImageByte == null) {
                                ToastMaster.makeText(this, getString(R.string.wait_and_after_do), Toast.LENGTH_LONG);
                                return;
                            }
                            // Adds the share platforms through ShareUtil, with a custom platform
                            // whose click sends a WeChat favorite request.
                            ShareUtil.addCustomPlatforms(this, herf, title, img, desc, mIwxapi, new SocializeListeners.OnSnsPlatformClickListener() {

                                @Override
                                public void onClick(Context context, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
                                    // The request is only sent when WeChat is installed and
                                    // supports the API; otherwise a toast is shown.
                                    if (!mIwxapi.isWXAppInstalled()) {
                                        ToastMaster.makeText(ShowWebActivity.this, "你还没有安装微信", Toast.LENGTH_LONG);
                                        return;
                                    }
                                    if (!mIwxapi.isWXAppSupportAPI()) {
                                        ToastMaster.makeText(ShowWebActivity.this, "收藏功能不支持", Toast.LENGTH_LONG);
                                        return;
                                    }
                                    // The request uses the favorite scene and the thumbnail
                                    // prepared above.
                                    mIwxapi.sendReq(getSendMessageReq(herf, title, img, desc));
                                    // Passes the activity's intent to the SDK. onResp ignores any
                                    // response whose transaction is not "favorite_wx", the tag set
                                    // in getSendMessageReq.
                                    mIwxapi.handleIntent(getIntent(), new IWXAPIEventHandler() {
                                        @Override
                                        public void onReq(BaseReq baseReq) {
                                        }

                                        @Override
                                        public void onResp(BaseResp baseResp) {
                                            String result = "";
                                            if (!TextUtils.equals("favorite_wx", baseResp.transaction))
                                                return;
                                            // Maps the SDK error code to a toast: denied,
                                            // cancelled, succeeded, or a generic reply for any
                                            // other code.
                                            switch (baseResp.errCode) {
                                                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                                    result = "收藏被拒绝";
                                                    break;
                                                case BaseResp.ErrCode.ERR_USER_CANCEL:
                                                    // 发送取消
                                                    result = "收藏取消";
                                                    break;
                                                case BaseResp.ErrCode.ERR_OK:
                                                    // 发送成功
                                                    result = "收藏成功";
                                                    break;
                                                default:
                                                    result = "收藏返回";
                                                    break;
                                            }
                                            ToastMaster.makeText(ShowWebActivity.this, result, Toast.LENGTH_LONG);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                        }
                    } else
                        ToastMaster.makeText(this, getString(R.string.wait_and_after_do), Toast.LENGTH_LONG);
                }
                break;
            case R.id.tv_buy_now:
                switch (mBottomOption) {
                    // In mode 21 the button acts only while mPrivateStatus is true. A non-empty
                    // notice from toXieyi is shown instead of opening the purchase screen.
                    case 21:
                        if (mPrivateStatus) {
                            if (PreferenceUtil.getOnlineState(this)) {
                                if (!TextUtils.isEmpty(mNotice))
                                    ToastMaster.makeText(this, mNotice, Toast.LENGTH_LONG);
                                else {
                                    Intent intent = new Intent(this, BuyPrivatePlacementActivity.class);
                                    intent.putExtra("private_placement_id", mProductId);
                                    LogUtils.logD("hyh ", "private showWebView product_id = " + mProductId);
                                    startActivity(intent);
                                }
                            } else {
                                // Logged-out users get a toast and go to login with isreturn=true,
                                // so they come back here afterwards; onStart can then reload the
                                // page.
                                ToastMaster.makeText(this, getString(R.string.login_first), Toast.LENGTH_LONG);
                                Intent intent = new Intent(this, LoginActivity.class);
                                intent.putExtra("isreturn", true);
                                startActivity(intent);
                            }
                        }
                        break;
                    //跳转到首页
                    case 0:
                    // Options 0 and 4 open the home screen on the TAB_LICAI tab.
                    case 4: {
                        Intent intent = new Intent(this, HomeTabActivity.class);
                        intent.putExtra("tab_tag", HomeTabActivity.TAB_LICAI);
                        startActivity(intent);
                        break;
                    }
                    // Option 1 opens the red bonus screen; other options do nothing on tap.
                    case 1:
                        startActivity(new Intent(this, RedBonusActivity.class));
                        break;
                }
                break;
            case R.id.iv_share_wechat:
                // These buttons exist only in the dialog built by toDialog, so the dialog has been
                // created when they are tapped.
                mShareNoticeDialog.dismiss();
                // Posts to WeChat friends with the content that initCustomSocialSDK set, and
                // reports the outcome through mShareListener.
                umSocialService.postShare(this, SHARE_MEDIA.WEIXIN, mShareListener);
                break;
            case R.id.iv_share_wxcircle:
                mShareNoticeDialog.dismiss();
                // Same as above for WeChat Moments, using the circle content.
                umSocialService.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, mShareListener);
                break;
        }
    }

    /**
     * Despite its name, this is the WebChromeClient: it tracks load progress and pushes each
     * page's title onto mTitleList.
     */
    private class CustomWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mpb.setProgress(newProgress);
            // The bar is hidden when loading reaches 100.
            if (newProgress == 100)
                mpb.setVisibility(View.GONE);
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 接受动态标题
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.logD("webview", "title  = " + title);
            // Each received title is shown and pushed, so the back key can restore the previous
            // one.
            mTvTitle.setText(title);
            //加载到新页面就将保存之前保存的标题list
            mTitleList.add(title);
        }
    }

    /**
     * 注入本地js方法
     */
    class CustomJsInterface extends JSInterface {

        public CustomJsInterface(Context context) {
            super(context);
        }

        /**
         * Expects JSON with pro_id and status; status "1" enables purchase. For example,
         * {"pro_id":"7","status":"1","xieyi":1} shows the bar and fetches the protocol state. A
         * missing key stops parsing, but fields already set keep their new values.
         */
        @JavascriptInterface
        public void toBought(final String info) {
            LogUtils.logD("ShowWebActivity", "toBought()  info = " + info);
            try {
                JSONObject jsonObject = new JSONObject(info);
                mProductId = jsonObject.getString("pro_id");
                String status = jsonObject.getString("status");
                mPrivateStatus = TextUtils.equals(status, "1");
                // Only the presence of the xieyi key matters here, not its value.
                final boolean has = jsonObject.has("xieyi");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBottomBtnStatus();
                        if (has)
                            getProtocolInfoVolley();
                    }
                });
            } catch (JSONException je) {
                LogUtils.logD("ShowWebActivity", "toBought JSONException");
            }
        }

        @JavascriptInterface
        public void toXieyi(String infoJson) {
            LogUtils.logD("ShowWebActivity", "toXieyi infoJson = " + infoJson);
            try {
                JSONObject infoObj = new JSONObject(infoJson);
                mNotice = infoObj.getString("desc");
            } catch (JSONException je) {
                LogUtils.logD("ShowWebActivity", "toXieyi JSONException");
            }
        }

        @JavascriptInterface
        public void toShare(String jsonInfo) {
            LogUtils.logD("hyh ", "jsonInfo = " + jsonInfo);
            mShareInfo = jsonInfo;
            try {
                JSONObject json = new JSONObject(mShareInfo);
                // Missing keys count as 0, and only the value 1 turns a button on. For example,
                // {"share":1} shows share and hides the record option.
                int share = 0;
                int crowd_record = 0;
                if (json.has("share"))
                    share = json.getInt("share");
                if (share == 1) {
                    mH5ShowShare = true;
                } else {
                    mH5ShowShare = false;
                }
                if (json.has("crowd_record"))
                    crowd_record = json.getInt("crowd_record");
                if (crowd_record == 1) {
                    mShowCrowdRecord = true;
                } else {
                    mShowCrowdRecord = false;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTitleBar();
                    }
                });
            } catch (JSONException je) {
            }
        }

        @JavascriptInterface
        public void toDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCustomSocialSDK();
                    View view = LayoutInflater.from(ShowWebActivity.this).inflate(R.layout.dialog_notice_share, null);
                    view.findViewById(R.id.tv_close).setOnClickListener(ShowWebActivity.this);
                    view.findViewById(R.id.iv_share_wechat).setOnClickListener(ShowWebActivity.this);
                    view.findViewById(R.id.iv_share_wxcircle).setOnClickListener(ShowWebActivity.this);
                    mShareNoticeDialog = new AlertDialog.Builder(ShowWebActivity.this, R.style.ShareNoticeDialogStyle).setView(view).show();
                    mShareNoticeDialog.setCanceledOnTouchOutside(false);
                }
            });
        }
    }

    private String mActivityShareTitle;

    private String mActivityShareImgUrl;

    private String mActivityShareDesc;

    /**
     * thumbData comes from mImageByte, so the caller must fill it first, as the share button
     * handler does.
     */
    final SendMessageToWX.Req getSendMessageReq(String herf, String title,
                                                String img, String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = herf;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = mImageByte;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This transaction tag is what the onResp handler in the share click checks for.
        req.transaction = "favorite_wx";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneFavorite;
        return req;
    }

    /**
     * 分享回调
     */
    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            if (eCode == 200) {
                ToastMaster.makeText(ShowWebActivity.this, "分享成功", Toast.LENGTH_LONG);
            } else {
                ToastMaster.makeText(ShowWebActivity.this, "分享失败", Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = umSocialService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 发送请求获取协议状态
     */
    final void getProtocolInfoVolley() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "privates");
        params.put("product_id", mProductId);
        // The user token goes with the request; mProductId must already be set by toBought.
        VolleySingleton.sendPostRequestString(this, Const.PROTOCOL_SWITCH, params, PreferenceUtil.getUserToken(this),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result != null) {
                            try {
                                String status = result.getString("status");
                                if (TextUtils.equals(status, "200")) {
                                    JSONObject dataJson = result.getJSONObject("data");
                                    status = dataJson.getString("status");
                                    mProtocolUrl = dataJson.getString("protocol_url");
                                    mShowProtocolStatus = TextUtils.equals(status, "1");
                                    updateOptionStatus(mShowProtocolStatus);
                                } else {
                                    String message = result.getString("message");
                                    ToastMaster.makeText(ShowWebActivity.this, message, Toast.LENGTH_LONG);
                                }
                            } catch (JSONException je) {
                                ToastMaster.makeText(ShowWebActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }

    /**
     * Registers WeChat friend and Moments handlers with the social SDK, then sets both share
     * contents from mShareInfo's herf, titles, img and desc.
     */
    private void initCustomSocialSDK() {
        //微信好友
        UMWXHandler wxHandler = new UMWXHandler(this, Const.weixin_appid, Const.weixin_appsecret);
        wxHandler.addToSocialSDK();
        //微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, Const.weixin_appid, Const.weixin_appsecret);
        // The second handler differs from the first only in this flag, which makes it target
        // Moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        //微信好友分享内容
        if (!TextUtils.isEmpty(mShareInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(mShareInfo);
                String url = jsonObject.getString("herf");
                String title = jsonObject.getString("titles");
                String img = jsonObject.getString("img");
                String content = jsonObject.getString("desc");
                UMImage image = new UMImage(this, img);

                //微信好友
                WeiXinShareContent weixinContent = new WeiXinShareContent();
                weixinContent.setShareContent(content);
                weixinContent.setTitle(title);
                weixinContent.setTargetUrl(url);
                weixinContent.setShareMedia(image);
                umSocialService.setShareMedia(weixinContent);

                //微信朋友圈
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(content);
                circleMedia.setTitle(title);
                circleMedia.setShareMedia(image);
                circleMedia.setTargetUrl(url);

                umSocialService.setShareMedia(circleMedia);
            } catch (JSONException je) {

            }
        }
    }
}
