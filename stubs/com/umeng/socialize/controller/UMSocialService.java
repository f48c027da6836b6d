// Stand-in for the Umeng share SDK (4.x) service: the panel is a plain chooser of the platforms added (a custom
// platform's click listener runs on tap, the others send nothing); no share is ever sent, so a post reports failure.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    // Any code but 200 tells the listener the share did not go out.
    private static final int NOT_SENT = -1;

    public SocializeConfig getConfig() {
        return SocializeConfig.CONFIG;
    }

    public void setShareMedia(BaseShareContent content) {
        // nothing is sent from here, so the content is not kept
    }

    /**
     * forceLogin is ignored here, as no platform is ever logged into; in the Umeng SDK it makes
     * the panel ask for a login before sharing.
     */
    public void openShare(final Activity activity, boolean forceLogin) {
        List<String> names = new ArrayList<String>();
        for (SHARE_MEDIA media : getConfig().handlers.keySet()) {
            names.add(media.label);
        }
        final int builtIn = names.size();
        final List<CustomPlatform> customs = new ArrayList<CustomPlatform>(getConfig().customPlatforms.values());
        for (CustomPlatform platform : customs) {
            names.add(platform.showWord);
        }
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= builtIn && customs.get(which - builtIn).mClickListener != null) {
                            customs.get(which - builtIn).mClickListener.onClick(activity, new SocializeEntity(), null);
                        }
                    }
                }).show();
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_SENT, new SocializeEntity());
    }
}
