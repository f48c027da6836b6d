// Stand-in for the Umeng share SDK (4.x) SMS handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(SHARE_MEDIA.SMS, -1);
    }
}
