// Stand-in for AMap 3D map (com.amap.api.maps.model.MyLocationStyle): how the map's own location
// layer locates and follows. Types 0 and 1 locate once (1 also centres the map on the fix); 2, 3
// and 4 locate continuously and centre on every fix; 5, 6 and 7 locate continuously without
// moving the map.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private long interval = 2000;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isOnce() {
        return myLocationType == LOCATION_TYPE_SHOW || myLocationType == LOCATION_TYPE_LOCATE;
    }

    /** Whether a fix moves the map there (the first fix only when locating once). */
    public boolean isCentering() {
        return myLocationType >= LOCATION_TYPE_LOCATE && myLocationType <= LOCATION_TYPE_LOCATION_ROTATE;
    }
}
