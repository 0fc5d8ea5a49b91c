// Stand-in for AMap location (com.amap.api.location.AMapLocation): a fix (or the reason there is
// none) with its address. Its extras carry errorCode, errorInfo, locationType and the address
// parts (Province, City, District, Street, Address, desc), as the map's location layer reports them.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_FIX_CACHE = 4;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
        setExtras(new Bundle());
    }

    public AMapLocation(Location location) {
        super(location);
        setExtras(new Bundle());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        getExtras().putInt("errorCode", errorCode);
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        getExtras().putString("errorInfo", errorInfo);
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
        getExtras().putInt("locationType", locationType);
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

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    /** Sets the address parts, and puts them in the extras too. */
    public void setAddressParts(String province, String city, String district, String street, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
        Bundle extras = getExtras();
        extras.putString("Province", province);
        extras.putString("City", city);
        extras.putString("District", district);
        extras.putString("Street", street);
        extras.putString("Address", address);
        extras.putString("desc", address);
    }
}
