/*
 * Closes the location popup on any touch. It returns false, so the touch is not consumed and the
 * view still handles it normally.
 */
package com.belnodex.wallet.user;

import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class BankCardLocationTouchListener implements View.OnTouchListener {


    final PerfectBankCardInfoActivity activity;

    BankCardLocationTouchListener(PerfectBankCardInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        NBSEventTrace.onTouchEvent(view, motionevent);
        activity.closePopupWindow();
        return false;
    }

}
