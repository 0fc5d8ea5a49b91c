package com.dorravex.OAConnect.Model.map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One location fix: coordinates as text, a description and the province, city and district.
 * getJsonData and JsonToModel turn it into the JSON text kept as the last fix, and back.
 */
public class LocationInfo {

    private String longitude;
    private String latitude;
    private String desc;
    private String province;
    private String city;
    private String district;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getJsonData() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("longitude", longitude);
        obj.put("latitude", latitude);
        obj.put("desc", desc);
        obj.put("province", province);
        obj.put("city", city);
        obj.put("district", district);
        return obj.toString();
    }

    public static LocationInfo JsonToModel(String jsonData) throws JSONException {
        JSONObject obj = new JSONObject(jsonData);
        LocationInfo info = new LocationInfo();
        info.setLongitude(obj.optString("longitude", null));
        info.setLatitude(obj.optString("latitude", null));
        info.setDesc(obj.optString("desc", null));
        info.setProvince(obj.optString("province", null));
        info.setCity(obj.optString("city", null));
        info.setDistrict(obj.optString("district", null));
        return info;
    }
}
