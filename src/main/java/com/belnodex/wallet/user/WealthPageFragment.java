/*
 * Shows a user's wealth page: total assets, earned gains and balance, an unread-message badge, an
 * unused red-packet count and a trial-money status label, plus a grid of entries that open other
 * screens. onActivityCreated binds the views and creates an empty AccountInfo. onResume and
 * lazyLoad then fetch account data with Volley when the stored online flag is set. showData parses
 * the server's data object into mAccountInfo and the text views. Click handlers later read
 * mAccountInfo for the balance passed to the recharge and withdrawal screens and for the
 * trial-money status. Network failures and the offline case reset the three amounts to "--".
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnodex.wallet.R;
import com.belnodex.wallet.activities.ShowInviteWebActivity;
import com.belnodex.wallet.database.DBManager;
import com.belnodex.wallet.entity.AccountInfo;
import com.belnodex.wallet.homepage.BaseFragment;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.publicuse.TopSlideTabActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.utils.volley.JsonObjectGetRequest;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every entry itself, so each clickable view registered in initViews must have
 * a matching case in onClick or the tap does nothing.
 */
public class WealthPageFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvMsgNumOne, mTvMsgNumTwo;
    private RelativeLayout mRlTitleHome;
    private RelativeLayout mRlUserInfo;
    /**
     * Latest unread-message count read from the local database; it only drives which badge view is
     * visible.
     */
    private int msgCount;
    private TextView mWealthValue, mWealthGettedValue, mWealthBalance;
    /**
     * Replaced with a fresh instance in onActivityCreated and again in every onResume, so it holds
     * only what showData has parsed since the last resume.
     */
    AccountInfo mAccountInfo;
    TextView mTvLuckMoneySize;
    /**
     * Label shown only when the parsed award_status equals 2.
     */
    private TextView mTvTryMoneyStaus;
    /**
     * Holds the account-info endpoint of the last request; it is reassigned on each load.
     */
    private String url;

    @Override
    protected void lazyLoad() {
        // Without a network, the amounts show "--" instead of keeping stale figures.
        if (!Utils.isNetworkAvailable(getActivity())) {
            resetInfo();
        } else {// 有网络
            // 在线显示
            if (PreferenceUtil.getOnlineState(getActivity())) {
                // The red-packet count is loaded only here, not in onResume, while account info is
                // fetched from both places.
                LoadUserMoneyInfoVolley();
                // 加载理财现红包个数
                loadLuckMoneySizeVolley();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The returned view becomes getView(), which initViews depends on once onActivityCreated
        // runs.
        return inflater.inflate(R.layout.fragment_my_wealth, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the host activity with the application-wide collection before the views are
        // wired.
        MainApplication.getApplication().addActivity(getActivity());// 将一个Activity添加到集合中
        // 数据初始化
        mAccountInfo = new AccountInfo();
        // Must run before onResume, which calls reLoadNewMsgSize and would otherwise find the
        // badge views still null.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking for this fragment in the analytics library under a fixed page name.
        MobclickAgent.onPageStart("WealthPageFragment");


        // 重新加载消息条数
        reLoadNewMsgSize();
        // Discards the previous account data, so until the new response is parsed the balance and
        // award_status read by onClick come from an empty AccountInfo.
        mAccountInfo = new AccountInfo();
        // 在线显示
        if (PreferenceUtil.getOnlineState(getActivity())) {
            LoadUserMoneyInfoVolley();
        }
    }

    private void initViews() {
        mTvLuckMoneySize = (TextView) getView().findViewById(R.id.tv_luckmoney_size);
        mTvTryMoneyStaus = (TextView) getView().findViewById(R.id.tv_try_money_status);
        // 标题显示
        mRlTitleHome = (RelativeLayout) getView().findViewById(
                R.id.rl_title_home);
        // Title and badge views are looked up inside the title bar layout rather than the whole
        // fragment view.
        TextView tv_title = (TextView) mRlTitleHome
                .findViewById(R.id.iv_home_titlename);
        // 设置默认标题
        tv_title.setText(getString(R.string.home_tab_title4));
        // 个人信息
        mRlUserInfo = (RelativeLayout) mRlTitleHome
                .findViewById(R.id.rl_more_msg_info);
        // Tapping the user-info area in the title bar reaches the rl_more_msg_info case, which
        // opens the host's left menu.
        mRlUserInfo.setOnClickListener(this);
        mTvMsgNumOne = (TextView) mRlTitleHome
                .findViewById(R.id.tv_home_msg_one);
        mTvMsgNumTwo = (TextView) mRlTitleHome
                .findViewById(R.id.tv_home_msg_two);

        // 重新加载消息条数
        reLoadNewMsgSize();
        // 充值按钮
        getView().findViewById(R.id.ll_rechager).setOnClickListener(this);
        // 提现按钮
        getView().findViewById(R.id.ll_cash).setOnClickListener(this);
        // 充值提现记录
        getView().findViewById(R.id.ll_buy_recoders).setOnClickListener(this);
        // 我的投资
        getView().findViewById(R.id.ll_invest).setOnClickListener(this);
        // 私募投资记录
        getView().findViewById(R.id.ll_privateplacement).setOnClickListener(this);
        // 往期借款
        getView().findViewById(R.id.ll_loan_history).setOnClickListener(this);
        // 我的红包
        getView().findViewById(R.id.rl_red_packets).setOnClickListener(this);
        //我的理财卡------------------------------
        getView().findViewById(R.id.ll_wealth_card).setOnClickListener(this);
        //体验金
        getView().findViewById(R.id.rl_try_money).setOnClickListener(this);
        //理财资金
        getView().findViewById(R.id.rl_wealth_value).setOnClickListener(this);
        //自动投标
        getView().findViewById(R.id.ll_auto_tender).setOnClickListener(this);
        //我的佣金
        getView().findViewById(R.id.ll_my_commission).setOnClickListener(this);
        //资产显示
        mWealthValue = (TextView) getView().findViewById(R.id.tv_wealth_value);
        // The three amount views start with the layout's text until showData or resetInfo
        // overwrites them.
        mWealthGettedValue = (TextView) getView().findViewById(R.id.tv_wealth_getted_value);
        mWealthBalance = (TextView) getView().findViewById(R.id.tv_wealth_remain_value);
    }

    private void reLoadNewMsgSize() {
        // Counts unread messages stored locally for the user name saved in preferences; no network
        // is involved.
        msgCount = DBManager.getUserNewMsgCount(getActivity(), PreferenceUtil.getUserName(getActivity()));
        if (msgCount > 0) {
            // Chooses the badge by digit count. For example, 7 shows the one-digit view with "7",
            // 42 shows the two-digit view with "42", and 150 shows the two-digit view with the
            // ic_msg_num_three background.
            if ((msgCount >= 1) && (msgCount < 10)) {
                mTvMsgNumOne.setVisibility(View.VISIBLE);
                mTvMsgNumOne.setText(String.valueOf(msgCount));
                mTvMsgNumTwo.setVisibility(View.GONE);
            } else if ((msgCount >= 10) && (msgCount < 100)) {
                mTvMsgNumOne.setVisibility(View.GONE);
                mTvMsgNumTwo.setVisibility(View.VISIBLE);
                mTvMsgNumTwo.setText(String.valueOf(msgCount));
            } else {
                mTvMsgNumOne.setVisibility(View.GONE);
                mTvMsgNumTwo.setVisibility(View.VISIBLE);
                // For counts of 100 or more, only the background is set here, so whatever text the
                // view already holds stays in place.
                mTvMsgNumTwo.setBackgroundResource(R.drawable.ic_msg_num_three);
            }
        } else {
            // A count of zero or less hides both badges.
            mTvMsgNumOne.setVisibility(View.GONE);
            mTvMsgNumTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 资产明细
            case R.id.rl_wealth_value:
                // Every case returns early when Utils.isFastDoubleClick() reports true, so a quick
                // second tap starts no second screen or request.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                UmengUtils.statisUserEvent("wealth_value_info");
                Intent intentValue = new Intent(getActivity(), ActivityWealthDetail.class);
                startActivity(intentValue);
                break;
            case R.id.ll_rechager: // 充值账户充值
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击充值
                UmengUtils.statisUserEvent("chongzhi_12");
                // Only the locally stored online flag is checked; the token's validity is left to
                // the server calls.
                if (!PreferenceUtil.getOnlineState(getActivity())) {
                    Intent intent1 = new Intent(getActivity(),
                            com.belnodex.wallet.login.LoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                // 检查是否开通联动
                DepositUtil.CheckIsDepositVolley(getActivity(), 33, new DepositUtil.DepositCallback() {
                    @Override
                    public void isDeposit() {
                        // 跳转到充值输入金额页面
                        Intent intentRecharge = new Intent(getActivity(), InputRechargeAmountActivity.class);
                        // String.valueOf on the double gives text such as "1234.5", or "0.0" if no
                        // data has been parsed since the last resume.
                        intentRecharge.putExtra("balance", String.valueOf(mAccountInfo.balance));
                        startActivity(intentRecharge);
                    }
                }, null, "recharge",mRlTitleHome);
                break;
            case R.id.ll_cash: // 提现
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击提现
                UmengUtils.statisUserEvent("tixian");
                if (!PreferenceUtil.getOnlineState(getActivity())) {
                    Intent intent2 = new Intent(getActivity(),
                            com.belnodex.wallet.login.LoginActivity.class);
                    startActivity(intent2);
                    return;
                }
                // 检查是否开通联动
                DepositUtil.CheckIsDepositVolley(getActivity(), 33, new DepositUtil.DepositCallback() {
                    @Override
                    public void isDeposit() {
                        // 跳转到提现页面
                        Intent cash = new Intent(getActivity(), WithdrawalsActivity.class);
                        cash.putExtra("balance", String.valueOf(mAccountInfo.balance));
                        startActivity(cash);
                    }
                }, null, "cash",mRlTitleHome);
                break;
            case R.id.ll_buy_recoders: // 充值提现记录
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击充值提现记录
                UmengUtils.statisUserEvent("chongti_jilu");
                Intent recoderIntent = new Intent(getActivity(), TopSlideTabActivity.class);
                // The same tabbed activity class serves several lists, and the title extra tells
                // it which one to show.
                recoderIntent.putExtra("title_name", getString(R.string.rechage_recoder_detail_title));
                startActivity(recoderIntent);
                break;
            case R.id.ll_invest:// 我的投资
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent invest = new Intent(getActivity(), UserCenterDetailActivity.class);
                startActivity(invest);
                break;
            case R.id.ll_privateplacement:// 私募投资记录
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击私募投资记录
                UmengUtils.statisUserEvent("ziguan_jilu");
                Intent project_list_history = new Intent(getActivity(), ShowWebActivity.class);
                // The web screen gets its URL, title and a flag asking it to attach the user's
                // token to the page load.
                project_list_history.putExtra("top_left_show_close", true);
                project_list_history.putExtra("load_url", Const.PRIVATE_PLACEMENT_HISTORY);
                project_list_history.putExtra("webview_need_token", true);
                project_list_history.putExtra("title_name",getString(R.string.privateplacement_history));
                startActivity(project_list_history);
                break;
            case R.id.ll_loan_history:// 往期借款
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击往期借款
                UmengUtils.statisUserEvent("daikuan_jilu");
                // Unlike the private placement entry, this one does not pass top_left_show_close.
                Intent loan_history = new Intent(getActivity(), ShowWebActivity.class);
                loan_history.putExtra("load_url", Const.LOAN_HISTORY);
                loan_history.putExtra("webview_need_token", true);
                loan_history.putExtra("title_name", getString(R.string.loan_history));
                startActivity(loan_history);
                break;
            case R.id.rl_red_packets:// 我的红包
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击我的红包
                UmengUtils.statisUserEvent("hongbao");
                Intent hongbao = new Intent(getActivity(), RedBonusActivity.class);
                startActivity(hongbao);
                break;

            case R.id.rl_try_money:// 体验金
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟用户点击体验金
                UmengUtils.statisUserEvent("tiyanjin");
                //获取体验金信息并加以判断
                String experienceStatus = awardStatus();
                if (TextUtils.isEmpty(experienceStatus)) {
                    ToastMaster.makeText(getActivity(), "请稍后操作", Toast.LENGTH_LONG);
                    return;
                }
                Intent tryMoneyIntent = new Intent(getActivity(), ExperienceMoneyActivity.class);
                tryMoneyIntent.putExtra("experience_status", experienceStatus);
                startActivity(tryMoneyIntent);
                break;

            case R.id.ll_wealth_card:  //我的理财卡
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 友盟统计
                UmengUtils.statisUserEvent("licaika");
                //检查理财卡是否绑定
                DepositUtil.CheckIsDepositCanUnBindCardVolley(getActivity(), 33, new DepositUtil.DepositCallback() {
                    @Override
                    public void isDeposit() {
                        Intent intent_wealth = new Intent(getActivity(), WealthManagementCardActivity.class);
                        startActivity(intent_wealth);
                    }
                }, new DepositUtil.UnBindCardDepositCallback() {
                    @Override
                    public void isUnBindCardDeposit() {
                        //去绑定理财卡
                        DepositUtil.noticeBinkCard(getActivity(), 33);
                    }
                }, "financial_card",mRlTitleHome);
                break;
            //自动投标的实现
            case R.id.ll_auto_tender:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                //打开界面
                Intent intent_auto_tender = new Intent(getActivity(),AutoTenderActivity.class);
                startActivity(intent_auto_tender);
                break;
            //我的佣金
            case R.id.ll_my_commission:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(getActivity(), ShowInviteWebActivity.class));
                break;
            case R.id.rl_more_msg_info:// 点击展开个人信息
                // Assumes the fragment is hosted by HomeTabActivity; under any other host this
                // cast throws ClassCastException.
                HomeTabActivity mainActivity = (HomeTabActivity) getActivity();
                // Makes the host's overlay visible before the menu slides in.
                mainActivity.iv_alpha.setVisibility(View.VISIBLE);
                mainActivity.showLeftMenu();
                break;

        }

    }

    /**
     * 判断体验金领取状态
     */
    private String awardStatus(){
        // Empty string is the "not ready" result that onClick checks with TextUtils.isEmpty.
        String awardStatus = "";
        if(mAccountInfo == null){
            return awardStatus;
        }

        // showData stores -1 when the server sends an empty or "null" award_status, so that value
        // maps to an empty result here.
        if(mAccountInfo.award_status != -1){// -1 代表null  不显示
            switch (mAccountInfo.award_status){
                // Codes 0 and 1 map to the same status. For example, award_status 2 returns
                // "status_have_got", while 4 or 7 fall through and return "".
                case 0:
                case 1:
                    awardStatus = "status_no_have";
                    break;
                case 2:
                    awardStatus = "status_have_got";
                    break;
                case 3:// 已使用
                    awardStatus = "status_have_use";
                    break;
                case 5:// 过期
                    awardStatus = "status_have_overdue";
                    break;
                case 6:
                    awardStatus = "status_have_finish";
                    break;
            }
        }

        return awardStatus;
    }

    /**
     * 重置金额
     */
    final void resetInfo() {
        // Each view is null-checked because lazyLoad may call this before initViews has bound the
        // views.
        if (null != mWealthValue)
            mWealthValue.setText("--");
        if (null != mWealthGettedValue)
            mWealthGettedValue.setText("--");
        if (null != mWealthBalance)
            mWealthBalance.setText("--");
    }

    /**
     * Expects the raw JSON text of the response's data field. Only keys that are present overwrite
     * mAccountInfo, so an absent key keeps the value from an earlier parse since the last resume.
     */
    final void showData(String mInfoAll) {
        try {
            // 解析数据
            JSONObject jsonInfo = new JSONObject(mInfoAll);
            // getDouble also accepts numeric strings such as "12.5" and throws JSONException for
            // non-numeric text, which lands in the catch below.
            if (jsonInfo.has("total")) {
                mAccountInfo.total = jsonInfo.getDouble("total");
            }
            // 体验金的显示
            if (jsonInfo.has("award_status")) {
                String award_status = jsonInfo.getString("award_status");
                // Both the literal text "null" and an empty string are stored as -1, the sentinel
                // awardStatus treats as hidden.
                if (!TextUtils.equals(award_status, "null") && !TextUtils.isEmpty(award_status)) {
                    mAccountInfo.award_status = Integer.valueOf(award_status);
                } else {
                    mAccountInfo.award_status = -1;
                }
                // The label is updated only when the key is present; if the key is absent, its
                // visibility is left as it was.
                if (mAccountInfo.award_status == 2) {
                    mTvTryMoneyStaus.setVisibility(View.VISIBLE);
                } else {
                    mTvTryMoneyStaus.setVisibility(View.GONE);
                }
            }

            if (jsonInfo.has("balance")) {
                mAccountInfo.balance = jsonInfo.getDouble("balance");
            }
            if (jsonInfo.has("gains")) {
                mAccountInfo.gains = jsonInfo.getDouble("gains");
            }

            // Amounts are drawn from mAccountInfo after all keys are read, so a key missing in
            // this response shows the previously stored figure.
            mWealthValue.setText(Utils.NumTwoFormat(mAccountInfo.total));
            mWealthGettedValue.setText(Utils.NumTwoFormat(mAccountInfo.gains));
            mWealthBalance.setText(Utils.NumTwoFormat(mAccountInfo.balance));
        } catch (JSONException e) {
            // On a parse error the amounts are not reset; fields assigned before the failing key
            // keep their new values, and the views keep their old text.
            LogUtils.logD("异常了，我的资产");
        }
    }

    // 加载用户资金信息-使用volley
    private void LoadUserMoneyInfoVolley() {

        url = Const.USER_ACCOUNT_INFO;
        // Both status and message must be present; if either is missing, getString throws and the
        // catch shows the data-exception toast and resets the amounts.
        JsonObjectGetRequest jsonObjectGetRequest = new JsonObjectGetRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // Status is compared as text, so a numeric 200 in the JSON also matches once
                    // getString has converted it to "200".
                    if (TextUtils.equals(status, "200")) {
                        String userAccountInfo = null;
                        if (response.has("data")) {
                            userAccountInfo = response.getString("data");
                            showData(userAccountInfo);
                            // The raw data string is saved to preferences after display, so a
                            // later parse problem in showData does not stop it being stored.
                            PreferenceUtil.saveOldWealthPopInfo(getActivity(), userAccountInfo);
                        }
                    } else if (TextUtils.equals(status, "300")) {// token无效
                        // 消息提示
                        ToastMaster.makeText(getActivity(), message, Toast.LENGTH_LONG);
                        // 跳转到登录页面
                        Intent toLoginIntent = new Intent(getActivity(), LoginActivity.class);
                        // Status "300" sends the user to login. Other statuses fall through,
                        // leaving the figures as they were.
                        startActivity(toLoginIntent);
                    }

                } catch (JSONException e) {
                    ToastMaster.makeText(getActivity(), getString(R.string.data_exception),
                            Toast.LENGTH_LONG);
                    // Any JSON failure in the envelope clears the amounts to "--" after the toast.
                    resetInfo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // All three error branches end in resetInfo and differ only in what they log; a
                // missing connection logs nothing.
                if (error instanceof ServerError) {
                    LogUtils.logE("Volley Error: ", "数据格式不匹配");
                    resetInfo();
                } else if (error instanceof NoConnectionError) {

                    resetInfo();
                } else {
                    LogUtils.logE("Volley Error: ", "网络超时");
                    resetInfo();
                }
            }
        });
        // The saved user token is sent as the cookie for this request, which is then queued on the
        // shared Volley queue.
        jsonObjectGetRequest.setSendCookie(PreferenceUtil.getUserToken(getActivity()));
        VolleySingleton.getVolleySingleton(getActivity()).addToRequestQueue(jsonObjectGetRequest);
    }


    /**
     * volley加载红包数量
     */
    private void loadLuckMoneySizeVolley() {
        // Hides the count before the request so an old number is not shown while the reply is
        // pending.
        if (mTvLuckMoneySize != null) {
            mTvLuckMoneySize.setVisibility(View.GONE);
        }
        String mToken = PreferenceUtil.getUserToken(getActivity());
        String route = Const.REDBONUS_COUNTS;
        VolleySingleton.sendGetRequestString(getActivity(), route, mToken, null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only the success callback is supplied, so a failed request leaves the count
                // hidden by the step above.
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    try {
                        String mStatus = response.getString("status");
                        String mMessage = response.getString("message");
                        if (TextUtils.equals(mStatus, "200")) {

                            if (response.has("count")) {
                                // The count is read as text and parsed. For example, "3" shows
                                // "3个未使用" (3 unused), while "0" hides the view.
                                String text = response.getString("count");
                                // An empty count string leaves the view hidden, as set before the
                                // request.
                                if (!TextUtils.isEmpty(text)) {
                                    int luckMoneySize = Integer.valueOf(text);
                                    if (luckMoneySize > 0) {
                                        mTvLuckMoneySize.setVisibility(View.VISIBLE);
                                        mTvLuckMoneySize.setText(text + "个未使用");
                                    } else {
                                        mTvLuckMoneySize.setVisibility(View.GONE);
                                    }
                                }

                            }

                        } else if (TextUtils.equals(mStatus, "418")) {// 无数据
                            mTvLuckMoneySize.setVisibility(View.GONE);
                        } else if (TextUtils.equals(mStatus, "508")) {
                            mTvLuckMoneySize.setVisibility(View.GONE);
                            ToastMaster.makeText(getActivity(), mMessage, Toast.LENGTH_LONG);
                        } else {
                            mTvLuckMoneySize.setVisibility(View.GONE);
                            ToastMaster.makeText(getActivity(), mMessage, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        // A malformed reply hides the count and shows the generic data-exception
                        // text instead of the server message.
                        mTvLuckMoneySize.setVisibility(View.GONE);
                        ToastMaster.makeText(getActivity(), getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }
            }

        });
    }


}
