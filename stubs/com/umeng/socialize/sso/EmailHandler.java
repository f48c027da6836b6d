// Stand-in for the Umeng share SDK (4.x) e-mail handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler extends UMSsoHandler {

    public EmailHandler() {
        super(SHARE_MEDIA.EMAIL, 10092);
    }
}
