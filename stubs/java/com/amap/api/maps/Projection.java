// Stand-in for AMap 3D map (com.amap.api.maps.Projection): turns map points into screen pixels and
// back for the current camera, with the Web Mercator projection (a world 256 dp wide at zoom 0).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    private double worldSize(double zoom) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** World x in 0..1. */
    private static double mercatorX(LatLng p) {
        return (p.longitude + 180.0) / 360.0;
    }

    /** World y in 0..1, 0 at the top. */
    private static double mercatorY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static LatLng fromMercator(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng point) {
        double size = worldSize(camera.zoom);
        double dx = (mercatorX(point) - mercatorX(camera.target)) * size;
        double dy = (mercatorY(point) - mercatorY(camera.target)) * size;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom);
        double x = mercatorX(camera.target) + (point.x - width / 2.0) / size;
        double y = mercatorY(camera.target) + (point.y - height / 2.0) / size;
        return fromMercator(x, y);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Metres one pixel covers at the camera's centre. */
    public double metersPerPixel() {
        return 40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)) / worldSize(camera.zoom);
    }

    CameraPosition fit(LatLngBounds bounds, int padding, CameraPosition current) {
        double x1 = mercatorX(bounds.southwest);
        double x2 = mercatorX(bounds.northeast);
        double y1 = mercatorY(bounds.northeast);
        double y2 = mercatorY(bounds.southwest);
        LatLng center = fromMercator((x1 + x2) / 2, (y1 + y2) / 2);
        double spanX = Math.max(x2 - x1, 1e-9);
        double spanY = Math.max(y2 - y1, 1e-9);
        double room = Math.min(Math.max(1, width - 2 * padding) / spanX, Math.max(1, height - 2 * padding) / spanY);
        float zoom = (float) (Math.log(room / (256.0 * density)) / Math.log(2));
        return new CameraPosition(center, zoom, current.tilt, current.bearing);
    }
}
