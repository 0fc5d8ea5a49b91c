// Stand-in for Umeng analytics 5.x (com.umeng.analytics.MobclickAgent): the analytics service
// can't be reached here, so events, sessions and page times go to the Android log instead.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean activityDurationTrack = true;
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long sessionStart;

    public static void openActivityDurationTrack(boolean enable) {
        activityDurationTrack = enable;
    }

    /** 5.x online parameters: there is no service to fetch them from, so the defaults stay. */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig: no analytics service, channel " + AnalyticsConfig.getChannel(context));
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label " + label);
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.d(TAG, "page " + page + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static synchronized void onResume(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPause(Context context) {
        if (activityDurationTrack && sessionStart > 0) {
            Log.d(TAG, context.getClass().getSimpleName() + " resumed "
                    + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
        }
        sessionStart = 0;
    }
}
