/*
 * Shows the account settings screen and sends each row tap to its flow: deposit and real-name
 * info, bank card management, changing the bank-reserved phone, password management, the
 * push-message toggle and logout. On creation two requests run at once: DepositUtil's status check
 * and the bank-info GET. Each stores its results in fields and posts REFRESH_STATUS, so
 * refreshStatus runs once per reply and renders from whatever has arrived so far. Flows that leave
 * this screen set mNeedReload, and onResume then repeats both requests once. The shared url field
 * is overwritten by each GET before it is sent.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.login.RealNameAuthenInfoActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.InputNewBankPhoneDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that handleMessage maps to refreshStatus; it is the only code handled.
     */
    private static final int REFRESH_STATUS = 0;

    private ImageView mIvRecivePushMsg;
    /**
     * Local copy of the stored push preference; it is read once in initViews and then flipped and
     * saved on each tap.
     */
    private boolean isAcceptPushMsg;
    RelativeLayout mTitleView;

    private TextView mTvDepositHint;
    private TextView mTvBankHint;
    private TextView mTvShowPhone;

    String mUserPhone;
    /**
     * Holds the prefixed last four digits of mUserPhone; it stays null until a bank-info reply
     * carries a phone longer than four characters.
     */
    String mPhoneTailFourStr;
    private String url;

    String mBankLogoUrl;
    String mBank;
    String mCardNo;

    /**
     * These four status strings come from the deposit callback and are compared only against "1"
     * in refreshStatus, so null or any other value counts as the negative branch.
     */
    String mDepositStatus;
    String mBankCardStatus;
    String mActivityStatus;
    String mAuthenticationFlag;

    /**
     * Set before opening a flow that can change deposit or card state; onResume consumes it so the
     * data reloads only once per return.
     */
    boolean mNeedReload;

    /**
     * Created on the UI thread as an instance field, so it handles messages on the main looper and
     * refreshStatus can touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_STATUS:
                    refreshStatus();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToSetting(this);
        initViews();
        // The two requests run independently and can finish in either order; refreshStatus copes
        // with the half that is still missing.
        getDepositStatus();
        LoadBankCardInfoVolley();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A plain resume, such as after the password screen, skips the network calls because only
        // the deposit, card and phone flows set the flag.
        if (mNeedReload) {
            getDepositStatus();
            LoadBankCardInfoVolley();
            // Cleared after both requests are issued, not when they complete, so a second resume
            // before the replies arrive does not start them again.
            mNeedReload = false;
        }
    }

    private void getDepositStatus() {
        // The callback passes four status strings, which are stored before a refresh is queued;
        // the trailing null goes to an unused optional argument of the helper.
        DepositUtil.CheckDepositStatusVolley(this, new DepositUtil.DepositStatusCallback() {
            @Override
            public void dealDepositStatus(String depositStatus, String bankCardStatus, String activityStatus, String authenticationFlag) {
                mDepositStatus = depositStatus;
                mBankCardStatus = bankCardStatus;
                mActivityStatus = activityStatus;
                mAuthenticationFlag = authenticationFlag;
                sendHandlerMsg(REFRESH_STATUS);
            }
        }, null);
    }

    private void initViews() {
        mTvDepositHint = (TextView) findViewById(R.id.tv_deposit);
        mTvBankHint = (TextView) findViewById(R.id.tv_bank);
        mTvShowPhone = (TextView) findViewById(R.id.tv_change_phone);

        findViewById(R.id.rl_deposit).setOnClickListener(this);
        findViewById(R.id.rl_bankcard_manager).setOnClickListener(this);
        findViewById(R.id.rl_password_manager).setOnClickListener(this);
        findViewById(R.id.rl_recive_pushmsg).setOnClickListener(this);
        findViewById(R.id.rl_loginout).setOnClickListener(this);
        findViewById(R.id.rl_change_phone).setOnClickListener(this);


        mIvRecivePushMsg = (ImageView) findViewById(R.id.iv_recive_pushmsg);
        // The icon's selected state shows the current preference, so the switch matches what is
        // stored.
        isAcceptPushMsg = PreferenceUtil.getAcceptPushMsgStatus(this);
        mIvRecivePushMsg.setSelected(isAcceptPushMsg);

        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_setting);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tv = (TextView) mTitleView.findViewById(R.id.tv_title);
        tv.setText("设置");
    }

    /**
     * Lets the network callbacks ask for a UI refresh without calling view code directly; the
     * message is queued and runs after the current callback returns.
     */
    final void sendHandlerMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Renders three labels from the stored statuses. Example: deposit "1", activity "0", card "2",
     * auth "1" gives the undeposited hint, the bound-card hint and the phone tail. The phone text
     * is set only in the bound-card branch, so a card status of "1" leaves it unchanged.
     */
    final void refreshStatus() {
        if (TextUtils.equals(mDepositStatus, "1")) {  // 已开通无卡
            if (TextUtils.equals(mActivityStatus, "1")) {
                mTvDepositHint.setText(getString(R.string.deposit_deposited_hint));
            } else {
                mTvDepositHint.setText(getString(R.string.deposit_undeposit_hint));
            }

            if (TextUtils.equals(mBankCardStatus, "1")) {  // 未绑卡
                mTvBankHint.setText(getString(R.string.deposit_unbindCard));
            } else {
                mTvBankHint.setText(getString(R.string.deposit_bindCard_hint));
                if (TextUtils.equals(mAuthenticationFlag, "1")) {
                    // May be null if the deposit reply arrives before the bank-info reply; the
                    // second reply's refresh then fills it in.
                    mTvShowPhone.setText(mPhoneTailFourStr);
                } else {
                    mTvShowPhone.setText("请修改");
                }
            }
        } else { // 未开通无卡
            mTvBankHint.setText(getString(R.string.deposit_unbindCard));
            mTvDepositHint.setText(getString(R.string.deposit_undeposit_hint));
            mTvShowPhone.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_deposit:
                // Taps that Utils.isFastDoubleClick rejects do nothing, so the remote check is not
                // fired twice.
                if (!Utils.isFastDoubleClick()) {
                    // Set before the asynchronous check, so the next resume reloads even if the
                    // check ends without opening another screen.
                    mNeedReload = true;
                    // DepositUtil calls one of two callbacks depending on the account's deposit
                    // and card state; both can end in GetDepositInfoVolley.
                    DepositUtil.CheckIsDepositCanUnBindCardVolley(this, 33, new DepositUtil.DepositCallback() {
                        @Override
                        public void isDeposit() {
                            String userName = PreferenceUtil.getUserName(SettingsActivity.this);
                            String dialogStatus = PreferenceUtil.getAutoTenderDialogStatus(SettingsActivity.this, userName);
                            boolean isCurrentUser = PreferenceUtil.getNoticeAutoTenderStatus(SettingsActivity.this, userName);
                            // Only when the stored auto-tender dialog status is "1" and the
                            // per-user flag is true does the user get DepositUtil's notice instead
                            // of the real-name info screen.
                            if (TextUtils.equals(dialogStatus, "1") && isCurrentUser) {// 显示过
                                DepositUtil.noticeAutoTenderInvalid(SettingsActivity.this);
                            } else {
                                GetDepositInfoVolley();
                            }
                        }
                    }, new DepositUtil.UnBindCardDepositCallback() {
                        @Override
                        public void isUnBindCardDeposit() {
                            GetDepositInfoVolley();
                        }
                    }, "real_name", mTitleView);
                }
                break;
            case R.id.rl_bankcard_manager:
                if (!Utils.isFastDoubleClick()) {
                    UmengUtils.statisUserEvent("yinhangka_guanli");
                    mNeedReload = true;
                    // The card screen opens only through isDeposit; it receives the card fields
                    // loaded so far, which can be null if the bank-info reply has not arrived.
                    DepositUtil.CheckIsDepositVolley(this, 33, new DepositUtil.DepositCallback() {
                        @Override
                        public void isDeposit() {
                            toBankCardManagerActivity();
                        }
                    }, null, "bank", mTitleView);
                }
                break;
            case R.id.rl_change_phone:
                if (!Utils.isFastDoubleClick()) {
                    mNeedReload = true;
                    // The helper classifies the account's authentication level: the zero-element
                    // case goes to DepositUtil.dealToUnBindBankCard with "0", and the three- and
                    // four-element cases both ask for a new phone number.
                    DepositUtil.checkDepositAuthStatus(this, new DepositUtil.DepositAuthStatusCallback() {
                        @Override
                        public void AuthenticationWithZeroElements() {
                            DepositUtil.dealToUnBindBankCard(SettingsActivity.this, "0");
                        }

                        @Override
                        public void AuthenticationWithThreeElements() {
                            showInputPhoneDialog();
                        }

                        @Override
                        public void AuthenticationWithFourElements() {
                            showInputPhoneDialog();
                        }

                    }, "", 33);
                }
                break;
            case R.id.rl_password_manager:
                if (!Utils.isFastDoubleClick()) {
                    UmengUtils.statisUserEvent("mima_guanli");
                    startActivity(new Intent(this, PasswordManagerActivity.class));
                }
                break;
            case R.id.rl_recive_pushmsg:
                UmengUtils.statisUserEvent("jieshou_xiaoxi");
                // The toggle works without a network call: flip the flag, update the icon, then
                // save the value so initViews restores it next time.
                isAcceptPushMsg = !isAcceptPushMsg;
                mIvRecivePushMsg.setSelected(isAcceptPushMsg);
                PreferenceUtil.saveAcceptPushMsgStatus(this, isAcceptPushMsg);
                break;
            case R.id.rl_loginout:
                // Utils.doWhenOutLine runs first, before the login screen opens; the extra tells
                // LoginActivity how to continue after a new login, and finish removes this screen
                // from the stack.
                Utils.doWhenOutLine(this);
                //退出登陆后，关闭当前页面。重新登陆。
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("from", "need_go_home");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a dialog that collects a new reserved phone number and, on submit, posts it with the
     * user token. The reply decides the next step: "300" shows the message and opens login, "0"
     * with data opens the web page built from data.url and data.param, and any other status only
     * shows the message.
     */
    final void showInputPhoneDialog() {
        InputNewBankPhoneDialog inputNewBankPhoneDialog = new InputNewBankPhoneDialog(this, R.style.CustomDialogStyle, new InputNewBankPhoneDialog.OnSubmitClickListener() {
            @Override
            public void OnSubmitClick(String phoneStr) {
                String userToken = PreferenceUtil.getUserToken(SettingsActivity.this);
                Map<String, String> map = new HashMap<>();
                map.put("mobile", phoneStr);
                map.put("userDevice", "MOBILE");
                VolleySingleton.sendPostRequestString(SettingsActivity.this, Const.CHANGE_BANK_PHONE, map, userToken, mTitleView,
                        new VolleySingleton.VolleyJsonCallback() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                try {
                                    // Both default to empty, so a reply without status falls to
                                    // the final branch and shows whatever message it carried,
                                    // possibly an empty one.
                                    String status = "";
                                    String message = "";
                                    if (object.has("status")) {
                                        status = object.getString("status");
                                    }
                                    if (object.has("message")) {
                                        message = object.getString("message");
                                    }

                                    if (TextUtils.equals(status, "300")) {
                                        ToastMaster.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG);
                                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    } else if (TextUtils.equals(status, "0")) {
                                        // A "0" reply without data does nothing visible.
                                        if (object.has("data")) {
                                            JSONObject jsonObject = object.getJSONObject("data");
                                            String url = "";
                                            String param = "";
                                            if (jsonObject.has("url")) {
                                                url = jsonObject.getString("url");
                                            }
                                            if (jsonObject.has("param")) {
                                                param = jsonObject.getString("param");
                                            }
                                            // The raw url goes through DepositUtil.convertUrl
                                            // before use; param is passed through unchanged as a
                                            // separate extra for the web activity.
                                            String tempUrl = DepositUtil.convertUrl(url);

                                            Intent intent = new Intent(SettingsActivity.this, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", tempUrl);
                                            intent.putExtra("url_param", param);
                                            intent.putExtra("title", "修改预留手机号");
                                            // Set here so the bank and deposit labels reload when
                                            // the user returns from the web page.
                                            mNeedReload = true;
                                            startActivity(intent);
                                        }
                                    } else {
                                        ToastMaster.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG);
                                    }
                                } catch (JSONException e) {
                                    // Any missing or mistyped field read with getString or
                                    // getJSONObject ends up here and shows the generic data-error
                                    // toast.
                                    ToastMaster.makeText(SettingsActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                                }
                            }
                        });
            }
        });
        inputNewBankPhoneDialog.show();
    }

    /**
     * Fetches bank card details and stores them in fields used by the card screen and by
     * refreshStatus. A reply without status is ignored, and statuses other than "0" and "300"
     * produce no feedback.
     */
    private void LoadBankCardInfoVolley() {
        url = Const.domain + "/xiamen/deposit/getBankInfo";
        VolleySingleton.sendGetRequestString(this, url, PreferenceUtil.getUserToken(getApplication()), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object.has("status")) {
                    try {
                        String status = object.getString("status");
                        if (TextUtils.equals(status, "0")) { // 请求成功
                            if (object.has("data")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                if (jsonObject.has("bank")) {
                                    // Each field is overwritten only when its key is present, so a
                                    // reply that omits a key keeps the value from an earlier load.
                                    mBank = jsonObject.getString("bank");
                                }

                                //限额信息
                                if (jsonObject.has("bank_limit_info")) {
                                    jsonObject.getString("bank_limit_info");
                                }

                                //银行卡地址
                                if (jsonObject.has("bank_logo_url")) {
                                    mBankLogoUrl = jsonObject.getString("bank_logo_url");
                                }

                                if (jsonObject.has("cardno")) {
                                    mCardNo = jsonObject.getString("cardno");
                                }

                                if (jsonObject.has("userphone")) {
                                    mUserPhone = jsonObject.getString("userphone");
                                }

                                // Example: a phone of "12345678901" has length 11, so substring(7)
                                // yields "8901" and the label ends in those four digits. A value
                                // of four characters or fewer skips the update and leaves the
                                // previous tail.
                                if (!TextUtils.isEmpty(mUserPhone) && mUserPhone.length() > 4) {
                                    int length = mUserPhone.length();
                                    mPhoneTailFourStr = "尾号" + mUserPhone.substring(length - 4);
                                }

                                // Only a successful reply that has data queues a refresh.
                                sendHandlerMsg(REFRESH_STATUS);
                            }
                        } else if (TextUtils.equals(status, "300")) {
                            // Status "300" sends the user to the login screen without finishing
                            // this one.
                            ToastMaster.makeText(SettingsActivity.this, "重新登陆", Toast.LENGTH_LONG);
                            Intent dataIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                            startActivity(dataIntent);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(SettingsActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Passes the cached bank fields as extras; any that have not loaded yet are passed as null.
     */
    final void toBankCardManagerActivity() {
        Intent intent = new Intent(this, BankCardManagerActivity.class);
        intent.putExtra("bank", mBank);
        intent.putExtra("bank_logo_info", mBankLogoUrl);
        intent.putExtra("bank_account", mCardNo);
        intent.putExtra("bank_user_phone", mUserPhone);
        startActivity(intent);
    }

    /**
     * Loads real-name data and, on status "0" with data, opens RealNameAuthenInfoActivity with
     * whichever of cardId and realname the reply contains. A reply without data opens nothing.
     */
    final void GetDepositInfoVolley() {
        url = Const.domain + "/xiamen/deposit/getRealname";
        VolleySingleton.sendGetRequestString(this, url, PreferenceUtil.getUserToken(getApplication()), null, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object.has("status")) {
                    try {
                        String status = object.getString("status");
                        if (TextUtils.equals(status, "0")) { // 请求成功
                            if (object.has("data")) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                Intent intent = new Intent(SettingsActivity.this, RealNameAuthenInfoActivity.class);
                                if (jsonObject.has("cardId")) {
                                    intent.putExtra("card_id", jsonObject.getString("cardId"));
                                }

                                if (jsonObject.has("realname")) {
                                    intent.putExtra("realname", jsonObject.getString("realname"));
                                }
                                startActivity(intent);
                            }
                        } else if (TextUtils.equals(status, "300")) {
                            // Same re-login handling as the bank-info request: a toast, then the
                            // login screen, with this activity left open.
                            ToastMaster.makeText(SettingsActivity.this, "重新登陆", Toast.LENGTH_LONG);
                            Intent dataIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                            startActivity(dataIntent);
                        }
                    } catch (JSONException e) {
                        ToastMaster.makeText(SettingsActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }
}
