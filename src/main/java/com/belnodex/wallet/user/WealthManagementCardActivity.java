/*
 * Lets a user redeem a card code: the screen shows a check-code image loaded from the server,
 * reads the card code and the typed check code, and posts both along with the stored user token.
 * onClick checks that the two fields are filled and stores them in mInputCode and mCheckCode. It
 * then calls xiaMenGetWealthCardVolley, which reads those fields, so they must be set first. The
 * server's status field picks one of three outcomes: a login redirect, a success dialog that
 * closes the screen, or a failure dialog that reloads the check-code image and clears the typed
 * check code. The title bar also offers a phone call and a web page with the rules.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.ShowWebActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.ShowResultDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WealthManagementCardActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtInPutCode;
    EditText mEtCheckCode;
    ImageView mIvCheckCode;
    /**
     * Trimmed values captured in the btn_get branch of onClick just before the request is sent;
     * they hold whatever input was last found to be non-empty.
     */
    private String mInputCode;
    private String mCheckCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wealth_card);
        initViews();
    }

    private void initViews() {
        View btnGet = findViewById(R.id.btn_get);
        btnGet.setOnClickListener(this);

        View tvRefresh = findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(this);

        mIvCheckCode = (ImageView) findViewById(R.id.iv_checkcode);
        mIvCheckCode.setOnClickListener(this);
        // Appending Math.random() gives each load a different URL string, so every call asks for
        // the image again. The same pattern is used on refresh and after a failed redemption.
        VolleySingleton.getVolleySingleton(this)
                .imageLoader(Const.WEALTH_CARD_IMAGE_CODE + Math.random(), mIvCheckCode, 0, 0);

        mEtInPutCode = (EditText) findViewById(R.id.et_input_number);
        mEtCheckCode = (EditText) findViewById(R.id.et_input_checkcode);

        View tvExplain = findViewById(R.id.tv_wealth_card_explain);
        tvExplain.setOnClickListener(this);

        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar_wealth_card);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText("理财卡");
        TextView tvOption = (TextView) titleBar.findViewById(R.id.tv_option);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_phone_title);
        // Places the phone icon to the right of the option text; that option is hidden by default
        // and is made visible here.
        tvOption.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tvOption.setVisibility(View.VISIBLE);
        tvOption.setOnClickListener(this);

        Button btnBack = (Button) titleBar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
            // Tapping either the refresh text or the image itself reloads the check code.
            case R.id.iv_checkcode:
                // Repeated taps that Utils.isFastDoubleClick rejects skip the reload.
                if (!Utils.isFastDoubleClick()) {
                    VolleySingleton.getVolleySingleton(this)
                            .imageLoader(Const.WEALTH_CARD_IMAGE_CODE + Math.random(), mIvCheckCode, 0, 0);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_option:
                if (!Utils.isFastDoubleClick()) {
                    UmengUtils.statisUserEvent("licaika_400");
                    // Dials directly only when Utils.getCallPermissionStatus returns true.
                    // Otherwise it only shows a toast and does not ask for the permission.
                    if (Utils.getCallPermissionStatus(this)) {
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:400-555-0100"));
                        startActivity(intent);
                    } else {
                        ToastMaster.makeText(this, getString(R.string.no_call_permission), Toast.LENGTH_LONG);
                    }
                }
                break;
            case R.id.btn_get:
                if (!Utils.isFastDoubleClick()) {
                    // Both inputs are trimmed before the empty check, so a field holding only
                    // spaces counts as empty, and the method returns without sending a request.
                    mInputCode = mEtInPutCode.getText().toString().trim();
                    if (TextUtils.isEmpty(mInputCode)) {
                        ToastMaster.makeText(this, "请输入理财卡兑换码", Toast.LENGTH_LONG);
                        return;
                    }
                    mCheckCode = mEtCheckCode.getText().toString().trim();
                    if (TextUtils.isEmpty(mCheckCode)) {
                        ToastMaster.makeText(this, "请输入验证码", Toast.LENGTH_LONG);
                        return;
                    }
                    // Reached only when both fields are non-empty; the request reads the two
                    // fields assigned just above.
                    xiaMenGetWealthCardVolley();
                }
                break;
            case R.id.tv_wealth_card_explain:
                Intent intent = new Intent(WealthManagementCardActivity.this, ShowWebActivity.class);
                // ShowWebActivity receives the page address and title through the extras keys
                // load_url and title_name, so it must read them under these exact keys.
                intent.putExtra("load_url", Const.WEALTH_CARD_EXPLAIN);
                intent.putExtra("title_name", "规则说明");
                startActivity(intent);
                break;
        }
    }


    private void xiaMenGetWealthCardVolley() {
        // Endpoint is built on Const.domain. The user token from PreferenceUtil goes in as the
        // fourth argument, and the fifth argument is null.
        String url = Const.domain + "/xiamen/deposit/exchangeVipCar";
        Map<String, String> params = new HashMap<>();
        params.put("cardCode", mInputCode);
        params.put("verifyCode", mCheckCode);
        VolleySingleton.sendPostRequestString(WealthManagementCardActivity.this, url, params,
                PreferenceUtil.getUserToken(WealthManagementCardActivity.this), null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A response without a status key is dropped: no dialog, toast or
                        // navigation follows, and the screen stays as it was.
                        if (response.has("status")) {
                            try {
                                // The dialog is built before the status is checked. On the
                                // login-redirect path it is created but never shown.
                                final ShowResultDialog dialog = new ShowResultDialog(WealthManagementCardActivity.this,
                                        R.style.CustomDialogStyle);
                                // Both keys are read before any branch runs. A missing status or
                                // message throws JSONException, which ends in the data-error toast
                                // below, even for a response that would otherwise redirect to
                                // login.
                                String statusCode = response.getString("status");
                                String message = response.getString("message");
                                // Status "300" means the session is not usable. The screen shows a
                                // toast, opens LoginActivity and finishes itself, so going back
                                // does not return here.
                                if (TextUtils.equals(statusCode, "300")) {
                                    ToastMaster.makeText(WealthManagementCardActivity.this, "请先登录账号", Toast.LENGTH_LONG);
                                    Intent intent = new Intent(WealthManagementCardActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                                // Status "0" is success: the server message becomes the dialog
                                // text, and either button closes both the dialog and this screen.
                                if (TextUtils.equals(statusCode, "0")) {
                                    dialog.setImageStatus(R.drawable.ic_dialog_sucess);
                                    dialog.setRemindText(message);
                                    dialog.setBtnText("确认");
                                    dialog.setListener(new OnClickDialogBtnListener() {
                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                            finish();
                                        }

                                        @Override
                                        public void onOkClick() {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    dialog.setImageStatus(R.drawable.ic_dialog_fail);
                                    dialog.setRemindText("兑换失败");
                                    dialog.setReason("失败原因：" + message);
                                    dialog.setBtnText("确认");
                                    dialog.setListener(new OnClickDialogBtnListener() {
                                        @Override
                                        public void onCancelClick() {
                                            dialog.dismiss();
                                            // Both buttons load a new check-code image and clear
                                            // only the typed check code. The card code stays, so a
                                            // retry needs only a fresh check code.
                                            VolleySingleton.getVolleySingleton(WealthManagementCardActivity.this)
                                                    .imageLoader(Const.WEALTH_CARD_IMAGE_CODE + Math.random(), mIvCheckCode, 0, 0);
                                            mEtCheckCode.setText("");
                                        }

                                        @Override
                                        public void onOkClick() {
                                            dialog.dismiss();
                                            VolleySingleton.getVolleySingleton(WealthManagementCardActivity.this)
                                                    .imageLoader(Const.WEALTH_CARD_IMAGE_CODE + Math.random(), mIvCheckCode, 0, 0);
                                            mEtCheckCode.setText("");
                                        }
                                    });
                                    dialog.show();
                                }
                            } catch (JSONException e) {
                                // Only JSON read errors reach this toast; network failures are
                                // handled, if at all, inside VolleySingleton.
                                ToastMaster.makeText(WealthManagementCardActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }
}
