package com.dorravex.OAConnect.Model.map;

import com.dorravex.OAConnect.Data.MapNavigationTypeEnum;

/**
 * A navigation request: start and end coordinates, a description of the destination and
 * the map app that navigates.
 */
public class MapNavigationModel {

    private double startlat;
    private double startlon;
    private double endlat;
    private double endlon;
    private String describle;
    private MapNavigationTypeEnum mapNavigationTypeEnum;

    public double getStartlat() {
        return startlat;
    }

    public void setStartlat(double startlat) {
        this.startlat = startlat;
    }

    public double getStartlon() {
        return startlon;
    }

    public void setStartlon(double startlon) {
        this.startlon = startlon;
    }

    public double getEndlat() {
        return endlat;
    }

    public void setEndlat(double endlat) {
        this.endlat = endlat;
    }

    public double getEndlon() {
        return endlon;
    }

    public void setEndlon(double endlon) {
        this.endlon = endlon;
    }

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public MapNavigationTypeEnum getMapNavigationTypeEnum() {
        return mapNavigationTypeEnum;
    }

    public void setMapNavigationTypeEnum(MapNavigationTypeEnum mapNavigationTypeEnum) {
        this.mapNavigationTypeEnum = mapNavigationTypeEnum;
    }
}
