// Stand-in for the old WeChat SDK's response base, with its error codes.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /**
     * The SDK's ErrCode also has ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public String transaction;
    public int errCode;
}
