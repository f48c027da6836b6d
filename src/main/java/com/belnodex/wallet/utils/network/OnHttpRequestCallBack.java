/*
 * Listener called at request start and with the finished request's Message.
 */
package com.belnodex.wallet.utils.network;

import android.os.Message;

public interface OnHttpRequestCallBack {
    public void onExcuteBegin();
    public void onExecuteFinish(Message message);
}
