/*
 * Mutable latitude and longitude pair in degrees, which AreaCalculator converts to radians for its
 * calculations.
 */
package com.dorravex.OAConnect.location.geo;

public class GeoPoint {
    public double lat;
    public double lng;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
