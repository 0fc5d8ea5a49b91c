/*
 * Lets the user pick a position by panning a map and returns the picked place to the caller. After
 * permissions are granted, initMap sets up the map, initGeocoder registers listeners and the
 * confirm button, and requestClientLocation fetches the device's region. Each time the camera
 * stops, the centre point is reverse-geocoded twice: once by the AMap search service, whose
 * nearest POI becomes selectedPoi and the shown address, and once by the platform Geocoder on a
 * thread-pool task. Both results reach uiHandler as message 10008, which updates the shared
 * province, city and district fields, so whichever arrives last wins. Confirm returns selectedPoi
 * as string extras.
 */
package com.dorravex.OAConnect.UI.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.Model.map.MapPoiItem;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.ResponseMessage;

import java.util.List;

/**
 * 地图标记位置
 */
public class MapPositionMarkActivity extends BaseNetWorkActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    public MapView mapView;
    public AMap aMap;
    /**
     * Added in initMap with only the GPS flag and a centred anchor; no position is set on it.
     */
    public Marker centerMarker;
    public TextView addressText;
    private GeocodeSearch geocodeSearch;
    public AMapLocationClient locationClient;

    private LatLng cameraTarget;
    private LatLng myLatLng;
    /**
     * Set from the nearest POI of the latest reverse-geocode and cleared when none is found; the
     * confirm button returns this object.
     */
    private MapPoiItem selectedPoi;

    /**
     * These region parts are written by the location callback, onRegeocodeSearched and uiHandler,
     * and start empty.
     */
    private String district = "";
    private String province = "";
    private String city = "";
    /**
     * The text shown in addressText. Only onRegeocodeSearched changes it, so the other paths
     * re-show the last POI address.
     */
    private String address = "";
    private ThreadPoolTask locationTask;
    private ThreadPoolTask geocodeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_center_position);
        initTitleBarBtn("位置标记", "确定");
        findViews();
        mapView.onCreate(savedInstanceState);
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Order matters: initGeocoder calls setMapListeners, which needs the aMap that
                // initMap obtains.
                initMap();
                initGeocoder();
                requestClientLocation();
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    private void findViews() {
        mapView = (MapView) findViewById(R.id.map);
        addressText = (TextView) findViewById(R.id.map_postion_adre);
    }

    private void initGeocoder() {
        setMapListeners();
        geocodeSearch = new GeocodeSearch(this);// 初始化地址搜索类
        geocodeSearch.setOnGeocodeSearchListener(this);
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no POI picked, the caller gets result code 400 and no data. Otherwise it
                // gets code 50106 with province, city, country, address and the coordinates,
                // turned into strings by concatenation.
                if (selectedPoi == null) {
                    setResult(400);
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(MapPoiItem.provinceName, selectedPoi.getProvince());
                    resultIntent.putExtra(MapPoiItem.cityName, selectedPoi.getCity());
                    resultIntent.putExtra(MapPoiItem.countryName, selectedPoi.getCountry());
                    resultIntent.putExtra(MapPoiItem.addressName, selectedPoi.getAddress());
                    resultIntent.putExtra(MapPoiItem.latName, selectedPoi.getLatLonPoint().getLatitude() + "");
                    resultIntent.putExtra(MapPoiItem.lonName, selectedPoi.getLatLonPoint().getLongitude() + "");
                    setResult(50106, resultIntent);
                }
                finish();
            }
        });
    }

    public void setMapListeners() {
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMarkerClickListener(this);// 对amap添加单击marker事件监听器
        aMap.setOnCameraChangeListener(this);
    }

    private void requestClientLocation() {
        // Hides the address line until a result arrives.
        showAddress("");
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                    @Override
                    public void onError(int aErrorCode, String aErrorMsg) {
                        LogUtil.e("getClientLocation===mappostionmarke===============errorCode[" + aErrorCode + "]====errorMsg:" + aErrorMsg);
                    }

                    @Override
                    public void onLocation(LocationInfo aLocationInfo) {
                        // Only the region fields come from the device location. Because address is
                        // still empty before the first POI lookup, showAddress keeps the line
                        // hidden until then.
                        province = aLocationInfo.getProvince();
                        city = aLocationInfo.getCity();
                        district = aLocationInfo.getDistrict();
                        showAddress(address);
                    }
                });
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    public void initMap() {
        // Reuses an existing map instance so a repeated call does not fetch it again.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // This style keeps the location dot updated every 5000 ms without moving the camera, so
        // the user's panning is not overridden.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(5000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setGps(true);
        markerOptions.anchor(0.5F, 0.5F);
        centerMarker = aMap.addMarker(markerOptions);

        // Only the zoom is set; the camera keeps its current centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void networkCallBack(ResponseMessage response) {
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Reads the target from the map itself rather than from the callback argument; the value
        // is also the fallback for myLatLng.
        cameraTarget = aMap.getCameraPosition().target;
        reverseGeocode(cameraTarget);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 坐标转地址
     */
    private void reverseGeocode(LatLng latLng) {//逆向地理编码
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Starts the platform Geocoder on a pool thread alongside the asynchronous AMap query;
        // note the longitude-first parameter order.
        startGeocodeTask(latLng.longitude, latLng.latitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10f, "autonavi");
        // 第一个参数表示一个Latlng,第二参数表示范围多少米,第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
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
        // Pending geocoder and location tasks are removed from the pool manager so they do not run
        // after the screen is gone.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (geocodeTask != null) {
            ThreadPoolHelper.getTaskManager().remove(geocodeTask);
        }
        if (locationTask != null) {
            ThreadPoolHelper.getTaskManager().remove(locationTask);
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only the nearest POI is used; with no POIs the address line is hidden and selectedPoi
        // is cleared.
        if (rCode != 0 || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) {
            addressText.setVisibility(View.GONE);
            return;
        }
        List<PoiItem> mPois = regeocodeResult.getRegeocodeAddress().getPois();
        if (mPois.size() > 0) {
            // Worked example: snippet "X Road" and title "Y Tower" give address "X Road\nY Tower",
            // while selectedPoi stores "X RoadY Tower" without the line break.
            address = mPois.get(0).getSnippet() + "\n" + mPois.get(0).getTitle();
            // City and province are replaced only when the POI carries a non-empty value. District
            // is left as it is and passed into the new MapPoiItem.
            if (StringUtils.isNotEmpty(mPois.get(0).getCityName())) {
                city = mPois.get(0).getCityName();
            }
            if (StringUtils.isNotEmpty(mPois.get(0).getProvinceName())) {
                province = mPois.get(0).getProvinceName();
            }
            // 构建Marker下的Poi
            selectedPoi = new MapPoiItem("", mPois.get(0).getLatLonPoint(), mPois.get(0).getSnippet() + mPois.get(0).getTitle(),
                    "", true, province, city, district);
            // The message carries the POI text as district, so uiHandler overwrites district with
            // it and then shows the address.
            Message msg = new Message();
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("r", 1);
            dataBundle.putString("province", province);
            dataBundle.putString("city", city);
            dataBundle.putString("district", mPois.get(0).getSnippet() + "\n" + mPois.get(0).getTitle());
            msg.what = 10008;
            msg.setData(dataBundle);
            uiHandler.sendMessage(msg);

        } else {
            selectedPoi = null;
            addressText.setVisibility(View.GONE);
        }
    }

    private void showAddress(String address) {
        if (StringUtils.isNotEmpty(address)) {
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10008:
                    Bundle bundleLoAdre = msg.getData();
                    // A bundle with r set to 0, from a failed or empty Geocoder lookup, changes
                    // nothing.
                    if (bundleLoAdre != null && bundleLoAdre.getInt("r") == 1) {
                        // A null province, city or district in the bundle keeps the current value.
                        province = bundleLoAdre.getString("province", province);
                        city = bundleLoAdre.getString("city", city);
                        district = bundleLoAdre.getString("district", district);
                        showAddress(address);
                    }
                    break;
                case 0:
                    ToastUtil.showToast("获取定位信息失败[2]");
                    break;
                default:
                    break;
            }
        }
    };

    private void startGeocodeTask(final double longitude, final double latitude) {
        geocodeTask = new ThreadPoolTask();
        geocodeTask.setTaskName("MapPositionMarkActivity_runGeoAddress");
        geocodeTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                geocodeAddress(mContext, longitude, latitude);
            }
        });
        ThreadPoolHelper.getTaskManager().execute(geocodeTask);
    }

    public void geocodeAddress(Context mContext, double longitude, double latitude) {
        // Runs on a pool thread. Geocoder.getFromLocation blocks and takes latitude before
        // longitude, and only the first of up to three results is used.
        Geocoder mGeocoder = new Geocoder(mContext);
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        try {
            List<Address> listAddress = mGeocoder.getFromLocation(latitude, longitude, 3);
            if (listAddress.size() > 0) {
                Address aAddre = listAddress.get(0);
                dataBundle.putInt("r", 1);
                dataBundle.putString("province", aAddre.getAdminArea());
                dataBundle.putString("city", aAddre.getLocality());
                // A missing sub-locality becomes an empty string, so uiHandler clears district
                // rather than keeping the old value.
                dataBundle.putString("district", aAddre.getSubLocality() == null ? "" : aAddre.getSubLocality());
                LogUtil.d("mapPoiItem-getAddress-getCountryName:" + aAddre.getCountryName());
                LogUtil.d("mapPoiItem-getAddress-getAdminArea:" + aAddre.getAdminArea());
                LogUtil.d("mapPoiItem-getAddress-getLocality:" + aAddre.getLocality());
                LogUtil.d("mapPoiItem-getAddress-getSnippet:" + (aAddre.getSubLocality() == null ? "" : aAddre.getSubLocality()));
                LogUtil.d("mapPoiItem-getAddress-getThoroughfare:" + (aAddre.getThoroughfare() == null ? "" : aAddre.getThoroughfare()));
                LogUtil.d("mapPoiItem-getAddress-getSubThoroughfare:" + (aAddre.getSubThoroughfare() == null ? "" : aAddre.getSubThoroughfare()));
                LogUtil.d("mapPoiItem-getAddress-getFeatureName:" + (aAddre.getFeatureName() == null ? "" : aAddre.getFeatureName()));
            } else {
                dataBundle.putInt("r", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("mapPoiItem-getAddress-listAddress-Exception:" + e.toString());
            dataBundle.putInt("r", 0);
        }
        msg.what = 10008;
        msg.setData(dataBundle);
        // The result is posted rather than applied here so that fields and views are updated on
        // the main thread, where uiHandler was created.
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            if (location.getExtras() != null) {
                Bundle infoBundle = location.getExtras();
                String errorInfo = infoBundle.getString("errorInfo");
                infoBundle.getInt("locationType");
                int errorCode = infoBundle.getInt("errorCode");
                // An errorCode of 0 in the extras marks a valid fix. Otherwise myLatLng falls back
                // to the last camera target, which is null before the camera first stops.
                if (errorCode == 0) {
                    myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    myLatLng = cameraTarget;
                }
                LogUtil.i("MapPositionMark定位信息 errorInfo: " + errorInfo);
            }
        }
    }



}
