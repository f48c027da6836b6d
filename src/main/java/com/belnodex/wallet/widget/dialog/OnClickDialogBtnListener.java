/*
 * Receives a dialog's confirm and cancel clicks, one method each.
 */
package com.belnodex.wallet.widget.dialog;

/**
 * Callback for the two buttons of the app's dialogs.
 */
public interface OnClickDialogBtnListener {
    void onOkClick();

    void onCancelClick();
}
