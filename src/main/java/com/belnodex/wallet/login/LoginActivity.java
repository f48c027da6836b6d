/*
 * Login and registration share one screen; isRegister decides the texts, the request URL and
 * whether an SMS code is needed. Both requests read mPhone, which only checkPhone fills, so every
 * click path runs checkPhone first. A successful SMS request starts a one-second countdown on the
 * send button and sets mGetPhoneCode, which registration requires. A successful login or
 * registration saves the token, user name and real name, resets the guest lock tries, and then
 * either leaves through goOn or opens real-name authentication.
 */
package com.belnodex.wallet.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockActivity;
import com.belnodex.wallet.gusturelock.LockSetupActivity;
import com.belnodex.wallet.homepage.HomeTabActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.user.ForgetPsdActivity;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录、注册（手机号 + 密码，注册另需短信验证码）。
 * 登录成功：isreturn=true 回到打开登录的页面，from=need_go_home 回首页，其余关闭本页；
 * 未实名的用户和新注册的用户去实名认证（RealNameAuthenActivity），认证后才算在线；
 * 当前用户没有手势密码时接着设置手势。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleView;
    private TextView mTvTitle, mTvToRegister;
    private EditText mEtPhone, mEtPsd, mEtCode;
    private View mLlCode;
    private Button mBtnLogin, mBtnGetCode;
    /**
     * Toggled by tv_to_register; also chooses between Const.REGISTER and Const.LOGIN and decides
     * whether the code is sent.
     */
    private boolean isRegister = false;
    /**
     * Set only after a successful SMS request and never cleared, even if the phone number changes
     * or the mode is switched.
     */
    private boolean mGetPhoneCode = false;
    /**
     * From the isreturn extra, false when absent; goOn lets it take precedence over
     * from=need_go_home.
     */
    private boolean isReturn;
    private String mFrom;
    /**
     * mPhone is written by checkPhone and read by both requests; mPsd is the trimmed password that
     * gets signed.
     */
    private String mPhone, mPsd;
    /**
     * Non-null once a code has been sent; cancelled when the countdown ends and in onDestroy.
     */
    Timer mTime;
    int countTime = 60;  //获取验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 注册到应用，实名认证完成后由 finishLoginActivity 关闭
        MainApplication.getApplication().addActivity(this);
        MainApplication.getApplication().addActivityToLogin(this);
        isReturn = getIntent().getBooleanExtra("isreturn", false);
        mFrom = getIntent().getStringExtra("from");
        initView();
    }

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_login);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        // Pre-fills the last saved user name, which loginVolley sets to the phone number.
        mEtPhone.setText(PreferenceUtil.getUserName(this));
        mEtPsd = (EditText) findViewById(R.id.et_psd);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mLlCode = findViewById(R.id.ll_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_send_code);
        mBtnGetCode.setOnClickListener(this);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mTvToRegister = (TextView) findViewById(R.id.tv_to_register);
        mTvToRegister.setOnClickListener(this);
        findViewById(R.id.tv_forget_psd).setOnClickListener(this);
        // The screen opens in login mode, since isRegister starts false.
        updateView();
    }

    /**
     * 登录与注册共用一页，注册时多出短信验证码一行
     */
    private void updateView() {
        mTvTitle.setText(getString(isRegister ? R.string.login2_register : R.string.login2_login));
        mBtnLogin.setText(getString(isRegister ? R.string.login2_register : R.string.login2_login));
        mTvToRegister.setText(getString(isRegister ? R.string.login2_to_login : R.string.login2_to_register));
        mLlCode.setVisibility(isRegister ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_to_register:
                // Switching modes keeps whatever was typed in the fields.
                isRegister = !isRegister;
                updateView();
                break;
            case R.id.tv_forget_psd:
                startActivity(new Intent(this, ForgetPsdActivity.class));
                break;
            case R.id.btn_send_code:
                // A tap rejected by Utils.isFastDoubleClick is dropped before any request is sent.
                if (Utils.isFastDoubleClick()) return;
                if (checkPhone()) getPhoneCodeVolley();
                break;
            case R.id.btn_login:
                if (Utils.isFastDoubleClick()) return;
                if (!checkPhone()) return;
                mPsd = mEtPsd.getText().toString().trim();
                if (isRegister) {
                    // Checked in order: code requested, code entered, password present, then
                    // length 6 to 16 inclusive, so 5 characters fail and 16 pass.
                    if (!mGetPhoneCode) {
                        showNotice(getString(R.string.get_code_first));
                    } else if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                        showNotice(getString(R.string.notice_input_phone_code));
                    } else if (TextUtils.isEmpty(mPsd)) {
                        showNotice(getString(R.string.prompt_login_pwd));
                    } else if (mPsd.length() < 6 || mPsd.length() > 16) {
                        showNotice(getString(R.string.prompt_new_psd_size));
                    } else {
                        loginVolley(Const.REGISTER);
                    }
                } else if (TextUtils.isEmpty(mPsd)) {
                    showNotice(getString(R.string.prompt_login_pwd));
                } else {
                    loginVolley(Const.LOGIN);
                }
                break;
        }
    }

    /**
     * 手机号为空或格式不对时提示，返回手机号是否可用
     */
    final boolean checkPhone() {
        // The trimmed number is stored in mPhone even when it fails the checks.
        mPhone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            showNotice(getString(R.string.prompt_phone_number));
            return false;
        }
        if (!Utils.checkPhone(mPhone)) {
            showNotice(getString(R.string.prompt_real_phone_number));
            return false;
        }
        return true;
    }

    final void showNotice(String msg) {
        // Both handlers are empty and the cancel text is "", so the dialog only shows the message
        // until dismissed.
        DialogUtil.confirmDialog(this, msg, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }

    final TimerTask psTime() {
        // A new task is built for each countdown because a java.util.TimerTask can be scheduled
        // only once.
        return new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on a background thread, so the counter and button changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 60 the first tick shows 59; the 61st tick reaches -1 and
                        // restores the button, about 61 seconds after sending.
                        countTime--;
                        mBtnGetCode.setText(countTime + "秒后可重发");
                        if (countTime < 0) {
                            mTime.cancel();
                            mBtnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_red));
                            mBtnGetCode.setClickable(true);
                            mBtnGetCode.setText(getString(R.string.bank_info_get_code));
                        }
                    }
                });
            }
        };
    }

    private void getPhoneCodeVolley() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mPhone);
        VolleySingleton.sendPostRequestString(this, Const.REGISTER_SMS_CODE, params, "", mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");
                    // status is compared as the string "0"; any other status shows the server's
                    // message instead.
                    if (TextUtils.equals(status, "0")) {
                        countTime = 60;
                        mBtnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_gray));
                        mBtnGetCode.setClickable(false);
                        mTime = new Timer();
                        // The first tick comes one second after scheduling and then one every
                        // second.
                        mTime.schedule(psTime(), 1000, 1000);
                        mGetPhoneCode = true;
                        ToastMaster.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                    } else {
                        showNotice(msg);
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(LoginActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * 登录（Const.LOGIN）或注册（Const.REGISTER），成功后保存登录信息并继续
     */
    private void loginVolley(final String url) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mPhone);
        // The password is sent after passing through Md5Algorithm's sign, never as typed.
        params.put("password", Md5Algorithm.getInstance().sign(mPsd, ""));
        // Only registration sends the SMS code.
        if (isRegister) params.put("code", mEtCode.getText().toString().trim());
        VolleySingleton.sendPostRequestString(this, url, params, "", mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");
                    if (TextUtils.equals(status, "0")) {
                        // A missing data object or access_token throws JSONException and ends in
                        // the data_exception toast; optString gives "" for a missing realname.
                        JSONObject data = jsonObject.getJSONObject("data");
                        UmengUtils.statisUserEvent(LoginActivity.this, isRegister ? UmengUtils.ZHUCE_12 : UmengUtils.DENGLU);
                        PreferenceUtil.saveUserToken(LoginActivity.this, data.getString("access_token"));
                        PreferenceUtil.saveUserName(LoginActivity.this, mPhone);
                        PreferenceUtil.saveRealName(LoginActivity.this, data.optString("realname"));
                        // Every successful login or registration resets the guest lock attempts to
                        // LockActivity.MAX_TRY_TIMES.
                        PreferenceUtil.saveGuestLockSurplusTime(LoginActivity.this, LockActivity.MAX_TRY_TIMES);
                        // Only "1" counts as verified; any other value, including a missing one,
                        // leaves the online state unset and opens authentication.
                        if (TextUtils.equals(data.optString("realname_status"), "1")) {
                            PreferenceUtil.setOnlineState(LoginActivity.this, true);
                            goOn();
                        } else {
                            // 实名认证后才在线；认证页关闭登录页并进入手势设置
                            startActivity(new Intent(LoginActivity.this, RealNameAuthenActivity.class));
                        }
                    } else {
                        showNotice(msg);
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(LoginActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * 按打开方式离开登录页；没有手势密码时先设置手势
     */
    private void goOn() {
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeTabActivity forward and finishes the
        // activities above it in the task.
        if (!isReturn && TextUtils.equals(mFrom, "need_go_home")) {
            Intent intent = new Intent(this, HomeTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // The gesture password is looked up under the saved user name, which loginVolley has just
        // set to mPhone.
        if (TextUtils.isEmpty(PreferenceUtil.getUserLockPwd(this, PreferenceUtil.getUserName(this)))) {
            startActivity(new Intent(this, LockSetupActivity.class));
        }
        // Always finishes, so with isreturn the screen that opened login comes back.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so the timer thread no longer posts button updates after the
        // screen is destroyed.
        if (mTime != null) mTime.cancel();
    }
}
