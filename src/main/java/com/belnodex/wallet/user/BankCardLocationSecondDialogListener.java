/*
 * A dialog button listener that keeps a reference to PerfectBankCardInfoActivity. Both its OK and
 * cancel callbacks are empty.
 */
package com.belnodex.wallet.user;

import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;

class BankCardLocationSecondDialogListener implements OnClickDialogBtnListener {
    final PerfectBankCardInfoActivity activity;

    BankCardLocationSecondDialogListener(PerfectBankCardInfoActivity activity) {
        this.activity = activity;
    }

    public void onOkClick() {
    }

    public void onCancelClick() {
    }
}
