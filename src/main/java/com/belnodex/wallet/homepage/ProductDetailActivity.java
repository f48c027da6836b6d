/*
 * Shows one investment product's details and lets the user buy it or redeem a holding of it.
 * onCreate reads the intent extras, builds the list header and a placeholder rate chart, then
 * renders any detail JSON cached by PreferenceUtil. The first window focus starts a network
 * reload, which renders again through showData, refreshes the cache and, for current_deposit
 * products, fetches the rate history for the chart. showData fills mProduct and the paired
 * mListName/mListData rows by product_style, and every later step reads that shared state. Buying
 * passes a deposit check and, for some products, a first-buyer check before opening
 * TenderActivity; redeeming either looks up the redeemable amount (CD) or posts a pay password
 * (TAD).
 */
package com.belnodex.wallet.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.adapter.DetailInfoAdapter;
import com.belnodex.wallet.entity.Product;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.user.RedeemApplyActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DateUtils;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.MakeDecisionDialog;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.PromptDialog;
import com.belnodex.wallet.widget.dialog.ShowPwdDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lecho.lib.hellocharts.gesture.ZoomType;

/**
 * 项目详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "show_bottom_button" extra. It is read only when the screen was opened from
     * the history record, where it decides whether showData shows the CD or TAD bottom bar or
     * leaves it hidden.
     */
    private boolean mShowBottonView;
    /**
     * Paired with mTenderStatus in initViews: the CD and TAD redeem buttons are clickable only
     * when this is "0" and the tender status is "2".
     */
    private String mShowStatus;

    private RelativeLayout mTitleView;
    private ListView mListView;
    private RelativeLayout mRlShowHalfCircle;
    private RelativeLayout mRlShowFloatRate;
    private TextView mTvTitle;// 项目名称
    private TextView mTvBuyCount;
    private TextView mTvPrice;
    private TextView mTvProNum;
    private TextView mTvApr;//年化率
    private TextView mTvPeriod;
    private TextView mTvShowTadPer;
    private TextView mBtnBuyNow;// 立即购买按钮
    private RelativeLayout mRlShowBuyBtn;
    private LinearLayout mLlInfoBar;
    /**
     * mListName and mListData are parallel lists, so row i of the detail list shows mListName[i]
     * with mListData[i]. Each show*Info method clears and refills both with the same count, and
     * DetailInfoAdapter is built on these same two instances.
     */
    private List<String> mListData;
    private List<String> mListName;

    /**
     * 是否从历史记录进入
     */
    private boolean mIsFromHistoryRecoder;
    public static final String FROM_WEALTH_DETAIL = "from_wealth_detail";
    public static final String INTEREST_BEGIN_TIME = "interest_begin_time";
    private String mInterestBeginTime;
    /**
     * True while the first-buyer request is in flight. Every buy path checks it, so a second tap
     * cannot start a second request; GetIsFirstUserVolley clears it on both success and error.
     */
    boolean mBuyInLoding;
    private String url;

    /**
     * Read from the intent and compared with MAX_SAVE_POSITION. Detail and rate responses are
     * written to the cache only when the position is at most 10; a missing extra reads as 0 and is
     * cached, while position 11 is not.
     */
    public static final String POSITION = "position";
    public static final int MAX_SAVE_POSITION = 10;

    /**
     * 查询标志位
     */
    public static final int LOAD_TYPE_RECOVERING = 2;
    public static final int LOAD_TYPE_TENDERED = 3;
    public static final int LOAD_TYPE_TENDERING = 1;
    /**
     * 底部按钮
     */
    private View mViewCdBottom;
    private TextView mTvCDRedeem;
    private RelativeLayout mRlShowTadView;
    private TextView mTvTadRedeem;
    private TextView mTvProtocol;
    /**
     * Set by the protocol response and opened by the tv_option click. The button only gets its
     * click listener after this URL has been stored in the same callback.
     */
    String mProtocolUrl;
    private boolean mShowProtocol;
    private String buyId;
    ShowPwdDialog mPwdDialog;
    public static final String BUY_DI = "buy_di";
    /**
     * cd赎回请求中标志位
     */
    boolean mRedeemLoding;
    private View mViewLineTop;
    private View mViewLineBottom;
    private TextView mTvCapital;
    private TextView mTvCapitalDesc;
    private TextView mTvTodayRate;
    private TextView mTvTodayRateDesc;
    private TextView mTvRightValue;
    private TextView mTvRightDesc;
    private String mCdptcapital;
    private String mCdptTodayRate;
    private String mDetailTenderStatus;
    private String mCdptYesterdayInterest;
    private String mBuyTime;
    private String mEndTime;
    private String mTenderStatus;
    /**
     * Intent key for the product id. mBrrowNid keys the detail cache, the detail URL and the
     * rate-data cache.
     */
    public static final String BORROWNID = "borrowNid";
    String mBrrowNid;

    private String mProductStyle;
    /**
     * Built when the user finishes typing the pay password, then sent as the POST body by
     * RedeemVolley.
     */
    Map<String, String> mParpam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must exist before showData writes into them, and the chart
        // must be set up before showData may redraw it for a current_deposit product.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        // Puts this screen into the application's general, redeem-related and tender-related
        // activity lists. RedeemVolley later calls finishAboutRedeemActivity on success.
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToAboutRedeem(this);
        MainApplication.getApplication().addActivityToAboutTender(this);
        mListData = new ArrayList<>();
        mListName = new ArrayList<>();
        mBrrowNid = getIntent().getStringExtra(BORROWNID);
        mInterestBeginTime = getIntent().getStringExtra(INTEREST_BEGIN_TIME);
        isFromWealthDetail = getIntent().getBooleanExtra(FROM_WEALTH_DETAIL, false);
        mIsFromHistoryRecoder = getIntent().getBooleanExtra("from_history_recoder", false);
        mShowBottonView = getIntent().getBooleanExtra("show_bottom_button", false);
        mShowStatus = getIntent().getStringExtra("show_status");
        LogUtils.logD("hyh_detail", "mShowStatus = " + mShowStatus);
        mTenderStatus = getIntent().getStringExtra("tender_status");

        // initViews may call getBundleInfo, which replaces mBrrowNid with the
        // "details_product_nid" extra. So the cache lookup two lines below already uses that
        // replacement id.
        initViews();
        initLineChart();
        // Renders whatever detail JSON was cached for this id. showData does nothing on an empty
        // string, so a first visit stays blank until the network reload in onWindowFocusChanged.
        showData(PreferenceUtil.getDetail(this, mBrrowNid));


        // The protocol button is requested only when this extra is true; otherwise it stays
        // invisible as set in initViews.
        mShowProtocol = getIntent().getBooleanExtra("detail_show_protocol", false);
        if (mShowProtocol) {
            getProtocolInfoVolley();
        }
    }

    /**
     * @desc 获取协议详情数据
     */
    private void getProtocolInfoVolley() {
        // POST body for the protocol switch: a fixed type and business line plus the product id.
        // The user token is sent along.
        Map<String, String> param = new HashMap<>();
        param.put("type", "finances");
        param.put("product_id", mBrrowNid);
        param.put("business_line", "1");
        VolleySingleton.sendPostRequestString(this, Const.PROTOCOL_SWITCH, param, PreferenceUtil.getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        // This endpoint reports success as "200", while the detail endpoint uses
                        // "0". Any other status toasts the server's message.
                        if (TextUtils.equals(jsonObject.getString("status"), "200")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            String protocolStatus = dataObj.getString("status");
                            mProtocolUrl = dataObj.getString("protocol_url");
                            // A data.status of "1" shows the protocol button; any other value
                            // keeps it invisible.
                            showProtocol(TextUtils.equals(protocolStatus, "1"));
                        } else {
                            String message = jsonObject.getString("message");
                            ToastMaster.makeText(ProductDetailActivity.this, message, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(ProductDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }
            }

        });
    }

    /**
     * @desc 显示协议查看按钮
     */
    final void showProtocol(boolean isShow) {
        // The listener is attached only on the shown path. INVISIBLE rather than GONE keeps the
        // title bar layout unchanged when the button is hidden.
        if (isShow) {
            mTvProtocol.setVisibility(View.VISIBLE);
            mTvProtocol.setOnClickListener(this);
        } else {
            mTvProtocol.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_detail);
        // The title block is inflated as a list header, so it scrolls together with the detail
        // rows below it.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_project_detail_title, null, false);
        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDisplayMetrics()))));
        mRlShowHalfCircle = (RelativeLayout) layout.findViewById(R.id.rl_detail_half_circle);
        mRlShowFloatRate = (RelativeLayout) layout.findViewById(R.id.rl_show_float_rate);
        mLineChart = (LineChartView) layout.findViewById(R.id.linechart_float_rate);
        mTvShowSevenDay = (TextView) layout.findViewById(R.id.btn_sevenday_float_rate);
        mTvShowOneMouth = (TextView) layout.findViewById(R.id.btn_mouth_float_rate);
        mTvShowTwoMouth = (TextView) layout.findViewById(R.id.btn_twomouth_float_rate);


        // The three buttons switch the chart between seven-day, one-month and two-month series.
        // updateTextViewStatus marks the seven-day button as selected because mShowSevenDay starts
        // true.
        mTvShowSevenDay.setOnClickListener(this);
        mTvShowOneMouth.setOnClickListener(this);

        mTvShowTwoMouth.setOnClickListener(this);
        updateTextViewStatus();

        mTvTitle = (TextView) layout.findViewById(R.id.tv_detail_name);
        mTvBuyCount = (TextView) layout.findViewById(R.id.tv_detail_buycount);
        mTvProNum = (TextView) layout.findViewById(R.id.tv_detail_prnum);
        mTvApr = (TextView) layout.findViewById(R.id.tv_detail_apr);
        mTvPeriod = (TextView) layout.findViewById(R.id.tv_detail_long);
        mTvPrice = (TextView) layout.findViewById(R.id.tv_detail_price);
        mTvShowTadPer = (TextView) layout.findViewById(R.id.tv_detail_style);
        mListView.addHeaderView(layout);


        mBtnBuyNow = (TextView) findViewById(R.id.btn_detail_buy);
        mRlShowBuyBtn = (RelativeLayout) findViewById(R.id.rl_buy_btn);
        // The buy bar starts hidden; showData makes it visible only when the screen was not opened
        // from the history record.
        mRlShowBuyBtn.setVisibility(View.GONE);
        //根据入口来源判断是购买页面还是TAD赎回页面
        if (mIsFromHistoryRecoder) {
            mViewCdBottom = findViewById(R.id.rl_show_cd_view);
            mTvCDRedeem = (TextView) findViewById(R.id.tv_redeem);
            // Example: show_status "0" with tender_status "2" gives a red border, red text and a
            // click listener. Any other pair gives a grey border and no listener, so taps do
            // nothing.
            if (TextUtils.equals(mShowStatus, "0") && TextUtils.equals(mTenderStatus, "2")) {
                mTvCDRedeem.setBackgroundResource(R.drawable.bg_circle_border_formal);

                mTvCDRedeem.setTextColor(getResources().getColor(R.color.color_common_red));
                mTvCDRedeem.setOnClickListener(this);
            } else {
                mTvCDRedeem.setBackgroundResource(R.drawable.bg_circle_border_grey);

                mTvCDRedeem.setTextColor(getResources().getColor(R.color.c3));
            }
            // The transfer-in button always gets a listener on this path; its onClick case checks
            // login and mBuyInLoding itself.
            findViewById(R.id.tv_buy).setOnClickListener(this);

            mRlShowTadView = (RelativeLayout) findViewById(R.id.rl_show_tad_view);
            mTvTadRedeem = (TextView) findViewById(R.id.tv_tad_redeem);
            // Uses the same condition as the CD button. In the disabled case the TAD button is
            // hidden outright instead of greyed.
            if (TextUtils.equals(mShowStatus, "0") && TextUtils.equals(mTenderStatus, "2")) {
                mTvTadRedeem.setBackgroundResource(R.drawable.bg_circle_border_formal);

                mTvTadRedeem.setTextColor(getResources().getColor(R.color.color_common_red));
                mTvTadRedeem.setOnClickListener(this);
            } else {
                mTvTadRedeem.setVisibility(View.GONE);
                mTvTadRedeem.setTextColor(getResources().getColor(R.color.c3));
            }
        }

        findViewById(R.id.rl_top_detail).setOnClickListener(this);
        mTitleView = (RelativeLayout) findViewById(R.id.titelbar_project_detail);

        ((TextView) mTitleView.findViewById(R.id.tv_title)).setText(getString(R.string.indexdetail_title));

        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        // The title bar's option slot is reused as the protocol button. It stays invisible until
        // the protocol response says to show it.
        mTvProtocol = (TextView) mTitleView.findViewById(R.id.tv_option);
        mTvProtocol.setText(getString(R.string.show_protocol));
        mTvProtocol.setVisibility(View.INVISIBLE);

        // Entry from the wealth detail screen: getBundleInfo runs first, because the style it
        // reads decides whether the current-deposit info bar is shown.
        if (isFromWealthDetail) {
            getBundleInfo();

            if (TextUtils.equals(mProductStyle, "current_deposit")) {
                showCurrentDepositBar();
            }
        }
    }

    private boolean isFromWealthDetail;

    /**
     * @desc 活期头部信息
     */
    private void getBundleInfo() {
        // isFromWealthDetail can only be true when the intent carries extras, so getExtras here
        // has a bundle to read. This overwrites mBrrowNid and mInterestBeginTime with the
        // "details_" keyed values.
        Bundle extras = getIntent().getExtras();
        mCdptcapital = extras.getString("details_cdptcapital");
        mCdptTodayRate = extras.getString("details_cdpttodayrate");
        mDetailTenderStatus = extras.getString("details_tender_status");
        mCdptYesterdayInterest = extras.getString("details_cdptyesterdayinterest");
        mBuyTime = extras.getString("details_buy_time");
        mBrrowNid = extras.getString("details_product_nid");
        mInterestBeginTime = extras.getString("details_interest_begin_time");
        mProductStyle = extras.getString("product_style");
        mEndTime = extras.getString("end_time");
    }

    /**
     * @desc 活期从收益详情进入
     */
    private void showCurrentDepositBar() {
        // The current-deposit info bar and its two divider lines are hidden in the layout until
        // this point.
        mLlInfoBar = (LinearLayout) findViewById(R.id.ll_ff);
        mViewLineTop = findViewById(R.id.view_top);
        mViewLineBottom = findViewById(R.id.view_bottom);

        mLlInfoBar.setVisibility(View.VISIBLE);
        mViewLineTop.setVisibility(View.VISIBLE);
        mViewLineBottom.setVisibility(View.VISIBLE);

        mTvCapital = (TextView) findViewById(R.id.tv_input_item_moneymanager);
        mTvCapitalDesc = (TextView) findViewById(R.id.tv_text_capital);
        mTvTodayRate = (TextView) findViewById(R.id.tv_willget_item_moneymanager);
        mTvTodayRateDesc = (TextView) findViewById(R.id.tv_willget_name);
        mTvRightValue = (TextView) findViewById(R.id.tv_date_item_moneymanager);
        mTvRightDesc = (TextView) findViewById(R.id.tv_date_type);

        mTvCapital.setText(mCdptcapital);
        mTvCapitalDesc.setText(getString(R.string.old_money_cd));
        // The rate string gets a percent sign appended, so "3.2" shows as "3.2%".
        mTvTodayRate.setText(mCdptTodayRate + "%");
        mTvTodayRateDesc.setText(getString(R.string.cd_yield_name));

        // The right-hand cell depends on the tender status: 1 shows the buy time, 2 shows
        // yesterday's interest and 3 shows the end time. Any other value leaves the cell's text
        // unchanged.
        switch (Integer.valueOf(mDetailTenderStatus)) {
            case 1://购买中
                mTvRightValue.setText(mBuyTime);
                mTvRightDesc.setText(getString(R.string.buy_time));
                break;
            case 2://计息中
                mTvRightValue.setText(mCdptYesterdayInterest);
                mTvRightDesc.setText(getString(R.string.cd_yesterday_income_text));
                break;
            case 3://已赎回
                mTvRightValue.setText(mEndTime);
                mTvRightDesc.setText(getString(R.string.recover_time));
                break;
        }
    }

    /**
     * @desc 显示详情
     */
    final void showData(String res) {
        // An empty or null string leaves the screen as it is. analyzeJsonStrToObject fills
        // mProduct, and a JSONException from it or later is swallowed, so the earlier rendering
        // stays on screen.
        if (!TextUtils.isEmpty(res)) {
            try {
                mProduct = analyzeJsonStrToObject(res);
                if (mProduct != null) {

                    // From the history record the buy bar is hidden. The CD or TAD bottom bar is
                    // then shown only when the show_bottom_button extra was true; other styles
                    // show neither bar.
                    if (mIsFromHistoryRecoder) {
                        mRlShowBuyBtn.setVisibility(View.GONE);
                        if (TextUtils.equals(mProduct.product_style, "current_deposit")) {
                            if (mShowBottonView) {
                                mViewCdBottom.setVisibility(View.VISIBLE);
                            } else {
                                mViewCdBottom.setVisibility(View.GONE);
                            }
                        } else if (TextUtils.equals(mProduct.product_style, "tad")) {
                            if (mShowBottonView) {
                                mRlShowTadView.setVisibility(View.VISIBLE);
                            } else {
                                mRlShowTadView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mRlShowBuyBtn.setVisibility(View.VISIBLE);
                        // Purchasable means status "3" with remaining units above zero. Then the
                        // button is red and clickable; otherwise it turns grey, its listener is
                        // removed and it shows the sold-out text.
                        if (getProductStatus()) {
                            mBtnBuyNow.setBackgroundResource(R.drawable.bg_circle_btn_red);
                            mBtnBuyNow.setOnClickListener(this);
                            mBtnBuyNow.setText("立即购买");
                        } else {
                            mBtnBuyNow.setBackgroundResource(R.drawable.bg_circle_btn_gray);
                            mBtnBuyNow.setOnClickListener(null);
                            mBtnBuyNow.setText("已售罄");
                        }
                    }

                    mTvTitle.setText(mProduct.name);
                    mTvProNum.setText(String.format(getString(R.string.borrow_tender_count_info), mProduct.tender_times));
                    mTvPeriod.setText(String.format(getString(R.string.detail_lowest_price), mProduct.unit_price));
                    // Each product style fills the header differently. end, tad and tid show the
                    // half-circle rate block, while current_deposit swaps it for the float-rate
                    // chart.
                    if (TextUtils.equals(mProduct.product_style, "end")) {
                        mTvPrice.setText(String.format(getString(R.string.detail_max_num), mProduct.tender_num_max));
                        mRlShowHalfCircle.setVisibility(View.VISIBLE);
                        mRlShowFloatRate.setVisibility(View.GONE);
                        mTvApr.setText(mProduct.product_per_rate);
                        mTvBuyCount.setText(String.format(getString(R.string.detail_peroid_end), mProduct.period_lang, mProduct.period_type));
                        mTvShowTadPer.setText(getString(R.string.year_per_text));

                        showEndInfo(mProduct);
                    } else if (TextUtils.equals(mProduct.product_style, "tad")) {
                        mTvPrice.setText(String.format(getString(R.string.detail_max_num), mProduct.tender_num_max));
                        mRlShowHalfCircle.setVisibility(View.VISIBLE);
                        mRlShowFloatRate.setVisibility(View.GONE);
                        mTvApr.setText(mProduct.start_pr);
                        mTvBuyCount.setText(String.format(getString(R.string.child_tad_peroid), mProduct.frost_period, mProduct.period_type));
                        // The TAD subtitle combines the float period with the float rate and the
                        // per-period rate, each with a percent sign appended.
                        mTvShowTadPer.setText(String.format(getString(R.string.child_float_info), mProduct.float_period, mProduct.float_pr + "%", mProduct.product_per_rate + "%"));
                        showTadInfo(mProduct);
                    } else if (TextUtils.equals(mProduct.product_style, "tid")) {
                        mTvPrice.setText(String.format(getString(R.string.detail_max_num), mProduct.tender_num_max));
                        mRlShowHalfCircle.setVisibility(View.VISIBLE);
                        mRlShowFloatRate.setVisibility(View.GONE);
                        mTvApr.setText(mProduct.product_per_rate);
                        mTvBuyCount.setText(String.format(getString(R.string.detail_peroid_end), mProduct.period_lang, mProduct.period_type));
                        mTvShowTadPer.setText(getString(R.string.year_per_text));
                        showTidInfo(mProduct);
                    } else if (TextUtils.equals(mProduct.product_style, "current_deposit")) {
                        mRlShowHalfCircle.setVisibility(View.GONE);
                        mRlShowFloatRate.setVisibility(View.VISIBLE);

                        // The limit is divided by 100 using integer division. For example, "50000"
                        // gives 500 and "150" gives 1.
                        int buyLimitNum = Integer.parseInt(mProduct.buy_ed_eu_limit) / 100;
                        mTvPrice.setText(String.format(getString(R.string.detail_max_num_cd), String.valueOf(buyLimitNum)));
                        mTvBuyCount.setText(getString(R.string.current_deposit_detail_text));
                        showCurrentDepositInfo(mProduct);

                        // Draws the cached rate history straight away. On a first visit the cache
                        // is empty, so the series lists stay unset and setLineChartData leaves the
                        // placeholder chart in place.
                        showFloatRateData(PreferenceUtil.getCDFloatRateData(this, mBrrowNid));
                        setLineChartData(mSevenDayLaber, mSevenDayYvalues);
                    }
                    // A new adapter is made on every render, over the same two list instances the
                    // show*Info methods just refilled.
                    DetailInfoAdapter mAdapter = new DetailInfoAdapter(this, mListName, mListData);
                    mListView.setAdapter(mAdapter);
                }
            } catch (JSONException e) {
            }

        }
    }

    /**
     * Returns true only when status is "3" and pro_num parses above zero. An empty pro_num or the
     * literal "null" counts as 0. For example, status "3" with pro_num "5" is true, while status
     * "3" with "null" is false.
     */
    private boolean getProductStatus() {
        int productNum = 0;
        if (!TextUtils.isEmpty(mProduct.pro_num) && !TextUtils.equals(mProduct.pro_num, "null")) {
            productNum = Integer.valueOf(mProduct.pro_num);
        }
        return TextUtils.equals(mProduct.status, "3") && productNum > 0;
    }

    /**
     * @desc tad列表显示
     */
    private void showTadInfo(Product info) {
        // Both lists are cleared first, so calling showData again replaces the rows instead of
        // appending to them. A sold-out product shows "0" remaining units here instead of the
        // server's pro_num.
        if (mListData.size() > 0) {
            mListData.clear();
        }
        if (mListName.size() > 0) {
            mListName.clear();
        }
        mListName.add("剩余份数");
        mListName.add("每份额度");
        mListName.add("起息时间");
        mListName.add("封闭期限");
        mListName.add("计息规则");
        mListName.add("还款方式");
        mListName.add("限购份数");
        mListName.add("产品介绍");
        mListName.add("资金投向");
        mListName.add("监管认证");

        if (info != null) {
            String productNum;
            if (getProductStatus()) {
                productNum = info.pro_num;
            } else {
                productNum = "0";
            }

            mListData.add(String.format(getString(R.string.produt_max_num), productNum));
            mListData.add(String.format(getString(R.string.produt_price), info.unit_price));
            mListData.add(getString(R.string.interest_rule));
            // Every call passes mProduct as info, so reading mProduct here gives the same values
            // as info.
            mListData.add(mProduct.frost_period + mProduct.period_type);
            mListData.add(info.interest_rule);
            mListData.add("还本付息");
            mListData.add(String.format(getString(R.string.produt_max_num), info.tender_num_max));
            mListData.add(info.product_contents);
            mListData.add(info.funds_flow);
            mListData.add(info.organization_info);
        }

    }

    private LineChartData mLineData;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!mIsLode) {
                mIsLode = true;
                LoadDetailInfoVolley(mBrrowNid);
            }
        }
    }

    /**
     * @desc tid
     */
    private void showTidInfo(Product info) {
        // Same clear-then-refill pattern as showTadInfo. Here unit price comes before remaining
        // units, and the repayment row is fixed text.
        if (mListData.size() > 0) {
            mListData.clear();
        }
        if (mListName.size() > 0) {
            mListName.clear();
        }
        mListName.add("每份额度");
        mListName.add("剩余份数");
        mListName.add("计息时间");
        mListName.add("借款期限");
        mListName.add("计息规则");
        mListName.add("还款方式");
        mListName.add("产品介绍");
        mListName.add("资金投向");
        mListName.add("监管认证");

        if (info != null) {
            mListData.add(String.format(getString(R.string.produt_price), info.unit_price));

            String productNum;
            if (getProductStatus()) {
                productNum = info.pro_num;
            } else {
                productNum = "0";
            }
            mListData.add(String.format(getString(R.string.produt_max_num), productNum));
            mListData.add(getString(R.string.interest_rule));
            mListData.add(info.period_lang + info.period_type);
            mListData.add(info.interest_rule);
            mListData.add("产品计息后,每满30天系统自动将收益计入帐户余额,计息的第361天,本金与当月收益计入帐户余额.");
            mListData.add(info.product_contents);
            mListData.add(info.funds_flow);
            mListData.add(info.organization_info);
        }

    }

    private boolean mIsLode = false;

    /**
     * @desc 重新进入获取详情
     */
    private void LoadDetailInfoVolley(String... pNid) {
        // Only the first argument is used; the product id is appended directly to the detail
        // endpoint.
        url = Const.PROJECT_DETAIL_INTERFACE + pNid[0];
        VolleySingleton.sendGetRequestString(this, url, null, mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response that arrives after the screen started finishing is dropped, so
                // nothing renders into a closing window.
                if (ProductDetailActivity.this == null || ProductDetailActivity.this.isFinishing())
                    return;
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // Status "0" means success. The data string is rendered, cached for positions
                    // up to MAX_SAVE_POSITION and, once per instance, triggers the rate-history
                    // request.
                    if (TextUtils.equals(status, "0")) {
                        String res = jsonObject.getString("data");
                        showData(res);
                        if (getIntent().getIntExtra(POSITION, 0) <= MAX_SAVE_POSITION) {
                            PreferenceUtil.saveDetailInfo(ProductDetailActivity.this, mBrrowNid, res);
                        }

                        // showData has just set mProduct, which LoadFloatRateDataVolley needs for
                        // the product id. mIsLoadRateData keeps the rate request to one per
                        // instance.
                        if (!mIsLoadRateData) {
                            if (TextUtils.equals(mProduct.product_style, "current_deposit")) {
                                mIsLoadRateData = true;
                                LoadFloatRateDataVolley();
                            }
                        }
                    } else {
                        // On a non-"0" status the server message appears in a dialog whose buttons
                        // only close it.
                        DialogUtil.confirmDialog(ProductDetailActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(ProductDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e){

                }

            }
        });
    }

    /**
     * @desc end
     */
    private void showEndInfo(Product info) {
        // The end style lists eleven rows, including interest settlement and arrival times, with a
        // fixed repayment text.
        if (mListData.size() > 0) {
            mListData.clear();
        }
        if (mListName.size() > 0) {
            mListName.clear();
        }
        mListName.add("每份额度");
        mListName.add("剩余份数");
        mListName.add("计息时间");
        mListName.add("借款期限");
        mListName.add("结息时间");
        mListName.add("到账时间");
        mListName.add("计息规则");
        mListName.add("还款方式");
        mListName.add("产品介绍");
        mListName.add("资金投向");
        mListName.add("监管认证");

        if (info != null) {
            mListData.add(String.format(getString(R.string.produt_price), info.unit_price));

            String productNum;
            if (getProductStatus()) {
                productNum = info.pro_num;
            } else {
                productNum = "0";
            }
            mListData.add(String.format(getString(R.string.produt_max_num), productNum));
            mListData.add(info.begin_interest_date);

            mListData.add(info.period_lang + info.period_type);
            mListData.add(info.settle_interest_time);
            mListData.add(info.repay_right_time);
            mListData.add(info.interest_rule);
            mListData.add("利随本清");
            mListData.add(info.product_contents);
            mListData.add(info.funds_flow);
            mListData.add(info.organization_info);
        }

    }

    /**
     * @desc 活期详情
     */
    private void showCurrentDepositInfo(Product info) {
        // Nine rows for current_deposit. The interest time row takes the date from the
        // wealth-detail extras when entered from there, and the generic interest rule text
        // otherwise.
        if (mListData.size() > 0) {
            mListData.clear();
        }
        if (mListName.size() > 0) {
            mListName.clear();
        }
        mListName.add("每份额度");
        mListName.add("限购金额");

        mListName.add("计息时间");
        mListName.add("封闭期限");
        mListName.add("计息规则");
        mListName.add("还款方式");
        mListName.add("产品介绍");
        mListName.add("资金投向");
        mListName.add("监管认证");

        if (info != null) {
            mListData.add(String.format(getString(R.string.produt_price), info.unit_price));
            mListData.add(String.format(getString(R.string.produt_price_limit), info.buy_eu_total_limit));

            if (isFromWealthDetail) {
                mListData.add(mInterestBeginTime);
            } else {
                mListData.add(getString(R.string.interest_rule));
            }

            // The closed period is formatted from frost_period and period_type through a dedicated
            // string resource.
            mListData.add(String.format(getString(R.string.current_deposit_tad_peroid), mProduct.frost_period, mProduct.period_type));
            mListData.add(info.interest_rule);
            mListData.add("还本付息");
            mListData.add(info.product_contents);
            mListData.add(info.funds_flow);
            mListData.add(info.organization_info);
        }

    }

    /**
     * After any range button click exactly one of these three flags is true, and
     * updateTextViewStatus mirrors them onto the buttons.
     */
    private boolean mShowSevenDay = true;
    private TextView mTvShowSevenDay;
    private boolean mShowTwoMouth;
    private TextView mTvShowTwoMouth;
    private boolean mShowOneMouth;
    private TextView mTvShowOneMouth;
    LineChartView mLineChart;
    Product mProduct;
    /**
     * Set just before the first rate-history request, so repeated detail renders do not fetch it
     * again.
     */
    boolean mIsLoadRateData = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_detail:
                // The safety page opens in the protocol web view; the fast-double-click guard
                // stops two copies from opening on a quick double tap.
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ShowWebProtocolActivity.class);
                    intent.putExtra("titleName", getString(R.string.about_safe));
                    intent.putExtra("url", Const.ABOUT_SAFE);
                    startActivity(intent);
                }
                break;
            case R.id.btn_detail_buy:
                // A logged-out user goes to login. Otherwise DepositUtil is asked with code 19 and
                // tag "buy", and both of its callbacks run the same buy sequence.
                if (!PreferenceUtil.getOnlineState(this)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DepositUtil.CheckIsDepositCanUnBindCardVolley(this, 19,
                            new DepositUtil.DepositCallback() {
                                        @Override
                                        public void isDeposit() {
                                            if (!mBuyInLoding) {
                                                MainApplication.getApplication().addActivityToAboutTender(ProductDetailActivity.this);

                                                // Products of type "1" need the first-buyer check
                                                // before tendering; every other type goes straight
                                                // to TenderActivity.
                                                if (TextUtils.equals(mProduct.product_type, "1")) {
                                                    GetIsFirstUserVolley();
                                                } else {
                                                    toTenderActivity();
                                                }
                                            }
                                        }
                                    }, new DepositUtil.UnBindCardDepositCallback() {
                                @Override
                                public void isUnBindCardDeposit() {
                                    if (!mBuyInLoding) {
                                        MainApplication.getApplication().addActivityToAboutTender(ProductDetailActivity.this);

                                        if (TextUtils.equals(mProduct.product_type, "1")) {
                                            GetIsFirstUserVolley();
                                        } else {
                                            toTenderActivity();
                                        }
                                    }
                                }

                            }
                            , "buy", mTvTitle);
                }
                break;
            case R.id.tv_tad_redeem:
                if (!Utils.isFastDoubleClick()) {
                    // The redeem amount comes from the "total_account" extra with two decimals, so
                    // 1234.5 shows as "1234.50" and a missing extra shows "0.00".
                    float tenderAmount = getIntent().getFloatExtra("total_account", 0f);

                    mPwdDialog = new ShowPwdDialog(this, R.style.CustomDialogStyle);
                    mPwdDialog.setInof(getString(R.string.redeem_count), new DecimalFormat("#0.00").format(Double.valueOf(tenderAmount)) + getString(R.string.dialog_withdrawal_unit));
                    mPwdDialog.setListener(new ShowPwdDialog.InputPayPwdListener() {
                        @Override
                        public void onInputFinish(String pwd) {
                            // The buy id comes from the "buy_nid" extra, and the pay password is
                            // sent only as its Md5Algorithm signature.
                            mParpam = new HashMap<>();
                            mParpam.put("buyId", getIntent().getStringExtra("buy_nid"));
                            mParpam.put("md5_pay_pwd", Md5Algorithm.getInstance().sign(pwd, ""));
                            RedeemVolley();
                        }
                    });

                    mPwdDialog.show();
                }
                break;
            case R.id.tv_redeem:
                // Both the double-click guard and mRedeemLoding must allow the tap, so only one
                // amount lookup runs at a time.
                if (!Utils.isFastDoubleClick() && !mRedeemLoding) {
                    String buyNid = getIntent().getStringExtra("buy_nid");
                    GetCDRedeemAbleMoneyVolley(buyNid);
                }
                break;
            case R.id.tv_buy:
                //转入
                if (!Utils.isFastDoubleClick()) {
                    if (!PreferenceUtil.getOnlineState(this)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else if (!mBuyInLoding) {
                        MainApplication.getApplication().addActivityToAboutTender(this);
                        if (TextUtils.equals(mProduct.product_type, "1")) {
                            GetIsFirstUserVolley();
                        } else {
                            toTenderActivity();
                        }
                    }
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_option:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ShowWebActivity.class);
                    intent.putExtra("webview_need_token", true);
                    intent.putExtra("load_url", mProtocolUrl);
                    startActivity(intent);
                }
                break;
            case R.id.btn_sevenday_float_rate:
                // The chart is rebuilt and invalidated only when switching from another range.
                // Tapping the range already shown just refreshes the button states.
                if (!mShowSevenDay) {
                    setLineChartData(mSevenDayLaber, mSevenDayYvalues);
                    mLineChart.invalidate();
                }
                mShowSevenDay = true;
                mShowOneMouth = false;
                mShowTwoMouth = false;
                updateTextViewStatus();
                break;
            case R.id.btn_mouth_float_rate:
                if (!mShowOneMouth) {
                    setLineChartData(mOneMonthLaber, mOneMonthYvalues);
                    mLineChart.invalidate();
                }
                mShowSevenDay = false;
                mShowOneMouth = true;
                mShowTwoMouth = false;
                updateTextViewStatus();
                break;
            case R.id.btn_twomouth_float_rate:
                if (!mShowTwoMouth) {
                    setLineChartData(mTwoMonthLaber, mTwoMonthYvalues);
                    mLineChart.invalidate();
                }
                mShowSevenDay = false;
                mShowOneMouth = false;
                mShowTwoMouth = true;
                updateTextViewStatus();
                break;
        }
    }

    /**
     * @desc 更新btn
     */
    private void updateTextViewStatus() {
        // Selected state drives the buttons' look, so it must be refreshed after each flag change.
        mTvShowSevenDay.setSelected(mShowSevenDay);
        mTvShowOneMouth.setSelected(mShowOneMouth);
        mTvShowTwoMouth.setSelected(mShowTwoMouth);
    }

    /**
     * @desc initLineChart
     */
    private void initLineChart() {
        // Builds a seven-point placeholder at DEFAULT_VALUE with blank axis labels, so the chart
        // has shape before any rate data arrives.
        int numberOfPoints = 7;//点的数目

        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<AxisValue> axisNullValues = new ArrayList<AxisValue>();
        List<PointValue> pointValues = new ArrayList<PointValue>();
        for (int i = 0; i < numberOfPoints; i++) {
            // Each point's label is the text of the value itself, so every placeholder point is
            // labelled "4.5".
            pointValues.add(new PointValue(i, DEFAULT_VALUE).setLabel(String.valueOf(DEFAULT_VALUE).toCharArray()));
            //X轴显示的数值和位置
            axisXValues.add(new AxisValue(i).setLabel(""));

            axisNullValues.add(new AxisValue(i).setLabel(""));
        }

        List<Line> lines = new ArrayList<Line>();

        Line line = new Line(pointValues);
        line.setColor(getResources().getColor(R.color.color_common_red));
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLabels(true);
        line.setFilled(true);
        line.setStrokeWidth(2);
        line.setPointRadius(4);//线条上点的半径
        lines.add(line);

        //由线组成的图表数据
        mLineData = new LineChartData(lines);
        //图表边线颜色
        mLineData.setValueLabelsTextColor(getResources().getColor(R.color.color_common_red));
        //X轴边框
        mLineData.setValueLabelBackgroundEnabled(false);

        Axis axisX = new Axis(axisXValues).setHasLines(true).setTextSize(10);
        mLineData.setAxisXBottom(axisX);
        // The left axis has blank labels and no grid lines, so only the bottom axis and the point
        // labels show values.
        mLineData.setAxisYLeft(new Axis(axisNullValues).setHasLines(false));

        if (mLineData != null) {
            mLineChart.setLineChartData(mLineData);
        }
        // Viewport(left 0, top 8, right 6, bottom 0) spans the seven x positions and fixes the y
        // range at 0 to 8. Zoom is then allowed only horizontally.
        Viewport v = new Viewport(0, 8, numberOfPoints - 1, 0);
        mLineChart.setMaximumViewport(v);
        mLineChart.setCurrentViewport(v);

        mLineChart.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * @desc 更新linechart
     */
    final void setLineChartData(List<String> labers, List<Float> data) {
        // Leaves the chart as it is when either list is null or empty. The loop reads data at each
        // label index, so data must be at least as long as labers.
        if (labers != null && labers.size() >= 1 && data != null && data.size() >= 1) {
            int numberOfPoints = labers.size();

            List<AxisValue> axisXValues = new ArrayList<>();
            List<AxisValue> axisNullValues = new ArrayList<>();

            List<PointValue> pointValues = new ArrayList<PointValue>();
            for (int i = 0; i < labers.size(); i++) {
                pointValues.add(new PointValue(i, data.get(i)).setLabel(data.get(i).toString().toCharArray()));
                //X轴显示的数值和位置
                axisXValues.add(new AxisValue(i).setLabel(labers.get(i)));
                axisNullValues.add(new AxisValue(i).setLabel(""));
            }

            List<Line> lines = new ArrayList<Line>();
            Line line = new Line(pointValues);
            line.setColor(getResources().getColor(R.color.color_common_red));
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLabels(true);
            line.setFilled(true);
            line.setStrokeWidth(2);
            line.setPointRadius(4);
            lines.add(line);

            mLineData = new LineChartData(lines);
            mLineData.setValueLabelsTextColor(getResources().getColor(R.color.color_common_red));
            mLineData.setValueLabelBackgroundEnabled(false);
            Axis axisX = new Axis(axisXValues).setHasLines(true).setTextSize(10);
            mLineData.setAxisXBottom(axisX);
            mLineData.setAxisYLeft(new Axis(axisNullValues).setHasLines(false));

            if (mLineData != null && mLineChart != null) {
                mLineChart.setLineChartData(mLineData);
                // The right edge is the label count, not the last index. With seven labels the
                // view spans x 0 to 7, one unit past the last point at 6.
                Viewport v = new Viewport(0, 8, numberOfPoints, 0);
                mLineChart.setMaximumViewport(v);
                mLineChart.setCurrentViewport(v);
                mLineChart.setZoomType(ZoomType.HORIZONTAL);
            }
        }
    }

    /**
     * @desc 获取利率数据
     */
    final void LoadFloatRateDataVolley() {
        // Reads mProduct.product_nid, so it must run after showData has set mProduct, as
        // LoadDetailInfoVolley does.
        url = Const.CDPT_FLOAT_RATE_LIST + mProduct.product_nid;
        VolleySingleton.sendGetRequestString(this, url, null, null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (ProductDetailActivity.this != null) {
                    try {
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        // Success is "200" for this endpoint. The seven-day series is drawn first,
                        // matching mShowSevenDay's starting value, and the response is cached only
                        // for positions up to MAX_SAVE_POSITION.
                        if (TextUtils.equals(status, "200")) {
                            String res = jsonObject.getString("data");
                            showFloatRateData(res);
                            setLineChartData(mSevenDayLaber, mSevenDayYvalues);
                            if (mLineChart != null) {
                                mLineChart.invalidate();
                            }

                            if (getIntent().getIntExtra(POSITION, 0) <= MAX_SAVE_POSITION) {
                                PreferenceUtil.saveCDFloatRateData(ProductDetailActivity.this, mBrrowNid, res);
                            }
                        }

                    } catch (JSONException e) {
                        ToastMaster.makeText(ProductDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    } catch (WindowManager.BadTokenException e){

                    }
                }
            }
        });
    }

    /**
     * Stands in for missing rates: it is the placeholder value in initLineChart and the padding
     * value in showFloatRateData.
     */
    private float DEFAULT_VALUE = 4.5f;

    /**
     * @desc 展示浮动利率数据
     */
    List<String> mSevenDayLaber;
    private List<String> mOneMonthLaber;
    private List<String> mTwoMonthLaber;
    List<Float> mSevenDayYvalues;
    private List<Float> mOneMonthYvalues;
    private List<Float> mTwoMonthYvalues;

    private List<String> mSevenDayLaberTemp;
    private List<String> mOneMonthLaberTemp;
    private List<String> mTwoMonthLaberTemp;

    /**
     * All nine lists are recreated on each call, so a second parse never appends to old data. The
     * response must contain the 7days, oneMonthData and twoMonthData objects.
     */
    final void showFloatRateData(String res) {
        if (!TextUtils.isEmpty(res)) {
            mSevenDayYvalues = new ArrayList<>();
            mOneMonthYvalues = new ArrayList<>();
            mTwoMonthYvalues = new ArrayList<>();

            mSevenDayLaber = new ArrayList<>();
            mOneMonthLaber = new ArrayList<>();
            mTwoMonthLaber = new ArrayList<>();

            mSevenDayLaberTemp = new ArrayList<>();
            mOneMonthLaberTemp = new ArrayList<>();
            mTwoMonthLaberTemp = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(res);
                JSONObject oneMonthObject = jsonObject.getJSONObject("oneMonthData");
                JSONObject twoMonthObject = jsonObject.getJSONObject("twoMonthData");
                JSONObject sevenObject = jsonObject.getJSONObject("7days");

                // The average rate is stored on mProduct, so this method must only run after
                // showData has set mProduct.
                mProduct.cdCalcalateAvgRate = jsonObject.getString("cdCalcalateAvgRate");

                JSONArray sevenJsonArray = sevenObject.getJSONArray("daysChartData");
                int sevenCount = sevenJsonArray.length();
                JSONObject sevenChartData;
                ChartData chartData;
                for (int i = 0; i < sevenCount; i++) {
                    sevenChartData = sevenJsonArray.getJSONObject(i);
                    chartData = new ChartData();
                    chartData.efficient_time = sevenChartData.getString("efficient_time");
                    chartData.toDayRate = sevenChartData.getString("toDayRate");

                    // The rate string passes through Utils.formatRate before being parsed as a
                    // float for the y value.
                    mSevenDayYvalues.add(Float.valueOf(Utils.formatRate(chartData.toDayRate)));

                    mSevenDayLaberTemp.add(chartData.efficient_time);
                    // Drops the first five characters, so a "yyyy-MM-dd" value becomes its "MM-dd"
                    // label.
                    String temp = chartData.efficient_time.substring(5);
                    mSevenDayLaber.add(temp);
                }
                // A short week is padded to seven points. For example, four entries get three more
                // at DEFAULT_VALUE, each one dated DateUtils.getNextDay(previous date, 1).
                if (sevenCount < 7 && sevenCount > 0) {
                    for (int i = sevenCount; i < 7; i++) {
                        mSevenDayYvalues.add(DEFAULT_VALUE);
                        String temp = DateUtils.getNextDay(mSevenDayLaberTemp.get(mSevenDayLaberTemp.size() - 1), 1);
                        mSevenDayLaberTemp.add(temp);

                        String temp1 = temp.substring(5);
                        mSevenDayLaber.add(temp1);
                    }
                } else if (sevenCount == 0) {
                    for (int i = 0; i < 7; i++) {
                        mSevenDayYvalues.add(DEFAULT_VALUE);
                        String temp = null;
                        if (i > 0) {
                            temp = DateUtils.getNextDay(mSevenDayLaberTemp.get(mSevenDayLaberTemp.size() - 1), 1);
                        } else {
                            temp = DateUtils.getNextDay(DateUtils.getCurrDateStr("yyyy-MM-dd"), 1);
                        }
                        mSevenDayLaberTemp.add(temp);

                        String temp1 = temp.substring(5);
                        mSevenDayLaber.add(temp1);
                    }
                }


                //30
                JSONArray monthJsonArray1 = oneMonthObject.getJSONArray("monthChareData");
                // The one-month series is padded to ten points with a step of 3. For example, six
                // entries get four more; more than ten entries are kept as they are.
                int monthCount1 = monthJsonArray1.length();
                JSONObject monthChartData1;
                ChartData chartData1, chartData2;
                for (int i = 0; i < monthCount1; i++) {
                    monthChartData1 = monthJsonArray1.getJSONObject(i);
                    chartData1 = new ChartData();
                    chartData1.efficient_time = monthChartData1.getString("efficient_time");
                    chartData1.toDayRate = monthChartData1.getString("toDayRate");

                    mOneMonthYvalues.add(Float.valueOf(Utils.formatRate(chartData1.toDayRate)));

                    LogUtils.logD("hyh_cd","  toDayRate = "+chartData1.toDayRate);
                    LogUtils.logD("hyh_cd","  toDayRate format= "+Utils.formatRate(chartData1.toDayRate));

                    mOneMonthLaberTemp.add(chartData1.efficient_time);
                    String temp1 = chartData1.efficient_time.substring(5);
                    mOneMonthLaber.add(temp1);
                }

                if (monthCount1 < 10 && monthCount1 > 0) {
                    for (int i = monthCount1; i < 10; i++) {
                        mOneMonthYvalues.add(DEFAULT_VALUE);
                        String temp = DateUtils.getNextDay(mOneMonthLaberTemp.get(mOneMonthLaberTemp.size() - 1), 3);
                        mOneMonthLaberTemp.add(temp);
                        String temp1 = temp.substring(5);
                        mOneMonthLaber.add(temp1);
                    }
                } else if (monthCount1 == 0) {
                    for (int i = 0; i < 10; i++) {
                        mOneMonthYvalues.add(DEFAULT_VALUE);
                        String temp = null;
                        if (i > 0) {
                            temp = DateUtils.getNextDay(mOneMonthLaberTemp.get(mOneMonthLaberTemp.size() - 1), 3);
                        } else {
                            temp = DateUtils.getNextDay(DateUtils.getCurrDateStr("yyyy-MM-dd"), 3);
                        }
                        mOneMonthLaberTemp.add(temp);

                        String temp1 = temp.substring(5);
                        mOneMonthLaber.add(temp1);
                    }
                }

                //60
                JSONArray monthJsonArray2 = twoMonthObject.getJSONArray("monthChareData");
                // The two-month series follows the same ten-point padding, with a step of 6.
                int monthCount2 = monthJsonArray2.length();
                JSONObject monthChartData2;
                for (int i = 0; i < monthCount2; i++) {
                    monthChartData2 = monthJsonArray2.getJSONObject(i);
                    chartData2 = new ChartData();
                    chartData2.efficient_time = monthChartData2.getString("efficient_time");
                    chartData2.toDayRate = monthChartData2.getString("toDayRate");

                    mTwoMonthYvalues.add(Float.valueOf(Utils.formatRate(chartData2.toDayRate)));
                    mTwoMonthLaberTemp.add(chartData2.efficient_time);
                    String temp = chartData2.efficient_time.substring(5);
                    mTwoMonthLaber.add(temp);
                }

                if (monthCount2 < 10 && monthCount2 > 0) {
                    for (int i = monthCount2; i < 10; i++) {
                        mTwoMonthYvalues.add(DEFAULT_VALUE);
                        String temp = DateUtils.getNextDay(mTwoMonthLaberTemp.get(mTwoMonthLaberTemp.size() - 1), 6);
                        mTwoMonthLaberTemp.add(temp);
                        temp = temp.substring(5);
                        mTwoMonthLaber.add(temp);
                    }
                } else if (monthCount2 == 0) {
                    for (int i = 0; i < 10; i++) {
                        mTwoMonthYvalues.add(DEFAULT_VALUE);
                        String temp = null;
                        if (i > 0) {
                            temp = DateUtils.getNextDay(mTwoMonthLaberTemp.get(mTwoMonthLaberTemp.size() - 1), 6);
                        } else {
                            temp = DateUtils.getNextDay(DateUtils.getCurrDateStr("yyyy-MM-dd"), 6);
                        }
                        mTwoMonthLaberTemp.add(temp);

                        String temp1 = temp.substring(5);
                        mTwoMonthLaber.add(temp1);
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Holds one parsed chart entry just long enough to turn it into a y value and a label.
     */
    class ChartData {
        String efficient_time;
        String toDayRate;

    }

    /**
     * @desc 判断用户是否为第一次购买
     */
    final void GetIsFirstUserVolley() {
        // The flag is set before sending. The buy click paths check it, so they ignore repeat taps
        // until the request ends.
        mBuyInLoding = true;
        url = Const.GET_USER_TYPE;
        VolleySingleton.sendGetRequestString(this, url, PreferenceUtil.getUserToken(this),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        mBuyInLoding = false;

                        if (ProductDetailActivity.this == null)
                            return;
                        if (TextUtils.isEmpty(jsonObject.toString())) {
                        } else {
                            try {
                                String status = jsonObject.getString("status");
                                if (TextUtils.equals(status, "0")) {
                                    int res = jsonObject.getInt("data");
                                    LogUtils.logD("用户类型：" + res);
                                    // A data value of 1 lets the purchase continue to
                                    // TenderActivity; any other value shows the cannot-buy warning
                                    // instead.
                                    if (res != 1) {
                                        DialogUtil.confirmDialog(ProductDetailActivity.this, getString(R.string.cant_buy_warnning), getString(R.string.showmsgdialog_ok), "",
                                                new OnClickDialogBtnListener() {
                                                    @Override
                                                    public void onOkClick() {

                                                    }

                                                    @Override
                                                    public void onCancelClick() {

                                                    }
                                                }).show();
                                    } else {
                                        toTenderActivity();
                                    }
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(ProductDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                            } catch (WindowManager.BadTokenException e){

                            }
                        }
                    }

                    @Override
                    public void onError() {
                        mBuyInLoding = false;
                    }
                });
    }

    final void toTenderActivity() {
        // Nothing starts when mProduct is still null. WAIT_ACCOUNT is remaining units times unit
        // price, sent only while the product is purchasable; for example, 12 units at "100.00"
        // give "1200.00".
        Intent intent = new Intent(this, TenderActivity.class);

        if (mProduct != null) {
            intent.putExtra(TenderActivity.PRODUCT_ID, mProduct.product_nid);
            intent.putExtra(TenderActivity.PRODUCT_NAME, mProduct.name);
            intent.putExtra(TenderActivity.MIN_ACCOUNT, mProduct.tender_account_min);
            intent.putExtra(TenderActivity.MAX_ACCOUNT, mProduct.tender_account_max);
            if (getProductStatus()) {
                intent.putExtra(TenderActivity.WAIT_ACCOUNT, new BigDecimal(mProduct.pro_num).multiply(new BigDecimal(mProduct.unit_price)).toString());
            }
            intent.putExtra(TenderActivity.BORROW_APR, mProduct.product_per_rate);
            intent.putExtra(TenderActivity.PERIOD_LANG, mProduct.period_lang);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chart references are dropped after super.onDestroy, and mIsLode is reset before the
        // activity leaves the application's list.
        if (mLineChart != null) {
            mLineChart = null;
        }
        if (mLineData != null) {
            mLineData = null;
        }
        mIsLode = false;
        MainApplication.getApplication().finishActivity(this);
    }

    /**
     * @desc cd剩余可赎回金额查询
     */
    private void GetCDRedeemAbleMoneyVolley(String... extra) {
        // The id comes from the "buy_nid" extra via onClick and is appended to the
        // redeemable-amount endpoint.
        mRedeemLoding = true;
        buyId = extra[0];
        url = Const.GET_REDEEM_MAX_ACCOUNT + buyId;

        VolleySingleton.sendGetRequestString(this, url, PreferenceUtil.getUserToken(this), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mRedeemLoding = false;
                if (ProductDetailActivity.this == null)
                    return;
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    try {
                        String status = jsonObject.getString("status");
                        if (TextUtils.equals(status, "0")) {
                            double money = 0;    //可赎回金额
                            double schedule_money = 0;   //可预约赎回金额
                            String str = "";      //返回信息
                            // Missing fields fall back to 0 and an empty message, which leads to
                            // the final else branch below.
                            if (jsonObject.has("money")) {
                                money = jsonObject.getDouble("money");
                            }
                            if (jsonObject.has("schedule_money")) {
                                schedule_money = jsonObject.getDouble("schedule_money");
                            }
                            if (jsonObject.has("message")) {
                                str = jsonObject.getString("message");
                            }
                            final String id = getIntent().getStringExtra("buy_nid");
                            final Intent redeemIntent = new Intent(ProductDetailActivity.this, RedeemApplyActivity.class);
                            // An immediate redeemable amount goes straight to RedeemApplyActivity.
                            // Otherwise a scheduled amount asks for confirmation of a bespoke
                            // redeem. For example, money 0 with schedule_money 500 shows the
                            // dialog and, on OK, passes is_bespeak true and amount 500.
                            if (money > 0) {    //走到赎回页面
                                redeemIntent.putExtra("is_bespeak", false);
                                redeemIntent.putExtra("can_redeem_amount", money);
                                redeemIntent.putExtra("buy_nid", id);
                                startActivity(redeemIntent);
                            } else if (schedule_money > 0) {   //预约赎回
                                // The amount is copied into a final local so that the dialog's OK
                                // listener can use it.
                                final double amount = jsonObject.getDouble("schedule_money");

                                MakeDecisionDialog dialog = new MakeDecisionDialog(
                                        ProductDetailActivity.this,
                                        R.style.CustomDialogStyle,
                                        getString(R.string.go_bespeak_redeem),
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {
                                                redeemIntent.putExtra("is_bespeak", true);
                                                redeemIntent.putExtra("can_redeem_amount", amount);
                                                redeemIntent.putExtra("buy_nid", id);
                                                startActivity(redeemIntent);
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });
                                dialog.show();
                            } else {
                                ToastMaster.makeText(ProductDetailActivity.this, str, Toast.LENGTH_LONG);
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            ToastMaster.makeText(ProductDetailActivity.this, message, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(ProductDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    } catch (WindowManager.BadTokenException e) {

                    }
                }
            }
        });
    }

    /**
     * @desc tad赎回
     */
    final void RedeemVolley() {
        // The password dialog closes before the POST, so it does not stay open behind the result
        // dialog.
        if (mPwdDialog != null && mPwdDialog.isShowing()) {
            mPwdDialog.dismiss();
        }
        url = Const.TAD_REDEEM;
        VolleySingleton.sendPostRequestString(this, url, mParpam, PreferenceUtil.getUserToken(this), mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (TextUtils.equals(status, "0")) {
                        // The result is nested: the outer status checks the request, and data is a
                        // JSON string that is parsed again for the redeem's own status and
                        // message.
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        String dataStatus = dataObj.getString("status");
                        String dataMessage = dataObj.getString("message");
                        if (TextUtils.equals(dataStatus, "0")) {
                            PromptDialog.Builder builder = DialogUtil.confirmDialog(ProductDetailActivity.this, "赎回成功", "在我的财富中查看", "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {
                                    MainApplication.getApplication().finishAboutRedeemActivity();
                                    finish();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                            // The back key is consumed, so the success dialog can only be left
                            // through OK. OK finishes the redeem-related activities and then this
                            // screen.
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            builder.show();
                        } else {
                            DialogUtil.confirmDialog(ProductDetailActivity.this, dataMessage, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {

                                }

                                @Override
                                public void onCancelClick() {

                                }
                            }).show();
                        }
                    } else {
                        DialogUtil.confirmDialog(ProductDetailActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(ProductDetailActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e){

                }
            }

        });
    }


}
