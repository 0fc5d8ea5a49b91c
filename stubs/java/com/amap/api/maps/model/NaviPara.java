// Stand-in for AMap 3D map (com.amap.api.maps.model.NaviPara): where to navigate to and how.
package com.amap.api.maps.model;

public class NaviPara {

    private LatLng targetPoint;
    private int naviStyle;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }

    public void setNaviStyle(int naviStyle) {
        this.naviStyle = naviStyle;
    }

    public int getNaviStyle() {
        return naviStyle;
    }
}
