/*
 * Keeps an EditText's content a valid money amount by editing the Editable in place after each
 * change. Only afterTextChanged does any work, and each pass applies at most one of three
 * corrections.
 */
package com.belnodex.wallet.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Money input: at most two decimals ("12.345" becomes "12.34"), a lone "." becomes "0.", and a
 * leading zero may only be followed by "." ("05" is cut back to "0").
 */
public class AmountTextWatcher implements TextWatcher {
    private final EditText mEditText;

    public AmountTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // Each edit below calls this watcher again with the corrected text.
        if (dot >= 0 && text.length() - 1 - dot > 2) {
            s.delete(dot + 3, s.length());
        } else if (text.equals(".")) {
            s.insert(0, "0");
        } else if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
            s.delete(1, s.length());
        }
    }
}
