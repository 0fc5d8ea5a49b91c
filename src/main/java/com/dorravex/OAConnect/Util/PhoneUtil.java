package com.dorravex.OAConnect.Util;

import android.content.Context;

/**
 * Phone actions.
 */
public class PhoneUtil {

    /** Opens the dialer with the number. */
    public static void call(Context context, String phone) {
        DensityUtil.callPhone(context, phone);
    }
}
