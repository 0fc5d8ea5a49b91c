package com.dorravex.OAConnect.UI.map;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.LogUtil;

/**
 * 地图页面基类：持有 R.id.map 的 MapView，转发其生命周期，显示定位蓝点并记录当前位置。
 * Subclasses call initMapView() after setContentView, then mapView.onCreate, then initMap() once
 * location permission is granted.
 */
public class MapBaseActivity extends BaseActivity implements AMap.OnMyLocationChangeListener {

    protected MapView mapView;
    protected AMap aMap;
    /**
     * Last fix with error code 0 from the map's location layer; null until the first one.
     */
    protected LatLng currentLocation;

    protected void initMapView() {
        mapView = (MapView) findViewById(R.id.map);
    }

    protected void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Shows the blue dot without recentring, so the camera stays on what the screen shows.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(5000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
    }

    /**
     * 移动到当前位置
     */
    public void moveToCurrentLocation() {
        // Nothing happens until the map exists and a first fix has arrived.
        if (aMap != null && currentLocation != null) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLocation));
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null && location.getExtras() != null) {
            Bundle infoBundle = location.getExtras();
            int errorCode = infoBundle.getInt("errorCode");
            if (errorCode == 0) {
                currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                LogUtil.i("地图定位 errorCode: " + errorCode + ", errorInfo: " + infoBundle.getString("errorInfo"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
