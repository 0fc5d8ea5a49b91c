/*
 * Caches a server-function JSON document in MainPrefs together with the time it was saved. Both
 * are keyed per user label level, so each level keeps its own copy. Reads return the raw JSON, the
 * save time, or the JSON mapped to ZntServerInfo.
 */
package com.dorravex.OAConnect.Manager.bll.server;

import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.server.function.ZntServerInfo;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.google.gson.JsonObject;

public class ZntServerCache {

    private static final String CACHE_KEY = "znt_server_function2_7_5";
    private static final String TIMER_KEY = "znt_server_function2_7_5_timer";
    static final byte[] LOCK = new byte[0];

    /**
     * A null domain writes nothing; both keys use the level read at call time, so if the level
     * changes between save and load, the load reads another entry.
     */
    public static synchronized void saveServerInfo(JsonObject domain) {
        synchronized (LOCK) {
            if (domain != null) {
                MainPrefs.putString(
                        CACHE_KEY + "_" + UserLabelCache.getUserLabel().getLevel1(),
                        domain.toString());
                MainPrefs.putString(
                        TIMER_KEY + "_" + UserLabelCache.getUserLabel().getLevel1(),
                        DateUtil.formatNow());
            }
        }
    }

    public static synchronized String loadServerJson() {
        synchronized (LOCK) {
            return MainPrefs.getString(
                    CACHE_KEY + "_" + UserLabelCache.getUserLabel().getLevel1(),
                    "");
        }
    }

    /**
     * When no save time is stored, the current time is returned, so a missing entry reads as just
     * saved.
     */
    public static synchronized String loadTimestamp() {
        synchronized (LOCK) {
            return MainPrefs.getString(
                    TIMER_KEY + "_" + UserLabelCache.getUserLabel().getLevel1(),
                    DateUtil.formatNow());
        }
    }

    public static synchronized ZntServerInfo loadServerInfo() {
        final String data = loadServerJson();
        return JsonUtil.fromJson(data, ZntServerInfo.class);
    }
}
