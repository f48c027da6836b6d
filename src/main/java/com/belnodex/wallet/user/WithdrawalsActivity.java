/*
 * Runs the cash-withdrawal screen: it shows the balance passed in by intent, checks the typed
 * amount, and then drives a chain of server calls. A valid submit first asks DepositUtil for the
 * account's deposit status, which can send the user to rebinding or unbinding a card. Otherwise
 * withdrawalsFeeVolley queries the fee and shows a confirmation dialog, whose OK button calls
 * WithdrawVolley. The withdrawal reply carries a page URL that is opened in ShowXiaMenWebActivity.
 * withdrawalsAmount is the state shared along this chain: onClick sets it at submit time and both
 * network calls send it, so each step relies on the one before having run.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.publicuse.ShowWebProtocolActivity;
import com.belnodex.wallet.publicuse.ShowXiaMenWebActivity;
import com.belnodex.wallet.utils.AmountTextWatcher;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.ShowWithdrawCashInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every clickable view wired in initView, so onClick dispatches on
 * the view id.
 */
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleView;
    private EditText mEtAmount;//提现金额
    /**
     * Raw balance string from the balance extra; it may be null or empty, in which case the
     * balance view keeps its layout text.
     */
    private String balance;//余额
    private String bank;//绑定银行
    private String bankLastFour;
    private String bankCardNumber;
    private TextView mTvBalance;//余额
    private TextView mTvAgreement;//提现协议
    /**
     * Text captured when submit is tapped; the fee query sends it as money and the withdrawal
     * sends it as amount, so later edits to the field reach the server only after the next submit.
     */
    private String withdrawalsAmount;//提现金额
    private String mPayPsd;
    /**
     * Amount echoed back by the fee query and shown in the confirmation dialog; the withdrawal
     * request itself sends withdrawalsAmount instead.
     */
    String mWithdrawCashAccount;//提现金额
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        // Registers this screen in two application-held activity lists, the second one specific to
        // withdrawals.
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToWithdrawls(this);
        Intent intent = getIntent();
        // Extras are read before initView because initView formats balance into the balance text
        // view.
        balance = intent.getStringExtra("balance");
        bank = intent.getStringExtra("bank");
        bankLastFour = intent.getStringExtra("bank_card_last_four");
        bankCardNumber = intent.getStringExtra("bank_account");
        initView();

    }

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.title_get);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.withdrawals_title));
        findViewById(R.id.btn_submit).setOnClickListener(this);
        mTvAgreement = (TextView) findViewById(R.id.tv_agreement);
        mTvAgreement.setOnClickListener(this);
        mEtAmount = (EditText) findViewById(R.id.et_withdrawals_amount);
        // onClick checks the text again on submit, whatever AmountTextWatcher does while the user
        // types.
        mEtAmount.addTextChangedListener(new AmountTextWatcher(mEtAmount));
        mTvBalance = (TextView) findViewById(R.id.tv_withdrawals_balance_desc);
        // Only a non-empty balance is formatted with Utils.NumTwoFormat; null or empty leaves the
        // view unchanged.
        if (!TextUtils.isEmpty(balance)) {
            mTvBalance.setText(Utils.NumTwoFormat(balance));
        }
        findViewById(R.id.tv_show_protect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // A tap that Utils.isFastDoubleClick reports as too soon after the previous one is
                // ignored, so one press does not start the deposit-status check twice.
                if (!Utils.isFastDoubleClick()) {
                    withdrawalsAmount = mEtAmount.getText().toString();
                    // Checks run in order and the first match wins; only text passing all of them
                    // reaches the deposit-status request.
                    if(TextUtils.isEmpty(withdrawalsAmount)){
                        DialogUtil.confirmDialog(this,
                                getString(R.string.withdrawals_amount_desc),
                                getString(R.string.showmsgdialog_ok), "",
                                new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {

                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                    }else if(TextUtils.equals(withdrawalsAmount,".")){
                        // A lone dot is caught before any Double.valueOf call, which would throw
                        // NumberFormatException on it.
                        ToastMaster.makeText(this, getString(R.string
                                .amount_value_format_error), Toast.LENGTH_LONG);

                    }else if((Double.valueOf(withdrawalsAmount))<=0){
                        // Zero or a negative value, e.g. 0 or 0.00, gets a toast rather than a
                        // dialog.
                        ToastMaster.makeText(this, getString(R.string.input_right_amount), Toast.LENGTH_LONG);

                    }else if(Double.valueOf(withdrawalsAmount)>1 && withdrawalsAmount.startsWith("0")){
                        // A leading zero on a value above 1 is rejected, e.g. 05 parses to 5 and
                        // lands here; 0.5 parses to 0.5, is not above 1, and moves on.
                        DialogUtil.confirmDialog(this,
                                getString(R.string.amount_value_format_error),
                                getString(R.string.showmsgdialog_ok), "",
                                new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {

                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                    }else if(Double.valueOf(withdrawalsAmount)>0 && withdrawalsAmount.startsWith(".")){
                        // A positive value starting with a dot, e.g. .5, is rejected even though
                        // it parses as 0.5.
                        DialogUtil.confirmDialog(this,
                                getString(R.string.amount_value_format_error),
                                getString(R.string.showmsgdialog_ok), "",
                                new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {

                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                    }else if(withdrawalsAmount.endsWith(".")){
                        // A trailing dot, e.g. 5., is rejected although it parses as 5.0.
                        DialogUtil.confirmDialog(this,
                                getString(R.string.amount_value_format_error),
                                getString(R.string.showmsgdialog_ok), "",
                                new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {

                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                    }
                    else
                    {
                        // Text passing every check, e.g. 12.50, leads to a server check of the
                        // deposit account before any fee query; the callback picks the next step.
                        DepositUtil.CheckDepositStatusVolley(WithdrawalsActivity.this, new DepositUtil.DepositStatusCallback() {

                            @Override
                            public void dealDepositStatus(String dep_status, String str_deposit_status, String mCustomerId, String is_need_unbind) {
                                // Status 1 asks the user to rebind the card, status 0 continues,
                                // and any other value does nothing.
                                if (TextUtils.equals(str_deposit_status, "1")) {
                                    DialogUtil.confirmDepositDialog(WithdrawalsActivity.this,
                                            getString(R.string.deposit_reBindCard_dialog), "我再想想", "立即绑定",
                                            new OnClickDialogBtnListener() {
                                                @Override
                                                public void onOkClick() {}

                                                @Override
                                                public void onCancelClick() {
                                                    // The rebind request is issued from this dialog's
                                                    // cancel callback, not the OK one, with the code 33
                                                    // passed to DepositUtil.
                                                    DepositUtil.ReBindCardVolley(WithdrawalsActivity.this, 33);
                                                }
                                            }).show();
                                } else if (TextUtils.equals(str_deposit_status, "0")) {
                                    // With is_need_unbind equal to 0 the user is sent to unbind
                                    // the bank card instead of withdrawing; any other value goes
                                    // on to the fee query.
                                    if (TextUtils.equals(is_need_unbind, "0")) {
                                        DepositUtil.dealToUnBindBankCard(WithdrawalsActivity.this, "0");//解绑银行页面
                                    } else {
                                        withdrawalsFeeVolley();
                                    }
                                }
                            }
                        }, "recharge");
                    }
                }
                break;
            case R.id.tv_show_protect:
                if (!Utils.isFastDoubleClick()) {
                    // Opens the safety page in the shared web protocol screen, titled from a
                    // string resource.
                    Intent i = new Intent(this, ShowWebProtocolActivity.class);
                    i.putExtra("titleName", getString(
                            R.string.about_safe));
                    i.putExtra("url", Const.ABOUT_SAFE);
                    startActivity(i);
                }
                break;
            case R.id.btn_back:
                finish();
                break;

            case R.id.tv_agreement:
                // The agreement page's title is taken from the agreement link's own displayed
                // text.
                Intent intent = new Intent(WithdrawalsActivity.this, ShowWebProtocolActivity.class);
                intent.putExtra("url",Const.PROTOCOL_TIXIAN_URL_DEPOSIT);
                intent.putExtra("titleName", mTvAgreement.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * 查询提现手续费，确认后提现
     **/
    final void withdrawalsFeeVolley() {
        // The saved user token goes with the request alongside the amount.
        String userToken = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> params = new HashMap<>();
        // The fee is asked for the exact text captured at submit, under the key money.
        params.put("money", withdrawalsAmount);

        VolleySingleton.sendPostRequestString(this, Const.USER_WITHDRAWAL_FEE, params, userToken, mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The reply is nested: outer status and message describe the request, and data
                    // holds a JSON string with its own status and message for the fee result.
                    String status = result.getString("status");
                    String message = result.getString("message");
                    if (TextUtils.equals(status, "0")) {
                        // On outer success, a missing or empty data field shows nothing at all.
                        if (result.has("data") && !TextUtils.isEmpty(result.getString("data"))) {
                            String strData = result.getString("data");
                            // data arrives as a string, so it is parsed again into its own
                            // JSONObject.
                            JSONObject data = new JSONObject(strData);
                            String stat = data.getString("status");
                            String msg = data.getString("message");
                            if (TextUtils.equals(stat, "0")) {
                                // Every dialog field is read with getString, so a missing key
                                // throws JSONException and ends in the data-exception toast rather
                                // than a half-filled dialog.
                                mWithdrawCashAccount = data.getString("money");
                                data.getString("fee");
                                String drawFee = data.getString("drawFee");
                                String credited = data.getString("credited");
                                String rate = data.getString("rate");
                                // The confirmation dialog shows amount, fee, credited amount and
                                // rate; only its OK button goes on to WithdrawVolley, after
                                // dismissing itself.
                                final ShowWithdrawCashInfoDialog dialog = new ShowWithdrawCashInfoDialog(WithdrawalsActivity.this,R.style.CustomDialogStyle);
                                dialog.setMoney(mWithdrawCashAccount);
                                dialog.setDrawFee(drawFee);
                                dialog.setCredited(credited);
                                dialog.setRate(rate);
                                dialog.setClick(new OnClickDialogBtnListener() {
                                    @Override
                                    public void onCancelClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onOkClick() {
                                        dialog.dismiss();
                                        WithdrawVolley();
                                    }
                                });
                                dialog.show();
                            } else if (TextUtils.equals(stat, "1")) {
                                // Inner status 1 shows the server's message; any other inner value
                                // shows nothing.
                                DialogUtil.confirmDialog(WithdrawalsActivity.this,
                                        msg, getString(R.string.showmsgdialog_ok), "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {

                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        }).show();
                            }


                        }
                    } else if (TextUtils.equals(status, "1")) {
                        // Outer status 1 shows the message and, on OK, opens LoginActivity without
                        // finishing this screen.
                        DialogUtil.confirmDialog(WithdrawalsActivity.this, message,
                                getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                    @Override
                                    public void onOkClick() {
                                        Intent i = new Intent(WithdrawalsActivity.this, LoginActivity.class);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).show();
                    }
                } catch (JSONException e){
                    // Any missing key or unparsable data string in the fee reply ends here.
                    ToastMaster.makeText(WithdrawalsActivity.this,getString(R.string.data_exception), Toast.LENGTH_LONG);
                }catch (WindowManager.BadTokenException e){

                }
            }
        });
    }


    /**
     * Sends the actual withdrawal and opens the page the server returns; the amount is
     * withdrawalsAmount from the last submit, not the dialog's mWithdrawCashAccount.
     */
    final void WithdrawVolley() {
        // The endpoint is built from Const.domain plus a path, rather than taken as a ready
        // constant like the fee URL.
        String url = Const.domain + "/xiamen/deposit/withDraw";
        Map<String, String> params = new HashMap<>();
        params.put("amount",withdrawalsAmount);
        params.put("userDevice", "MOBILE");//客户端请求类型
        // The user token is read again here; null is passed where the fee query passes mTitleView.
        VolleySingleton.sendPostRequestString(this, url, params, PreferenceUtil.getUserToken(getApplication()), null, new VolleySingleton.VolleyJsonCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                // A reply with no status field is ignored entirely.
                if (result.has("status")) {
                    try {
                        String status = result.getString("status");
                        // Status 300 shows the login_first toast and opens LoginActivity, leaving
                        // this screen on the stack.
                        if(TextUtils.equals(status,"300")){
                            ToastMaster.makeText(WithdrawalsActivity.this, getString(R.string.login_first), Toast.LENGTH_LONG);
                            Intent i = new Intent(WithdrawalsActivity.this,LoginActivity.class);
                            startActivity(i);
                        }else if (TextUtils.equals(status, "1")) {//失败,提示messge
                            // Failure shows the server message only when one is present; otherwise
                            // the user sees nothing.
                            if (result.has("message")) {
                                String message = result.getString("message");
                                ToastMaster.makeText(WithdrawalsActivity.this, message, Toast.LENGTH_LONG);
                            }
                        } else if (TextUtils.equals(status, "0")) {//成功
                            if (result.has("data")) {
                                // Unlike the fee reply, data here is read directly as a JSON
                                // object, so a string value throws and ends in the toast below.
                                JSONObject resultJson = result.getJSONObject("data");
                                // Without url nothing opens; param is optional and defaults to
                                // empty, e.g. a reply with url but no param opens the page with
                                // url_param set to an empty string.
                                if (resultJson.has("url")) {
                                    String url = resultJson.getString("url");
                                    String urlParam = "";
                                    if (resultJson.has("param")) {
                                        urlParam = resultJson.getString("param");
                                    }
                                    // The URL passes through DepositUtil.convertUrl before use,
                                    // and WITHDRAWAL_PAGE_TO_WITHDRAWAL is passed as open_flag to
                                    // the web screen.
                                    url = DepositUtil.convertUrl(url);
                                    Intent intent = new Intent(WithdrawalsActivity.this,ShowXiaMenWebActivity.class);
                                    intent.putExtra("url",url);
                                    intent.putExtra("url_param",urlParam);
                                    intent.putExtra("title","提现");
                                    intent.putExtra("open_flag",ShowXiaMenWebActivity.WITHDRAWAL_PAGE_TO_WITHDRAWAL);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Any JSON failure in the withdrawal reply, such as a missing url value
                        // type mismatch, ends in the data-exception toast.
                        ToastMaster.makeText(WithdrawalsActivity.this, getString
                                (R.string.data_exception), Toast.LENGTH_LONG);
                    }
                }

            }
        });
    }


}
