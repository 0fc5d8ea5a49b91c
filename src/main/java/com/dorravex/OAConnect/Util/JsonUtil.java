package com.dorravex.OAConnect.Util;

import com.google.gson.Gson;

/**
 * Gson conversion of models to and from JSON text.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /** Null for null or empty text; throws JsonSyntaxException on malformed JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
