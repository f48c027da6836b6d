// Stand-in for the Umeng share SDK (4.x) share image: from a URL, a resource or bytes; nothing is sent, so it is not loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }
}
