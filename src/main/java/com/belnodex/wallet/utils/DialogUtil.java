/*
 * Builds a prompt with a centred message and one or two buttons, and returns the builder unshown
 * so callers can adjust it before showing it. Both public methods go through build; they differ
 * only in where OK sits when a cancel text is given. Both button handlers dismiss the dialog first
 * and then call the listener, which may be null.
 */
package com.belnodex.wallet.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.belnodex.wallet.R;
import com.belnodex.wallet.widget.dialog.OnClickDialogBtnListener;
import com.belnodex.wallet.widget.dialog.PromptDialog;

/**
 * Message dialogs: an OK button and, unless its text is "", a cancel button on its left. A tap
 * closes the dialog and then calls the listener.
 */
public class DialogUtil {

    public static PromptDialog.Builder confirmDialog(Context context, String message, String okText, String cancelText,
                                                     OnClickDialogBtnListener listener) {
        return build(context, message, okText, cancelText, listener, false);
    }

    /** The deposit prompts: OK on the left, the action (cancel text) on the right in the accent colour. */
    public static PromptDialog.Builder confirmDepositDialog(Context context, String message, String okText, String cancelText,
                                                            OnClickDialogBtnListener listener) {
        return build(context, message, okText, cancelText, listener, true);
    }

    private static PromptDialog.Builder build(Context context, String message, String okText, String cancelText,
                                              final OnClickDialogBtnListener listener, boolean okFirst) {
        PromptDialog.Builder builder = new PromptDialog.Builder(context);
        int textColor = context.getResources().getColor(R.color.textcolor_dilog);
        builder.setMessage(message);
        builder.setMessageColor(context.getResources().getColor(R.color.c1));
        builder.setMessageGravityIsCenter(true);
        // The dialog is closed before the listener runs, so the listener always finds it already
        // dismissed.
        PromptDialog.OnClickListener ok = new PromptDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        };
        PromptDialog.OnClickListener cancel = new PromptDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        };
        // An empty or null cancel text leaves out the cancel button and never attaches the cancel
        // handler, so onCancelClick cannot fire. okFirst has no effect in that case.
        if (TextUtils.isEmpty(cancelText)) {
            builder.setButton1(okText, ok);
            builder.setButton1TextColor(textColor);
        } else if (okFirst) {
            builder.setButton1(okText, ok);
            builder.setButton1TextColor(textColor);
            builder.setButton2(cancelText, cancel);
            builder.setButton2TextColor(context.getResources().getColor(R.color.color_common_red));
        } else {
            builder.setButton1(cancelText, cancel);
            builder.setButton1TextColor(textColor);
            builder.setButton2(okText, ok);
            builder.setButton2TextColor(textColor);
        }
        return builder;
    }
}
