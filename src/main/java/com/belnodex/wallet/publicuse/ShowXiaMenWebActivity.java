/*
 * Runs the bank deposit web flows (open an account, pay, recharge, withdraw) in a WebView with
 * JavaScript on, and closes when the page reports back. onCreate reads url, url_param, title and
 * open_flag from the intent, registers CustomJsInterface as "AppExternal", and hands the load to
 * Utils.showXiaMenWebView. When the page calls toOpenDeposit, any app_title goes to the UI thread
 * through handler and refreshTitle. A background thread then waits three seconds and finishes this
 * screen, together with the screen that mOpenFlag names. The back key steps through the web
 * history before it leaves.
 */
package com.belnodex.wallet.publicuse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.TenderActivity;
import com.belnodex.wallet.user.ExperienceMoneyActivity;
import com.belnodex.wallet.user.InputRechargeAmountActivity;
import com.belnodex.wallet.user.WithdrawalsActivity;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.JSInterface;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：厦门银行存管 标 流程
 */
public class ShowXiaMenWebActivity extends BaseActivity implements OnClickListener {

    /**
     * 开户成功后更新页面标题
     */
    private static final int REFRESH_TITLE = 0;
    /**
     * 列表进入的标 --> 立即购买    去开户
     */
    public static final int LIST_BUY_NOW_TO_OPEN = 18;
    /**
     * 详情进入的标 --> 立即购买    去开户
     */
    public static final int DETAIL_BUY_NOW_TO_OPEN = 19;
    /**
     * 详情进入的标 --> 立即购买    去支付或充值
     */
    public static final int DETAIL_BUY_NOW_TO_PAY_OR_RECHARGE = 20;
    /**
     * 购买体验金
     */
    public static final int BUY_EXPERIENCEMONEY = 25;
    /**
     * 厦门银行存管 充值流程
     */
    public static final int RECHARGE_PAGE_TO_RECHARGE = 22;
    /**
     * 厦门银行存管  提现流程
     */
    public static final int WITHDRAWAL_PAGE_TO_WITHDRAWAL = 24;
    /**
     * 厦门银行存管  开户流程
     */
    public static final int TO_OPEN_DEPOSIT = 33;

    private WebView mWebViewShow;
    private TextView mTitle;
    private Button mLeftButton;
    private JSInterface mJsInterface;

