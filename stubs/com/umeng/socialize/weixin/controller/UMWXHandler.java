// Stand-in for the Umeng share SDK (4.x) WeChat handler: WeChat friends, or Moments once set to the circle.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    /**
     * The app id and secret are ignored here; Umeng's handler registers them with WeChat.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN, 10086);
    }

    public void setToCircle(boolean toCircle) {
        media = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        requestCode = toCircle ? 10085 : 10086;
    }
}
