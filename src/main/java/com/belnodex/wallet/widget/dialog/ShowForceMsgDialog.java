/*
 * Shows a single-button message dialog with an optional title, a content text and a bottom
 * caption, and forwards the button tap to an OnClickDialogBtnListener's onOkClick. The text sits
 * in fields, filled by the four-argument constructor or the setters. initViews copies it onto the
 * views only when onCreate runs, once, as the dialog is first created, so the setters must be
 * called before the first show() to take effect.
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

public class ShowForceMsgDialog extends Dialog implements View.OnClickListener {
    private Button mBtn;
    private Context mContext;
    private OnClickDialogBtnListener mOnBtnClick;
    private String mTitleStr;
    private String mContentStr;
    private TextView mTvTitle;
    private TextView mTvContent;
    private String mNameStr;
    private TextView mTvBottomName;

    public ShowForceMsgDialog(Context context) {
        super(context);
    }

    public ShowForceMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ShowForceMsgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public ShowForceMsgDialog(Context context,int themeResId,String title,String content){
        super(context, themeResId);
        mContext = context;
        mTitleStr = title;
        mContentStr = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_force_msg);
        initViews();
    }

    private void initViews(){
        mBtn = (Button) findViewById(R.id.btn_begin);
        mBtn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvBottomName = (TextView) findViewById(R.id.tv_bottom_name);
        // An empty or null title hides the title view; an empty content or bottom name just leaves
        // the layout's own text.
        if (!TextUtils.isEmpty(mTitleStr)){
            mTvTitle.setText(mTitleStr);
            mTvTitle.setVisibility(View.VISIBLE);
        }else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mContentStr)){
            mTvContent.setText(mContentStr);
        }
        if(!TextUtils.isEmpty(mNameStr)){
            mTvBottomName.setText(mNameStr);
        }
    }

    /**
     * Overloads Dialog.setTitle for a String argument, so it only stores text for initViews and
     * does not set the window title.
     */
    public void setTitle(String title){
        this.mTitleStr = title;
    }

    public void setContent(String content){
        this.mContentStr = content;
    }
    public void setBottomName(String name){
        this.mNameStr = name;
    }

    public void setListener(OnClickDialogBtnListener listener){
        this.mOnBtnClick = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_begin:
                // The listener is called without a null check, so setListener must run before the
                // button can be tapped; the dialog is not dismissed here.
                mOnBtnClick.onOkClick();
                break;
        }
    }
}
