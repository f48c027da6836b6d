/*
 * Collects a real name and an ID card number and checks that neither field is empty, showing a
 * one-button dialog if one is. It then posts both values, each passed through Utils.encrypt, to
 * the real-name check endpoint with the stored user token. Status "0" opens SetPayPwdActivity and
 * closes this screen, and any other status shows the server's message in a dialog.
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
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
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

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mTitleView;
    private EditText mEtName;
    private EditText mEtCardId;
    /**
     * Holds the raw input after a tap, then the encrypted form once authenicationVolley runs. Each
     * tap re-reads the EditTexts, so a retry never encrypts an already encrypted value.
     */
    private String userName;//真实姓名
    private String cardId;//身份证号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
        MainApplication.getApplication().addActivity(this);//添加activity便于销毁页面
        initView();
	}

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_more);
        ((TextView)mTitleView.findViewById(R.id.tv_title)).setText(getString(R.string.authentication_title));
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        mEtName = (EditText) findViewById(R.id.et_authentication_desc);
        mEtCardId = (EditText) findViewById(R.id.et_authentication_id_desc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next_step:
            userName = mEtName.getText().toString();
            cardId = mEtCardId.getText().toString();
            // isEmpty is true only for zero length, so input made only of spaces passes. The name
            // is checked first, so one tap shows at most one dialog, and the break skips the
            // request.
            if (TextUtils.isEmpty(userName)) {
                // The cancel text is empty and both callbacks do nothing, so the dialog only
                // informs.
                DialogUtil.confirmDialog(this, getString(R.string.authentication_name_desc), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
                // Leaves the switch, so the card check and the request are skipped.
                break;
            }
            
            if(TextUtils.isEmpty(cardId)){
                DialogUtil.confirmDialog(this, getString(R.string.authentication_id_desc), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                    @Override
                    public void onOkClick() {
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
                // Leaves the switch, so no request is sent.
                break;
            }
            authenicationVolley();
            break;
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 实名认证上传服务器审核
     */
    private void authenicationVolley() {
        String userToken = PreferenceUtil.getUserToken(getApplication());
        final Map<String, String> param = new HashMap<String, String>();
        // Overwrites the fields with their encrypted values; these, not the raw text, are what the
        // request carries.
        userName = Utils.encrypt(userName);
        cardId = Utils.encrypt(cardId);
        param.put("realname", userName);//用户名
        param.put("cardID", cardId);//身份证号
        // Only a success callback is supplied, so a failed request shows nothing here.
        VolleySingleton.sendPostRequestString(this, Const.CHECK_USER_REALNAME_V2, param, userToken, mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // This endpoint reports success as "0", unlike the "200" checked on the
                    // wealth-detail screen.
                    if (TextUtils.equals(status, "0")) {
                        Intent intent = new Intent(AuthenticationActivity.this,SetPayPwdActivity.class);
                        startActivity(intent);
                        // Finishing here means going back from SetPayPwdActivity does not return
                        // to this form.
                        AuthenticationActivity.this.finish();
                    }else{
                        DialogUtil.confirmDialog(AuthenticationActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // Reached when "status" or "message" is missing from the reply.
                    ToastMaster.makeText(AuthenticationActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                    // dialog在activity被销毁后  弹出dialog会出现badtoken异常
                }
            }
        });
    }
}
