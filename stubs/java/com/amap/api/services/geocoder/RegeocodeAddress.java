// Stand-in for AMap search (com.amap.api.services.geocoder.RegeocodeAddress): what a point was
// named: its area and the places around it, nearest first.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final List<PoiItem> pois;

    RegeocodeAddress(String province, String city, String district, List<PoiItem> pois) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.pois = pois;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Province, city, district and the nearest place's address. */
    public String getFormatAddress() {
        return province + (city.equals(province) ? "" : city) + district
                + (pois.isEmpty() ? "" : pois.get(0).getSnippet());
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
