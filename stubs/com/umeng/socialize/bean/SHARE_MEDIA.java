// Stand-in for the Umeng share SDK (4.x) platforms, with the names the share panel shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), SMS("短信"), EMAIL("邮件"),
    TENCENT("腾讯微博");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
