/*
 * Binds a bank card for the user whose token is stored, in two network steps: a verification-code
 * request and then a bind request. onCreate reads the real name and ID number from the launching
 * intent, and initView masks and shows them. A special-user intent also prefills and locks the
 * card number and bank. The bank otherwise comes back from BankChooseActivity through
 * onActivityResult. onClick validates input and calls getCheckCodeVolley; its success stores
 * orderNumber and billNumber and starts the resend countdown built by psTime. Submitting calls
 * bindBankCardVolley, which needs those two numbers, so a code must be obtained before binding.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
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

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleView,mRlChooseBank;
    private TextView mTvTitle;
    /**
     * True while a bind request is pending; submit taps are ignored until its success or error
     * callback resets it to false.
     */
    boolean isSend;
    private TextView mTvPro;
    private TextView mTvAgreePorotel, mTvAgreeBinkBank;
    Button mBtnGetCode;
    private ImageView mIvShowLogo;
    private EditText mEtUserName, mEtUserCardId, mEtCardId, mEtPhoneNumber, mEtVerificationCode;
    private TextView mTvIssuingBank,mTvshowBankLimitInfo, mTvShowBindBankWithdrawal, mTvAmount;
    private String phoneNumber, cardNo, bankName,bankCode, verificationCode;
    private String userName, userIDNumber;
    /**
     * Filled only from the data of a successful verification-code response and sent with the bind
     * request; while either is empty, submit only shows a prompt to get a code first.
     */
    String orderNumber, billNumber;
    /**
     * Intent extra key; when true, the card number, bank, bank code, limit info, logo and phone
     * are taken from the intent instead of from user input.
     */
    public static final String SPECIAL_USER = "special_user";
    private boolean mIsSpecialUser = false;
    private String mBankLimitInfo;

    /**
     * Seconds left before the code button is re-enabled; reset to 60 on each successful code
     * request and decremented once per timer tick.
     */
    int countTime = 60;
    Timer mTimer;
    private boolean mIsLode = false;
    /**
     * Both agreement flags start true in initView and flip on each tap; submit is refused while
     * either is false.
     */
    private boolean mAgreeprotocol;
    private boolean mAgreeBinkBank;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bankcard);
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToBindBankCard(this);
        Intent intent = getIntent();
        userName = intent.getStringExtra("bank_realname");
        userIDNumber = intent.getStringExtra("bank_card_id");
        initView();

        mIsSpecialUser = intent.getBooleanExtra(SPECIAL_USER, false);
        // The card field is made unfocusable and the bank row unclickable, so these values can
        // only come from the intent; the phone field stays editable.
        if (mIsSpecialUser) {
            cardNo = intent.getStringExtra("bank_account");
            mEtCardId.setText(cardNo);
            mEtCardId.setFocusable(false);
            bankName = intent.getStringExtra("bank");
            mTvIssuingBank.setText(bankName);
            mRlChooseBank.setClickable(false);
            bankCode = intent.getStringExtra("bank_code");
            mBankLimitInfo = intent.getStringExtra("bank_limit_info");
            mTvshowBankLimitInfo.setText(mBankLimitInfo);
            phoneNumber = intent.getStringExtra("recharge_phone_number");
            mEtPhoneNumber.setText(phoneNumber);
            String bankIoco = intent.getStringExtra("bank_logo_info");
            // The logo is loaded only when a URL was passed, leaving the image view as laid out
            // otherwise.
            if(!TextUtils.isEmpty(bankIoco)){
                VolleySingleton.getVolleySingleton(this).imageLoader(bankIoco,mIvShowLogo,0,0);
            }
        }
    }

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_bindbankcard);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.bank_bind_title));

        //确定按钮
        findViewById(R.id.btn_submit).setOnClickListener(this);

        //发送验证码
        mBtnGetCode = (Button) findViewById(R.id.btn_verification_code);
        mBtnGetCode.setText("发送验证码");
        mBtnGetCode.setOnClickListener(this);
        mTvAmount = (TextView) findViewById(R.id.tv_bank_recharge_amount_desc);

        //绑定为提现银行卡
        mTvShowBindBankWithdrawal = (TextView) findViewById(R.id.tv_bank_withdrawal);
        mTvShowBindBankWithdrawal.setOnClickListener(this);

        //选择银行
        mIvShowLogo = (ImageView) findViewById(R.id.iv_issuing_bank_logo);
        mRlChooseBank = (RelativeLayout) findViewById(R.id.rl_issuing_bank);
        mRlChooseBank.setOnClickListener(this);
        mTvIssuingBank = (TextView) findViewById(R.id.tv_issuing_bank_desc);
        mEtCardId = (EditText) findViewById(R.id.et_card_number);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);

        mEtUserName = (EditText) findViewById(R.id.et_bank_user_name_desc);
        // Name and ID number are display-only here; neither request in this class sends them.
        mEtUserName.setFocusable(false);
        if (!TextUtils.isEmpty(userName)) {
            //只显示姓名的最后一个字，其余用*代替
            int length = userName.length();
            // For a three-character name, length is 3, the loop appends two stars and the last
            // character follows, giving two stars plus that character; a one-character name is
            // shown without stars.
            String lastwordwil = userName.substring(length - 1);
            StringBuffer xingbu = new StringBuffer();
            for (int i = 0; i < length - 1; i++) {
                xingbu.append("*");
            }
            String fianl = xingbu + lastwordwil;
            mEtUserName.setText(fianl);
        }
        mEtUserCardId = (EditText) findViewById(R.id.et_bank_id_number_desc);
        mEtUserCardId.setFocusable(false);
        if (!TextUtils.isEmpty(userIDNumber)) {
            mEtUserCardId.setText(Utils.cardNumFormat(userIDNumber));
        }

        //协议，充值和提现
        mTvPro = (TextView) findViewById(R.id.tv_show_protocol);
        mTvPro.setOnClickListener(this);
        mTvAgreePorotel = (TextView) findViewById(R.id.tv_agreement_protocol);
        mTvAgreeBinkBank = (TextView) findViewById(R.id.tv_agreement_bink);
        mTvAgreePorotel.setOnClickListener(this);
        mTvAgreeBinkBank.setOnClickListener(this);
        // The selected state of each agreement TextView mirrors its flag, here and on every toggle
        // in onClick.
        mAgreeprotocol = true;
        mAgreeBinkBank = true;
        mTvAgreePorotel.setSelected(mAgreeprotocol);
        mTvAgreeBinkBank.setSelected(mAgreeBinkBank);
        mTvshowBankLimitInfo = (TextView) findViewById(R.id.tv_show_bank_limit);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result is treated as a bank choice, whatever the request or result code; a
        // null result leaves the previous bank, code and limit info in place.
        if (data != null) {
            mTvIssuingBank.setTextColor(getResources().getColor(R.color.c1));
            mTvIssuingBank.setText(data.getStringExtra("bank"));
            bankCode = data.getStringExtra("bank_code");
            bankName = data.getStringExtra("bank");
            mBankLimitInfo = data.getStringExtra("bank_limit_info");
            // Unlike the special-user path, which shows the limit text alone, this prefixes it
            // with the bank name.
            mTvshowBankLimitInfo.setText(bankName+"  "+mBankLimitInfo);
            mTvshowBankLimitInfo.setVisibility(View.VISIBLE);
            String bankIoco = data.getStringExtra("bank_logo_info");
            VolleySingleton.getVolleySingleton(this).imageLoader(bankIoco,mIvShowLogo,0,0);
            mIvShowLogo.setVisibility(View.VISIBLE);


        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit://提交绑卡请求
                // isFastDoubleClick filters rapid repeats, and isSend blocks a second bind while
                // one is pending. The checks run in order, and the first failure shows its toast
                // and leaves the switch, so only one message appears per tap.
                if (!Utils.isFastDoubleClick() && !isSend) {
                    cardNo = mEtCardId.getText().toString();
                    phoneNumber = mEtPhoneNumber.getText().toString();
                    verificationCode = mEtVerificationCode.getText().toString();
                    if (TextUtils.isEmpty(bankName)) {
                        ToastMaster.makeText(this, getString(R.string.enter_bankname), Toast.LENGTH_LONG);
                        break;
                    }
                    if (TextUtils.isEmpty(cardNo)) {
                        ToastMaster.makeText(this, getString(R.string.enter_bankcard), Toast.LENGTH_LONG);
                        break;
                    }
                    if (TextUtils.isEmpty(phoneNumber)) {

                        ToastMaster.makeText(this, getString(R.string.enter_phonenumber), Toast.LENGTH_LONG);
                        break;
                    }

                    if (!Utils.checkPhone(phoneNumber)) {
                        ToastMaster.makeText(this, getString(R.string.prompt_real_phone_number), Toast.LENGTH_LONG);
                        break;
                    }
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastMaster.makeText(this, getString(R.string.prompt_code_null), Toast.LENGTH_LONG);
                        break;
                    }
                    if(!mAgreeprotocol){
                        ToastMaster.makeText(this, getString(R.string.agree_protocol_warn), Toast.LENGTH_LONG);
                        break;
                    }
                    if(!mAgreeBinkBank){
                        ToastMaster.makeText(this, getString(R.string.agree_bink_warn), Toast.LENGTH_LONG);
                        break;
                    }

                    // The confirm dialog's listener methods are empty, so the dialog only informs;
                    // nothing is sent until a code request has succeeded.
                    if (TextUtils.isEmpty(orderNumber) || TextUtils.isEmpty(billNumber)) {
                        DialogUtil.confirmDialog(this, getString(R.string.get_code_first), getString(R.string.showmsgdialog_ok), "",
                                new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {

                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                        break;
                    }

                    bindBankCardVolley();
                }
                break;
            case R.id.btn_verification_code:
                if (!Utils.isFastDoubleClick()) {
                    cardNo = mEtCardId.getText().toString();
                    int length = cardNo.length();
                    // Accepts 16 to 19 characters: a 19-character entry passes and a 20-character
                    // one fails. An empty field fails here as well, with the same toast.
                    if (length < 16 || length >= 20) {
                        ToastMaster.makeText(this, getString(R.string.input_right_bankcard), Toast.LENGTH_LONG);
                        break;
                    }
                    phoneNumber = mEtPhoneNumber.getText().toString();
                    if (TextUtils.isEmpty(bankName)) {
                        ToastMaster.makeText(this, getString(R.string.enter_bankname), Toast.LENGTH_LONG);
                        break;
                    }
                    if (TextUtils.isEmpty(cardNo)) {
                        ToastMaster.makeText(this, getString(R.string.enter_bankcard), Toast.LENGTH_LONG);
                        break;
                    }
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ToastMaster.makeText(this, getString(R.string.enter_phonenumber), Toast.LENGTH_LONG);
                        break;
                    }

                    if (!Utils.checkPhone(phoneNumber)) {
                        ToastMaster.makeText(this, getString(R.string.prompt_real_phone_number), Toast.LENGTH_LONG);
                        break;
                    }
                    getCheckCodeVolley();
                }
                break;
            case R.id.rl_issuing_bank:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, BankChooseActivity.class);
                    // The type extra received by this activity is forwarded to the chooser, and
                    // request code 1 identifies the result that comes back through
                    // onActivityResult.
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.tv_agreement_protocol:
                mAgreeprotocol = !mAgreeprotocol;
                mTvAgreePorotel.setSelected(mAgreeprotocol);
                break;
            case R.id.tv_agreement_bink:
                mAgreeBinkBank = !mAgreeBinkBank;
                mTvAgreeBinkBank.setSelected(mAgreeBinkBank);
                break;
            case R.id.tv_show_protocol:
                //充值服务
                Intent intent = new Intent(this, ShowWebProtocolActivity.class);
                intent.putExtra("url", Const.PROTOCOL_RECHAEGE_URL);
                intent.putExtra("titleName", "快捷支付服务协议");
                startActivity(intent);
                break;
            case R.id.tv_bank_withdrawal:
                //提现服务
                Intent btn_withdrawal = new Intent(this, ShowWebProtocolActivity.class);
                btn_withdrawal.putExtra("url", Const.PROTOCOL_BANKCARD_URL);
                btn_withdrawal.putExtra("titleName", "绑定为提现银行卡");
                startActivity(btn_withdrawal);
                break;

        }
    }

    /**
     * TimerTask runs on the timer's background thread, so each tick posts to the UI thread before
     * touching views. countTime is decremented before it is shown, so the first tick, one second
     * after scheduling, shows 59. On the tick where it reaches -1, the timer is cancelled and the
     * button restored, about 61 seconds after the start.
     */
    final TimerTask psTime() {
        return new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        countTime--;
                        mBtnGetCode.setText(countTime + "秒后可重发");
                        if (countTime < 0) {
                            mTimer.cancel();
                            mBtnGetCode.setClickable(true);
                            mBtnGetCode.setText(getString(R.string.bank_info_get_code));
                            mBtnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_red));
                        }
                    }
                });
            }
        };
    }

    /**
     * Sends the card number and phone, both passed through Utils.encrypt, plus bank name and code,
     * with the stored user token. The encrypted values overwrite the fields, but onClick rereads
     * both from the EditTexts before each call.
     */
    private void getCheckCodeVolley() {

        String s = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> map = new HashMap<>();
        String url = Const.BANK_VERIFY_INFO_V2;
        cardNo = Utils.encrypt(cardNo);
        phoneNumber = Utils.encrypt(phoneNumber);

        map.put("cardNo", cardNo);
        map.put("userPhone", phoneNumber);
        map.put("bankName", bankName);
        map.put("bankCode", bankCode);

        VolleySingleton.sendPostRequestString(this, url, map, s, mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    // Status 200 means the code was sent; data, when present, is a JSON string
                    // whose orderNo and bill_number are kept for the bind request.
                    if (TextUtils.equals(status, "200")) {
                        ToastMaster.makeText(BindBankCardActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT);
                        String data = response.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsondata = new JSONObject(data);
                            orderNumber = jsondata.getString("orderNo");
                            billNumber = jsondata.getString("bill_number");
                        }
                        // The button stays unclickable with the gray background until the
                        // countdown from psTime restores it.
                        countTime = 60;
                        mTimer = new Timer();
                        mTimer.schedule(psTime(), 1000, 1000);
                        mBtnGetCode.setClickable(false);
                        mBtnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_gray));
                    } else if (TextUtils.equals(status, "300")) {
                        FixedTimeInfoDialog(BindBankCardActivity.this, message, R.drawable.ic_warning);
                        Utils.doWhenOutLine(BindBankCardActivity.this);
                        Intent intent = new Intent(BindBankCardActivity.this, LoginActivity.class);
                        intent.putExtra("from", "need_go_home");
                        startActivity(intent);
                    } else {
                        FixedTimeInfoDialog(BindBankCardActivity.this, message, R.drawable.ic_warning);
                    }

                } catch (JSONException e) {
                    // A missing status, message or data key lands here as a JSONException;
                    // BadTokenException, which Android throws when a dialog is shown for a window
                    // that is no longer valid, is dropped.
                    ToastMaster.makeText(BindBankCardActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException ignored) {
                }

            }
        });

    }

    private void bindBankCardVolley() {
        // Set before anything else so taps arriving during the request are ignored; cleared as
        // soon as any response or a failure arrives.
        isSend = true;
        String s = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> map = new HashMap<>();
        String url = Const.BIND_BANKCARD;
        phoneNumber = Utils.encrypt(phoneNumber);
        cardNo = Utils.encrypt(cardNo);
        verificationCode = Utils.encrypt(verificationCode);
        // billNumber goes out as oid_order_no and orderNumber as recharge_nid, pairing this bind
        // with the code request that produced them.
        map.put("oid_order_no", billNumber);
        map.put("recharge_nid", orderNumber);
        map.put("phone_verify_code", verificationCode);
        VolleySingleton.sendPostRequestString(this, url, map, s, mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                isSend = false;
                try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    final ShowResultDialog dialog = new ShowResultDialog(BindBankCardActivity.this, R.style.CustomDialogStyle);

                    // On success, both dialog buttons dismiss it and finish the activity,
                    // returning to whatever started it.
                    if (TextUtils.equals(status, "200")) {
                        dialog.setImageStatus(R.drawable.ic_dialog_sucess);
                        dialog.setRemindText("绑卡成功");
                        dialog.setBtnText("确认");
                        dialog.setListener(new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onCancelClick() {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();

                    } else if (TextUtils.equals(status, "300")) {
                        FixedTimeInfoDialog(BindBankCardActivity.this, message, R.drawable.ic_warning);
                        Utils.doWhenOutLine(BindBankCardActivity.this);
                        Intent intent = new Intent(BindBankCardActivity.this, LoginActivity.class);
                        intent.putExtra("from", "need_go_home");
                        startActivity(intent);
                    } else {
                        dialog.setImageStatus(R.drawable.ic_dialog_fail);
                        dialog.setRemindText("绑卡失败！");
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

                } catch (JSONException e) {
                    // Same handling as in getCheckCodeVolley: malformed JSON gives a toast, and a
                    // BadTokenException from showing a dialog on an invalid window is ignored.
                    ToastMaster.makeText(BindBankCardActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException ignored) {
                }
            }

            @Override
            public void onError() {
                // Resetting the flag re-enables submit after a failed request; this callback
                // itself shows nothing to the user.
                isSend = false;
            }
        });
    }

}
