/*
 * Runs the forgotten-password reset screen: the user gives a phone number and an image captcha,
 * requests an SMS code, then submits that code with a new password. initView loads the captcha and
 * pre-fills the phone field. onClick checks the fields in a fixed order and then calls either
 * getPhoneCodeVolley or resetNewPsdVolley. A successful code request sets mGetPhoneCode and starts
 * a one-second Timer whose task counts countTime down on the UI thread and re-enables the send
 * button at the end. The Intent extras "step", "title", "need_show_phone" and "can_change" shape
 * the screen, and setPsdNotice relaunches this same activity with different extras.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.LogUtils;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.MakeDecisionDialog;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回登陆密码
 */
public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleView;
    private ImageView mIvImgCode;
    private TextView mTitleText;
    private Button mBtnNextStep;
    Button mBtnGetPhoneCode;
    private EditText mEtPhone, mEtImgCode, mEtPhoneCode, mEtPassword;
    String mPhoneNumber;
    private String mImgCodeStr, mPhonteCodeStr, mPasswordStr;
    private ImageView mIvShowPsd;
    /**
     * True while the password is shown as plain text; it is flipped after every toggle, so the
     * icon and the transformation alternate on each tap.
     */
    private boolean mStatusShow = false;
    /**
     * Read from the "can_change" extra, defaulting to true; when false, initView makes the phone
     * field non-focusable so the pre-filled number can't be edited.
     */
    public boolean mCanChangePhone;
    /**
     * Sent as the "step" parameter of the code request. It defaults to "forget_req" and is
     * replaced by any non-empty "step" extra, for example "forget_acc" when setPsdNotice
     * relaunches this screen.
     */
    private String stepStr = "forget_req";
    /**
     * Reset to 60 on each successful code request and lowered by one on each timer tick.
     */
    int countTime = 60;  //获取验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd);
        MainApplication.getApplication().addActivity(this);
        // A missing or empty "step" extra keeps the default in stepStr.
        String stepStr1 = getIntent().getStringExtra("step");
        if (!TextUtils.isEmpty(stepStr1)) stepStr = stepStr1;
        mCanChangePhone = getIntent().getBooleanExtra("can_change", true);
        // Must run after mCanChangePhone is read, because initView uses it to lock the phone
        // field.
        initView();
    }

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.title_recharge);
        String forgetTitleStr = getIntent().getStringExtra("title");
        mTitleText = (TextView) mTitleView.findViewById(R.id.tv_title);
        // Falls back to the default title string when the caller passes no "title" extra.
        if (TextUtils.isEmpty(forgetTitleStr)) mTitleText.setText(getString(R.string.forget_password_title));
        else mTitleText.setText(forgetTitleStr);
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        mIvImgCode = (ImageView) findViewById(R.id.iv_findback_pwd_checkcode);
        mIvImgCode.setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);

        mBtnGetPhoneCode = (Button) findViewById(R.id.btn_send_code);
        mBtnGetPhoneCode.setOnClickListener(this);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        // A "need_show_phone" extra takes priority; otherwise the user name stored by
        // PreferenceUtil pre-fills the phone field.
        String showPhoneStr = getIntent().getStringExtra("need_show_phone");
        if (!TextUtils.isEmpty(showPhoneStr)) mEtPhone.setText(showPhoneStr);
        else mEtPhone.setText(PreferenceUtil.getUserName(this));
        if (!mCanChangePhone) mEtPhone.setFocusable(false);

        mEtImgCode = (EditText) findViewById(R.id.et_img_code);
        mEtPhoneCode = (EditText) findViewById(R.id.et_phont_code);
        mEtPassword = (EditText) findViewById(R.id.et_psd);
        mIvShowPsd = (ImageView) findViewById(R.id.iv_change_pwd_status);
        mIvShowPsd.setOnClickListener(this);
        //拿到图片验证码图片
        VolleySingleton.getVolleySingleton(this).
                imageLoader(Const.GET_IMG_CODE_URL + Math.random(), mIvImgCode, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the submit and send-code branches each stop at the
        // first failed check, showing a one-button dialog and then returning.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next_step:
                // A rapid second tap returns here before any field is read, so two reset requests
                // don't go out for one double tap.
                if (Utils.isFastDoubleClick()) return;
                // All four fields are read and trimmed again on each press, overwriting any values
                // stored by an earlier send-code press; the password is trimmed before its length
                // is checked.
                mPhoneNumber = mEtPhone.getText().toString().trim();
                mImgCodeStr = mEtImgCode.getText().toString().trim();
                mPhonteCodeStr = mEtPhoneCode.getText().toString().trim();
                mPasswordStr = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_phone_number),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                if (!Utils.checkPhone(mPhoneNumber)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_real_phone_number),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }

                if (TextUtils.isEmpty(mImgCodeStr)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_code_null),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                // mGetPhoneCode only becomes true after a code request answered with result "0".
                // Submission is therefore blocked until one SMS code has been sent in this
                // activity instance, and nothing resets the flag afterwards.
                if (!mGetPhoneCode) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.get_code_first),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                if (TextUtils.isEmpty(mPhonteCodeStr)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.notice_input_phone_code),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                if (TextUtils.isEmpty(mPasswordStr)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_login_pwd),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                // The length counts characters after trimming, with 6 to 16 inclusive allowed:
                // "abc12" (5) is rejected, while a 16-character password passes.
                if (mPasswordStr.length() < 6 || mPasswordStr.length() > 16) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_new_psd_size),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                resetNewPsdVolley();

                break;
            // Tapping either the refresh text or the captcha image reloads it. The Math.random()
            // suffix gives every load a different URL instead of repeating the previous one.
            case R.id.tv_refresh:
            case R.id.iv_findback_pwd_checkcode:
                VolleySingleton.getVolleySingleton(this).
                        imageLoader(Const.GET_IMG_CODE_URL + Math.random(), mIvImgCode, 0, 0);
                break;
            // The send-code path checks only the phone and the image code, in the same order and
            // with the same dialogs as the submit path.
            case R.id.btn_send_code:
                mPhoneNumber = mEtPhone.getText().toString().trim();
                mImgCodeStr = mEtImgCode.getText().toString().trim();
                if (TextUtils.isEmpty(mPhoneNumber)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_phone_number),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                if (!Utils.checkPhone(mPhoneNumber)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_real_phone_number),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                if (TextUtils.isEmpty(mImgCodeStr)) {
                    DialogUtil.confirmDialog(ForgetPsdActivity.this, getString(R.string.prompt_code_null),
                            getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                getPhoneCodeVolley();
                break;
            case R.id.iv_change_pwd_status:
                // mStatusShow still holds the old state here: true means the text is visible now
                // and gets masked again.
                if (mStatusShow) {
                    mIvShowPsd.setImageResource(R.drawable.ic_pwd_close);
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mIvShowPsd.setImageResource(R.drawable.ic_pwd_open);
                    //明文
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mStatusShow = !mStatusShow;
                break;
        }
    }

    /**
     * Builds a new TimerTask on every call, because a Java TimerTask that was already scheduled or
     * cancelled can't be scheduled again. Timer runs tasks on its own background thread, so the
     * body posts its work to the UI thread before touching the button.
     */
    final TimerTask psTime() {
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decrement comes before the label update, so the first tick after one
                        // second shows 59. The ticks run down to 0, and on the 61st tick countTime
                        // becomes -1, which cancels the timer and restores the button's look,
                        // clickability and label.
                        countTime--;
                        mBtnGetPhoneCode.setText(countTime + "秒后可重发");
                        if (countTime < 0) {
                            // Stops further ticks on the Timer that the latest successful code
                            // request created.
                            mTime.cancel();
                            mBtnGetPhoneCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_red));
                            mBtnGetPhoneCode.setClickable(true);
                            mBtnGetPhoneCode.setText(getString(R.string.bank_info_get_code));
                        }
                    }
                });
            }
        };

    }

    /**
     * A new Timer is created for each successful code request.
     */
    Timer mTime;
    /**
     * Gate checked by the submit path; it is set only in the result "0" branch of the code
     * request.
     */
    boolean mGetPhoneCode = false;

    /**
     * Posts the phone number and image code that onClick stored, together with type "forget" and
     * the current step value; the callback branches on the server's "result" field.
     */
    private void getPhoneCodeVolley() {
        String url = Const.RESETPASSWORD_GET_PHONE_CODE_URL;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", mPhoneNumber);
        params.put("code", mImgCodeStr);
        params.put("type", "forget");
        params.put("step", stepStr);
        // Every key and value is written to the debug log before the request is sent.
        for (int i = 0; i < params.size(); i++) {
            LogUtils.logD("hyh_getcode", " key = " + params.keyAt(i));
            LogUtils.logD("hyh_getcode", " value = " + params.get(params.keyAt(i)));
        }
        VolleySingleton.sendPostRequestString(this, url, params, "", mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String result = jsonObject.getString("result");
                    // This default message is used only when the response has no "data" field;
                    // otherwise "data" becomes the message for all three result branches.
                    String msg = "发送成功";
                    if (jsonObject.has("data")) {
                        msg = jsonObject.getString("data");
                    }
                    // Result "0" starts the countdown: countTime is reset to 60, the button turns
                    // gray and stops taking clicks, and a fresh task is scheduled with a 1000 ms
                    // delay and a 1000 ms period.
                    if (TextUtils.equals(result, "0")) {
                        countTime = 60;
                        mBtnGetPhoneCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_getcode_btn_gray));
                        mTime = new Timer();
                        mTime.schedule(psTime(), 1000, 1000);
                        mBtnGetPhoneCode.setClickable(false);
                        ToastMaster.makeText(ForgetPsdActivity.this, msg, Toast.LENGTH_SHORT);
                        mGetPhoneCode = true;
                    } else if (TextUtils.equals(result, "2")) {
                        setPsdNotice(msg);
                    } else {
                        refreshImgCode();
                        ToastMaster.makeText(ForgetPsdActivity.this, msg, Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // Reached when "result" is missing or not readable as a string.
                    // BadTokenException, thrown when a window is shown after the activity's window
                    // token is gone, is caught below and ignored.
                    ToastMaster.makeText(ForgetPsdActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * Shows a two-button dialog with the given message. Its OK action relaunches this activity
     * with the current phone number, the reset title and step "forget_acc"; its cancel action
     * refreshes the captcha.
     */
    final void setPsdNotice(String message) {
        new MakeDecisionDialog(this, R.style.CustomDialogStyle, message,
                getString(R.string.close_text), getString(R.string.reset_psd_btn_text), new OnClickDialogBtnListener() {
            @Override
            public void onOkClick() {
                Intent intent = new Intent(ForgetPsdActivity.this, ForgetPsdActivity.class);
                intent.putExtra("need_show_phone", mPhoneNumber);
                intent.putExtra("title", getString(R.string.reset_psd_title_text));
                intent.putExtra("step", "forget_acc");
                startActivity(intent);
                // Finishing here means the relaunched instance replaces this one, so going back
                // doesn't return to the old screen.
                finish();
            }

            @Override
            public void onCancelClick() {
                refreshImgCode();
            }
        }).show();
    }

    /**
     * Clears the typed captcha before loading a new image, so an answer to the old image can't be
     * sent with the new one.
     */
    final void refreshImgCode() {
        mEtImgCode.setText("");
        VolleySingleton.getVolleySingleton(ForgetPsdActivity.this).
                imageLoader(Const.GET_IMG_CODE_URL + Math.random(), mIvImgCode, 0, 0);
    }

    /**
     * Sends the phone number, the SMS code and the new password passed through Md5Algorithm.sign,
     * with the same signed value in both newpassword and confirmpassword because the screen has
     * only one password field. Fixed grant_type, client and type_code values are added. This
     * response is read through "status" and "message", not "result" and "data".
     */
    private void resetNewPsdVolley() {
        String url = Const.SET_NEW_PWD;
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("mobile", mPhoneNumber);
        params.put("code", mPhonteCodeStr);
        params.put("newpassword", Md5Algorithm.getInstance().sign(mPasswordStr, ""));
        params.put("confirmpassword", Md5Algorithm.getInstance().sign(mPasswordStr, ""));
        params.put("grant_type", "client_credentials");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("type_code", "0");
        // Only keys are logged: values include password hashes and the client secret
        for (int i = 0; i < params.size(); i++) {
            LogUtils.logD("hyh_reset", " key = " + params.keyAt(i));
        }
        VolleySingleton.sendPostRequestString(this, url, params, "", mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Both keys are read before status is checked, so a response missing either
                    // one throws and ends in the generic data-error toast.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");
                    // Status "0" shows a success toast and closes the screen. Any other status
                    // shows the server message in a one-button dialog and leaves the fields as
                    // they are, so the user can correct them and submit again.
                    if (TextUtils.equals(status, "0")) {
                        ToastMaster.makeText(ForgetPsdActivity.this, "重置成功", Toast.LENGTH_LONG);
                        finish();
                    } else {
                        DialogUtil.confirmDialog(ForgetPsdActivity.this, msg,
                                getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    ToastMaster.makeText(ForgetPsdActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        });
    }
}
