/*
 * Extends the AMap PoiItem with a selection flag and its own address, province, city and country
 * strings. Both constructors pass the third argument to PoiItem as its title and also keep it as
 * address. Only the longer constructor fills province, city and country; otherwise they stay
 * empty. equals and hashCode add address to the PoiItem comparison.
 */
package com.dorravex.OAConnect.Model.map;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dorravex.OAConnect.Util.StringUtils;

public class MapPoiItem extends PoiItem {


    /**
     * Public, non-final static key strings, so a reassignment anywhere is seen by every user of
     * the class.
     */
    public static String provinceName = "province";
    public static String cityName = "city";
    public static String countryName = "country";
    public static String addressName = "address";
    public static String latName = "Lat";
    public static String lonName = "Lon";

    private boolean isCheck = false;
    private String address = "";
    private String province = "";
    private String city = "";
    private String country = "";

    public MapPoiItem(String poiId, LatLonPoint latLonPoint, String s, String snippet,boolean isCheck) {
        // The address is a separate copy of s, so a later setAddress changes this field but not
        // the PoiItem title.
        super(poiId, latLonPoint, s, snippet);
        this.address = s;
        this.isCheck = isCheck;
    }
    
    public MapPoiItem(String poiId, LatLonPoint latLonPoint, String s, String snippet,boolean isCheck , String province, String city , String country) {
        super(poiId, latLonPoint, s, snippet);
        this.isCheck = isCheck;
        this.address = s;
        this.province = province;
        this.city = city;
        this.country = country;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getAddress() {
        // Returns "" whenever StringUtils.isEmpty accepts address, while the province, city and
        // country getters return their stored values as they are.
        return StringUtils.isEmpty(address)? "":address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from PoiItem.hashCode and then folds in address, where null counts as 0, so items
        // equal under equals get equal hashes.
        int result = super.hashCode();
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The PoiItem comparison runs first. For two MapPoiItems, the addresses must then match as
        // well, with two null addresses counting as equal. isCheck, province, city and country
        // take no part.
        if (!super.equals(obj))
            return false;
        // This class check keeps a plain PoiItem from equaling a MapPoiItem, even when their
        // PoiItem fields match.
        if (getClass() != obj.getClass())
            return false;
        MapPoiItem other = (MapPoiItem) obj;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        return true;
    }
}
