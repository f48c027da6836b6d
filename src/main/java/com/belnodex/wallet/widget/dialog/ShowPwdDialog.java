/*
 * Shows a pay-password dialog with the keyboard forced up and reports the password once six
 * characters are typed. setInof and setListener must come before the first show, because onCreate
 * reads the title and amount only once. A text watcher on the field then closes the dialog and
 * passes the text on. The close button dismisses the dialog without calling the listener.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnodex.wallet.R;

/**
 * Asks for the six-digit pay password, under an optional title (e.g. the product) and amount.
 * The sixth digit closes the dialog and hands the password to the listener.
 */
public class ShowPwdDialog extends Dialog {

    public interface InputPayPwdListener {
        void onInputFinish(String pwd);
    }

    private String mTitleStr;
    private String mAmountStr;
    /**
     * Optional: if it is left null, the sixth character still closes the dialog, but the password
     * goes nowhere.
     */
    private InputPayPwdListener mListener;

    public ShowPwdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Read once in onCreate; an empty text hides its line. */
    public void setInof(String title, String amount) {
        mTitleStr = title;
        mAmountStr = amount;
    }

    public void setListener(InputPayPwdListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_pwd);
        // Asks for the soft keyboard to stay shown whenever this window takes focus, so typing can
        // start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        showText((TextView) findViewById(R.id.tv_pay_pwd_name), mTitleStr);
        showText((TextView) findViewById(R.id.tv_pay_pwd_amount), mAmountStr);
        findViewById(R.id.tv_pay_pwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        EditText etPwd = (EditText) findViewById(R.id.et_pay_pwd);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every change and true only at exactly 6. Typing the sixth digit
                // triggers it, but a single change that takes the text from 5 to 7 characters does
                // not.
                if (s.length() == 6) {
                    dismiss();
                    if (mListener != null) mListener.onInputFinish(s.toString());
                }
            }
        });
    }

    private void showText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
