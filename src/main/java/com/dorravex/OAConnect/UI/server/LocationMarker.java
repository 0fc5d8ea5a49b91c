/*
 * Holds a latitude/longitude pair and the map Marker placed for it, which starts as null until one
 * is assigned.
 */
package com.dorravex.OAConnect.UI.server;

import com.amap.api.maps.model.Marker;

public class LocationMarker{

    public double latitude;
    public double longitude;
    public Marker marker;

    public LocationMarker(double latitude,double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
        marker = null;
    }
}
