package com.dorravex.OAConnect.Util;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.dorravex.OAConnect.UI.GlobalApplication;

import java.util.List;

/**
 * Map helpers: coordinate conversion for Baidu Map, camera checks and fitting markers.
 */
public class MapCoordUtil {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Converts an AMap (GCJ-02) point to Baidu's BD-09; the result is {lon, lat}. */
    public static double[] toBaiduLatLng(double lon, double lat) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    public static boolean isAppInstalled(String packageName) {
        return CommonUtils.isPackageInstalled(GlobalApplication.globalContext, packageName);
    }

    /** The zoom moved by half a level or more. */
    public static boolean isZoomChanged(float lastZoom, float zoom) {
        return Math.abs(zoom - lastZoom) >= 0.5f;
    }

    /**
     * The center moved by a quarter of the map's width or more on screen (or there was no last
     * center).
     */
    public static boolean isCenterChanged(AMap aMap, LatLng center, LatLng lastCenter) {
        if (center == null || lastCenter == null) {
            return center != lastCenter;
        }
        Point now = aMap.getProjection().toScreenLocation(center);
        Point last = aMap.getProjection().toScreenLocation(lastCenter);
        double moved = Math.hypot(now.x - last.x, now.y - last.y);
        return moved >= DensityUtil.getScreenWidth() / 4.0;
    }

    /** Moves the camera so that every marker is on screen. */
    public static void zoomToMarkers(AMap aMap, List<Marker> markers) {
        if (markers == null || markers.isEmpty()) {
            return;
        }
        if (markers.size() == 1) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(markers.get(0).getPosition()));
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (Marker marker : markers) {
            bounds.include(marker.getPosition());
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), DensityUtil.dpToPx(40f)));
    }

    public static void showMarkers(List<Marker> markers) {
        if (markers == null) {
            return;
        }
        for (Marker marker : markers) {
            marker.setVisible(true);
        }
    }
}
