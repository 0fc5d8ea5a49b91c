/*
 * Shows a destination passed in the launching intent as a pin on the map and offers navigation
 * through an external map app. onCreate builds the app list, binds views and the chooser dialog,
 * and reads the intent. Only after location, storage and phone permissions are granted does it set
 * up the map, the click listeners and the pin. Tapping the address icon rebuilds the list and
 * opens the dialog. Picking a row posts its position to navHandler, which fills the shared
 * navModel and either hands it to NavigationDispatcher or opens a download page.
 */
package com.dorravex.OAConnect.UI.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dorravex.OAConnect.Data.MapNavigationTypeEnum;
import com.dorravex.OAConnect.Manager.bll.map.navigation.NavigationDispatcher;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.map.MapNavigationListModel;
import com.dorravex.OAConnect.Model.map.MapNavigationModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.view.dialog.MapNavigationDialog;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有导航菜单的位置展示
 */

public class MapNavigationLocationActivity extends MapBaseActivity implements View.OnClickListener {

    private TextView addressText;
    private ImageView addressIcon;
    private ImageView locateButton;
    private MapNavigationDialog navDialog;
    /**
     * Row order matters: navHandler treats message 0 as the first row and message 1 as the second.
     */
    private List<MapNavigationListModel> navList;
    // 目的地
    private LatLng destination;

    /**
     * Built once in initIntentData with the destination and description; navHandler later adds the
     * start point and the chosen app type before dispatching.
     */
    private MapNavigationModel navModel;

    private NavigationDispatcher externalNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_navigation_location);
        initTitleBar("位置信息",null);
        initMapView();
        mapView.onCreate(savedInstanceState);
        // initNavList must run before initViews because the dialog is built with navList, and
        // initViews must run before initIntentData because setAddressText writes into addressText.
        initNavList();
        initViews();
        initIntentData();
        // On denial nothing is set up: the map is not initialised, no click listeners are bound
        // and no pin is drawn.
        PermissionHelper.requestLocationStoragePhone(MapNavigationLocationActivity.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                initMap();
                bindClickListeners();
                showDestinationMarker(destination);
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    private void initIntentData() {
        Intent intent_data = getIntent();
        Bundle data = intent_data.getExtras();
        final String poiname = data.getString("poiname");
        String lat = data.getString("lat");
        String lon = data.getString("lon");

        externalNavigator = new NavigationDispatcher();
        navModel = new MapNavigationModel();
        // Coordinates are applied only when both strings are non-empty; otherwise destination
        // stays null and showDestinationMarker draws nothing. A non-numeric value makes
        // Double.parseDouble throw.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            navModel.setEndlat(Double.parseDouble(lat));
            navModel.setEndlon(Double.parseDouble(lon));
            destination = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        }
        navModel.setDescrible(poiname);
        setAddressText(poiname);
    }

    private void initNavList() {
        String bidu_downlaod_title = getResources().getString(R.string.map_download_title);
        String gaode_downlaod_title = getResources().getString(R.string.map_download_title);
        // An installed app gets an empty download label, so its row shows only the title; a
        // missing app shows the download hint.
        if (CommonUtils.isPackageInstalled(mContext, getResources().getString(R.string.map_nav_baidu_package))) {
            bidu_downlaod_title = "";
        }
        if (CommonUtils.isPackageInstalled(mContext, getResources().getString(R.string.map_nav_gaode_package))) {
            gaode_downlaod_title = "";
        }
        navList = new ArrayList<>();
        // Gaode is added first (position 0) and Baidu second (position 1), matching the branches
        // in navHandler.
        navList.add(new MapNavigationListModel(R.drawable.map_navgation_gaode, getResources().getString(R.string.map_nav_gaode_title), gaode_downlaod_title, "gaode"));
        navList.add(new MapNavigationListModel(R.drawable.map_navgation_baidu, getResources().getString(R.string.map_nav_baidu_title), bidu_downlaod_title, "baidu"));
    }

    private void initViews() {
        addressText = (TextView) findViewById(R.id.map_postion_adre);
        addressIcon = (ImageView) findViewById(R.id.map_postion_adre_icon);
        locateButton = (ImageView) findViewById(R.id.iv_map_locate);

        navDialog = new MapNavigationDialog(mContext, getResources().getString(R.string.map_nav_dialog_title), navList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position becomes the message code, which is how navHandler picks the
                // app; no other data travels with the message.
                navHandler.sendEmptyMessage(position);
            }
        });
    }

    private void bindClickListeners() {
        addressText.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
        locateButton.setOnClickListener(this);
    }

    /**
     * 设置地址
     *
     * @param addressStr 文字
     */
    private void setAddressText(String addressStr) {
        addressText.setText(addressStr);
    }

    public void showDestinationMarker(LatLng destination) {
        if (destination == null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setGps(true);
        // Centring the anchor puts the middle of the icon on the coordinate; the camera then jumps
        // to the pin at zoom level 11 without animation.
        markerOptions.anchor(0.5F, 0.5F);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_pin));
        markerOptions.title("");
        markerOptions.position(destination);
        markerOptions.visible(true);
        markerOptions.draggable(false);
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destination, 11.0F));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_postion_adre_icon:
                // The list is rebuilt on every open so the download labels reflect apps installed
                // or removed since the dialog was last shown.
                initNavList();
                navDialog.setMapInfos(navList);
                navDialog.show();
                break;
            case R.id.iv_map_locate:
                moveToCurrentLocation();
                break;
            default:
                break;
        }
    }


    Handler navHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Gaode navigation needs only the destination, so it is dispatched without checking
            // the current location.
            if (msg.what == 0) {
                if (CommonUtils.isPackageInstalled(mContext, getResources().getString(R.string.map_nav_gaode_package))) {
                    navModel.setMapNavigationTypeEnum(MapNavigationTypeEnum.gaode_external);
                    externalNavigator.navigate(mContext, navModel);
                } else {
                    // Without the app installed, the configured download page opens in the in-app
                    // browser.
                    WebViewUtil.toWebBrower(getResources().getString(R.string.map_nav_gaode_url), mContext);
                }
            } else if (msg.what == 1) {
                // Baidu also gets a start point, taken from the inherited currentLocation. A null
                // location, or any coordinate not greater than zero, shows an error toast instead
                // of navigating.
                if (currentLocation != null && currentLocation.latitude > 0 && currentLocation.longitude > 0) {
                    navModel.setStartlat(currentLocation.latitude);
                    navModel.setStartlon(currentLocation.longitude);
                    if (CommonUtils.isPackageInstalled(mContext, getResources().getString(R.string.map_nav_baidu_package))) {
                        navModel.setMapNavigationTypeEnum(MapNavigationTypeEnum.baidu_external);
                        externalNavigator.navigate(mContext, navModel);
                    } else {
                        WebViewUtil.toWebBrower(getResources().getString(R.string.map_nav_baidu_url), mContext);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.map_nav_gaode_location_error));
                }
            }
            super.handleMessage(msg);
        }
    };
}
