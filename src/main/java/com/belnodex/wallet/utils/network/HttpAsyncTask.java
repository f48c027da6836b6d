/*
 * Runs one HTTP request on AsyncTask's worker thread and hands the result to an
 * OnHttpRequestCallBack on the main thread. The callback's onExcuteBegin runs before the request
 * and onExecuteFinish runs with the Message after it.
 */
package com.belnodex.wallet.utils.network;

import android.os.AsyncTask;
import android.os.Message;

/**
 * Runs one HttpRequestUtil request off the main thread and reports its Message (arg2 = request
 * id) through the callback.
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, Message> {
    private final HttpParam mParam;
    private final OnHttpRequestCallBack mCallBack;

    public HttpAsyncTask(HttpParam param, OnHttpRequestCallBack callBack) {
        mParam = param;
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        mCallBack.onExcuteBegin();
    }

    @Override
    protected Message doInBackground(Void... voids) {
        // Any requestTyep other than REQUEST_GET is sent as a POST with a null body.
        Message msg = mParam.requestTyep == HttpParam.REQUEST_GET
                ? HttpRequestUtil.sendGetRequestString(mParam.url, mParam.token)
                : HttpRequestUtil.sendPostRequestString(mParam.url, null, mParam.token);
        // Stamps the id so that one callback serving several tasks can tell which request a
        // Message answers.
        msg.arg2 = mParam.requestId;
        return msg;
    }

    @Override
    protected void onPostExecute(Message message) {
        mCallBack.onExecuteFinish(message);
    }
}
