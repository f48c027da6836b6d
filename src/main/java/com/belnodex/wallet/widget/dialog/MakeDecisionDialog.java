/*
 * Shows a fixed message with two buttons and reports which button was pressed. The constructors
 * only store the message, the button texts and the listener. onCreate applies them to the layout,
 * and onClick closes the dialog and routes the click to onCancelClick or onOkClick.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnodex.wallet.R;

/**
 * A message with a choice: the left button cancels, the right one goes ahead. Either closes the
 * dialog before its listener is called. Button texts left null keep 取消 and 确定.
 */
public class MakeDecisionDialog extends Dialog implements View.OnClickListener {

    private String mMessage;
    private String mLeftBtnText;
    private String mRightBtnText;
    /**
     * Called with no null check for either button, so it must be given.
     */
    private OnClickDialogBtnListener mListener;

    public MakeDecisionDialog(Context context, int themeResId, String message, OnClickDialogBtnListener listener) {
        this(context, themeResId, message, null, null, listener);
    }

    public MakeDecisionDialog(Context context, int themeResId, String message, String leftBtnText,
                              String rightBtnText, OnClickDialogBtnListener listener) {
        super(context, themeResId);
        mMessage = message;
        mLeftBtnText = leftBtnText;
        mRightBtnText = rightBtnText;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_make_decision);
        ((TextView) findViewById(R.id.tv_decision_message)).setText(mMessage);
        Button btnLeft = (Button) findViewById(R.id.btn_decision_cancel);
        Button btnRight = (Button) findViewById(R.id.btn_decision_ok);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // isEmpty treats an empty string like null, so "" also keeps the layout's own text.
        if (!TextUtils.isEmpty(mLeftBtnText)) {
            btnLeft.setText(mLeftBtnText);
        }
        if (!TextUtils.isEmpty(mRightBtnText)) {
            btnRight.setText(mRightBtnText);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so any click on a view wired here closes the dialog. The
        // listener's code then runs with the dialog already dismissed.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_decision_cancel:
                mListener.onCancelClick();
                break;
            case R.id.btn_decision_ok:
                mListener.onOkClick();
                break;
        }
    }
}
