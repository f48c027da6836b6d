/*
 * Shows a withdrawal summary with the requested amount, the credited amount and a fee notice, and
 * reports close and confirm taps to an OnClickDialogBtnListener. The setters only store strings,
 * and initViews reads them when onCreate runs, so they must be set before the dialog is first
 * shown. The fee notice is chosen from the amount and the fee. When a fee is given, both the
 * amount and the fee must parse as floats.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnodex.wallet.R;

public class ShowWithdrawCashInfoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnClickDialogBtnListener mOnBtnClick;
    private String mMoney;
    private String mDrawFee;
    private String mCredited;
    private String mRate;


    private TextView mTvApplyAmount;
    private TextView mTvActualAccount;
    private TextView mTvPoundage;

    public ShowWithdrawCashInfoDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowWithdrawCashInfoDialog(Context context, int themeId) {
        super(context, themeId);
        this.mContext = context;
    }

    protected ShowWithdrawCashInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdrawal);

        initViews();
    }


    private void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mTvApplyAmount = (TextView) findViewById(R.id.tv_apply_amount2);
        mTvActualAccount = (TextView) findViewById(R.id.tv_actual_account2);
        mTvPoundage = (TextView) findViewById(R.id.tv_details);

        if (!TextUtils.isEmpty(mMoney)) mTvApplyAmount.setText(mMoney);
        if (!TextUtils.isEmpty(mCredited)) mTvActualAccount.setText(mCredited);
        // With no fee set, the notice view keeps its layout state. Otherwise mMoney must also hold
        // a number, since Float.valueOf throws on null or non-numeric text.
        if (!TextUtils.isEmpty(mDrawFee)) {
            float drawFee = Float.valueOf(mDrawFee).floatValue();
            float money = Float.valueOf(mMoney).floatValue();
            // There are four cases. An amount of 1500 with fee 3 formats withdraw_notice_1, and
            // 1500 with fee 0 hides the notice. An amount of 500 with fee 2 formats
            // withdraw_notice_2, and 500 with fee 0 shows the fixed withdraw_notice_3. An amount
            // of exactly 1000 takes this first branch.
            if (money >= 1000) {
                if (drawFee > 0) {
                    // The rate is passed before the fee, so the format string's placeholders must
                    // take them in that order.
                    String strPoundage = String.format(mContext.getString(R.string.withdraw_notice_1), mRate, mDrawFee);
                    mTvPoundage.setText(strPoundage);
                    mTvPoundage.setVisibility(View.VISIBLE);
                } else {
                    mTvPoundage.setVisibility(View.GONE);
                }
            } else {
                if (drawFee > 0) {
                    String strPoundage = String.format(mContext.getString(R.string.withdraw_notice_2), mRate, mDrawFee);
                    mTvPoundage.setText(strPoundage);
                    mTvPoundage.setVisibility(View.VISIBLE);
                } else {
                    String strPoundage = mContext.getString(R.string.withdraw_notice_3);
                    mTvPoundage.setText(strPoundage);
                    mTvPoundage.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public void setMoney(String money) {
        mMoney = money;
    }

    public void setDrawFee(String drawFee) {
        mDrawFee = drawFee;
    }

    public void setCredited(String credited) {
        mCredited = credited;
    }

    public void setRate(String rate) {
        mRate = rate;
    }

    public void setClick(OnClickDialogBtnListener iOnBtnClick) {
        mOnBtnClick = iOnBtnClick;
    }


    @Override
    public void onClick(View v) {
        // mOnBtnClick must be set through setClick before any tap, because it is called without a
        // null check. The dialog does not dismiss itself here.
        switch (v.getId()) {
            case R.id.iv_close:
                mOnBtnClick.onCancelClick();
                break;
            case R.id.btn_ok:
                mOnBtnClick.onOkClick();
                break;
        }

    }
}
