// Stand-in for the Umeng share SDK (4.x) share content: what a platform would be given to share.
package com.umeng.socialize.media;

public class BaseShareContent {

    protected String shareContent;
    protected String title;
    protected String targetUrl;
    protected UMImage image;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
