// Stand-in for AMap 3D map (com.amap.api.maps.AMapException).
package com.amap.api.maps;

public class AMapException extends Exception {

    public static final String ERROR_NOT_AVAILABLE = "移动设备上未安装高德地图或高德地图版本较旧";

    public AMapException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
