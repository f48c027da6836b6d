/*
 * Shows an information dialog with an optional title, a content text, a main button and a close
 * icon. A tap on the button goes to onOkClick and a tap on the close icon goes to onCancelClick of
 * an OnClickDialogBtnListener. Title, content and button text are stored in fields and copied onto
 * the views only in initViews. onCreate runs initViews once, when the dialog is first created, so
 * these values must be set before the first show().
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnodex.wallet.R;

public class ShowInfoDialog extends Dialog implements View.OnClickListener {
    private Button mBtn;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Context mContext;
    private OnClickDialogBtnListener mOnBtnClick;
    private String mTitleStr;
    private String mContentStr;
    private String mBtnStr;

    public ShowInfoDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ShowInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected ShowInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public ShowInfoDialog(Context context,int themeResId,String title,String content){
        super(context, themeResId);
        mContext = context;
        mTitleStr = title;
        mContentStr = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_info);
        initViews();
    }

    private void initViews(){
        findViewById(R.id.iv_close).setOnClickListener(this);
        mBtn = (Button) findViewById(R.id.btn_begin);
        mBtn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        // An empty or null title hides the title view; empty content or button text keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(mTitleStr)){
            mTvTitle.setText(mTitleStr);
            mTvTitle.setVisibility(View.VISIBLE);
        }else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mContentStr)){
            mTvContent.setText(mContentStr);
        }
        if(!TextUtils.isEmpty(mBtnStr)){
            mBtn.setText(mBtnStr);
        }
    }

    /**
     * Takes a String, so String calls reach this overload of Dialog.setTitle, which only stores
     * the text for initViews.
     */
    public void setTitle(String title){
        this.mTitleStr = title;
    }

    public void setContent(String content){
        this.mContentStr = content;
    }
    public void setBtnText(String btnTx){
        this.mBtnStr = btnTx;
    }

    public void setListener(OnClickDialogBtnListener listener){
        this.mOnBtnClick = listener;
    }

    @Override
    public void onClick(View v) {
        // Both branches call the listener without a null check, so setListener must run before
        // either view can be tapped; neither branch dismisses the dialog.
        switch (v.getId()){
            case R.id.iv_close:
                mOnBtnClick.onCancelClick();
                break;
            case R.id.btn_begin:
                mOnBtnClick.onOkClick();
                break;
        }
    }
}
