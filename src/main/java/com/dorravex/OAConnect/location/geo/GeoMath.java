/*
 * Angle and range helpers in radians for the spherical calculations, built mostly on the haversine
 * hav(x) = sin²(x/2) and its inverse, plus clamping, wrapping and Mercator conversions.
 */
package com.dorravex.OAConnect.location.geo;

public class GeoMath {

    static final double EARTH_RADIUS = 6371009;

    static double clamp(double x, double low, double high) {
        return x<low ? low : (x>high ? high : x);
    }

    /**
     * A value already in [min, max) is returned unchanged; otherwise it is shifted by whole
     * widths, so 190 in [-180, 180) becomes mod(370, 360) − 180 = −170.
     */
    static double wrapRange(double n, double min, double max) {
        return (n>=min && n<max) ? n
                : (mod(n-min, max-min)+min);
    }

    /**
     * Gives a result in [0, m) for positive m even when x is negative, so mod(-10, 360) = 350.
     */
    static double mod(double x, double m) {
        return ((x % m) + m) % m;
    }

    static double toMercatorY(double lat) {
        return Math.log(Math.tan(lat*0.5 + Math.PI/4));
    }

    static double fromMercatorY(double y) {
        return 2 * Math.atan(Math.exp(y)) - Math.PI/2;
    }

    static double hav(double x) {
        double sinHalf = Math.sin(x*0.5);
        return sinHalf*sinHalf;
    }

    static double archav(double x) {
        return 2*Math.asin(Math.sqrt(x));
    }

    static double sinFromHav(double h) {
        return 2*Math.sqrt(h*(1-h));
    }

    static double tanHalfFromSin(double x) {
        double x2 = x*x;
        return 0.5 * x2 / (Math.sqrt(1-x2) + 1);
    }

    static double mixedHav(double x, double y) {
        double sx = Math.sqrt(x*(1-x));
        double sy = Math.sqrt(y*(1-y));
        return 2*(sx+sy-2*(sx*y+sy*x));
    }

    /**
     * Haversine of the central angle between two radian latitudes and a longitude difference;
     * archav turns it back into the angle.
     */
    static double havDistance(double lat1, double lat2, double dLng) {
        return hav(lat1 - lat2) + hav(dLng)*Math.cos(lat1)*Math.cos(lat2);
    }

}
