/*
 * Lets a user set a new password after a verification step, using the phone number and code passed
 * in the launching Intent. A tap on the next-step button checks both password fields on the client
 * and, only if every check passes, posts them to the server through VolleySingleton. A status of
 * "0" in the reply shows a success dialog that a Timer closes about one second later, and closing
 * it also finishes the activity. Any other reply, or a reply that cannot be read, shows a confirm
 * dialog instead and leaves the user on the screen to try again.
 */
package com.belnodex.wallet.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.Const;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.Md5Algorithm;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.VolleySingleton;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the clicks of both the back button and the next-step button through onClick.
 */
public class SetPsdActivity extends BaseActivity implements View.OnClickListener {
    // 设置新密码
    private EditText mEtNewPsd, mEtConfirmPsd;
    /**
     * phoneNumber and authCode are fixed in onCreate, while newPsd and confirmPsd are read again
     * from the fields on every next-step click.
     */
    private String newPsd, confirmPsd, phoneNumber, authCode;
    private RelativeLayout mTitleView;
    private TextView mTvtitle;
    /**
     * Holds the Timer that auto-closes the success dialog, so a later dialog or onDestroy can
     * cancel it.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psd);
        MainApplication.getApplication().addActivity(this);
        Intent intent = getIntent();
        // These extras are sent to the server unchanged as "mobile" and "code", so a missing extra
        // reaches the request as null.
        phoneNumber = intent.getStringExtra("phone");
        authCode = intent.getStringExtra("authCard");
        initView();
    }

    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_setpsd);
        mTvtitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvtitle.setText(getString(R.string.set_password_title));
        // The back button sits inside the title bar layout, so it is looked up there rather than
        // on the activity.
        mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        mEtNewPsd = (EditText) findViewById(R.id.et_set_password);
        mEtConfirmPsd = (EditText) findViewById(R.id.et_confirm_password);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next_step:
                newPsd = mEtNewPsd.getText().toString();
                confirmPsd = mEtConfirmPsd.getText().toString();
                // The checks run in order and stop at the first failure: empty, then length, then
                // mismatch, each showing one OK-only dialog and returning before any request is
                // sent.
                if (TextUtils.isEmpty(newPsd)) {
                    DialogUtil.confirmDialog(this, getString(R.string.prompt_new_pwd_null), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                } else if (newPsd.length() < 6 || newPsd.length() > 15) {
                    DialogUtil.confirmDialog(this, getString(R.string
                            .prompt_new_psd_size), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                } else if (!(TextUtils.equals(newPsd, confirmPsd))) {
                    // Only the new password is length-checked, so a confirm value that differs in
                    // any way, even by case, is caught here.
                    DialogUtil.confirmDialog(this, getString(R.string.prompt_new_psd_unequal), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                    return;
                }
                // With no break, control falls into default, which only breaks, so nothing else
                // runs after the request is sent.
                setNewPsdVolley();
            default:
                break;
        }
    }

    /**
     * volley访问服务器提交信息
     */
    private void setNewPsdVolley() {
        // The stored user token goes with the form fields in the POST.
        String token = PreferenceUtil.getUserToken(getApplication());
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("grant_type", "client_credentials");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("mobile", phoneNumber);
        map.put("code", authCode);
        // Both passwords go through Md5Algorithm's sign before sending, so the plain text from the
        // fields is not placed in the map.
        map.put("newpassword", Md5Algorithm.getInstance().sign(newPsd, ""));
        map.put("confirmpassword", Md5Algorithm.getInstance().sign(confirmPsd, ""));
        // mTitleView is handed to the request helper along with the context, URL, fields and
        // token.
        VolleySingleton.sendPostRequestString(this, Const.SET_NEW_PWD, map, token, mTitleView, new VolleySingleton.VolleyJsonCallback() {
            public void onSuccess(JSONObject result) {
                try {
                    String status = result.getString("status");
                    String message = result.getString("message");
                    // Only status "0" counts as success, and any other status shows the server's
                    // own message to the user.
                    if (TextUtils.equals(status, "0")) {
                        showSuccessInfoDialog(getString(R.string.change_pwd_success), R.drawable.ic_sucess, true);
                    } else {
                        DialogUtil.confirmDialog(SetPsdActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A reply missing "status" or "message" lands here and shows the timeout text
                    // rather than the server's reply.
                    DialogUtil.confirmDialog(SetPsdActivity.this, getString(R.string.timeout), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                } catch (WindowManager.BadTokenException e) {

                }
            }
        });
    }

    /**
     * Builds the dialog in the inherited mShowInfoDialog field and starts a new Timer that will
     * close it, finishing the activity when needFinish is true.
     */
    public void showSuccessInfoDialog(String content, int resId, boolean needFinish) {
        mShowInfoDialog = new ProgressDialog(this);
        mShowInfoDialog.show();
        mShowInfoDialog.setContentView(R.layout.dialog_automatic_close);
        TextView textView = (TextView) (mShowInfoDialog).findViewById(R.id.tv_dialog_submit);
        textView.setText(content);
        // A resId of 0 keeps the layout's default image.
        if (resId != 0) {
            ImageView imageView = (ImageView) mShowInfoDialog.findViewById(R.id.iv_dialog_logo);
            imageView.setImageResource(resId);
        }
        // Cancels any earlier Timer first so that two tasks never race to close the same dialog.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        // The first run comes after 1000 ms and closes the dialog, and later runs every 10000 ms
        // find it already hidden and do nothing.
        mTimer.schedule(getTimerTask(needFinish), 1000, 10000);
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer so that no task calls back into the activity after it is destroyed.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private TimerTask getTimerTask(final Boolean needFinish) {
        return new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the dialog and finish() calls are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check keeps repeat runs, or a dialog the user already
                        // closed, from calling finish() a second time.
                        if (mShowInfoDialog.isShowing()) {
                            mShowInfoDialog.dismiss();
                            if (needFinish) {
                                SetPsdActivity.this.finish();
                            }
                        }
                    }
                });
            }
        };
    }
}
