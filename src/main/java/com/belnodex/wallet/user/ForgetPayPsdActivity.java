/*
 * Runs the forgot-payment-password screen, which collects a phone number and an SMS code. A
 * send-code request (type forget_pay) starts a resend countdown that runs on a Timer and updates
 * the button on the UI thread. A validation request sends the phone and code and, when it
 * succeeds, opens AuthenticationActivity and closes this screen. onClick checks the input, then
 * stores it in the phoneNumber and authCode fields, which submitVolley reads afterwards. The
 * countdown state (countTime, mTime) is shared between the getCodeVolley success branch and the
 * TimerTask built by psTime.
 */
package com.belnodex.wallet.user;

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

import cn.fraudmetrix.android.FMAgent;

import com.belnodex.wallet.R;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick listener handles all three clickable views, switching on the view id.
 */
public class ForgetPayPsdActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleView;
    private EditText mEtPhone;
    private EditText mEtCode;
    private Button mBtnNextStep;
    /**
     * Stays null until the first successful code request. Each success assigns a new Timer here,
     * and the countdown task cancels whichever Timer this field holds when the count runs out.
     */
    Timer mTime;
    Button mBtnGetCode;
    /**
     * Holds the seconds shown on the resend button. Each timer tick decrements it on the UI
     * thread, and every successful code request resets it to 60.
     */
    int countTime = 60;

    /**
     * onClick fills this field and authCode before calling submitVolley, which reads them directly
     * instead of taking parameters, so they must be assigned first.
     */
    private String phoneNumber;
    private String authCode;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_psd);
        //添加activity到应用
        MainApplication.getApplication().addActivity(this);
        // The caller may omit this extra; initView then falls back to the default title string.
        title = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        //标题栏布局
        mTitleView = (RelativeLayout) findViewById(R.id.title_recharge);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as "use the
        // default title".
        if (TextUtils.isEmpty(title)) {
            //默认标题
            ((TextView) mTitleView.findViewById(R.id.tv_title)).setText(getString(R.string.forget_pay_psd_title));
        } else {
            //使用传入的标题
            ((TextView) mTitleView.findViewById(R.id.tv_title)).setText(title);
        }
        mBtnGetCode = (Button) findViewById(R.id.btn_send_code);
        mBtnGetCode.setOnClickListener(this);
        //下一步
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        //手机号码输入ed
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        //验证码输入ed
        mEtCode = (EditText) findViewById(R.id.et_code);

    }

    /**
     * 获取验证码定时器
     */
    final TimerTask psTime() {
        // A Timer runs its task on a background thread, so the countdown body is posted to the
        // main thread with runOnUiThread, because Android views must only be changed on the UI
        // thread.
        return new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        countTime--;
                        mBtnGetCode.setText(countTime + "秒后可重发");
                        // Worked trace: starting at 60, the first tick shows 59. The tick that
                        // takes the count to -1 briefly sets "-1秒后可重发" and then, in the same pass,
                        // cancels the timer and restores the label. The button therefore becomes
                        // clickable again about 61 seconds after the request succeeded.
                        if (countTime < 0) {
                            // Cancelling stops further ticks; without it the count would keep
                            // going negative and keep rewriting the label every second.
                            mTime.cancel();
                            mBtnGetCode.setClickable(true);
                            mBtnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_gray));
                            mBtnGetCode.setText(getString(R.string.bank_info_get_code));
                        }

                    }
                });
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                //返回
                finish();
                break;

            case R.id.btn_send_code:
                //获取验证码
                if (!Utils.isFastDoubleClick()) {
                    phoneNumber = mEtPhone.getText().toString().trim();
                    // The empty check comes before the format check so the user gets a separate
                    // prompt for each case. Each failed check shows a one-button dialog with no-op
                    // listeners and returns before any network call.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this,
                                        getString(R.string.prompt_phone_number),
                                        getString(R.string.showmsgdialog_ok), "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {

                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        })
                                .show();
                        return;
                    }
                    if (!Utils.checkPhone(phoneNumber)) {
                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this,
                                        getString(R.string.prompt_real_phone_number),
                                        getString(R.string.showmsgdialog_ok), "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {

                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        }).show();
                        return;
                    }
                    //获取验证码,并进行时间加载处理
                    getCodeVolley(phoneNumber);
                } else {
                    ToastMaster.makeText(ForgetPayPsdActivity.this, "操作太快或正在加载数据中", Toast.LENGTH_LONG);
                }
                break;

            case R.id.btn_next_step:
                //下一步,验证验证码
                if (!Utils.isFastDoubleClick()) {
                    phoneNumber = mEtPhone.getText().toString().trim();
                    // Unlike the phone number, the code is not trimmed, so it is validated and
                    // sent exactly as typed.
                    authCode = mEtCode.getText().toString();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this,
                                        getString(R.string.prompt_phone_number),
                                        getString(R.string.showmsgdialog_ok), "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {

                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        })
                                .show();
                        return;
                    }
                    if (!Utils.checkPhone(phoneNumber)) {
                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this,
                                        getString(R.string.prompt_real_phone_number),
                                        getString(R.string.showmsgdialog_ok), "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {

                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        })
                                .show();
                        return;
                    }
                    // Only emptiness is checked here; whether the code is correct is decided by
                    // the server in submitVolley's response.
                    if (TextUtils.isEmpty(authCode)) {
                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this,
                                        getString(R.string.prompt_code_null),
                                        getString(R.string.showmsgdialog_ok), "",
                                        new OnClickDialogBtnListener() {
                                            @Override
                                            public void onOkClick() {

                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        })
                                .show();
                        return;
                    }

                    //下一步,请求接口
                    //验证验证码
                    submitVolley();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCodeVolley(String... args) {
        final Map<String, String> params = new HashMap<>();
        params.put("type", "forget_pay"); //请求类型
        // The mobile value goes through Utils.encrypt before sending, and the type value tells the
        // server which flow the code is for.
        params.put("mobile", Utils.encrypt(args[0])); //手机号
        //同盾blackBox
        String blackBox = FMAgent.a(this);
        if (!TextUtils.isEmpty(blackBox))
            params.put("blackBox", blackBox);

        // The user token and mTitleView are handed to the request helper along with the params;
        // this screen handles only the JSON passed to onSuccess.
        VolleySingleton.sendPostRequestString(this, Const.FORGET_PAYPSWD_GET_CHECKCODE, params, PreferenceUtil.getUserToken(this), mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                try {
                    //请求成功，获取验证码
                    String status = response.getString("status");
                    String output = response.getString("message");
                    // status is compared as a string: "200" starts the countdown, "300" is handled
                    // as an expired login, and any other value shows the server's message in a
                    // dialog.
                    if (TextUtils.equals(status, "200")) {
                        //倒计时60秒
                        FixedTimeInfoDialog(ForgetPayPsdActivity.this, output, R.drawable.ic_sucess);
                        mBtnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_red));
                        // The count is reset and a new Timer created on every success, so each
                        // successful request restarts the countdown from 60.
                        countTime = 60;
                        mTime = new Timer();
                        // 倒计时
                        mTime.schedule(psTime(), 1000, 1000);// 参数（任务，延迟，每秒）
                        //设置按钮不能点击
                        mBtnGetCode.setClickable(false);
                    } else if (TextUtils.equals(status, "300")) {
                        //登录失效,重新登录
                        ToastMaster.makeText(ForgetPayPsdActivity.this, output, Toast.LENGTH_SHORT);
                        // After the logout handling, LoginActivity is started with
                        // from=need_go_home. This activity is not finished here and stays on the
                        // back stack.
                        Utils.doWhenOutLine(ForgetPayPsdActivity.this);
                        Intent intent = new Intent(ForgetPayPsdActivity.this, LoginActivity.class);
                        intent.putExtra("from", "need_go_home");
                        startActivity(intent);
                    } else {
                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this, output, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A malformed response only produces a toast; the button state and countdown
                    // are left unchanged.
                    ToastMaster.makeText(ForgetPayPsdActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                    //使用该token的应用不存在，也就是说应用已经退出，不需要再显示等待框了
                }
            }
        });
    }

    /**
     * 验证忘记支付密码接口
     */
    private void submitVolley() {
        Map<String, String> params = new HashMap<>();
        // Uses the same encrypted mobile and type as the send-code request, plus the raw code, and
        // adds no blackBox entry.
        params.put("mobile", Utils.encrypt(phoneNumber));
        params.put("code", authCode);
        params.put("type", "forget_pay");
        VolleySingleton.sendPostRequestString(this,
                Const.VALIDATION_FORGET_PAY_PSD_GET_CODE, params, PreferenceUtil
                        .getUserToken(ForgetPayPsdActivity.this), mTitleView, new
                        VolleySingleton.VolleyJsonCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    String status = response.getString("status");
                                    String output = response.getString("message");
                                    // On "200" the next screen is opened and this one finished, so
                                    // Back does not return here. This callback has no "300"
                                    // branch, so that status is shown in a dialog like any other
                                    // failure.
                                    if (TextUtils.equals(status, "200")) {
                                        //跳转到身份验证界面
                                        Intent intent = new Intent(ForgetPayPsdActivity.this, AuthenticationActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        //验证失败提示对应错误信息
                                        DialogUtil.confirmDialog(ForgetPayPsdActivity.this,
                                                        output,
                                                        getString(R.string.showmsgdialog_ok), "",
                                                        new OnClickDialogBtnListener() {
                                                            @Override
                                                            public void onOkClick() {

                                                            }

                                                            @Override
                                                            public void onCancelClick() {

                                                            }
                                                        })
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    // As in getCodeVolley, a missing status or message field ends
                                    // in the data_exception toast and the user stays on this
                                    // screen.
                                    ToastMaster.makeText(ForgetPayPsdActivity.this, getString(R.string
                                            .data_exception), Toast
                                            .LENGTH_LONG);
                                } catch (WindowManager
                                        .BadTokenException e) {
                                    //使用该token的应用不存在，也就是说应用已经退出，不需要再显示等待框了
                                }
                            }
                        });
    }
}
