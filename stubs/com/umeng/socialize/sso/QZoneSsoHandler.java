// Stand-in for the Umeng share SDK (4.x) QQ Zone handler.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

    /**
     * The app id and key are ignored here; Umeng's handler uses them to reach QQ Zone.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(SHARE_MEDIA.QZONE, 5657);
    }
}
