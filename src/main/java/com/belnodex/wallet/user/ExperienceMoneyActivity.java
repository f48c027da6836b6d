/*
 * Shows the user's ExperienceMoney state in one of five panels, chosen by a status string taken
 * from the launching Intent, and fills that panel from a server reply. onCreate reads the status
 * and shows the matching panel, except for the have-got state. The first gained window focus then
 * sends one POST request, chosen by the status, and its callback parses the data field with
 * parseJsonStr and writes the values into the panel's text views. The buy button on the have-got
 * panel runs a DepositUtil check first. ExperienceMoneyBuyVolley then posts a password check and,
 * after a confirm dialog, opens a web activity with the returned URL and parameter; it reads
 * mexperienceMoney, which only the have-got detail reply sets.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.entity.ExperienceMoney;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 体验金详情
 */
public class ExperienceMoneyActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Root views of the five panels, bound once in initViews; each showRightLayout branch makes
     * exactly one of them visible.
     */
    private View mViewNone, mViewHaveGot, mViewHaveUse, mViewHaveFinish,
            mViewHaveOverdue;
    /**
     * Bound, and given this activity as its click listener, only when initHaveGotViews runs for
     * the have-got panel.
     */
    private Button mBtnBuyNow;
    private Button mBtnGoMyWealth;
  
    /**
     * Title bar root; also passed as the view argument to the detail requests and to the
     * DepositUtil check.
     */
    private RelativeLayout mTitleView;
    /**
     * Request code that onActivityResult requires, together with RESULT_OK, before it re-reads the
     * status and reloads.
     */
    private static final int mRequestId = 1;
    private TextView mTvShowExpMoneyStatus;
    /**
     * These view fields stay null until the matching init method runs from showRightLayout, so a
     * reply callback can write them only after the panel for the same status has been shown.
     */
    TextView mTvTitle, mTvValidTime, mTvRate, mTvAccountGot, mTvPeriod, mTvBuyTimes;// 已领取
    TextView mTvDayIncome, mTvAccountUsed, mTvAllIncome, mTvbeginTime,
            mTvFinishTime, mTvYearPer, mTvLong;// 已使用
    TextView mTvAccountFinish, mTvIncome;// 已完成
    TextView mTvAccountOverdue, mTvValiueTime;// 已过期

    /**
     * Holds one of "status_no_have", "status_have_got", "status_have_use", "status_have_finish",
     * "status_have_overdue" or "status_no_hava_product"; null or any other value matches no branch
     * in showRightLayout or onWindowFocusChanged.
     */
    String mStatus;// 代表已领取、已购买、已完成、已过期
    /**
     * Set only by the have-got branch of the detail reply; ExperienceMoneyBuyVolley reads its
     * product_nid and award_money.
     */
    ExperienceMoney mexperienceMoney;
    /**
     * Set to true just before a detail request is sent, so later focus gains do not send it again.
     */
    private boolean mIsLode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_money);
        // Registers this activity with the application object; the same call is repeated at the
        // end of onCreate.
        MainApplication.getApplication().addActivity(this);
        // Must run before showRightLayout, which dereferences the panel fields that initViews
        // assigns.
        initViews();
        Intent intent = getIntent();
        mStatus = intent.getStringExtra("experience_status");
        // The have-got panel is not shown here; its detail callback calls showRightLayout itself
        // before filling the views, so that panel and its buy button appear only once the reply
        // has arrived.
        if(!TextUtils.equals(mStatus, "status_have_got"))
           showRightLayout(mStatus);

        MainApplication.getApplication().addActivity(this);

    }

    /*
     * 显示对应的界面
     */
    final void showRightLayout(String status) {
        // TextUtils.equals accepts null, so a missing extra simply falls through every branch and
        // leaves the panels as the layout defines them.
        if (TextUtils.equals(status, "status_no_have")) {
            mViewNone.setVisibility(View.VISIBLE);
            mViewHaveGot.setVisibility(View.GONE);
            mViewHaveUse.setVisibility(View.GONE);
            mViewHaveFinish.setVisibility(View.GONE);
            mViewHaveOverdue.setVisibility(View.GONE);
            initNoStatusViews(mViewNone);
            // mTvShowExpMoneyStatus is only assigned by initNoStatusViews on the line above, so
            // the text must be set after that call.
            mTvShowExpMoneyStatus.setText(getString(R.string.no_ex_money));
        } else if (TextUtils.equals(status, "status_have_got")) {
            mViewNone.setVisibility(View.GONE);
            mViewHaveGot.setVisibility(View.VISIBLE);
            mViewHaveUse.setVisibility(View.GONE);
            mViewHaveFinish.setVisibility(View.GONE);
            mViewHaveOverdue.setVisibility(View.GONE);
            initHaveGotViews(mViewHaveGot);
        } else if (TextUtils.equals(status, "status_have_use")) {
            mViewNone.setVisibility(View.GONE);
            mViewHaveGot.setVisibility(View.GONE);
            mViewHaveUse.setVisibility(View.VISIBLE);
            mViewHaveFinish.setVisibility(View.GONE);
            mViewHaveOverdue.setVisibility(View.GONE);
            initHaveUseViews(mViewHaveUse);

        } else if (TextUtils.equals(status, "status_have_finish")) {
            mViewNone.setVisibility(View.GONE);
            mViewHaveGot.setVisibility(View.GONE);
            mViewHaveUse.setVisibility(View.GONE);
            mViewHaveFinish.setVisibility(View.VISIBLE);
            mViewHaveOverdue.setVisibility(View.GONE);
            initFinishedView(mViewHaveFinish);
        } else if (TextUtils.equals(status, "status_have_overdue")) {
            mViewNone.setVisibility(View.GONE);
            mViewHaveGot.setVisibility(View.GONE);
            mViewHaveUse.setVisibility(View.GONE);
            mViewHaveFinish.setVisibility(View.GONE);
            mViewHaveOverdue.setVisibility(View.VISIBLE);
            initOverdueViews(mViewHaveOverdue);
        } else if (TextUtils.equals(status, "status_no_hava_product")) {
            // Shares the no-have panel and differs only in the message string; the have-got detail
            // reply switches to this state when its status is "2".
            mViewNone.setVisibility(View.VISIBLE);
            mViewHaveGot.setVisibility(View.GONE);
            mViewHaveUse.setVisibility(View.GONE);
            mViewHaveFinish.setVisibility(View.GONE);
            mViewHaveOverdue.setVisibility(View.GONE);
            initNoStatusViews(mViewNone);
            mTvShowExpMoneyStatus
                    .setText(getString(R.string.no_ex_money_product));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for the first gained focus. Because mIsLode is set before each request,
        // returning from a dialog or another activity does not resend it. The no-have and
        // no-product states send nothing and leave mIsLode false.
        if (hasFocus && !mIsLode) {
            // The have-got and overdue states read TRY_MONEY_DETAIL, while the have-use and finish
            // states read TRY_MONEY_INFO.
            if (TextUtils.equals(mStatus, "status_have_got")) {
                mIsLode = true;
                getHaveGotAndHaveOverdueDetailVolley();
            } else if (TextUtils.equals(mStatus, "status_have_use")) {
                mIsLode = true;
                getHaveBuyAndHaveFinishDetailVolley();
            } else if (TextUtils.equals(mStatus, "status_have_finish")) {
                mIsLode = true;
                getHaveBuyAndHaveFinishDetailVolley();
            } else if (TextUtils.equals(mStatus, "status_have_overdue")) {
                mIsLode = true;
                getHaveGotAndHaveOverdueDetailVolley();
            }

        }

    }

    private void initViews() {
        mViewNone = findViewById(R.id.layout_none);
        mViewHaveGot = findViewById(R.id.layout_havegot);
        mViewHaveUse = findViewById(R.id.layout_haveuse);
        mViewHaveFinish = findViewById(R.id.layout_havefinish);
        mViewHaveOverdue = findViewById(R.id.layout_haveoverdue);
        mTitleView = (RelativeLayout) findViewById(R.id.titelbar_experience);
        // The title text and the back button both live inside the included title bar, so they are
        // looked up through mTitleView and not through the activity.
        TextView textView = (TextView) mTitleView.findViewById(R.id.tv_title);
        textView.setText("体验金");
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /*
     * 无体验金时候查看
     */
    private void initNoStatusViews(View view) {
        // Re-run on each no-have or no-product display, so the field always points into mViewNone.
        mTvShowExpMoneyStatus = (TextView) view
                .findViewById(R.id.tv_show_exp_moneny_status);
    }

    /*
     * 已领取界面
     */
    private void initHaveGotViews(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_name_haveget);
        mTvValidTime = (TextView) view.findViewById(R.id.tv_valid_time);
        mTvRate = (TextView) view.findViewById(R.id.tv_apr_have_get);
        mTvAccountGot = (TextView) view.findViewById(R.id.tv_try_money_count);
        mTvPeriod = (TextView) view.findViewById(R.id.tv_have_get_long);
        mTvBuyTimes = (TextView) view.findViewById(R.id.tv_have_get_buytime);
        mBtnBuyNow = (Button) view.findViewById(R.id.btn_buynow_havegot);
        // The only place the buy button gets a listener, so purchase is reachable only after the
        // have-got panel has been shown.
        mBtnBuyNow.setOnClickListener(this);
    }

    /*
     * 已使用界面
     */
    private void initHaveUseViews(View view) {
        mTvDayIncome = (TextView) view.findViewById(R.id.tv_day_income_haveuse);
        mTvAccountUsed = (TextView) view.findViewById(R.id.tv_account_haveuse);
        mTvAllIncome = (TextView) view.findViewById(R.id.tv_wellget_haveuse);
        mTvbeginTime = (TextView) view.findViewById(R.id.tv_begin_tiem__haveuse);
        mTvFinishTime = (TextView) view
                .findViewById(R.id.tv_finish_tiem__haveuse);
        mTvYearPer = (TextView) view.findViewById(R.id.tv_yearper);
        mTvLong = (TextView) view.findViewById(R.id.tv_long);
    }

    /*
     * 已完成界面
     */
    private void initFinishedView(View view) {
        mTvAccountFinish = (TextView) view
                .findViewById(R.id.tv_account_finished);
        mTvIncome = (TextView) view.findViewById(R.id.tv_wellget_finished);
        mBtnGoMyWealth = (Button) view
                .findViewById(R.id.btn_go_mywealth_finished);
        // Leads to onClick, where this button just finishes the activity.
        mBtnGoMyWealth.setOnClickListener(this);
    }

    /*
     * 已过期界面
     */
    private void initOverdueViews(View view) {
        mTvAccountOverdue = (TextView) view.findViewById(R.id.tv_acount_overdue);
        mTvValiueTime = (TextView) view
                .findViewById(R.id.tv_valid_time_voerdue);
    }

    @Override
    public void onClick(View view) {
        // The finished-panel button and the back button both end the activity; only the buy button
        // does further work.
        switch (view.getId()) {
            case R.id.btn_go_mywealth_finished:
                finish();
                break;
            case R.id.btn_buynow_havegot:
                // Ignores a tap that Utils.isFastDoubleClick reports as a rapid repeat, which
                // keeps one press from starting two deposit checks.
                if (!Utils.isFastDoubleClick()) {
                    // Both callbacks lead to ExperienceMoneyBuyVolley, so the purchase goes ahead
                    // on either outcome that DepositUtil reports through them; the numeric and
                    // "buy" arguments are passed as they stand.
                    DepositUtil.CheckIsDepositCanUnBindCardVolley(this,
                            33,
                            new DepositUtil.DepositCallback() {
                                @Override
                                public void isDeposit() {
                                    ExperienceMoneyBuyVolley();
                                }
                            },
                            new DepositUtil.UnBindCardDepositCallback() {
                                @Override
                                public void isUnBindCardDeposit() {
                                    ExperienceMoneyBuyVolley();
                                }
                            }, "buy", mTitleView);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }

    /*
     * 获取体验金详情，体验金已领取和已过期
     */
    private void getHaveGotAndHaveOverdueDetailVolley() {
        // Sends no body parameters, only the stored user token, and handles the reply only in
        // onSuccess.
        VolleySingleton.sendPostRequestString(this, Const.TRY_MONEY_DETAIL,
                null, PreferenceUtil.getUserToken(this), mTitleView,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // Runs before the status check, so the have-got panel views are bound
                            // before they are filled; an error reply still leaves that panel
                            // visible with unfilled views. For the overdue state it re-binds views
                            // already shown in onCreate.
                            showRightLayout(mStatus);
                            String status = result.getString("status");
                            // Status "0" means success. The data field is read as a string and
                            // parsed again by parseJsonStr, which returns null for an empty
                            // string, and then nothing is filled.
                            if (TextUtils.equals(status, "0")) {
                                String data = result.getString("data");
                                ExperienceMoney experienceMoney = parseJsonStr(data);
                                if (experienceMoney != null) {
                                    if (TextUtils.equals(mStatus,
                                            "status_have_got")) {
                                        // Keeps the parsed object for the buy flow; the overdue
                                        // branch below does not store it.
                                        mexperienceMoney = experienceMoney;
                                        mTvTitle.setText(experienceMoney.name);
                                        mTvValidTime
                                                .setText("有效期："
                                                        + experienceMoney.award_begin_time
                                                        + "至"
                                                        + experienceMoney.award_end_time);
                                        mTvRate
                                                .setText(experienceMoney.product_per_rate);
                                        mTvAccountGot
                                                .setText(experienceMoney.award_money);
                                        // With period_lang "30" this shows 期限30天; the have-got
                                        // values are shown as raw strings, unlike the formatted
                                        // amount in the overdue branch.
                                        mTvPeriod
                                                .setText("期限"
                                                        + experienceMoney.period_lang
                                                        + "天");
                                        mTvBuyTimes.setText("已有"
                                                + experienceMoney.count_use_product
                                                + "人参与体验");
                                    } else if (TextUtils.equals(mStatus,
                                            "status_have_overdue")) {
                                        // The overdue amount goes through Double.valueOf and the
                                        // shared Utils.formatNumber() formatter; the have-got
                                        // branch shows award_money unformatted.
                                        mTvAccountOverdue
                                                .setText(Utils
                                                        .formatNumber()
                                                        .format(Double
                                                                .valueOf(experienceMoney.award_money)));
                                        mTvValiueTime
                                                .setText("有效期："
                                                        + experienceMoney.award_begin_time
                                                        + "至"
                                                        + experienceMoney.award_end_time);
                                    }
                                }
                            } else if (TextUtils.equals(status, "2")) {// 没有体验金产品
                                // Changing mStatus here also changes what a later onActivityResult
                                // or focus change sees; showRightLayout then shows the no-have
                                // panel with the no-product message.
                                mStatus = "status_no_hava_product";
                                showRightLayout(mStatus);
                            } else {
                                // getString throws JSONException when message is absent, which the
                                // catch below turns into the generic data-exception toast.
                                String message = result.getString("message");
                                ToastMaster.makeText(ExperienceMoneyActivity.this,
                                        message, Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(ExperienceMoneyActivity.this,
                                    getString(R.string.data_exception),
                                    Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }

    /*
     * 获取体验金已购买和已完成详情
     */
    private void getHaveBuyAndHaveFinishDetailVolley() {
        // Unlike the detail request, this callback never calls showRightLayout; it relies on the
        // panel having been shown in onCreate or onActivityResult.
        VolleySingleton.sendPostRequestString(this, Const.TRY_MONEY_INFO, null,
                PreferenceUtil.getUserToken(this), mTitleView,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String status = result.getString("status");
                            if (TextUtils.equals(status, "0")) {
                                String data = result.getString("data");
                                ExperienceMoney experienceMoney = parseJsonStr(data);
                                // A reply whose data is empty gives null and leaves the panel
                                // views unchanged.
                                if (experienceMoney != null) {
                                    if (TextUtils.equals(mStatus,
                                            "status_have_use")) {
                                        // yesterday_interest fills the daily-income view and
                                        // yesterday_total_interest fills the total-income view,
                                        // each passed through Double.valueOf and the shared
                                        // formatter.
                                        mTvDayIncome.setText(Utils
                                                .formatNumber()
                                                .format(Double
                                                        .valueOf(experienceMoney.yesterday_interest)));
                                        mTvAccountUsed.setText(Utils
                                                .formatNumber()
                                                .format(Double
                                                        .valueOf(experienceMoney.account)));
                                        mTvAllIncome
                                                .setText(Utils
                                                        .formatNumber()
                                                        .format(Double
                                                                .valueOf(experienceMoney.yesterday_total_interest)));
                                        String beginTimeStr = "起息时间  " + experienceMoney.interest_begin_time;
                                        mTvbeginTime.setText(beginTimeStr);
                                        String finishTimeStr = "到期时间  " + experienceMoney.redeem_account_time;
                                        mTvFinishTime.setText(finishTimeStr);
                                        // With product_per_rate "8.5" this reads 年化收益率  8.5%; the
                                        // two spaces after each label are part of the displayed
                                        // text.
                                        String yearPerStr = "年化收益率  " + experienceMoney.product_per_rate + "%";
                                        mTvYearPer.setText(yearPerStr);
                                        String period = "投资期限  " + experienceMoney.period_lang + "天";
                                        mTvLong.setText(period);
                                    } else if (TextUtils
                                            .equals(mStatus,
                                                    "status_have_finish")) {
                                        // The finished panel shows the invested account and
                                        // redeem_interest_wait as its income figure, both
                                        // formatted the same way as the amounts above.
                                        mTvAccountFinish
                                                .setText(Utils
                                                        .formatNumber()
                                                        .format(Double
                                                                .valueOf(experienceMoney.account)));
                                        mTvIncome
                                                .setText(Utils
                                                        .formatNumber()
                                                        .format(Double
                                                                .valueOf(experienceMoney.redeem_interest_wait)));
                                    }
                                }
                            } else {
                                String message = result.getString("message");
                                ToastMaster.makeText(ExperienceMoneyActivity.this,
                                        message, Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(ExperienceMoneyActivity.this,
                                    getString(R.string.data_exception),
                                    Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                });
    }

    /*
     * 解析体验金的json数据
     */
    final ExperienceMoney parseJsonStr(String jsonString) {
        // Null and empty input both return null, and each caller skips filling views on null.
        if (TextUtils.isEmpty(jsonString))
            return null;

        // Each field is copied only when its key is present, so absent keys leave the default that
        // ExperienceMoney gives. JSONObject.getString also turns numeric JSON values into their
        // string form.
        ExperienceMoney experienceMoney = new ExperienceMoney();
        try {
            JSONObject object = new JSONObject(jsonString);
            if (object.has("name")) {
                experienceMoney.name = object.getString("name");
            }

            if (object.has("account")) {
                experienceMoney.account = object.getString("account");
            }

            if (object.has("product_per_rate")) {
                experienceMoney.product_per_rate = object
                        .getString("product_per_rate");
            }

            if (object.has("award_begin_time")) {
                experienceMoney.award_begin_time = object
                        .getString("award_begin_time");
            }

            if (object.has("award_end_time")) {
                experienceMoney.award_end_time = object
                        .getString("award_end_time");
            }

            if (object.has("period_lang")) {
                experienceMoney.period_lang = object.getString("product_period");
            }

            if (object.has("count_use_product")) {
                experienceMoney.count_use_product = object
                        .getString("count_use_product");
            }

            if (object.has("award_money")) {
                experienceMoney.award_money = object.getString("award_money");
            }

            if (object.has("award_status")) {
                experienceMoney.award_status = object.getString("award_status");
            }

            if (object.has("statusa")) {
                experienceMoney.status = object.getString("status");
            }

            if (object.has("product_nid")) {
                experienceMoney.product_nid = object.getString("product_nid");
            }

            if (object.has("buy_nid")) {
                experienceMoney.buy_nid = object.getString("buy_nid");
            }

            if (object.has("buy_time")) {
                experienceMoney.buy_time = object.getString("buy_time");
            }

            if (object.has("interest_begin_time")) {
                experienceMoney.interest_begin_time = object
                        .getString("interest_begin_time");
            }

            if (object.has("redeem_interest_wait")) {
                experienceMoney.redeem_interest_wait = object
                        .getString("redeem_interest_wait");
            }

            if (object.has("redeem_account_time")) {
                experienceMoney.redeem_account_time = object
                        .getString("redeem_account_time");
            }

            if (object.has("every_day_gain")) {
                experienceMoney.every_day_gain = object
                        .getString("every_day_gain");
            }

            if (object.has("now_total_interest")) {
                experienceMoney.now_total_interest = object
                        .getString("now_total_interest");
            }

            if (object.has("yesterday_interest")) {
                experienceMoney.yesterday_interest = object
                        .getString("yesterday_interest");
            }

            if (object.has("yesterday_total_interest")) {
                experienceMoney.yesterday_total_interest = object
                        .getString("yesterday_total_interest");
            }
        } catch (JSONException e) {
            LogUtils.logD("体验金详情异常了");
        }
        return experienceMoney;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Needs RESULT_OK, request code 1 and a non-null Intent. The new status then picks the
        // panel, and TRY_MONEY_INFO is requested whatever that status is; its callback fills views
        // only for the use and finish states.
        if (resultCode == RESULT_OK && requestCode == mRequestId) {
            if (data != null) {
                mStatus = data.getStringExtra("experience_status");
                LogUtils.logD("onActivityResult status = " + mStatus);
                showRightLayout(mStatus);
                getHaveBuyAndHaveFinishDetailVolley();
            }
        }
    }

    /**
     * Rebuilt on every purchase attempt; only the request that ExperienceMoneyBuyVolley is sending
     * uses it.
     */
    private Map<String, String> param;

      // 体验金购买
       final void ExperienceMoneyBuyVolley() {
        // Dereferences mexperienceMoney, which the have-got detail reply must have set first; the
        // remaining two entries are fixed values sent with every purchase.
        param = new HashMap<>();
        param.put("product_nid", mexperienceMoney.product_nid);
        param.put("userDevice", "MOBILE");
        param.put("biz_type", "EXPE");
        // Posts to a path under Const.domain with the user token; unlike the detail requests, it
        // passes null as the view argument.
        VolleySingleton.sendPostRequestString(this,
                Const.domain + "/xiamen/deposit/check_password", param
                , PreferenceUtil.getUserToken(this),
                null, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A reply without a status key is ignored without any message.
                        if (result.has("status")) {
                            try {
                                String status = result.getString("status");
                                if (TextUtils.equals(status, "0")) {
                                    if (result.has("data")) {
                                         JSONObject object = result.getJSONObject("data");
                                         // url and urlParam default to empty strings when the data
                                         // object lacks those keys; the url is passed through
                                         // DepositUtil.convertUrl before use.
                                         String url = "";
                                         if(object.has("url")){
                                             url = object.getString("url");
                                          }
                                         url = DepositUtil.convertUrl(url);
                                         String urlParam = "";
                                         if(object.has("param")){
                                              urlParam = object.getString("param");
                                          }

                                        // Formats with the default locale's NumberFormat; for
                                        // example, award_money "10000" becomes 10000.0 and then
                                        // "10,000" in an English locale.
                                        String awardMoney = NumberFormat.getInstance().format(Double.valueOf(mexperienceMoney.award_money));
                                        String content = "您本次体验金投资金额为￥ " + awardMoney;
                                         // Final copies are needed so that the anonymous dialog
                                         // listener can capture the values.
                                         final String webUrl = url;
                                         final String param = urlParam;
                                        DialogUtil.confirmDialog(ExperienceMoneyActivity.this, content, "确定", "",
                                                new OnClickDialogBtnListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        // Confirming opens ShowXiaMenWebActivity with the
                                                        // URL, its parameter, a title and the
                                                        // BUY_EXPERIENCEMONEY open flag; cancelling does
                                                        // nothing.
                                                        Intent intent = new Intent(ExperienceMoneyActivity.this, ShowXiaMenWebActivity.class);
                                                        intent.putExtra("url", webUrl);
                                                        intent.putExtra("url_param", param);
                                                        intent.putExtra("title", "体验金购买");
                                                        intent.putExtra("open_flag", ShowXiaMenWebActivity.BUY_EXPERIENCEMONEY);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onCancelClick() {

                                                    }
                                                }).show();
                                    }
                                } else if (TextUtils.equals(status, "300")) {
                                    if (result.has("message"))
                                        ToastMaster.makeText(ExperienceMoneyActivity.this,
                                                result.getString("message"), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(ExperienceMoneyActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else if (TextUtils.equals(status, "1")) {
                                    if (result.has("message"))
                                        ToastMaster.makeText(ExperienceMoneyActivity.this,
                                                result.getString("message"), Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                ToastMaster.makeText(ExperienceMoneyActivity.this,
                                        getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the one-shot load flag when the activity is destroyed; a new instance starts with
        // the flag false anyway.
        mIsLode = false;
    }

}
