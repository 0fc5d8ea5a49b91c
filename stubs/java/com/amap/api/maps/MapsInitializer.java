// Stand-in for AMap 3D map (com.amap.api.maps.MapsInitializer): keeps the application context the
// map classes read resources through; the first MapView sets it.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private static Context context;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        MapsInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
