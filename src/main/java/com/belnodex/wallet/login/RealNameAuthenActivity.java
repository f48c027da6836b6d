/*
 * Lets a user verify their identity with a real name and an ID card number. The two values are
 * encrypted and posted with the user token to Const.DO_REALNAME_V2. On status "0" the user is
 * marked online and a success dialog opens; a Timer closes it after one second, finishes the login
 * activities and opens LockSetupActivity. onClick builds mMap and RealNameVolley reads it. mTimer
 * and the inherited mShowInfoDialog are shared by showSuccessInfoDialog, the timer task and
 * onDestroy.
 */
package com.belnodex.wallet.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockSetupActivity;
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
import java.util.Timer;
import java.util.TimerTask;

public class RealNameAuthenActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mTitleView;
    private EditText mEtUserName;
    private EditText mEtCardNo;
    /**
     * Request parameters. A new map is made on each valid-looking submit, and RealNameVolley sends
     * it.
     */
    private Map<String, String> mMap;
    private String url;
    /**
     * Read from the "isRealName" intent extra, which defaults to false. When it is true, no layout
     * is set and initViewsGo never runs, so the view fields stay null.
     */
    private boolean isRealName;
    /**
     * Only one timer is kept at a time. It is cancelled before a new one is made and again in
     * onDestroy.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getApplication().addActivity(this);
        isRealName = getIntent().getBooleanExtra("isRealName", false);
        if (!isRealName) {
            setContentView(R.layout.activity_realname_authen);
            initViewsGo();
        }
    }

    private void initViewsGo() {
        mTitleView = (RelativeLayout) findViewById(R.id.titelbar_realname_authen);
        TextView titleTV = (TextView) mTitleView.findViewById(R.id.tv_title);
        titleTV.setText(getString(R.string.account_real_name));
        View back = mTitleView.findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        mEtUserName = (EditText) findViewById(R.id.et_name_realname_authen);
        mEtCardNo = (EditText) findViewById(R.id.et_carnumber_realname_authen);
        findViewById(R.id.btn_summit_realname_authen).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back:
                // The toolbar back button does the same Utils.doWhenOutLine-then-finish steps as
                // the hardware back key in onKeyDown.
                Utils.doWhenOutLine(this);
                finish();
                break;
            case R.id.btn_summit_realname_authen:
                // A new map per click keeps values from an earlier attempt out of this request.
                mMap = new HashMap<>();
                String userName = mEtUserName.getText().toString().trim();
                String id = mEtCardNo.getText().toString().trim();
                // Both fields are checked after trimming, name first. If both are blank, only the
                // name prompt is shown and nothing is sent.
                if (TextUtils.isEmpty(userName)) {
                    DialogUtil.confirmDialog(this, getString(R.string.authentication_name_desc), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                } else if (TextUtils.isEmpty(id)) {
                    DialogUtil.confirmDialog(this, getString(R.string.authentication_id_desc), getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                        @Override
                        public void onOkClick() {
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                } else {
                    // Both values are passed through Utils.encrypt before they go into the request
                    // map.
                    mMap.put("realname", Utils.encrypt(userName));
                    mMap.put("cardId", Utils.encrypt(id));
                    RealNameVolley();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.doWhenOutLine(this);
            finish();
        }
        // Even after finish(), the key event still goes to super.onKeyDown, so the default back
        // handling also runs.
        return super.onKeyDown(keyCode, event);
    }

    private void RealNameVolley() {
        url = Const.DO_REALNAME_V2;
        VolleySingleton.sendPostRequestString(this, url, mMap, PreferenceUtil.getUserToken(getApplication()), mTitleView, new VolleySingleton.VolleyJsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String message = json.getString("message");
                    String status = json.getString("status");
                    // Only "0" and "1" are handled. Any other status gives no feedback at all.
                    if (TextUtils.equals(status, "0")) {
                        // The online flag is saved before the dialog opens, so it is stored even
                        // if the later navigation never happens.
                        PreferenceUtil.setOnlineState(getApplication(), true);
                        showSuccessInfoDialog(getString(R.string.realname_authen_success), R.drawable.ic_sucess, true);
                    } else if (TextUtils.equals(status, "1")) {
                        DialogUtil.confirmDialog(RealNameAuthenActivity.this, message, getString(R.string.showmsgdialog_ok), "", new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A missing "message" or "status" key throws JSONException and shows a generic
                    // error toast. A BadTokenException from showing a dialog on a window that is
                    // gone is swallowed.
                    ToastMaster.makeText(RealNameAuthenActivity.this, getString(R.string.data_exception), Toast.LENGTH_LONG);
                } catch (WindowManager.BadTokenException ignored) {
                }
            }
        });
    }

    public void showSuccessInfoDialog(String msg, int id, boolean needFinish) {
        // The dialog is shown before setContentView is called. ProgressDialog builds its own
        // content when it is first shown, and that would overwrite a layout set earlier.
        mShowInfoDialog = new ProgressDialog(this);
        mShowInfoDialog.show();
        mShowInfoDialog.setContentView(R.layout.dialog_automatic_close);
        TextView textView = (TextView) mShowInfoDialog.findViewById(R.id.tv_dialog_submit);
        textView.setText(msg);
        // An id of 0 keeps the image from the layout instead of replacing it.
        if (id != 0) {
            ImageView logo = (ImageView) mShowInfoDialog
                    .findViewById(R.id.iv_dialog_logo);
            logo.setImageResource(id);
        }
        // Cancelling any earlier timer means only one task can dismiss the dialog or navigate
        // away.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        // The first run comes 1000 ms after this call, then every 10000 ms until the timer is
        // cancelled. For example, if the dialog opens at t=0, it closes at t=1s.
        mTimer.schedule(getTimerTask(needFinish), 1000, 10000);
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating task so it does not touch the dialog after the activity is gone.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private TimerTask getTimerTask(final Boolean needFinish) {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so the dialog and
                // activity calls are posted to the UI thread.
                runOnUiThread(new Runnable() { // UI thread

                    @Override
                    public void run() {
                        // If the dialog is no longer showing, this run does nothing, and that
                        // includes the navigation. This happens when an earlier run closed it or
                        // the user dismissed it.
                        if (mShowInfoDialog.isShowing()) {
                            mShowInfoDialog.dismiss();
                            if (needFinish) {

                                // The login activities are finished first, so the lock setup
                                // screen opens without them under it.
                                MainApplication.getApplication().finishLoginActivity();

                                Intent intent = new Intent(RealNameAuthenActivity.this, LockSetupActivity.class);
                                intent.putExtra("from_real_name", true);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
            }
        };
        return task;
    }
}
