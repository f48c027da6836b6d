/*
 * Runs a bank-card recharge in two server calls: first request an SMS verification code, then
 * confirm the payment with that code. onCreate reads the card, bank, phone, amount and type from
 * the launching Intent, and initView shows them as masked, read-only fields. On first window
 * focus, checkRealNameVolley fills in the masked holder name and ID number. Tapping the code
 * button runs getCodeVolley, which stores orderNumber and billNumber and starts the 60-second
 * psTime countdown. Submit checks its inputs, then submitRechargeVolley sends those two numbers
 * with the encrypted code; isSend blocks a second submit while one is pending.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.belnodex.wallet.R;
import com.belnodex.wallet.homepage.ShowPrivateBuyResult;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.ShowResultDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts from the "bank_code" Intent extra and can be replaced by onActivityResult; bankName
     * follows the same path and must be non-empty before submit proceeds.
     */
    private String bankCode;
    private String bankName;
    private TextView mTvAgreement;
    private TextView mTvAgreement1;
    /**
     * Tracks the selected state of the first agreement toggle (isAgreeDeal1 tracks the second);
     * both start true in initView, and submit needs both to be true.
     */
    private boolean isAgreeDeal;
    private boolean isAgreeDeal1;
    private RelativeLayout mRlChooseBank;
    private TextView mTvShowPro;
    private TextView mTvShowPro1;
    private TextView mTvShowLimit;
    private TextView mTvTitle;
    Button mBtnGetCode;
    EditText mEtUserName;
    EditText mEtUserCardId;
    private TextView mTvIssuingBank;
    private EditText mEtCardId;
    private EditText mEtPhoneNumber;
    private EditText mEtVerificationCode;
    private TextView mTvAmount;
    /**
     * Raw phone number from the Intent; initView shows it with four middle characters masked.
     */
    private String mBankPhoneNumber;
    private ImageView mIvIssuingBankArrow;
    private String rechargeAmount;
    private String mBankCardId;
    private String verificationCode;
    private ImageView mIvBankLogo;
    private String mLogoUrl;
    private String mBankLimitInfo;
    private RelativeLayout mTitleView;
    /**
     * A new Timer is created on each successful code request; the countdown task cancels it once
     * countTime drops below zero.
     */
    Timer mTime;
    /**
     * Seconds left before the code button works again; getCodeVolley resets it to 60 each time it
     * starts a countdown.
     */
    int countTime = 60;
    /**
     * The default "1" is overwritten in onCreate by the "recharge_type" extra;
     * submitRechargeVolley shows its result dialogs only when this equals "1".
     */
    String mRechargeType = "1";
    /**
     * Set on first window focus so the real-name lookup runs only once per activity instance.
     */
    private boolean mIsLode = false;
    /**
     * orderNumber and billNumber come from a successful getCodeVolley response and are sent back
     * by submitRechargeVolley; submit refuses to run while either is empty.
     */
    String orderNumber;
    String billNumber;
    /**
     * True from the start of submitRechargeVolley until its onSuccess callback runs; submit taps
     * are ignored in between.
     */
    boolean isSend = false;

    /**
     * Registers the activity twice with MainApplication, once in its general list and once in the
     * recharge group that finishAboutRechargeActivity closes after a successful submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        rechargeAmount = getIntent().getStringExtra("recharge_amount");
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToAboutRecharge(this);
        Intent intent = getIntent();
        mBankCardId = intent.getStringExtra("bank_account");
        bankName = intent.getStringExtra("bank");
        bankCode = intent.getStringExtra("bank_code");
        mBankLimitInfo = intent.getStringExtra("bank_limit_info");
        mBankPhoneNumber = intent.getStringExtra("recharge_phone_number");
        mLogoUrl = intent.getStringExtra("bank_logo_info");
        // If the extra is missing, mRechargeType becomes null, and TextUtils.equals(null, "1") is
        // false, so no result dialog appears for any status.
        mRechargeType = intent.getStringExtra("recharge_type");
        // The extras must be read before initView, which formats the amount, masks the phone and
        // card, and sets the bank name and logo from them.
        initView();
        // Must come after initView, because mTvShowLimit is looked up there.
        mTvShowLimit.setText(mBankLimitInfo);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for focus rather than running in onCreate; mIsLode is set before the call, so
        // later focus changes, such as returning from a protocol page, do not repeat the request.
        if (hasFocus && !mIsLode) {
            mIsLode = true;
            checkRealNameVolley();
        }
    }


    /**
     * Finds and wires every view, then fills the display-only fields; the phone, name, ID and card
     * fields are made non-focusable so the user cannot edit them.
     */
    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_recharge);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.title_card_info));
        Button mBtSure = (Button) findViewById(R.id.btn_submit);
        mBtSure.setOnClickListener(this);
        mIvIssuingBankArrow = (ImageView) findViewById(R.id.iv_issuing_bank_arrow);
        mBtnGetCode = (Button) findViewById(R.id.btn_verification_code);
        mBtnGetCode.setOnClickListener(this);
        mTvAmount = (TextView) findViewById(R.id.tv_bank_recharge_amount_desc);
        // A null or empty amount goes straight to String.valueOf, so null shows as the text
        // "null"; any other value is parsed as a Double and formatted by Utils.FormatFloatToStr.
        if (rechargeAmount == null || rechargeAmount.equals("")) {
            mTvAmount.setText(String.valueOf(rechargeAmount));
        } else {
            mTvAmount.setText(String.valueOf(Utils.FormatFloatToStr(Double.valueOf(rechargeAmount))));
        }
        mRlChooseBank = (RelativeLayout) findViewById(R.id.rl_issuing_bank);
        mRlChooseBank.setOnClickListener(this);
        mTvIssuingBank = (TextView) findViewById(R.id.tv_issuing_bank_desc);
        mEtCardId = (EditText) findViewById(R.id.et_card_number);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtPhoneNumber.setFocusable(false);
        mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);

        mEtUserName = (EditText) findViewById(R.id.et_bank_user_name_desc);
        mEtUserName.setFocusable(false);

        mEtUserCardId = (EditText) findViewById(R.id.et_bank_id_number_desc);
        mEtUserCardId.setFocusable(false);

        mTvIssuingBank.setText(bankName);
        mRlChooseBank.setClickable(false);
        // Any exception here, such as a missing phone or card extra, skips the rest of the block
        // silently, including making the card field non-focusable.
        try {
            // Masks characters 3 to 6. For example, "12345678901" gives the substring "4567", so
            // the result is "123****8901". String.replace swaps each occurrence of that
            // four-character run.
            String subString = mBankPhoneNumber.substring(3, 7);
            String starNumber = mBankPhoneNumber.replace(subString, "****");
            LogUtils.logD(mBankPhoneNumber + "=======" + starNumber);
            mEtPhoneNumber.setText(starNumber);
            StringBuffer cardId = new StringBuffer();
            // Keeps the first 5 and last 4 characters and stars out the len - 9 in between. A
            // 16-digit card gives 5 + 7 stars + 4. At 10 characters or fewer, cardId stays empty
            // and the field is blank.
            int len = mBankCardId.length();
            StringBuffer buffer = new StringBuffer();
            if(len > 10){
                for (int i = 0; i < len - 9; i++) {
                    buffer.append("*");
                }
                cardId.append(mBankCardId.substring(0, 5)).append(buffer).append(mBankCardId.substring(len - 4));
            }
            mEtCardId.setText(cardId.toString());
            mEtCardId.setFocusable(false);
        } catch (Exception e) {
        }
        mIvIssuingBankArrow.setVisibility(View.GONE);
        mTvShowPro = (TextView) findViewById(R.id.tv_show_protocol);
        mTvShowPro1 = (TextView) findViewById(R.id.tv2_show_protocol);
        mTvShowPro.setOnClickListener(this);
        mTvShowPro1.setOnClickListener(this);
        mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
        mTvAgreement1 = (TextView) findViewById(R.id.tv2_agreement);
        mTvAgreement.setOnClickListener(this);
        mTvAgreement1.setOnClickListener(this);
        // Both agreements start accepted; each tap on a toggle flips its flag and its selected
        // look together.
        isAgreeDeal = true;
        isAgreeDeal1 = true;
        mTvAgreement.setSelected(true);
        mTvAgreement1.setSelected(true);
        mTvShowLimit = (TextView) findViewById(R.id.tv_show_bank_limit);
        mIvBankLogo = (ImageView) findViewById(R.id.iv_issuing_bank_logo);
        // The logo is loaded only when a URL was passed; otherwise the ImageView keeps its layout
        // default.
        if (!TextUtils.isEmpty(mLogoUrl)) {
            VolleySingleton.getVolleySingleton(this).imageLoader(mLogoUrl, mIvBankLogo, 0, 0);
        }
        TextView mTvRechargeAmount = (TextView) findViewById(R.id.tv_bank_recharge_amount);
        mTvRechargeAmount.setText(getString(R.string.bank_info_recharge_amount));
        mBtSure.setText(getString(R.string.withdrawal_submit));
        findViewById(R.id.tv_show_protect).setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result Intent updates the bank name, colour and code, whatever the request
        // or result code; a null Intent leaves everything as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            mTvIssuingBank.setTextColor(getResources().getColor(R.color.c2));
            mTvIssuingBank.setText(data.getStringExtra("bank"));
            bankCode = data.getStringExtra("bank_code");
            bankName = data.getStringExtra("bank");
        }
    }


    @Override
    public void onClick(View v) {
        // Records the click with the NBSEventTrace instrumentation before dispatching on the view
        // id.
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // 发送验证码
            case R.id.btn_verification_code:
                // Utils.isFastDoubleClick drops rapid repeat taps; the same guard covers the
                // protocol links and submit.
                if (!Utils.isFastDoubleClick()) {
                    getCodeVolley();
                }
                break;
            case R.id.tv_show_protocol:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ShowWebProtocolActivity.class);
                    intent.putExtra("url", Const.PROTOCOL_RECHAEGE_URL);
                    intent.putExtra("titleName", getString(R.string.bank_prod_agreement_title));
                    startActivity(intent);
                }
                break;
            case R.id.tv_show_protect:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ShowWebProtocolActivity.class);
                    intent.putExtra("titleName", getString(R.string.about_safe));
                    intent.putExtra("url", Const.ABOUT_SAFE);
                    startActivity(intent);
                }
                break;
            // 显示转账协议
            case R.id.tv2_show_protocol:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent1 = new Intent(this, ShowWebProtocolActivity.class);
                    intent1.putExtra("url", Const.TRANSFER_PROTOCOL);
                    intent1.putExtra("titleName", getString(R.string.bank_trans_agreement_title));
                    startActivity(intent1);
                }
                break;
            // Flag and selected state change together, so what the user sees always matches what
            // the submit check reads.
            case R.id.tv_agreement:
                if (isAgreeDeal) {
                    isAgreeDeal = false;
                    mTvAgreement.setSelected(false);

                } else {
                    isAgreeDeal = true;
                    mTvAgreement.setSelected(true);
                }
                break;
            case R.id.tv2_agreement:
                if (isAgreeDeal1) {
                    isAgreeDeal1 = false;
                    mTvAgreement1.setSelected(false);

                } else {
                    isAgreeDeal1 = true;
                    mTvAgreement1.setSelected(true);
                }
                break;
            case R.id.btn_submit:
                // Checks run in order: the code is entered, a bank name is present, both
                // agreements are accepted, and a code request has succeeded. The first check that
                // fails shows a one-button dialog whose callbacks do nothing, and returns.
                if (!Utils.isFastDoubleClick()) {
                    if (!isSend) {
                        verificationCode = mEtVerificationCode.getText().toString();
                        if (TextUtils.isEmpty(verificationCode)) {
                            DialogUtil.confirmDialog(this, getString(R.string.prompt_code_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                            return;
                        }
                        if (TextUtils.isEmpty(bankName)) {
                            DialogUtil.confirmDialog(this, getString(R.string.enter_bankname), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                            return;
                        }
                        if (!isAgreeDeal || !isAgreeDeal1) {
                            DialogUtil.confirmDialog(this, getString(R.string.tips_agree_deal), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                            return;
                        }
                        // These numbers are set only by a successful getCodeVolley, so the user
                        // must request a code before submitting.
                        if (TextUtils.isEmpty(orderNumber) || TextUtils.isEmpty(billNumber)) {
                            DialogUtil.confirmDialog(this, getString(R.string.get_code_first), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                @Override
                                public void onOkClick() {
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                            return;
                        }
                        submitRechargeVolley();
                    }
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return 验证码倒计时任务
     */
    final TimerTask psTime() {
        // Timer runs the task on its own background thread, so each tick hops to the UI thread
        // before touching the button. Starting from 60, the first tick shows 59; the 61st tick
        // reaches -1, cancels the timer, makes the button clickable and restores its label in the
        // same run.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countTime--;
                        mBtnGetCode.setText(countTime + "秒后可重发");
                        if (countTime < 0) {
                            mTime.cancel();
                            mBtnGetCode.setClickable(true);
                            mBtnGetCode.setText("发送验证码");
                        }
                    }
                });
            }
        };
        return task;
    }

    /**
     *  获取验证码的接口
     */
    private void getCodeVolley() {
        // Posts the encrypted card number, amount, bank name and bank code with the user token;
        // mTitleView is passed on to VolleySingleton along with them. Only onSuccess is handled
        // here.
        String token = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> params = new HashMap<>();
        String url = Const.RECHARGE_SEND_CHECKCODE;
        // Only the card number is encrypted; amount, bankName and bankCode go in as plain values.
        String cardNo = Utils.encrypt(mBankCardId);
        mBankPhoneNumber = Utils.encrypt(mBankPhoneNumber);
        params.put("cardNo", cardNo);
        params.put("amount", rechargeAmount);
        params.put("bankName", bankName);
        params.put("bankCode", bankCode);
        LogUtils.logE("获取验证码" + params.toString());
        VolleySingleton.sendPostRequestString(RechargeActivity.this, url, params, token, mTitleView, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // Status "200" means the code was sent; "300", "524" and any other
                            // status each take their own branch below.
                            if (TextUtils.equals(status, "200")) {
                                ToastMaster.makeText(RechargeActivity.this, getString(R.string.see_check_code), Toast.LENGTH_SHORT);
                                // 拿到返回字段，orderNo 先缓存在本地
                                String data = jsonObject.getString("data");
                                // If data is missing or empty, the earlier orderNumber and
                                // billNumber stay in place, but the countdown still starts.
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(data);
                                    orderNumber = jsonObject1.getString("orderNo");
                                    billNumber = jsonObject1.getString("bill_number");
                                }
                                // The countdown restarts from 60 on a fresh Timer; the first tick
                                // comes after 1000 ms, then one every 1000 ms, and the button
                                // stays unclickable until the task re-enables it.
                                countTime = 60;
                                mTime = new Timer();
                                //每1秒执行一次task
                                mTime.schedule(psTime(), 1000, 1000);
                                mBtnGetCode.setClickable(false);
                            } else if (TextUtils.equals(status, "300")) {
                                // Shows the server message as a warning, clears the login through
                                // Utils.doWhenOutLine, and opens LoginActivity with
                                // from=need_go_home; this activity is not finished.
                                FixedTimeInfoDialog(RechargeActivity.this, message, R.drawable.ic_warning);
                                // 登陆失效
                                Utils.doWhenOutLine(RechargeActivity.this);
                                Intent intent = new Intent(RechargeActivity.this, LoginActivity.class);
                                intent.putExtra("from", "need_go_home");
                                startActivity(intent);
                            } else if (TextUtils.equals(status, "524")) {
                                // Status "524" opens ShowPrivateBuyResult with success=false and
                                // closes this screen.
                                Intent intent = new Intent(RechargeActivity.this, ShowPrivateBuyResult.class);
                                intent.putExtra("success", false);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other status shows the server message in a dialog with no
                                // actions.
                                DialogUtil.confirmDialog(RechargeActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                }).show();
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed data ends up here as a toast; a
                            // BadTokenException from showing a dialog after the window is gone is
                            // ignored.
                            ToastMaster.makeText(RechargeActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                }
        );
    }

    /**
     * 提交充值
     */
    private void submitRechargeVolley() {
        // Set before the request goes out so a second tap cannot send another confirmation while
        // this one is pending.
        isSend = true;
        String token = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> params = new HashMap<>();
        String url = Const.RECHARE_VERIFY;
        mBankPhoneNumber = Utils.encrypt(mBankPhoneNumber);
        Utils.encrypt(mBankCardId);
        verificationCode = Utils.encrypt(verificationCode);
        // Note the crossed names: billNumber goes out as oid_order_no and orderNumber as
        // recharge_nid. The verification code is encrypted in place, so verificationCode holds the
        // encrypted value from here on.
        params.put("oid_order_no", billNumber);
        params.put("recharge_nid", orderNumber);
        params.put("phone_verify_code", verificationCode);
        VolleySingleton.sendPostRequestString(RechargeActivity.this, url, params, token, mTitleView, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Cleared at the start of response handling so the user can submit again
                        // after a failure dialog.
                        isSend = false;
                        try {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            final ShowResultDialog dialog = new ShowResultDialog(RechargeActivity.this, R.style.CustomDialogStyle);
                            // Status "200" is a completed recharge and "201" is a submission
                            // awaiting review. In both cases, either dialog button dismisses it,
                            // finishes this activity and calls finishAboutRechargeActivity.
                            if (TextUtils.equals(status, "200")) {
                                if (TextUtils.equals(mRechargeType, "1")) {
                                    dialog.setImageStatus(R.drawable.ic_dialog_sucess);
                                    dialog.setRemindText("充值成功请购买！");
                                    dialog.setReason(getResources().getString(R.string.recharge_success_notice));
                                    dialog.setBtnText("确认");
                                    dialog.setListener(new OnClickDialogBtnListener() {
                                        @Override
                                        public void onOkClick() {
                                            dialog.dismiss();
                                            finish();
                                            MainApplication.getApplication().finishAboutRechargeActivity();
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                            finish();
                                            MainApplication.getApplication().finishAboutRechargeActivity();
                                        }
                                    });
                                    dialog.show();
                                }
                            } else if (TextUtils.equals(status, "201")) {
                                if (TextUtils.equals(mRechargeType, "1")) {
                                    dialog.setImageStatus(R.drawable.ic_dialog_sucess);
                                    dialog.setRemindText("您已提交，等待审核！");
                                    dialog.setBtnText("我的财富");
                                    dialog.setListener(new OnClickDialogBtnListener() {
                                        @Override
                                        public void onOkClick() {
                                            dialog.dismiss();
                                            finish();
                                            MainApplication.getApplication().finishAboutRechargeActivity();
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                            finish();
                                            MainApplication.getApplication().finishAboutRechargeActivity();
                                        }
                                    });
                                    dialog.show();
                                }

                            } else if (TextUtils.equals(status, "300")) {
                                // Same session-expired handling as in getCodeVolley: a warning,
                                // Utils.doWhenOutLine, then LoginActivity with from=need_go_home.
                                FixedTimeInfoDialog(RechargeActivity.this, message, R.drawable.ic_warning);
                                Utils.doWhenOutLine(RechargeActivity.this);
                                Intent intent = new Intent(RechargeActivity.this, LoginActivity.class);
                                intent.putExtra("from", "need_go_home");
                                startActivity(intent);
                            } else {
                                // On failure the dialog only dismisses, leaving the activity open;
                                // orderNumber and billNumber are kept, so a retry sends the same
                                // pair.
                                if (TextUtils.equals(mRechargeType, "1")) {
                                    dialog.setImageStatus(R.drawable.ic_dialog_fail);
                                    dialog.setRemindText("充值失败！");
                                    dialog.setReason("失败原因：" + message);
                                    dialog.setBtnText("确认");
                                    dialog.setListener(new OnClickDialogBtnListener() {
                                        @Override
                                        public void onOkClick() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            ToastMaster.makeText(RechargeActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                }
        );
    }

    /**
     * 检查实名认证信息
     */
    private void checkRealNameVolley() {
        // Posts with no parameters, only the user token. Status "0" fills the masked fields,
        // status "1" offers a way back to login, and any other status is ignored.
        String authToken = PreferenceUtil.getUserToken(getApplication());
        VolleySingleton.sendPostRequestString(this, Const.CHECK_REALNAME_INFO_V2, null, authToken, mTitleView, new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "0")) {
                                // With no data, or empty data, the name and ID fields keep their
                                // layout defaults.
                                if (!jsonObject.has("data") || TextUtils.isEmpty(jsonObject.getString("data").toString())) {
                                    return;
                                }
                                JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(jsonObject.getString("data"));
                                String real_name = jsonObject1.getString("realname");
                                String card_id = jsonObject1.getString("card_id");
                                // Both values come back encrypted and are decrypted with
                                // Utils.decrypt before masking.
                                String realName = Utils.decrypt(real_name);
                                String cardId = Utils.decrypt(card_id);
                                if (!TextUtils.isEmpty(realName)) {
                                    // Stars every character except the last; for example, a
                                    // 3-character name becomes "**" plus its final character.
                                    int len = realName.length();
                                    String substring = realName.substring(len - 1);
                                    StringBuffer s = new StringBuffer();
                                    for (int i = 0; i < len - 1; i++) {
                                        s.append("*");
                                    }
                                    String mRealName = s + substring;
                                    mEtUserName.setText(mRealName);
                                }

                                // Finds the same view initView already stored and makes it
                                // non-focusable again before filling it.
                                mEtUserCardId = (EditText) findViewById(R.id.et_bank_id_number_desc);
                                mEtUserCardId.setFocusable(false);
                                if (!TextUtils.isEmpty(cardId)) {
                                    StringBuffer s1 = new StringBuffer();
                                    // Keeps the first 5 characters and everything from index 14
                                    // on, with nine stars between. An 18-character ID gives 5 + 9
                                    // + 4 = 18 characters.
                                    s1.append(cardId.substring(0, 5)).append("*********").append(cardId.substring(14, cardId.length()));
                                    mEtUserCardId.setText(s1.toString());
                                }
                            } else if (TextUtils.equals(status, "1")) {
                                // Status "1": OK marks the user offline, clears any saved
                                // gesture-lock pattern and opens LoginActivity with
                                // from=need_go_home; Cancel does nothing.
                                DialogUtil.confirmDialog(RechargeActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                        PreferenceUtil.setOnlineState(getApplication(), false);
                                        if (!TextUtils.isEmpty(PreferenceUtil.getGustureLockPattern(RechargeActivity.this))) {
                                            PreferenceUtil.saveGustureLockPattern(RechargeActivity.this, "");
                                        }
                                        Intent intent = new Intent(RechargeActivity.this, LoginActivity.class);
                                        intent.putExtra("from", "need_go_home");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                }).show();
                            }
                        } catch (JSONException e) {
                            // Malformed data or a missing key here shows the same data-exception
                            // toast as the other requests.
                            ToastMaster.makeText(RechargeActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                        } catch (WindowManager.BadTokenException e) {
                        }
                    }
                }
        );
    }
}
