// Stand-in for Umeng analytics 5.x (com.umeng.analytics.AnalyticsConfig): keeps the channel the app
// reports under.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    private static String channel;

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