    public static final String OPEN_FLAG = "open_flag";
    /**
     * Records which flow opened this screen. It is read once in onCreate and used only by the
     * delayed close in toOpenDeposit.
     */
    int mOpenFlag;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_xiamen_webview);
        MainApplication.getApplication().addActivity(this);

        // Without a network the dialog only informs the user: both of its buttons do nothing, and
        // the page load below still goes ahead.
        if (!Utils.isNetworkAvailable(this)) {
            DialogUtil.confirmDialog(this, getString(R.string.deposit_no_network_alert), "确定", "",
                    new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
        }
        initViews();
        String url = getIntent().getStringExtra("url");// 这个不带参数
        String url_param = getIntent().getStringExtra("url_param");
        String title = getIntent().getStringExtra("title");

        // Defaults to 0 when the extra is missing. No flag constant is 0, so this value takes the
        // plain finish() branch in toOpenDeposit.
        mOpenFlag = getIntent().getIntExtra(OPEN_FLAG, 0);

        // Kept in a field so that refreshTitle can read its status later.
        mJsInterface = new CustomJsInterface(this);
        // Pages call into CustomJsInterface under the name "AppExternal"; JavaScript is
        // turned on in initViews.
        mWebViewShow.addJavascriptInterface(mJsInterface, "AppExternal");
        mWebViewShow.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebViewShow.setWebChromeClient(new CustomWebViewCilent());

        // Runs after the interface and the client are attached, so the first page already sees
        // AppExternal and its title reaches mTitle.
        Utils.showXiaMenWebView(mWebViewShow, url, url_param);

        LinearLayout titelbarLayout = (LinearLayout) findViewById(R.id.titelbar_show_webprotocol);

        mLeftButton = (Button) titelbarLayout.findViewById(R.id.btn_back);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_close);
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                null, null);
        mLeftButton.setOnClickListener(this);

        // 带进来的参数如果是标名称，则使用这个标名称，否则使用默认的
        mTitle = (TextView) titelbarLayout.findViewById(R.id.tv_title);
        // A page title that arrives later through CustomWebViewCilent overwrites this one when it
        // is not empty.
        if (!TextUtils.isEmpty(title)) {// 让界面可以自己跳转进去，还能有默认的标题
            mTitle.setText(title);
        }

    }

    /**
     * 找到控件，并设置WebView的相关属性
     */
    private void initViews() {

        mWebViewShow = (WebView) findViewById(R.id.webview_showprotocol);

        WebSettings settings = mWebViewShow.getSettings();
        // Adds a marker to the end of the stock user agent rather than replacing it, so the
        // default identification is kept.
        settings.setUserAgentString(settings.getUserAgentString() + ";-91JRAPP");
        settings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Keeps HTTPS pages from loading HTTP resources; the call exists only from API 21, hence the
            // version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Only when there is no earlier page does the key
        // close the activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebViewShow.canGoBack()) {
            mWebViewShow.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Closes at once and skips the page history, unlike the back key.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新标题
     */
    final void refreshTitle() {
        // A null or empty status changes nothing. Otherwise the status replaces the title and the
        // close button is hidden; INVISIBLE keeps the button's space, so the title does not move.
        String status = mJsInterface.getStatus();
        if (!TextUtils.isEmpty(status)) {
            mTitle.setText(status);
            mLeftButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created while the fields are set up on the main thread, so it handles messages on the main
     * looper. This is how title updates from the JavaScript bridge thread reach the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_TITLE:
                    refreshTitle();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private void sendHandlerMsg(int what) {
        // Only what is set. Messages carry no payload, because refreshTitle reads the status back
        // from mJsInterface.
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * JS调用app方法
     */
    class CustomJsInterface extends JSInterface {


        public CustomJsInterface(Context context) {
            super(context);
        }

        @JavascriptInterface
        public void toOpenDeposit(String data) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("app_title")) {
                    //更新Activity的内容
                    mStatus = json.getString("app_title");
                    sendHandlerMsg(REFRESH_TITLE);
                }

                // 设置为了3秒后，不论开户成功或失败，都关闭WebView
                // 延迟 3s 关闭
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Each call starts its own thread, so repeated calls each schedule a
                            // close. If the sleep is interrupted, the catch swallows it and
                            // nothing is finished.
                            Thread.sleep(3000);
                            // Besides this screen, a branch may also close the screen the flow
                            // started from. For example, flag 22 (RECHARGE_PAGE_TO_RECHARGE) also
                            // finishes InputRechargeAmountActivity. Flags 18 and 19 both close
                            // TenderActivity, while 20, 33 and unknown values close only this
                            // screen.
                            if (mOpenFlag == LIST_BUY_NOW_TO_OPEN) {
                                MainApplication.getApplication().finishActivity(TenderActivity.class);
                                finish();
                            } else if (mOpenFlag == DETAIL_BUY_NOW_TO_OPEN) {
                                MainApplication.getApplication().finishActivity(TenderActivity.class);
                                finish();
                            } else if (mOpenFlag == DETAIL_BUY_NOW_TO_PAY_OR_RECHARGE) {
                                finish();
                            } else if (mOpenFlag == RECHARGE_PAGE_TO_RECHARGE) {
                                MainApplication.getApplication().finishActivity(InputRechargeAmountActivity.class);
                                finish();
                            } else if (mOpenFlag == WITHDRAWAL_PAGE_TO_WITHDRAWAL) {
                                MainApplication.getApplication().finishActivity(WithdrawalsActivity.class);
                                finish();
                            } else if (mOpenFlag == TO_OPEN_DEPOSIT) {
                                finish();
                            } else if (mOpenFlag == BUY_EXPERIENCEMONEY) {
                                MainApplication.getApplication().finishActivity(ExperienceMoneyActivity.class);
                                finish();
                            } else {
                                finish();
                            }
                        } catch (InterruptedException e) {

                        }
                    }
                }).start();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class CustomWebViewCilent extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Blank titles are skipped, so the title from the intent or from refreshTitle is not
            // wiped.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each page start is paired with its end.
        MobclickAgent.onPageEnd("ShowWebViewActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowWebViewActivity");
        MobclickAgent.onResume(this);
    }
}
