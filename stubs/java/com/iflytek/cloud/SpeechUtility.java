// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechUtility): iFlytek's speech cloud can't be
// reached here; this keeps the "key=value,key=value" start parameters (such as appid) and speech
// goes to Android's own text-to-speech (see SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Map<String, String> params = new HashMap<>();

    private SpeechUtility(String param) {
        for (String pair : param.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String param) {
        utility = new SpeechUtility(param != null ? param : "");
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
