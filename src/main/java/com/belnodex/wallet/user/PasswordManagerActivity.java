/*
 * Screen that lets the user change the login password, reset the pay password and manage the
 * gesture lock. The gesture-lock switch keeps no state of its own. onResume reads the stored lock
 * pattern for the current user name and sets the switch from whether that pattern is empty, so the
 * switch is refreshed whenever the screen returns, including after LockSetupActivity. Turning the
 * lock off stores an empty pattern. Changing the pattern asks for confirmation, then clears the
 * pattern and sends the user to LoginActivity.
 */
package com.belnodex.wallet.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;
import com.belnodex.wallet.gusturelock.LockSetupActivity;
import com.belnodex.wallet.login.LoginActivity;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.DepositUtil;
import com.belnodex.wallet.utils.DialogUtil;
import com.belnodex.wallet.utils.PreferenceUtil;
import com.belnodex.wallet.utils.UmengUtils;
import com.belnodex.wallet.utils.Utils;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

public class PasswordManagerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitleView;
    private TextView mTvTitle;

    private RelativeLayout mRlChangeLoginPsd;
    private RelativeLayout mRlChangePayPsd;
    private RelativeLayout mRlGusturelock;
    private ImageView mIvGusturelockSwitch;


    /**
     * Mirrors whether a non-empty lock pattern is stored for the current user; onResume resets it,
     * and onClick flips it before the stored value changes.
     */
    private boolean isGusturelockOpen; // 是否开启手势密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        // Registers this screen with the application object so that later calls such as
        // finishSettingActivity can close it along with the other registered screens.
        MainApplication.getApplication().addActivity(this);
        initView();
    }

    /**
     *
     * 方法 描述：初始化控件
     */
    private void initView() {
        mTitleView = (RelativeLayout) findViewById(R.id.titlebar_bankmanager);
        View back = mTitleView.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.password_manager));

        mRlChangeLoginPsd = (RelativeLayout) findViewById(R.id.rl_change_login_psd);
        mRlChangeLoginPsd.setOnClickListener(this);

        mRlChangePayPsd = (RelativeLayout) findViewById(R.id.rl_change_pay_psd);
        mRlChangePayPsd.setOnClickListener(this);

        mRlGusturelock = (RelativeLayout) findViewById(R.id.rl_gusturelock);
        mRlGusturelock.setOnClickListener(this);

        mIvGusturelockSwitch = (ImageView) findViewById(R.id.iv_gusturelock_switch);

        View rl_change_gusturelock = findViewById(R.id.rl_change_gusturelock);
        rl_change_gusturelock.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        String userName = PreferenceUtil.getUserName(this);
        // The pattern is stored per user name, so switching accounts shows that account's own lock
        // state.
        String userLockPwd = PreferenceUtil.getUserLockPwd(this, userName);
        if (!TextUtils.isEmpty(userLockPwd)) {
            // 设置了手势密码
            isGusturelockOpen = true;
        } else {
            // 未设置手势密码
            isGusturelockOpen = false;
        }
        // The selected state of the image is what draws the switch as on or off.
        mIvGusturelockSwitch.setSelected(isGusturelockOpen);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_change_login_psd:
                // 修改登录密码
                UmengUtils.statisUserEvent("xiugai_denglu_mima");
                intent = new Intent(this, ChangePsdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_change_pay_psd:
                // Drops a second tap that comes quickly after the first, so only one deposit check
                // and reset request is started.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 修改支付密码
                UmengUtils.statisUserEvent("xiugai_zhifu_mima");
                // Both outcomes of the deposit check lead to the same pay-password reset request.
                DepositUtil.CheckIsDepositCanUnBindCardVolley(this, 33, new DepositUtil.DepositCallback() {
                            @Override
                            public void isDeposit() {
                                DepositUtil.resetPasswordVolley(PasswordManagerActivity.this);
                            }
                        }, new DepositUtil.UnBindCardDepositCallback() {
                            @Override
                            public void isUnBindCardDeposit() {
                                DepositUtil.resetPasswordVolley(PasswordManagerActivity.this);
                            }
                        },
                        "pwd",
                        mTitleView);
                break;
            case R.id.rl_gusturelock:
                // 手势解锁
                UmengUtils.statisUserEvent("shoushi_jiesuo");
                // Tapping the row toggles the lock based on the flag last set by onResume or by an
                // earlier tap.
                if (isGusturelockOpen) {
                    // 手势密码打开
                    isGusturelockOpen = false;
                    mIvGusturelockSwitch.setSelected(false);
                    String userName = PreferenceUtil.getUserName(this);
                    // An empty string is what onResume reads as "no gesture lock", so this is how
                    // the lock is turned off.
                    PreferenceUtil.saveUserLockPwd(this, userName, "");

                } else {
                    // 手势密码关闭
                    isGusturelockOpen = true;
                    // The switch shows on before a pattern exists; if setup ends without storing
                    // one, the next onResume reads an empty pattern and turns it back off.
                    mIvGusturelockSwitch.setSelected(true);
                    intent = new Intent(this, LockSetupActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_change_gusturelock:
                // 修改手势密码
                UmengUtils.statisUserEvent("xiugai_shoushi_mima");

                DialogUtil.confirmDialog(this, "您将退出，重新登录修改手势密码", getString(R.string.showmsgdialog_ok),
                        getString(R.string.showmsgdialog_cancel), new OnClickDialogBtnListener() {
                            @Override
                            public void onOkClick() {
                                Utils.doWhenOutLine(PasswordManagerActivity.this);
                                // Closes the other settings screens that were registered with the
                                // application before the login screen is opened.
                                MainApplication.getApplication().finishSettingActivity();
                                // 清除手势密码
                                String userName = PreferenceUtil.getUserName(PasswordManagerActivity.this);
                                // The pattern is cleared before the login screen opens, so the old
                                // pattern is gone whatever happens there.
                                PreferenceUtil.saveUserLockPwd(PasswordManagerActivity.this, userName, "");

                                Intent intent = new Intent(PasswordManagerActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // Finishes this screen too, leaving the login screen on top.
                                finish();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }).show();


                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }
}
