/*
 * A popup window whose only content is a default ProgressBar, sized to wrap it, shown centred and
 * removed on demand.
 */
package com.belnodex.wallet.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * The loading spinner shown in the middle of a screen while a request runs.
 */
public class LoadPopupWindow extends PopupWindow {

    public LoadPopupWindow(Activity activity) {
        super(new ProgressBar(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the spinner over the window that holds the given view. */
    public void showPopupWindow(View parent) {
        // Zero offsets with CENTER place it in the middle of the parent's window; the parent must
        // be attached to a window, because its window token is used.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismissPopupWindow() {
        dismiss();
    }
}
