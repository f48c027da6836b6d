/*
 * Holds state that a web page writes through the JavaScript bridge, for native code to read back
 * after the page has run.
 */
package com.belnodex.wallet.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The "AppExternal" object pages call. A risk-test page reports its result with
 * AppExternal.setRiskStatus("true"); subclasses add the calls of their own pages and keep the
 * page status (e.g. a title) in mStatus.
 */
public class JSInterface {
    protected Context mContext;
    protected String mStatus;
    /**
     * Null until the page calls setRiskStatus; afterwards it holds the text exactly as the page
     * sent it.
     */
    private String mRiskStatus;

    public JSInterface(Context context) {
        mContext = context;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getRiskStatus() {
        return mRiskStatus;
    }

    @JavascriptInterface
    public void setRiskStatus(String riskStatus) {
        mRiskStatus = riskStatus;
    }
}
