/*
 * A themed Dialog with a fixed layout: two formatted lines of text plus cancel and OK buttons.
 * Text comes in through setters before the dialog is first shown, and onCreate formats it into the
 * layout. Both button taps go to one onClick, which forwards them to the listener.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnodex.wallet.R;

/**
 * Shows who buys (the title, the buyer's real name) and what (the second title, the product)
 * before a private placement is bought. The listener closes it: OK goes on to pay, cancel stops.
 * The setters are read once, in onCreate.
 */
public class ConfirmPrivatePlacementBuyInfoDailog extends Dialog implements View.OnClickListener {

    private String mTitleStr;
    private String mSecondTitleStr;
    private OnClickDialogBtnListener mListener;

    public ConfirmPrivatePlacementBuyInfoDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence). A String argument picks this one, so it only stores
     * the buyer text and never sets the window title.
     */
    public void setTitle(String title) {
        mTitleStr = title;
    }

    public void setSecondTitle(String secondTitle) {
        mSecondTitleStr = secondTitle;
    }

    public void setListener(OnClickDialogBtnListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_private_buy);
        Context context = getContext();
        ((TextView) findViewById(R.id.tv_confirm_buyer)).setText(context.getString(R.string.confirm_buy_buyer, mTitleStr));
        ((TextView) findViewById(R.id.tv_confirm_product)).setText(context.getString(R.string.confirm_buy_product, mSecondTitleStr));
        // Both buttons share this dialog as their listener, and onClick tells them apart by id.
        findViewById(R.id.btn_confirm_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before either button can be tapped, since both cases call it
        // directly without a check.
        switch (v.getId()) {
            case R.id.btn_confirm_cancel:
                mListener.onCancelClick();
                break;
            case R.id.btn_confirm_ok:
                mListener.onOkClick();
                break;
        }
    }
}
