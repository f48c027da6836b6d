/*
 * Shows the outcome of a private-placement purchase, picked by the boolean success extra: either a
 * success panel with the amount from the account extra, or a failure panel. Every way out first
 * asks the application to finish the related recharge activities and then finishes this one. That
 * covers the title-bar back button, the hardware back key and the call button. A success also sets
 * the public static mIsNeedLode flag, which nothing here clears.
 */
package com.belnodex.wallet.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.publicuse.BaseActivity;
import com.belnodex.wallet.publicuse.MainApplication;
import com.belnodex.wallet.utils.ToastMaster;
import com.belnodex.wallet.utils.Utils;

/**
 * 私募产品直投信息完成
 *
 */
public class ShowPrivateBuyResult extends BaseActivity implements
        View.OnClickListener {

    /**
     * Defaults to false when the extra is absent, so a missing extra shows the failure panel.
     */
    private boolean mShowStatus;
    private LinearLayout mLlSuccess, mLlFail;
    private String mAccount;
    public static boolean mIsNeedLode = false;
    private TextView mTvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_private_buy_result);
        mShowStatus = getIntent().getBooleanExtra("success", false);
        mAccount = getIntent().getStringExtra("account");
        initViews();
        // Only the success path sets mIsNeedLode; a failure leaves whatever value it already had.
        if (mShowStatus) {
            mIsNeedLode = true;
            mLlSuccess.setVisibility(View.VISIBLE);
            mLlFail.setVisibility(View.GONE);
            // With an empty account string the amount line is left as the layout defines it.
            if (!TextUtils.isEmpty(mAccount)) {
                String mTemp = null;
                if (mAccount.equals("") || mAccount == null) {
                    mTemp = String.format(getString(R.string.show_account_text), mAccount);
                } else {
                    // The account string goes through Double.valueOf, which throws
                    // NumberFormatException for non-numeric text; the number is then formatted by
                    // Utils.NumTwoFormat before going into the template.
                    mTemp = String.format(getString(R.string.show_account_text),
                            String.valueOf(Utils.NumTwoFormat(Double.valueOf(mAccount))));
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(mTemp);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(
                        getResources().getColor(R.color.color_common_red));
                // Red covers everything from character 5 to the end of the formatted text, so the
                // string resource's wording decides which part is highlighted.
                builder.setSpan(redSpan, 5, mTemp.length(),
                        Spanned.SPAN_INTERMEDIATE);
                mTvAccount.setText(builder);
            }
        } else {
            mLlSuccess.setVisibility(View.GONE);
            mLlFail.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        View mView = findViewById(R.id.titlebar_result);
        mView.findViewById(R.id.btn_back).setOnClickListener(this);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.buy_name));
        mLlSuccess = (LinearLayout) findViewById(R.id.ll_success);
        mLlFail = (LinearLayout) findViewById(R.id.ll_fail);
        mTvAccount = (TextView) findViewById(R.id.tv_account_success);
        findViewById(R.id.tv_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MainApplication.getApplication().finishAboutPrivateRechargeActivity();
                finish();
                break;
            case R.id.tv_call:
                // Repeat taps in quick succession are filtered out, so one press dials at most
                // once.
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.getCallPermissionStatus(this)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "400-123-4567"));
                        // The related activities and this one are finished before the call starts;
                        // without call permission only a toast appears and nothing is closed.
                        MainApplication.getApplication().finishAboutPrivateRechargeActivity();
                        finish();
                        startActivity(intent);
                    } else {
                        ToastMaster.makeText(ShowPrivateBuyResult.this, getString(R.string.no_call_permission), Toast.LENGTH_LONG);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title-bar back button and consumes the event; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainApplication.getApplication().finishAboutPrivateRechargeActivity();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
