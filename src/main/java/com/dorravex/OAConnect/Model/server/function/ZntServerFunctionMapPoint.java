package com.dorravex.OAConnect.Model.server.function;

import java.util.ArrayList;

/**
 * A marker of the service map as MapPointDao reads it ("points" entries), plus its drawing state:
 * index among the points, point count (size), tip quadrant, the indexes whose tips show
 * (infoPostion) and whether it is the selected marker (state). clickType is -1 when not clickable.
 */
public class ZntServerFunctionMapPoint {

    private String id;
    private String sid;
    private String origin;
    private String type;
    private String lng;
    private String lat;
    private String tips;
    private String icon;
    private int clickType = -1;
    private String head;
    private String url;

    private int index;
    private int size;
    private int quadrant;
    private ArrayList<Integer> infoPostion;
    private boolean state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getQuadrant() {
        return quadrant;
    }

    public void setQuadrant(int quadrant) {
        this.quadrant = quadrant;
    }

    public ArrayList<Integer> getInfoPostion() {
        return infoPostion;
    }

    public void setInfoPostion(ArrayList<Integer> infoPostion) {
        this.infoPostion = infoPostion;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
