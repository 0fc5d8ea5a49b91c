// Stand-in for AMap location (com.amap.api.location.AMapLocationClient): AMap's network location
// can't run here. A client delivers the fix named by the setting "oaconnect.location" (a Java
// system property, or the environment variable OACONNECT_LOCATION), "latitude,longitude"; without
// it, the newest last-known fix of Android's LocationManager; without that, error 13. The address
// is that of the nearest place in the search stand-in's place list (within 50 km). Fixes come to
// the listeners on the main thread: once, or every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    public static final String LOCATION_SETTING = "oaconnect.location";
    private static final double ADDRESS_RADIUS = 50000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate(context, option.isNeedAddress());
            lastLocation = location;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                main.postDelayed(this, option.getInterval());
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        main.removeCallbacks(deliver);
        started = true;
        main.post(deliver);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /** One fix as described at the top. */
    static AMapLocation locate(Context context, boolean needAddress) {
        AMapLocation location = null;
        String setting = System.getProperty(LOCATION_SETTING, System.getenv("OACONNECT_LOCATION"));
        if (setting != null && setting.contains(",")) {
            String[] parts = setting.split(",");
            try {
                location = new AMapLocation("lbs");
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                location.setLocationType(AMapLocation.LOCATION_TYPE_FIX_CACHE);
            } catch (NumberFormatException e) {
                location = null;
            }
        }
        if (location == null) {
            Location last = lastKnown(context);
            if (last != null) {
                location = new AMapLocation(last);
                location.setLocationType(LocationManager.GPS_PROVIDER.equals(last.getProvider())
                        ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
            }
        }
        if (location == null) {
            location = new AMapLocation("lbs");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("定位失败,未获得位置设置,也没有可用的定位结果");
            return location;
        }
        location.setTime(System.currentTimeMillis());
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setErrorInfo("success");
        if (needAddress) {
            PoiItem place = Places.nearest(new LatLonPoint(location.getLatitude(), location.getLongitude()),
                    ADDRESS_RADIUS);
            if (place != null) {
                String street = place.getSnippet().replaceFirst("^" + place.getAdName(), "").replaceAll("\\d+号$", "");
                location.setAddressParts(place.getProvinceName(), place.getCityName(), place.getAdName(), street,
                        place.getProvinceName() + (place.getCityName().equals(place.getProvinceName())
                                ? "" : place.getCityName()) + place.getSnippet());
            }
        }
        return location;
    }

    private static Location lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                // no location permission: this provider gives nothing
            }
        }
        return newest;
    }
}
