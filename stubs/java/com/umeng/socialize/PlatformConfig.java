// Stand-in for Umeng share (com.umeng.socialize.PlatformConfig): keeps each platform's app id and
// secret; the WeChat id is handed on to the WeChat SDK by WXCallbackActivity.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
    }

    /** The app id set for a platform, or null. */
    public static String getAppId(SHARE_MEDIA platform) {
        String[] config = configs.get(platform);
        return config != null ? config[0] : null;
    }
}
