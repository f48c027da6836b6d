// Stand-in for the Umeng share SDK (4.x) platform handler: adding it puts its platform on the share panel. No
// platform client is used here, so none counts as installed, and no authorization comes back.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {

    protected SHARE_MEDIA media;
    // -1 for platforms that start no activity for a result
    public int requestCode;

    protected UMSsoHandler(SHARE_MEDIA media, int requestCode) {
        this.media = media;
        this.requestCode = requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.CONFIG.handlers.put(media, this);
    }

    public boolean isClientInstalled() {
        return false;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
