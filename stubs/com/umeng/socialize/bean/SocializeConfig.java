// Stand-in for the Umeng share SDK (4.x) configuration: one for the app, holding the platforms that handlers and
// custom platforms added, in the order added.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {

    public static final SocializeConfig CONFIG = new SocializeConfig();

    public final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
    public final Map<String, CustomPlatform> customPlatforms = new LinkedHashMap<String, CustomPlatform>();

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.put(platform.keyword, platform);
    }

    public void removePlatform(SHARE_MEDIA media) {
        handlers.remove(media);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.requestCode == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
