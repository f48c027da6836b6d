/*
 * Shows a result dialog with a status image, a result message, an optional reason row and an
 * action button, and passes close and button taps to an OnClickDialogBtnListener. The setters only
 * store values in fields. initViews copies those values into the views when onCreate runs, so
 * callers must set them before the dialog is first shown; later calls change nothing on screen.
 * Any value left empty keeps what the layout defines. The static key listener can be attached to
 * stop the back key from closing the dialog.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnodex.wallet.R;

public class ShowResultDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private OnClickDialogBtnListener listener;

    /**
     * Drawable resource applied as the status image background; setting -1 leaves the layout's own
     * background in place.
     */
    private int mIvResId;

    private String mResultStr;
    private String mReasonStr;
    private String mBtnStr;

    private LinearLayout mLlShowReason;

    private ImageView mIvShowStatus;
    private TextView mTvResutl;
    private Button mBtnGo;
    private TextView mTvReason;

    public ShowResultDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected ShowResultDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_result);

        initViews();
    }


    private void initViews() {
        findViewById(R.id.tv_close).setOnClickListener(this);

        mIvShowStatus = (ImageView) findViewById(R.id.iv_show_status);

        mTvResutl = (TextView) findViewById(R.id.tv_remind_info);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mLlShowReason = (LinearLayout) findViewById(R.id.ll_show_reason);
        // The reason row starts INVISIBLE, so it still holds its space in the layout. It becomes
        // visible only when a non-empty reason was supplied.
        mLlShowReason.setVisibility(View.INVISIBLE);
        mBtnGo = (Button) findViewById(R.id.btn_dialot_ok);
        mBtnGo.setOnClickListener(this);

        if (mIvResId != -1) {
            mIvShowStatus.setBackgroundResource(mIvResId);
        }
        if(!TextUtils.isEmpty(mResultStr)) {
            mTvResutl.setText(mResultStr);
        }
        if(!TextUtils.isEmpty(mReasonStr)) {
            mLlShowReason.setVisibility(View.VISIBLE);
            mTvReason.setText(mReasonStr);
        }
        if(!TextUtils.isEmpty(mBtnStr)) {
            mBtnGo.setText(mBtnStr);
        }
    }


    public void setListener(OnClickDialogBtnListener listener) {
        this.listener = listener;
    }

    public void setImageStatus(int id) {
        mIvResId = id;
    }

    public void setRemindText(String content) {
        mResultStr = content;
    }
    public void setReason(String reason) {
        mReasonStr = reason;
    }
    public void setBtnText(String btnText) {mBtnStr = btnText;}

    @Override
    public void onClick(View v) {
        // Only routes the tap; dismissing the dialog is left to the listener. The listener must be
        // set before either view is tapped, because it is called without a null check.
        switch (v.getId()) {
            case R.id.tv_close:
                listener.onCancelClick();
                break;
            case R.id.btn_dialot_ok:
                listener.onOkClick();
                break;
        }
    }


    // Consumes the back key so the dialog cannot be dismissed with it
    public static OnKeyListener myOnKeyListener = new OnKeyListener() {

        // The event action is not checked, so both the down and the up event of the back key are
        // consumed. Returning false for every other key leaves it to normal handling.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        }
    };

}
