/*
 * Measures a land area by walking its boundary: AMap location fixes arrive in onLocationChanged
 * about every two seconds, and while recording is on each fix is rounded, packed into a Bundle and
 * posted to messageHandler. The handler appends each new point, redraws the polygon, adds the edge
 * length to the circumference and shows the area in mu. Every button first pauses recording and
 * opens a confirm dialog that then resumes recording, resets it or submits. submitResult posts a
 * JSON result on EventBus with code 1, and onDestroy posts an empty result with code 3 if nothing
 * was submitted. The map and location start only after permissions are granted, and a progress
 * dialog waits for the first fix and finishes the activity after 30 seconds.
 */
package com.dorravex.OAConnect.UI.map;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.PlainMsgEvent;
import com.dorravex.OAConnect.Model.map.MapGeoAreaLine;
import com.dorravex.OAConnect.Model.map.MapLatLng;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.location.geo.AreaCalculator;
import com.dorravex.OAConnect.location.geo.GeoPoint;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.webbrower.JSFunctionEnum;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements LocationSource so that AMap calls activate and deactivate on this activity, and
 * AMapLocationListener so that the location client it builds reports fixes back here.
 */
public class MapGeoAreaActivity extends BaseNetWorkActivity implements
        View.OnClickListener,AMapLocationListener, LocationSource {

    private ImageView locateButton;

    private MapView mapView;
    private AMap aMap;
    private Marker locationMarker;
    /**
     * Accepted fixes, in walking order; the handler checks contains() on it to skip a repeated
     * position, and calculateArea reads it.
     */
    private List<MapLatLng> mapPoints = new ArrayList<>();
    private List<LatLng> boundaryPoints = new ArrayList<>();
    /**
     * The same accepted points as AMap LatLng values; these are drawn as the polygon and
     * serialized by submitResult, and the handler, reset and submitResult keep it in step with
     * mapPoints.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();
    /**
     * Edges between consecutive points; the handler checks it with contains() before it draws an
     * edge.
     */
    private List<MapGeoAreaLine> lines = new ArrayList<>();

    private RelativeLayout exitButton;
    private TextView confirmButton;
    private TextView remeasureButton;
    private TextView circumferenceText;
    private TextView altitudeText;
    private TextView latitudeText;
    private TextView longitudeText;
    private TextView areaText;

    /**
     * Address parts of the latest recorded fix, sent in the submitted JSON; they start empty, so a
     * submit before any recorded fix sends empty strings.
     */
    private String province="";
    private String city="";
    private String district="";
    private String street="";

    private boolean resetFlag = false;
    /**
     * Gates onLocationChanged: fixes reach the handler only while this is true; reset sets it, and
     * every confirm dialog clears it while it is open.
     */
    private boolean recordingEnabled = false;
    /**
     * Set by submitResult; onDestroy posts the code-3 event only while this is still false.
     */
    private boolean submitted = false;

    /**
     * Latest successful fix, used to centre the camera; it stays null until the first fix, and
     * moveToCurrentLocation does nothing until then.
     */
    protected LatLng currentLatLng;

    /**
     * The one area polygon on the map; it is removed before each redraw so that only the newest
     * shape shows.
     */
    private Polygon areaPolygon;

    private MaterialDialog locatingDialog;

    /**
     * Supplied by AMap in activate and cleared in deactivate; onLocationChanged ignores fixes
     * while it is null.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;

    /**
     * Running sum, in meters, of the edges between consecutive recorded points; the closing edge
     * from the last point back to the first is never added.
     */
    private double circumference = 0;
    private double altitude = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the user walks the boundary.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.map_geoarea);

        initViews();

        // mapView.onCreate, map setup, reset (which turns recording on) and the GPS check run only
        // inside the granted callback; on denial nothing happens and aMap stays null.
        PermissionHelper.requestLocationStoragePhone(MapGeoAreaActivity.this,new PermissionCallback(){
            @Override
            public void onGranted() {
                mapView.onCreate(savedInstanceState);
                initMap();

                reset();
                checkGpsEnabled();
            }

            @Override
            public void onDenied(String permission) {

            }
        });

        // Read by showLocatingDialog from onResume; it is cleared once the handler receives a fix
        // with coordinates.
        awaitingFirstFix = true;
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        mapView = (MapView) findViewById(R.id.map);
        exitButton = (RelativeLayout) findViewById(R.id.btn1);
        confirmButton = (TextView) findViewById(R.id.btn2);
        remeasureButton = (TextView) findViewById(R.id.btn3);
        exitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        remeasureButton.setOnClickListener(this);
        circumferenceText = (TextView) findViewById(R.id.zhouchang_value);
        altitudeText = (TextView) findViewById(R.id.haiba_value);
        latitudeText = (TextView) findViewById(R.id.lat_value);
        longitudeText = (TextView) findViewById(R.id.lng_value);
        areaText = (TextView) findViewById(R.id.area_value);
        locateButton = (ImageView) findViewById(R.id.iv_geo_locate);
        locateButton.setOnClickListener(this);
        // Shows zero placeholders until the first edge is measured.
        resetValues();
    }

    private void resetValues() {
        circumferenceText.setText("0.00米");
        altitudeText.setText("0.00米");
        latitudeText.setText("0.000000米");
        longitudeText.setText("0.000000米");
        areaText.setText("0.00");
    }

    private void initMap() {
        // The guard makes sure setupMap runs only once, so a second location marker is never
        // added.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    /**
     * Only prompts the user; the positive button opens the system GPS settings, and measuring goes
     * on whatever the answer.
     */
    private void checkGpsEnabled() {
        boolean isGPSOpen = DensityUtil.isGpsEnabled(mContext);
        if (!isGPSOpen) {
            DialogHelper.showTipDialog(mContext,R.string.map_not_open_gps_tips, R.string.dialog_yes,
                    R.string.dialog_no, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            DensityUtil.openGpsSettings(mContext);
                        }
                    });
        }
    }

    private void setupMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏高德定位按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        // A 2000 ms interval, the same as the client interval set in startLocation.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setGps(true);
        markerOptions.anchor(0.5f, 0.5f);
        locationMarker = aMap.addMarker(markerOptions);
        // Starts at zoom 18 so that the boundary being walked can be seen in detail.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Runs on every resume, but it shows the dialog only while no fix has arrived yet.
        showLocatingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the location client while the activity is in the background; the next
        // activate builds a new one because deactivate sets locationClient to null.
        deactivate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Leaving without a submit posts a measureArea event with empty data and code 3, unlike
        // the code 1 that submitResult posts.
        if (!submitted) {
            EventBus.getDefault().post(new PlainMsgEvent(JSFunctionEnum.measureArea.toString(), "", new Date(), 3));
        }
        if(locationClient!=null){
            locationClient.onDestroy();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This what code matches the one set in onLocationChanged.
                case 10002: {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        int r = mBundle.getInt("r");
                        if (r == 1) {
                            String longitude = mBundle.get("longitude").toString();
                            String latitude  = mBundle.get("latitude").toString();
                            String altitude  = mBundle.get("altitude").toString();

                            if(altitude.equals("")){
                                altitude="0.00";
                            }

                            // Any fix with coordinates ends the wait: dismissLocatingDialog nulls
                            // locatingDialog, so the pending 30-second timer finds null and does
                            // not finish the activity.
                            if(StringUtils.isNotEmpty(longitude)&& StringUtils.isNotEmpty(latitude)){
                                dismissLocatingDialog();
                                awaitingFirstFix = false;
                            }

                            MapGeoAreaActivity.this.altitude = Double.parseDouble(altitude);
                            MapLatLng latlng = new MapLatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            // A position equal to one already recorded is dropped; the six-decimal
                            // rounding in onLocationChanged makes repeats more likely to match.
                            if (!mapPoints.contains(latlng)) {
                                if (canRecord()) {
                                    mapPoints.add(latlng);

                                    LatLng map_latlng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    polygonPoints.add(map_latlng);

                                    if (mapPoints.size() > 0) {
                                        // The first point only starts the path; from the second
                                        // point on, each new point closes an edge with the point
                                        // recorded before it.
                                        if (mapPoints.size() >= 2) {
                                            MapGeoAreaLine LineModel = new MapGeoAreaLine();
                                            LineModel.setStartPoint(mapPoints.get(mapPoints.size() - 2));
                                            LineModel.setEndPoint(mapPoints.get(mapPoints.size() - 1));
                                            if (!lines.contains(LineModel)) {
                                                // An edge is measured only when both latitude and
                                                // longitude change. For example, from (39.977585,
                                                // 116.316258) to (39.977585, 116.316252) the
                                                // latitude is equal, so the point stays in both
                                                // lists but no length is added and the polygon is
                                                // not redrawn.
                                                if (LineModel.getStartPoint().latitude!=LineModel.getEndPoint().latitude&&LineModel.getStartPoint().longitude!=LineModel.getEndPoint().longitude) {
                                                    LatLng startPoint = new LatLng(LineModel.getStartPoint().latitude, LineModel.getStartPoint().longitude);
                                                    LatLng endPoint = new LatLng(LineModel.getEndPoint().latitude, LineModel.getEndPoint().longitude);
                                                    try {
                                                        //多边形
                                                        if(areaPolygon!=null){
                                                            areaPolygon.remove();
                                                        }
                                                        // The polygon is rebuilt from every point in
                                                        // polygonPoints, so it always outlines the whole
                                                        // path walked so far.
                                                        areaPolygon = aMap.addPolygon(new PolygonOptions()
                                                                .addAll(polygonPoints)
                                                                .fillColor(getResources().getColor(R.color.map_area_surface_green))
                                                                .strokeColor(getResources().getColor(R.color.map_measure_green))
                                                                .strokeWidth(1));
                                                        //显示周长
                                                        circumference += calculateDistance(startPoint, endPoint);
                                                        circumferenceText.setText(roundValue(circumference, 2) + "米");
                                                        altitudeText.setText(roundValue(Double.parseDouble(altitude), 2) + "米");
                                                        // The area is recomputed from all recorded points
                                                        // each time, converted from square meters to mu and
                                                        // rounded to two decimals.
                                                        areaText.setText(roundValue(squareMetersToMu(calculateArea()), 2) + "");
                                                        // The coordinates are shown to four decimals,
                                                        // although the recorded values keep six.
                                                        latitudeText.setText(roundValue(Double.parseDouble(latitude), 4) + "米");
                                                        longitudeText.setText(roundValue(Double.parseDouble(longitude), 4) + "米");
                                                    } catch (Exception ext) {
                                                        ext.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void networkCallBack(ResponseMessage message) {

    }

    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        // An error code of 0 marks a successful fix; any other fix is ignored entirely, including
        // for the camera.
        if (locationListener != null && amapLocation != null&& amapLocation.getErrorCode() == 0) {
            // Feeds the fix to AMap's location layer so that the blue location dot moves.
            locationListener.onLocationChanged(amapLocation);
            currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            // The camera follows every valid fix, even while recording is paused.
            moveToCurrentLocation();
            if (recordingEnabled) {
                Double geoLng = amapLocation.getLongitude();
                Double geoLat = amapLocation.getLatitude();
                Double geoAltitude = amapLocation.getAltitude();

                // Six decimals of a degree is roughly 0.1 m. For example, 116.3160864 becomes
                // 116.316086, so two nearby fixes can collapse into the same point.
                geoLng=roundValue(geoLng,6);
                geoLat=roundValue(geoLat,6);

                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                district = amapLocation.getDistrict();
                street = amapLocation.getStreet();

                // The fix's own extras bundle is reused when it is present; otherwise a new one is
                // made, and the values are written into it either way.
                Bundle locBundle = amapLocation.getExtras();
                if (locBundle != null) {
                    LogUtil.debug("location-locBundle not null;geoLng:" + geoLng + ";geoLat:" + geoLat);
                } else {
                    locBundle = new Bundle();
                    LogUtil.debug("location-locBundle is null;geoLng:" + geoLng + ";geoLat:" + geoLat);
                }

                locBundle.putDouble("longitude", geoLng);
                locBundle.putDouble("latitude", geoLat);
                locBundle.putDouble("altitude", geoAltitude);
                locBundle.putInt("r", 1);
                // The point is handled later on the handler's looper, not inside this callback.
                Message msg = messageHandler.obtainMessage();
                msg.what = 10002;
                msg.setData(locBundle);
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A length of 0 falls back to 2 places. The value is rounded half-up from the exact binary
     * value of the double; for example, roundValue(1234.5678, 2) returns 1234.57.
     */
    private double roundValue(double value,int length) {
        if (length==0){
            length=2;
        }
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(length, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        startLocation();
    }

    /**
     * Counts startLocation calls while a client exists; after more than three, the existing client
     * is started again and the count goes back to 0.
     */
    private int locationRequestCount = 0;
    private boolean awaitingFirstFix = false;

    /**
     * The client is built only when none exists, using the application context and continuous
     * high-accuracy, GPS-first fixes every 2 s with address lookup; so province, city and the
     * other fields get filled.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(GlobalApplication.globalContext);
            //设置定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);// 设置定位监听
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否gps优先，只在高精度模式下有效
            mLocationOption.setGpsFirst(true);
            //设置网络请求超时时间
            mLocationOption.setHttpTimeOut(10*1000);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2 * 1000);
            //返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(false);
            mLocationOption.setOnceLocationLatest(false);
            locationClient.setLocationOption(mLocationOption);
            //启动定位
            locationClient.startLocation();
        } else {
            // With a client already present, a call only restarts it once the count is past 3;
            // before that, it just increments the count.
            if(locationRequestCount>3){
                locationClient.startLocation();
                locationRequestCount = 0;
            }
        }

        locationRequestCount++;
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes onLocationChanged drop any fix that arrives after this
        // point.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client makes the next startLocation build and configure a fresh one.
        locationClient = null;
        keepActivityAlive();
        dismissLocatingDialog();
    }

    @Override
    public void onClick(View v) {
        // Each button pauses recording before its dialog opens, so no points are added while the
        // user decides.
        switch (v.getId()) {
            case R.id.btn1: {
                // Confirming exit submits the current points as a result, even a partial path;
                // cancelling turns recording back on.
                pauseRecording();
                DialogHelper.showConfirmDialog(mContext,"您确定退出测量吗？", R.string.confirm,
                        R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The order matters: submitResult reads the circumference
                                        // before stopRecording zeroes it, and it sets submitted
                                        // before finish leads to onDestroy.
                                        submitResult();
                                        stopRecording();
                                        finish();
                                    }
                                },
                        new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        resumeRecording();
                                    }
                                });
                break;
            }
            case R.id.btn2: {
                pauseRecording();
                // The dialog shows the current area in mu; its second button clears all points
                // through reset, which also turns recording back on.
                DialogHelper.showConfirmDialog(mContext,"本次测量结果为" + roundValue(squareMetersToMu(calculateArea()),2) + "亩，您确定使用这个结果吗？", R.string.confirm,
                                R.string.map_measure_btn_reset,
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        submitResult();
                                        stopRecording();
                                        finish();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        reset();
                                    }
                                });
                break;
            }
            case R.id.btn3: {
                pauseRecording();
                // Confirming clears the map data through reset; cancelling resumes recording on
                // the current path.
                DialogHelper.showConfirmDialog(mContext,"重新测量将清空当前地图数据，您确定重新测量吗？", R.string.confirm,
                                R.string.cancel,
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        reset();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        resumeRecording();
                                    }
                                });
                break;
            }
            case R.id.iv_geo_locate: {
                moveToCurrentLocation();
                break;
            }
        }
    }



    /**
     * 移动到当前位置
     */
    public void moveToCurrentLocation() {
        if (aMap != null && currentLatLng != null) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
        }
    }

    private void reset() {
        // Starts a new measurement: points and circumference are cleared, the texts are zeroed,
        // recording is switched on and the drawn polygon is removed.
        resetFlag = true;
        recordingEnabled = true;
        circumference = 0;
        mapPoints.clear();
        polygonPoints.clear();			//将全局集合清空
        resetValues();
        if(areaPolygon!=null) {
            areaPolygon.remove();
        }
    }

    private void pauseRecording() {
        recordingEnabled = false;
    }

    private void resumeRecording() {
        recordingEnabled = true;
    }

    /**
     * Must run after submitResult, because it zeroes the circumference that the submitted JSON
     * reports.
     */
    private void stopRecording() {
        recordingEnabled = false;
        circumference = 0;
    }


    /**
     * Builds the result from the current points. The polygon is written as "lng,lat" pairs joined
     * by ";"; for two points it gives "116.316086,39.978049;116.316445,39.978082". The separator
     * is skipped before the first pair because the string is still empty then.
     */
    private void submitResult() {
        double area = roundValue(squareMetersToMu(calculateArea()),2);
        String strPolygon = "";
        for (int i=0;i<polygonPoints.size();i++)
        {
            if(!strPolygon.trim().equals("")){
                strPolygon += ";";
            }
            strPolygon += polygonPoints.get(i).longitude+","+polygonPoints.get(i).latitude;
        }
        JsonObject DataJson = new JsonObject();
        DataJson.addProperty("area",area+"");
        DataJson.addProperty("polygon",strPolygon);
        DataJson.addProperty("altitude",altitude+"");
        DataJson.addProperty("circumference",circumference+"");
        DataJson.addProperty("province",province);
        DataJson.addProperty("city",city);
        DataJson.addProperty("district",district);
        DataJson.addProperty("address",street);//街道
        //JSFunction()返回值
        EventBus.getDefault().post(new PlainMsgEvent(JSFunctionEnum.measureArea.toString(),  DataJson.toString(),new Date(), 1));
        polygonPoints.clear();
        mapPoints.clear();
        // Stops onDestroy from posting the empty code-3 event as well.
        submitted = true;
    }

    /**
     * Appends fifteen fixed coordinates, in order, to boundaryPoints; the list is never cleared,
     * so each call appends all fifteen again.
     */
    public void addTestPoints() {
        //1
        boundaryPoints.add(new LatLng(39.978049, 116.316086));
        //2
        boundaryPoints.add(new LatLng(39.978082, 116.316445));
        //3
        boundaryPoints.add(new LatLng(39.977885, 116.316467));
        //4
        boundaryPoints.add(new LatLng(39.977708, 116.316483));

        //5
        boundaryPoints.add(new LatLng(39.977675, 116.316462));
        //6
        boundaryPoints.add(new LatLng(39.977626, 116.316424));

        //7
        boundaryPoints.add(new LatLng(39.977609, 116.316279));
        //8
        boundaryPoints.add(new LatLng(39.977585, 116.316258));

        //9
        boundaryPoints.add(new LatLng(39.977585, 116.316252));
        //10
        boundaryPoints.add(new LatLng(39.977564, 116.316183));

        //11
        boundaryPoints.add(new LatLng(39.977626, 116.316172));
        //12
        boundaryPoints.add(new LatLng(39.977724, 116.31615));

        //13
        boundaryPoints.add(new LatLng(39.977885, 116.316091));
        //14
        boundaryPoints.add(new LatLng(39.977959, 116.316091));

        //15
        boundaryPoints.add(new LatLng(39.97802, 116.31607));
    }

    /**
     * Copies the recorded points, in walking order, into GeoPoint values and leaves the area math
     * to AreaCalculator; callers treat the result as square meters.
     */
    private double calculateArea() {
        List<GeoPoint> tempLatLngList = new ArrayList<>();
        for (int i=0;i<mapPoints.size();i++){
            tempLatLngList.add(new GeoPoint(mapPoints.get(i).latitude, mapPoints.get(i).longitude));
        }
        return AreaCalculator.area(tempLatLngList);
    }

    // 平方米换算为亩
    private double squareMetersToMu(double m) {
        return m/666.66;
    }

    /**
     * Great-circle distance by the spherical law of cosines. Degrees are turned into radians, the
     * angle is multiplied by a 6371 km radius, and the result is given in meters; one degree of
     * latitude along a meridian gives about 111195 m.
     */
    public double calculateDistance(LatLng p1, LatLng p2) {
        double lat1 = 0.017453292519943295 * p1.latitude;
        double lat2 = 0.017453292519943295 * p2.latitude;
        double lon1 = 0.017453292519943295 * p1.longitude;
        double lon2 = 0.017453292519943295 * p2.longitude;
        double R = 6371.0;
        // The cosine is clamped to [-1, 1] so that rounding just past 1, for example with equal
        // points, cannot make acos return NaN.
        double d = Math.acos(Math.max(-1.0, Math.min(1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)))) * R;
        d = d * 1000;
        return d;
    }

    /**
     * Returns true, so every new position is recorded while recordingEnabled is on.
     */
    public boolean canRecord() {
        return true;
    }

    private void showLocatingDialog(){
        // The dialog is shown only while no fix has arrived and the activity is not finishing; it
        // cannot be cancelled, and the back key goes to keyListener.
        if(!isFinishing() && awaitingFirstFix) {
            if (locatingDialog == null) {
                locatingDialog = DialogHelper.showProgressDialog(mContext, "GPS定位中....");
                locatingDialog.setCancelable(false);
                locatingDialog.setOnKeyListener(keyListener);
                final Handler handler = new Handler();
                // If the dialog is still tracked after 30 seconds without a fix, the activity
                // closes; a fix or deactivate nulls the reference first and so cancels this
                // effect.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(locatingDialog!=null) {
                            dismissLocatingDialog();
                            finish();
                        }
                    }
                }, 30*1000);
            } else if(!locatingDialog.isShowing()&&awaitingFirstFix){
                locatingDialog = DialogHelper.showProgressDialog(mContext, "GPS定位中....");
                locatingDialog.setCancelable(false);
                locatingDialog.setOnKeyListener(keyListener);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(locatingDialog!=null) {
                            dismissLocatingDialog();
                            finish();
                        }
                    }
                }, 30*1000);
            }
        }
    }

    private void dismissLocatingDialog(){
        // The reference is nulled only while the activity is not finishing, and the pending
        // timeout checks that reference before it calls finish.
        if(!isFinishing()) {
            if (locatingDialog != null) {
                locatingDialog.dismiss();
            }
            locatingDialog = null;
        }
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The back key on the locating dialog asks to exit; returning false leaves the key
            // unconsumed, and the dialog still stays because it is not cancelable.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                showExitDialog();
            }
            return false;
        }
    };

    /**
     * Confirming submits the current result and finishes the activity, the same as the exit button
     * does.
     */
    public void showExitDialog() {
        if(!isFinishing()) {
            DialogHelper.showConfirmDialog(mContext,getResources().getString(R.string.reg_alert_dialog_content), R.string.confirm,
                    R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            submitResult();
                            stopRecording();
                            finish();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            keepActivityAlive();
                        }
                    });
        }
    }

    private void keepActivityAlive() {
        if(!isFinishing()) {

        }
    }
}
