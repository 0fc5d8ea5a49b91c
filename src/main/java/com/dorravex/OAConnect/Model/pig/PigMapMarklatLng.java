/*
 * Pairs a coordinate with an optional map Marker, where equality and hashing use only latitude and
 * longitude. Two instances at the same point are therefore equal even when they hold different
 * markers, or one holds none.
 */
package com.dorravex.OAConnect.Model.pig;

import com.amap.api.maps.model.Marker;

public class PigMapMarklatLng {
    public double latitude;
    public double longitude;
    public Marker marker;

    public PigMapMarklatLng(double latitude, double longitude, Marker marker) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.marker = marker;
    }

    /**
     * Leaves marker null for coordinate-only lookups, which still match marked instances at the
     * same point.
     */
    public PigMapMarklatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.marker = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PigMapMarklatLng that = (PigMapMarklatLng) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        return Double.compare(that.longitude, longitude) == 0;

    }

    /**
     * Folds each double's 64 bits into 32 with x ^ (x >>> 32), then combines them with 31. For
     * example, latitude 0.0 gives 0, while -0.0 gives 0x80000000, which agrees with equals
     * treating the two as different.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
