/*
 * Collects a bank phone number in a two-button dialog. onCreate inflates the layout and wires both
 * buttons to onClick. Cancel only closes the dialog. Submit trims the text: at eleven characters
 * it closes the dialog and hands the text to the listener, otherwise it shows a toast and stays
 * open.
 */
package com.belnodex.wallet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnodex.wallet.R;
import com.belnodex.wallet.utils.ToastMaster;

/**
 * Asks for the new phone number the bank card is registered to. Submit closes the dialog and
 * hands an 11-digit number to the listener; a shorter one only brings a toast.
 */
public class InputNewBankPhoneDialog extends Dialog implements View.OnClickListener {

    public interface OnSubmitClickListener {
        void OnSubmitClick(String phoneStr);
    }

    /**
     * Called on submit with no null check, so the caller must pass one.
     */
    private OnSubmitClickListener mListener;
    private EditText mEtPhone;

    public InputNewBankPhoneDialog(Context context, int themeResId, OnSubmitClickListener listener) {
        super(context, themeResId);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_bank_phone);
        mEtPhone = (EditText) findViewById(R.id.et_bank_phone);
        findViewById(R.id.btn_bank_phone_cancel).setOnClickListener(this);
        findViewById(R.id.btn_bank_phone_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bank_phone_cancel:
                dismiss();
                break;
            case R.id.btn_bank_phone_submit:
                // Trimmed before the length check, so 11 characters padded with spaces pass, and
                // the listener gets them without the spaces.
                String phone = mEtPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastMaster.makeText(getContext(), R.string.bank_phone_wrong, Toast.LENGTH_SHORT);
                    return;
                }
                // Closed before the callback, so the listener runs with the dialog already gone.
                dismiss();
                mListener.OnSubmitClick(phone);
                break;
        }
    }
}
