/*
 * Sets the payment password. onClick requires exactly six digits and a matching confirmation
 * before setPayPwdVolley posts the signed value with the stored user token. On status "0" the
 * activity returns RESULT_OK with an empty Intent to its caller and finishes. On "300" it calls
 * Utils.doWhenOutLine and opens LoginActivity. Any other status shows the server message through
 * showNotice.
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
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.Md5Algorithm;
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
 * 设置支付密码（6位数字，两次），提交到 Const.SET_PAY_PWD；成功后带 Intent 返回 RESULT_OK
 */
public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because setPayPwdVolley passes it to VolleySingleton as a view argument.
     */
    private RelativeLayout mTitleView;
    private EditText mEtPayPwd, mEtConfirmPayPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        MainApplication.getApplication().addActivity(this);
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_set_pay_pwd);
        ((TextView) mTitleView.findViewById(R.id.tv_title)).setText(getString(R.string.login2_set_pay_pwd_title));
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        mEtPayPwd = (EditText) findViewById(R.id.et_set_password);
        mEtConfirmPayPwd = (EditText) findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next_step:
                // A repeat tap reported by Utils.isFastDoubleClick returns before any field is
                // read.
                if (Utils.isFastDoubleClick()) return;
                String pwd = mEtPayPwd.getText().toString();
                // Both rules share one message. For example, "" and "12345" fail on length and
                // "12a456" fails on digits. TextUtils.isDigitsOnly checks Character.isDigit, so
                // any Unicode digit passes, not just ASCII 0-9.
                if (pwd.length() != 6 || !TextUtils.isDigitsOnly(pwd)) {
                    showNotice(getString(R.string.login2_prompt_pay_pwd));
                } else if (!TextUtils.equals(pwd, mEtConfirmPayPwd.getText().toString())) {
                    showNotice(getString(R.string.prompt_new_psd_unequal));
                } else {
                    setPayPwdVolley(pwd);
                }
                break;
        }
    }

    /**
     * Shows msg with only an OK label; both callbacks are empty, so the dialog carries no
     * follow-up action.
     */
    final void showNotice(String msg) {
        DialogUtil.confirmDialog(this, msg, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }

    private void setPayPwdVolley(String pwd) {
        Map<String, String> map = new HashMap<>();
        // The only form field is pay_pwd: the output of Md5Algorithm.sign over the six digits with
        // an empty second argument.
        map.put("pay_pwd", Md5Algorithm.getInstance().sign(pwd, ""));
        VolleySingleton.sendPostRequestString(this, Const.SET_PAY_PWD, map, PreferenceUtil.getUserToken(this), mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String status = result.getString("status");
                    String message = result.getString("message");
                    if (TextUtils.equals(status, "0")) {
                        ToastMaster.makeText(SetPayPwdActivity.this, getString(R.string.login2_pay_pwd_success), Toast.LENGTH_LONG);
                        // The empty Intent carries no extras, so a caller that started this for a
                        // result only learns that setting succeeded.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (TextUtils.equals(status, "300")) {
                        ToastMaster.makeText(SetPayPwdActivity.this, message, Toast.LENGTH_SHORT);
                        Utils.doWhenOutLine(SetPayPwdActivity.this);
                        Intent intent = new Intent(SetPayPwdActivity.this, LoginActivity.class);
                        intent.putExtra("isreturn", true);
                        startActivity(intent);
                    } else {
                        showNotice(message);
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(SetPayPwdActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }
}
