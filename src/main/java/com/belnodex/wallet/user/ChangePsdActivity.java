/*
 * Lets a logged-in user change the login password. onCreate wires the back button and the submit
 * button, and onClick checks the three fields in a fixed order. Only when every check passes does
 * it call changePsdVolley, which posts both passwords through Md5Algorithm.sign along with the
 * stored user token. The reply's status picks the result: "0" shows a success toast and finishes,
 * "300" sends the user to LoginActivity, and any other status shows the server message. showNotice
 * is the one-button dialog used for every validation failure and every server error.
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
 * 修改登录密码：原密码 + 新密码（两次），提交到 Const.CHANGE_PWD
 */
public class ChangePsdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because changePsdVolley passes it to VolleySingleton as a view argument.
     */
    private RelativeLayout mTitleView;
    private EditText mEtOldPsd, mEtNewPsd, mEtConfirmPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psd);
        MainApplication.getApplication().addActivity(this);
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_change_psd);
        ((TextView) mTitleView.findViewById(R.id.tv_title)).setText(getString(R.string.login2_change_login_psd));
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        mEtOldPsd = (EditText) findViewById(R.id.et_old_password);
        mEtNewPsd = (EditText) findViewById(R.id.et_set_password);
        mEtConfirmPsd = (EditText) findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next_step:
                // When Utils.isFastDoubleClick reports a repeat tap, the method returns before
                // reading any field, so no second request is sent.
                if (Utils.isFastDoubleClick()) return;
                String oldPsd = mEtOldPsd.getText().toString();
                String newPsd = mEtNewPsd.getText().toString();
                // Checks stop at the first failure, in this order: empty old password, empty new
                // password, new length, then confirmation. For example, a 5-character new password
                // gets the size notice even if the confirmation also differs.
                if (TextUtils.isEmpty(oldPsd)) {
                    showNotice(getString(R.string.login2_prompt_old_pwd_null));
                } else if (TextUtils.isEmpty(newPsd)) {
                    showNotice(getString(R.string.prompt_new_pwd_null));
                } else if (newPsd.length() < 6 || newPsd.length() > 16) {
                    showNotice(getString(R.string.prompt_new_psd_size));
                } else if (!TextUtils.equals(newPsd, mEtConfirmPsd.getText().toString())) {
                    showNotice(getString(R.string.prompt_new_psd_unequal));
                } else {
                    changePsdVolley(oldPsd, newPsd);
                }
                break;
        }
    }

    /**
     * The cancel label is empty and both callbacks do nothing, so the dialog only shows msg with
     * an OK button. It is used for local validation messages and for server messages alike.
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

    private void changePsdVolley(String oldPsd, String newPsd) {
        Map<String, String> map = new HashMap<>();
        // Each password is sent as the output of Md5Algorithm.sign with an empty second argument,
        // not as typed. The keys oldpassword and newpassword are the form fields posted to
        // Const.CHANGE_PWD.
        map.put("oldpassword", Md5Algorithm.getInstance().sign(oldPsd, ""));
        map.put("newpassword", Md5Algorithm.getInstance().sign(newPsd, ""));
        // Only onSuccess is implemented here, so any handling of network failure is left to
        // VolleySingleton.
        VolleySingleton.sendPostRequestString(this, Const.CHANGE_PWD, map, PreferenceUtil.getUserToken(this), mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // getString throws JSONException if status or message is missing, which leads
                    // to the data_exception toast. It also turns a numeric status into text, so
                    // both 0 and "0" match the first branch.
                    String status = result.getString("status");
                    String message = result.getString("message");
                    if (TextUtils.equals(status, "0")) {
                        ToastMaster.makeText(ChangePsdActivity.this, getString(R.string.change_pwd_success), Toast.LENGTH_LONG);
                        finish();
                    } else if (TextUtils.equals(status, "300")) {
                        ToastMaster.makeText(ChangePsdActivity.this, message, Toast.LENGTH_SHORT);
                        Utils.doWhenOutLine(ChangePsdActivity.this);
                        Intent intent = new Intent(ChangePsdActivity.this, LoginActivity.class);
                        intent.putExtra("from", "need_go_home");
                        startActivity(intent);
                        finish();
                    } else {
                        showNotice(message);
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(ChangePsdActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }
}
