/*
 * Takes a recharge amount from the user and starts the payment flow for it. The balance passed in
 * the intent is shown with two-decimal formatting. On submit, the typed text goes through a chain
 * of format checks; each failure shows a dialog or toast and stops. When all checks pass,
 * DepositUtil is asked for the account status, and its callback either prompts for card rebinding,
 * hands off to the unbinding flow, or calls DoPayVolley. The amount is saved in rechargeValue at
 * submit time, and DoPayVolley reads it later from inside the asynchronous status callback. A
 * successful recharge response opens ShowXiaMenWebActivity on a URL returned by the server.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入充值金额页面
 */
public class InputRechargeAmountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone help row; hidden once a call has been started from it.
     */
    private RelativeLayout mRLPhoneDesc;
    /**
     * Title bar container, used for the back button and title, and also passed as the view
     * argument of the recharge POST request.
     */
    private RelativeLayout relativeLayout;
    /**
     * Balance as the string extra "balance"; may be null when the extra is absent.
     */
    private String balance;
    private TextView mTvBalance;
    private EditText mEtRechargeValue;
    /**
     * Holds the text as it was at the last passed submit, so the later payment request sends that
     * text even if the field is edited afterwards.
     */
    private String rechargeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_recharge_amount);
        // Registered in MainApplication's general activity list and in its recharge-related list.
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToAboutRecharge(this);

        balance = getIntent().getStringExtra("balance");
        initView();
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.title_recharge);
        Button back = (Button) relativeLayout.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        TextView title = (TextView) relativeLayout.findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_card_info));
        findViewById(R.id.btn_submit).setOnClickListener(this);

        mTvBalance = (TextView) findViewById(R.id.tv_balance_value);
        if (!TextUtils.isEmpty(balance)) {
            // Only runs when the extra is non-empty, and the string must parse as a double, e.g.
            // "12.5" is shown after Utils.NumTwoFormat.
            mTvBalance.setText(String.valueOf(Utils.NumTwoFormat(Double.valueOf(balance))));
        }

        mEtRechargeValue = (EditText) findViewById(R.id.et_recharge_value);
        // Every edit to the amount field goes through AmountTextWatcher.
        mEtRechargeValue.addTextChangedListener(new AmountTextWatcher(mEtRechargeValue));

        mRLPhoneDesc = (RelativeLayout) findViewById(R.id.phone_desc);
        mRLPhoneDesc.setOnClickListener(this);

        View protect = findViewById(R.id.tv_show_protect);
        protect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_submit:
                // When Utils.isDepositFastDoubleClick reports a repeated tap, the empty branch
                // drops the whole submit.
                if (Utils.isDepositFastDoubleClick()) {
                } else {
                    rechargeValue = mEtRechargeValue.getText().toString();
                    if (TextUtils.isEmpty(rechargeValue)) {
                        // Empty input shows a single-button dialog whose listeners do nothing, so
                        // no further step follows.
                        DialogUtil.confirmDialog(InputRechargeAmountActivity.this,
                                getString(R.string.amount_value_null),
                                getString(R.string.showmsgdialog_ok),
                                "", new OnClickDialogBtnListener() {
                                    @Override
                                    public void onCancelClick() {
                                    }

                                    @Override
                                    public void onOkClick() {
                                    }
                                }).show();
                    } else {
                        // A lone "." is caught before parsing because Double.valueOf would throw
                        // on it.
                        if (TextUtils.equals(rechargeValue, ".")) {
                            ToastMaster.makeText(InputRechargeAmountActivity.this, getString(R.string.amount_value_format_error), Toast.LENGTH_LONG);
                        } else {
                            // The checks below use this number together with the original text,
                            // e.g. "12.50" gives 12.5 while the text keeps its trailing zero.
                            double doubleValue = Double.valueOf(rechargeValue);
                            // Zero and negatives are refused, e.g. "0" or "0.00".
                            if (doubleValue <= 0) {
                                DialogUtil.confirmDialog(InputRechargeAmountActivity.this, getString(R.string.input_right_amount),
                                        getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {
                                            }

                                            @Override
                                            public void onCancelClick() {
                                            }
                                        }).show();
                            } else {
                                // A leading zero is refused only when the value exceeds 1, e.g.
                                // "05" gives 5.0 and is rejected, while "0.5" and "01" (1.0, not
                                // above 1) pass this check.
                                if (doubleValue > 1 && rechargeValue.startsWith("0")) {
                                    DialogUtil.confirmDialog(InputRechargeAmountActivity.this,
                                            getString(R.string.amount_value_format_error),
                                            getString(R.string.showmsgdialog_ok),
                                            "", new OnClickDialogBtnListener() {
                                                @Override
                                                public void onCancelClick() {
                                                }

                                                @Override
                                                public void onOkClick() {
                                                }
                                            }).show();
                                } else {
                                    // A leading dot is refused, e.g. ".5" gives 0.5 and is
                                    // rejected; the value is always positive here because the zero
                                    // case was handled above.
                                    if (doubleValue > 0 && rechargeValue.startsWith(".")) {
                                        DialogUtil.confirmDialog(InputRechargeAmountActivity.this,
                                                getString(R.string.amount_value_format_error),
                                                getString(R.string.showmsgdialog_ok),
                                                "", new OnClickDialogBtnListener() {
                                                    @Override
                                                    public void onCancelClick() {
                                                    }

                                                    @Override
                                                    public void onOkClick() {
                                                    }
                                                }).show();
                                    } else {
                                        // A trailing dot is refused even though it parses, e.g.
                                        // "5." gives 5.0 and is rejected.
                                        if (rechargeValue.endsWith(".")) {
                                            DialogUtil.confirmDialog(InputRechargeAmountActivity.this,
                                                    getString(R.string.amount_value_format_error),
                                                    getString(R.string.showmsgdialog_ok),
                                                    "", new OnClickDialogBtnListener() {
                                                        @Override
                                                        public void onCancelClick() {
                                                        }

                                                        @Override
                                                        public void onOkClick() {
                                                        }
                                                    }).show();
                                        } else {
                                            // Reached only after every text check passes. The
                                            // status request is tagged "recharge", and the
                                            // callback's openStatus and unBindType decide the next
                                            // step.
                                            DepositUtil.CheckDepositStatusVolley(InputRechargeAmountActivity.this, new DepositUtil.DepositStatusCallback() {
                                                @Override
                                                public void dealDepositStatus(String statusInfo, String openStatus, String resetFlag, String unBindType) {
                                                    // openStatus "1" shows a two-button dialog. Only the
                                                    // cancel callback acts, starting
                                                    // DepositUtil.ReBindCardVolley with 33, and the ok
                                                    // callback does nothing.
                                                    if (TextUtils.equals(openStatus, "1")) {
                                                        DialogUtil.confirmDepositDialog(InputRechargeAmountActivity.this,
                                                                getString(R.string.deposit_reBindCard_dialog), "我再想想", "立即绑定",
                                                                new OnClickDialogBtnListener() {
                                                                    @Override
                                                                    public void onOkClick() {

                                                                    }

                                                                    @Override
                                                                    public void onCancelClick() {
                                                                        DepositUtil.ReBindCardVolley(InputRechargeAmountActivity.this, 33);
                                                                    }
                                                                }).show();

                                                    } else if (TextUtils.equals(openStatus, "0")) {
                                                        // With openStatus "0", an unBindType of "0" or "2"
                                                        // goes to DepositUtil.dealToUnBindBankCard with that
                                                        // same type; any other value, including null,
                                                        // proceeds to DoPayVolley. Any openStatus other than
                                                        // "0" or "1" leads to no action.
                                                        if (TextUtils.equals(unBindType, "0")) {
                                                            DepositUtil.dealToUnBindBankCard(InputRechargeAmountActivity.this, "0");
                                                        } else if (TextUtils.equals(unBindType, "2")) {
                                                            DepositUtil.dealToUnBindBankCard(InputRechargeAmountActivity.this, "2");
                                                        } else {
                                                            DoPayVolley();
                                                        }
                                                    }
                                                }
                                            }, "recharge");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;


            case R.id.btn_back:
                // Finishes only this screen.
                finish();
                break;

            case R.id.tv_show_protect:
                // Repeated taps are ignored; otherwise the protocol page opens with the about_safe
                // title and Const.ABOUT_SAFE as its URL.
                if (!Utils.isFastDoubleClick()) {
                    intent = new Intent(InputRechargeAmountActivity.this, ShowWebProtocolActivity.class);
                    intent.putExtra("titleName", getString(R.string.about_safe));
                    intent.putExtra("url", Const.ABOUT_SAFE);
                    startActivity(intent);
                }
                break;

            case R.id.phone_desc:
                // ACTION_CALL places the call directly and needs the call permission, so
                // Utils.getCallPermissionStatus is checked first and a toast is shown instead when
                // it is not granted.
                if (Utils.getCallPermissionStatus(InputRechargeAmountActivity.this)){
                    startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-555-0123")));
                    // The help row is hidden after the call intent is sent, so it cannot be tapped
                    // again on this screen.
                    mRLPhoneDesc.setVisibility(View.GONE);
                } else {
                    ToastMaster.makeText(this,getString(R.string.no_call_permission),Toast.LENGTH_LONG);
                }
                break;

            default:
                break;
        }
    }

    /**
     * POSTs the saved amount text as typed, with fixed userDevice "MOBILE" and rechargeWay
     * "SWIFT", to the recharge path under Const.domain, authenticated with the stored user token.
     */
    final void DoPayVolley() {
        String url = Const.domain + "/xiamen/deposit/recharge";

        Map<String, String> param = new HashMap<>();

        param.put("amount", rechargeValue);
        param.put("userDevice", "MOBILE");
        param.put("rechargeWay", "SWIFT");

        VolleySingleton.sendPostRequestString(InputRechargeAmountActivity.this, url, param,
                PreferenceUtil.getUserToken(getApplication()), relativeLayout,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        // A response without "status" is dropped without any message.
                        if (response.has("status")) {
                            try {
                                String status = response.getString("status");

                                // "300" asks the user to log in and opens LoginActivity, "1" shows
                                // the server message if present, and "0" carries the payment page
                                // in "data".
                                if (TextUtils.equals(status, "300")) {
                                    ToastMaster.makeText(InputRechargeAmountActivity.this, getString(R.string.login_first), Toast.LENGTH_LONG);
                                    Intent intent = new Intent(InputRechargeAmountActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else if (TextUtils.equals(status, "1")) {
                                    if (response.has("message")) {
                                        ToastMaster.makeText(InputRechargeAmountActivity.this, response.getString("message"), Toast.LENGTH_LONG);
                                    }
                                } else if (TextUtils.equals(status, "0")) {
                                    if (response.has("data")) {
                                        // getJSONObject throws if "data" is not an object, which
                                        // is reported through the data_exception toast below.
                                        JSONObject data = response.getJSONObject("data");

                                        // Without a "url" in data nothing happens; "param" is
                                        // optional and defaults to an empty string.
                                        if (data.has("url")) {
                                            String url = data.getString("url");
                                            String url_param = "";
                                            if (data.has("param")) {
                                                url_param = data.getString("param");
                                            }

                                            // The server URL is passed through
                                            // DepositUtil.convertUrl, then handed to the web
                                            // screen with its param, the title text and the
                                            // RECHARGE_PAGE_TO_RECHARGE open flag.
                                            url = DepositUtil.convertUrl(url);
                                            Intent intent = new Intent(InputRechargeAmountActivity.this, ShowXiaMenWebActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("url_param", url_param);
                                            intent.putExtra("title", "充值");
                                            intent.putExtra("open_flag", ShowXiaMenWebActivity.RECHARGE_PAGE_TO_RECHARGE);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (JSONException jsonE) {
                                // Any JSON read failure in the branches above ends here with a
                                // generic data_exception toast.
                                ToastMaster.makeText(InputRechargeAmountActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }

                    }
                });
    }
}
