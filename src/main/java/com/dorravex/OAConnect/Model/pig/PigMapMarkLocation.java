/*
 * Marker location whose coordinates and identifiers are all strings. The nested info is null until
 * set.
 */
package com.dorravex.OAConnect.Model.pig;

public class PigMapMarkLocation {
    public String addrGeohash = "";
    public String addrLat = "";
    public String addrLon = "";
    public String areaId = "";
    public String goodsId = "";
    public String manuId = "";
    public String manuNum = "";
    public String shopId = "";
    public String cartNum = "";
    public String zoom = "";
    public String isMargin = "";

    /**
     * Details for this location; left null by default.
     */
    public PigMapMarkGoodsInfo info;
}
