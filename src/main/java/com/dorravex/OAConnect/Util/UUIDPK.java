package com.dorravex.OAConnect.Util;

import java.util.UUID;

/**
 * Random unique keys (e.g. for uploaded file names).
 */
public class UUIDPK {

    /** A random UUID without dashes. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
