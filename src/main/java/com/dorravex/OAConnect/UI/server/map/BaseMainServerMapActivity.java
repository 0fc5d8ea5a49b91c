/*
 * Shows server-supplied points of interest on an AMap map for one function item and opens a detail
 * panel when a point is tapped; subclasses provide the marker list, the panel and the region
 * callback. onCreate reads the intent extras, builds the title bar and views, then asks for
 * location permission, and only a grant runs refreshFunctionList, refreshMarkers and setupMap
 * through the handler. When the map loads or the camera settles, the visible region is recorded
 * and, if needRefresh is set, mapChangeCallback fires. A nearby search then posts request 1, whose
 * reply is drawn on a pool thread, while a marker tap posts request 2 for the detail panel. The
 * needRefresh, firstLoad, selection and markerTask fields carry state between these callbacks.
 */
package com.dorravex.OAConnect.UI.server.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.dorravex.OAConnect.Adapter.server.ZntServerFunctionSubTypePagerAdapter;
import com.dorravex.OAConnect.Manager.server.MapPointDao;
import com.dorravex.OAConnect.Manager.server.ServerMapBottomDao;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.server.ZntServerMapBottom;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunctionMapPoint;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunctionNearbySearch;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.server.LocationMarker;
import com.dorravex.OAConnect.Util.BitmapUtils;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.EventReporter;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.MapCoordUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.ZntServerMapBottomTopView;
import com.dorravex.OAConnect.view.ZntServerMapFunctionRightMenuView;
import com.dorravex.OAConnect.view.slidingtab.SlidingTabLayout;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMainServerMapActivity extends BaseNetWorkActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener {

    public MapView mapView;
    public LinearLayout bottomContainer;
    public AMap aMap;
    public MarkerInfoWindowAdapter markerViewFactory;
    public MapBottomListener bottomListener;
    protected MapRegionListener mapChangeCallback;
    /**
     * centerLatLng is the camera target written by updateMapRegion; lastCenterLatLng is the centre
     * saved the last time mapChangeCallback fired, and the two are compared to decide whether the
     * map moved enough to reload.
     */
    public LatLng centerLatLng, lastCenterLatLng;
    /**
     * The two corners bound the visible region and go into every nearby request; myLatLng comes
     * from a good location fix, or from the map centre if requestNearby runs before any fix.
     */
    public LatLng northeastLatLng, southwestLatLng, myLatLng;
    /**
     * Holds the first point of the list drawn last; a new reply whose first point equals it is
     * treated as unchanged and is not redrawn.
     */
    ZntServerFunctionMapPoint selectedMapPoint;
    /**
     * Slots are indexed by a point's position in the reply, and only indexes below 30 are stored;
     * clearMarkers walks every slot to free and destroy the markers.
     */
    private LocationMarker[] markerArray = new LocationMarker[30];
    public Bitmap[] markerBitmaps = new Bitmap[30];
    public Bitmap[] markerBitmapsBackup = new Bitmap[30];
    /**
     * Set by events that should reload points (zoom or centre change, first city fix, area choice,
     * map tap) and cleared once mapChangeCallback has fired; a marker tap also clears it.
     */
    private boolean needRefresh = true;
    protected String functionId = "";
    /**
     * Replies longer than this get a list of random indexes from CommonUtils.randomIndices;
     * shorter replies get an empty list.
     */
    protected int randomThreshold = 8;
    /**
     * Reset to 20 on each draw and lowered to the reply size when the reply is smaller.
     */
    protected int markerCount = 20;
    /**
     * selectedSid and selectedId record the point whose detail was last requested, so
     * onMarkerClick can tell a second tap on the same point.
     */
    protected String selectedSid = "";
    protected String selectedId = "";
    /**
     * zoomLevel is the current camera zoom, written by updateMapRegion and moveToLatLng; lastZoom
     * is the zoom saved when the region callback last fired.
     */
    float zoomLevel = 0;
    float lastZoom;
    float defaultZoom = 10f;
    boolean bottomIdle = true;
    boolean hasSubTypes = false;
    int defaultTabIndex = 0;
    /**
     * Stays true until the first nearby request, which alone shows a progress message; while it is
     * true, a tab change only sets needRefresh instead of scheduling a search.
     */
    private boolean firstLoad = true;

    /**
     * function is the group passed as extra "i1"; functionItem is the selected entry, taken from
     * extra "i2", from the tab the user picks, or from the group's first entry.
     */
    ZntServerFunction function;
    ZntServerFunction_Item functionItem;
    protected ZntServerMapFunctionRightMenuView rightMenuView;
    private ViewPager subTypePager;
    private List<ZntServerFunction_Item> functionItems;
    private Marker selectedMarker;
    private String cityName;
    private ImageView locationButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    /**
     * A Handler made with no looper binds to the looper of the thread that creates it, which is
     * the UI thread for an activity field. Message 0 comes from the permission grant, and
     * nearbyTask is posted on it with a delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Subclass content is prepared before setupMap registers the map listeners, so the
            // callbacks that follow find it in place.
            if (msg.what == 0) {
                refreshFunctionList();
                refreshMarkers();
                setupMap();
            }
        }
    };

    protected ImageView leftFloatIcon;
    protected LinearLayout bottomLayout,
            bottomCloseLayout, goodsListLayout;
    protected TextView noDataText, urlGoText, rl3Title;

    protected View topLine;
    protected ZntServerMapBottomTopView bottomTopView;

    private RelativeLayout rightBar;
    private RelativeLayout leftBar;

    private TextView locationText;
    private TextView titleTextView;
    /**
     * bitmapLock guards the two bitmap arrays in recycleBitmaps; markerLock lets only one drawing
     * task clear and redraw markers at a time.
     */
    private final byte[] bitmapLock = new byte[0];
    private final byte[] markerLock = new byte[0];
    /**
     * Volatile because it is written on the UI thread in networkCallBack and read on pool threads
     * by each drawing task, which draws only if it is still the value stored here.
     */
    volatile ThreadPoolTask markerTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zntserver_map_function);

        // Extras must be read first and the title bar built second, because initMapViews reads
        // function and functionItem and sets text on titleTextView.
        readIntentExtras();
        initMapTitleBar();
        initMapViews(savedInstanceState);
        // Map setup waits for the permission result, so nothing is drawn until access is granted.
        requestLocationPermission();
    }

    /**
     * Two layouts are built: a tab mode for a public group with a sliding tab per entry, and a
     * single-item mode driven by functionItem alone; both set functionId and the right menu for
     * the active item.
     */
    private void initMapViews(Bundle savedInstanceStateMap) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceStateMap);

        locationButton = (ImageView) findViewById(R.id.iv_map_location);
        zoomInButton = (ImageView) findViewById(R.id.iv_map_zoom_in);
        zoomOutButton = (ImageView) findViewById(R.id.iv_map_zoom_out);
        rightMenuView = (ZntServerMapFunctionRightMenuView) findViewById(R.id.RightMenuView);
        leftFloatIcon = (ImageView) findViewById(R.id.map_left_float_iv);
        bottomContainer = (LinearLayout) findViewById(R.id.map_func_button);
        LinearLayout subTypeBar = (LinearLayout) findViewById(R.id.zntserver_map_subtype_bar_layout);
        subTypePager = (ViewPager) findViewById(R.id.viewpager);
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);

        subTypeBar.setVisibility(View.GONE);
        // Any case that is not a public group goes to the single-item branch, which reads
        // functionItem directly and so needs the "i2" extra to be present.
        if (function != null && function.isPublic()) {
            findViewById(R.id.zntserver_map_bar_tab_line).setVisibility(View.VISIBLE);

            titleTextView.setText(function.getTitle());
            functionItems = new ArrayList<ZntServerFunction_Item>();
            functionItems = function.getData();

            ZntServerFunctionSubTypePagerAdapter pager = new ZntServerFunctionSubTypePagerAdapter(getSupportFragmentManager(), functionItems);
            subTypePager.setAdapter(pager);

            tabs.setCustomTabView(R.layout.slidingtab_tab_text, R.id.text1);
            tabs.setSelectedIndicatorColors(getResources().getColor(R.color.theme));
            tabs.setDistributeEvenly(false);
            tabs.setListSize(functionItems.size());
            tabs.setViewPager(subTypePager);


            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//设置页面的监听
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Switching tabs swaps the active item and closes any open detail panel before
                    // the login check runs.
                    functionItem = functionItems.get(i);
                    resetBottomPanel();
                    trackClick(function.getTitle() + "_" + functionItem.getTitle());
                    Logger.d("map---------------------i[" + i + "]name[" + functionItem.getTitle() + "]id[" + functionItem.getId() + "]");
                    // Entries that need login open the login screen when the user is logged out,
                    // and functionId and the menu are left unchanged.
                    if (!functionItem.isLogin() || (functionItem.isLogin() && isLogin())) {
                        subTypePager.setCurrentItem(i);
                        functionId = functionItem.getId();
                        rightMenuView.setMenuModel(functionItem.getFunc(), functionId);
                        showLeftIcon(functionItem);
                        // After the first load a tab change triggers a delayed search for the new
                        // item; before it, the pending first region callback will load the points.
                        if (!firstLoad) {
                            scheduleNearbySearch();
                        } else {
                            needRefresh = true;
                        }
                    } else {
                        toLoginActivity();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            hasSubTypes = true;

            // An item passed in the intent takes priority and the tabs jump to the "i3" index;
            // otherwise the first entry of the group becomes active.
            if (functionItem != null) {
                functionId = functionItem.getId();
                rightMenuView.setMenuModel(functionItem.getFunc(), functionId);
                tabs.setCurrentTab(defaultTabIndex);
            } else {
                functionId = functionItems.get(0).getId();
                rightMenuView.setMenuModel(functionItems.get(0).getFunc(), functionId);
                functionItem = functionItems.get(0);
            }
            // The tab bar is shown only for two or more entries; with exactly one entry the title
            // shows that entry's title in place of the group title.
            if (function.getData().size() > 1) {
                subTypeBar.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setText(functionItem.getTitle());
            }
            showLeftIcon(functionItem);
        } else {
            /**
             * 非tab模式
             */
            titleTextView.setText(functionItem.getTitle());
            ZntServerFunctionNearbySearch zntServerNearbySearch = new ZntServerFunctionNearbySearch(
                    "090001");
            zntServerNearbySearch.setType(functionItem.getId());
            functionId = functionItem.getId();
            rightMenuView.setMenuModel(functionItem.getFunc(), functionId);
            showLeftIcon(functionItem);
            // The label is the group title, an underscore and the item title, or the item title
            // alone when there is no group title; a group "A" and item "B" give "A_B".
            trackClick((function != null && StringUtils.isNotEmpty(function.getTitle()) ? function.getTitle() + "_" : "") + functionItem.getTitle());
        }

        bottomLayout = (LinearLayout) findViewById(R.id.server_bottom);
        bottomCloseLayout = (LinearLayout) findViewById(R.id.zntserver_map_bottom_dialog_close);

        bottomTopView = (ZntServerMapBottomTopView) findViewById(R.id.zntserver_map_bottom_top_layout);
        goodsListLayout = (LinearLayout) findViewById(R.id.zntserver_map_bottom_goodslist_layout);
        noDataText = (TextView) findViewById(R.id.map_pig_bottom_shop_not_data);
        urlGoText = (TextView) findViewById(R.id.map_pig_bottom_shop_url_go);
        rl3Title = (TextView) findViewById(R.id.rl3_title);
        topLine = (View) findViewById(R.id.zntserver_map_bottom_top_line);
        noDataText.setVisibility(View.GONE);
        urlGoText.setVisibility(View.GONE);

        // Closing is delegated to the subclass's panel listener; without one the tap does nothing.
        bottomCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomListener != null) {
                    bottomListener.onBottomClose();
                }
            }
        });
        // The three map buttons share the activity's onClick, which switches on the view id.
        locationButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

    }

    /**
     * The left bar closes the screen; the right bar opens the area chooser, whose reply is handled
     * in onActivityResult by its result code, not by this request code.
     */
    protected void initMapTitleBar() {
        rightBar = (RelativeLayout) findViewById(R.id.bar_right);
        leftBar = (RelativeLayout) findViewById(R.id.bar_left);
        locationText = (TextView) findViewById(R.id.bar_left_location_textview);
        titleTextView = (TextView) findViewById(R.id.bar_main_znt_server_common_title);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setLines(1);
        leftBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AreaChoiceProvinceActivity.class);
                intent.putExtra("source", "BaseServerFragment");
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * A null item falls back to the group's first entry, which exists only in tab mode. The
     * floating icon is shown only when the item's function has a left entry, and its image comes
     * from the first such entry; a login-only item opens the login screen instead.
     */
    public void showLeftIcon(ZntServerFunction_Item itemModel) {
        if (itemModel == null) {
            itemModel = functionItems.get(0);
        }
        if (!itemModel.isLogin() || (itemModel.isLogin() && isLogin())) {
            if (itemModel.getFunc().getLeft() != null) {
                leftFloatIcon.setVisibility(View.VISIBLE);
                leftFloatIcon.setOnClickListener(this);
                String icon = itemModel.getFunc().getLeft().get(0).getIcon();
                if (!StringUtils.isEmpty(icon)) {
                    ImageLoader.displayImage(icon, leftFloatIcon);
                }
            }
        } else {
            toLoginActivity();
        }
    }

    /**
     * A grant goes through handler message 0 so map setup runs on the UI thread; a denial only
     * shows a toast, and setupMap is not run.
     */
    public void requestLocationPermission() {
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.show(R.string.Permissons_Not_Location);
            }
        });
    }

    public void readIntentExtras() {
        function = (ZntServerFunction) getIntent().getSerializableExtra("i1");
        functionItem = (ZntServerFunction_Item) getIntent().getSerializableExtra("i2");
        // The tab index falls back to 0 when the "i3" extra is missing.
        defaultTabIndex = getIntent().getIntExtra("i3", 0);
    }

    /**
     * The map is fetched once and reused. Built-in location and zoom buttons are turned off
     * because the layout has its own buttons. Location fixes are requested every 5000 ms and
     * delivered to onMyLocationChange, and the map listeners are registered after the first zoom.
     */
    public void setupMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        //定位模式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(5000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    /**
     * A latitude with no zoom uses zoom "10", and the camera moves only when both coordinates are
     * present; for ("", "30.5", "114.3") the map moves to that point at zoom 10. Setting
     * needRefresh makes the next settled camera reload points even if the change is small.
     */
    public void moveToArea(String zoom, String lat, String lng) {
        Logger.d(initTag() + "--map---zoom:" + zoom + ";lat==" + lat + ";lng===" + lng);
        if (StringUtils.isNotEmpty(lat) && StringUtils.isEmpty(zoom)) {
            zoom = "10";
        }
        if (StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lng)) {
            Float parsedZoom = Float.parseFloat(zoom);
            needRefresh = true;
            moveToLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), parsedZoom);
        }
    }

    /**
     * The map may be fetched here if setupMap has not run yet. zoomLevel is updated at once so
     * later checks see the new zoom before the camera reports it.
     */
    public void moveToLatLng(LatLng latlng, float zoom) {
        if (aMap == null) {
            if (mapView != null) {
                aMap = mapView.getMap();
            }
        }
        if (latlng != null && aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
            zoomLevel = zoom;
        }
    }

    /**
     * The lifecycle methods that follow forward each event to the MapView, which needs onCreate,
     * onResume, onPause, onSaveInstanceState and onDestroy to manage its own state.
     */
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
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // The pending drawing task is handed back to the pool before the map is destroyed, and the
        // marker bitmaps are recycled after the map is cleared.
        if (markerTask != null) {
            ThreadPoolHelper.getTaskManager().remove(markerTask);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (aMap != null) {
            aMap.clear();
        }
        recycleBitmaps();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // The extras bundle holds the error code, error text, location type and city name; only an
        // error code of 0 is treated as a good fix.
        if (location != null && location.getExtras() != null) {
            Bundle infoBundle = location.getExtras();
            String errorInfo = infoBundle.getString("errorInfo");
            int locationType = infoBundle.getInt("locationType");
            int errorCode = infoBundle.getInt("errorCode");
            if (errorCode == 0) {
                myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The city label is filled from the first good fix only, so it does not overwrite
                // an area the user has since chosen; that first fix also sets needRefresh.
                if (cityName == null) {
                    cityName = infoBundle.getString("City");
                    locationText.setText(cityName);
                    needRefresh = true;
                }
                Logger.i("地图定位 errorInfo: " + errorInfo + " locationType: " + locationType);
                // The location button is enabled only while the last fix was good, so recentring
                // uses a real position.
                locationButton.setEnabled(true);
            } else {
                Logger.i("地图" + errorCode + ",errorInfo: " + errorInfo);
                locationButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Runs whenever the camera settles, whether moved by gesture, button or code.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Logger.d(initTag() + "----onCameraChangeFinish---");

        // A zoom button is disabled and shown dimmed when the camera reaches the map's maximum or
        // minimum zoom, and is enabled again at any other level.
        if (cameraPosition.zoom == aMap.getMaxZoomLevel()) {
            zoomInButton.setImageResource(R.drawable.map_zoom_in_enable);
            zoomInButton.setEnabled(false);
        } else {
            zoomInButton.setImageResource(R.drawable.map_zoom_in_normal);
            zoomInButton.setEnabled(true);
        }

        if (cameraPosition.zoom == aMap.getMinZoomLevel()) {
            zoomOutButton.setImageResource(R.drawable.map_zoom_out_enable);
            zoomOutButton.setEnabled(false);
        } else {
            zoomOutButton.setImageResource(R.drawable.map_zoom_out_normal);
            zoomOutButton.setEnabled(true);
        }

        // The region must be read before the checks below, because they compare the new zoom and
        // centre to the values saved at the last reload.
        updateMapRegion();

        // The centre is checked only when the zoom has not changed; either change sets
        // needRefresh.
        if (MapCoordUtil.isZoomChanged(lastZoom, zoomLevel)) {
            needRefresh = true;
        } else {
            if (MapCoordUtil.isCenterChanged(aMap, centerLatLng, lastCenterLatLng)) {
                needRefresh = true;
            }
        }

        // The reload fires only if a subclass has set the callback; the current centre and zoom
        // then become the new baseline.
        if (mapChangeCallback != null && needRefresh) {
            mapChangeCallback.onMapRegionChanged();
            needRefresh = false;
            lastCenterLatLng = centerLatLng;
            lastZoom = zoomLevel;
        }
        // Any open detail panel is closed on every settled move, whether or not points reload.
        resetBottomPanel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_map_zoom_in: {
                if (aMap == null) {
                    if (mapView != null) {
                        aMap = mapView.getMap();
                    }
                }
                // The zoom buttons animate one zoom step over 400 ms.
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 400, null);
                break;
            }
            case R.id.iv_map_zoom_out:
                if (aMap == null) {
                    if (mapView != null)
                        aMap = mapView.getMap();
                }
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 400, null);
                break;
            case R.id.iv_map_location:
                if (aMap == null) {
                    if (mapView != null) {
                        aMap = mapView.getMap();
                    }
                }
                // Recentres on the last known position without changing the zoom.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                break;
            // The floating icon opens the URL of the active item's first left entry, or the login
            // screen if that entry needs login and the user is logged out; an empty URL does
            // nothing.
            case R.id.map_left_float_iv:
                if (functionItem != null) {
                    if (functionItem
                            .getFunc().getLeft().get(0).isLogin() && !isLogin()) {
                        toLoginActivity();
                    } else {
                        String url = functionItem
                                .getFunc().getLeft().get(0).getUrl();
                        if (!StringUtils.isEmpty(url)) {
                            WebViewUtil.toWebViewActivity(functionItem
                                    .getFunc().getLeft().get(0).getUrl(), mContext);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onMapClick(LatLng point) {
        /**
         *  触摸到地图，隐藏详情面板
         */
        hideMarkerInfo();
        // Besides closing the panel, hideMarkerInfo sets needRefresh, so the next camera move
        // after a map tap reloads points.
        resetBottomPanel();
    }

    /**
     * Returns true in every case, which tells AMap the tap is handled so its default marker
     * behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clearing the flag keeps a camera change that follows the tap from reloading the points.
        needRefresh = false;
        boolean isShowBottomDialog = false;
        ZntServerFunctionMapPoint model = (ZntServerFunctionMapPoint) marker.getObject();

        Logger.d(initTag() + "---onMarkerClick--login:" + functionItem.isPoiLogin() + "----user--login:" + isLogin());

        // The login rule here comes from the active item's point-login setting, not from the
        // marker itself.
        if (!functionItem.isPoiLogin() || (functionItem.isPoiLogin() && isLogin())) {
            // A click type of -1 ignores the tap; 1 selects the marker and loads its detail; 2
            // opens the point's URL in the web view.
            if (model.getClickType() != -1) {
                if (model.getClickType() == 1) {
                    // With no panel listener, the panel is treated as showing.
                    if (bottomListener == null || bottomListener.isBottomShowing()) {
                        isShowBottomDialog = true;
                    }
                    /**
                     * 判断点击的是否为本身,设为选择状态
                     */
                    if (selectedSid.equals(model.getSid()) && selectedId.equals(model.getId()) && model.isState()) {

                        /**
                         * 再次点击后如果详情页在显示,则不再刷新详情页信息,直接返回
                         */
                        if (!isShowBottomDialog) {
                            requestMarkerDetail(model.getId(), model.getSid(), model.getOrigin(), functionId);
                        }
                    } else {
                        // A new point is drawn in the selected style before its detail is
                        // requested, so the selection is shown while the reply is pending.
                        setMarkerState(true, marker);
                        requestMarkerDetail(model.getId(), model.getSid(), model.getOrigin(), functionId);
                    }
                } else if (model.getClickType() == 2) {
                    WebViewUtil.toWebViewActivity(model.getUrl(), mContext);
                }
            }
        } else {
            toLoginActivity();
        }
        return true;
    }

    /**
     * With true, the previously selected marker is redrawn unselected and the tapped marker is
     * redrawn selected and becomes selectedMarker. Synchronized so two calls cannot redraw the
     * same markers at once. Any exception is printed and the remaining redraw steps are skipped.
     */
    private synchronized void setMarkerState(boolean guideActivityOneState,
                                             Marker showCurrentMarker) {
        try {
            Bitmap bitmap;
            /**
             * 去掉选择状态,清空背景样式
             */
            if (selectedMarker != null) {
                ZntServerFunctionMapPoint model = (ZntServerFunctionMapPoint) selectedMarker.getObject();
                // The stored model's state is flipped so later taps compare against the redrawn
                // style.
                model.setState(!guideActivityOneState);
                View markerView = markerViewFactory.getInfoContents(model, guideActivityOneState ? false : true);

                bitmap = viewToBitmap(markerView);


                // The old marker is redrawn as drawn in showMarkers: a plain icon when zoomed out,
                // the icon joined with its tip text at size 12 in its quadrant when it has tips,
                // and otherwise a plain icon.
                if (ZntServerMapUtil.shouldShowMarker(model)) {
                    if (ZntServerMapUtil.isZoomedOut(zoomLevel)) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    } else if (StringUtils.isNotEmpty(model.getTips())) {
                        Bitmap tipBitmap = BitmapUtils.createTipBitmap((Activity) mContext, model.getTips(), 12);
                        if (tipBitmap == null) {
                            Logger.e(initTag() + "----setMarkerState---bitmap2-----is null");
                        }
                        if (bitmap == null) {
                            Logger.e(initTag() + "---setMarkerState--bitmap1-----is null");
                        }

                        Bitmap combinedBitmap = BitmapUtils.combineBitmaps(bitmap, tipBitmap, model.getQuadrant());
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(combinedBitmap));
                        tipBitmap.recycle();
                        bitmap.recycle();
                    } else {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        bitmap.recycle();
                    }
                } else {
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            }

            /**
             * 显示当前点中的marker提示信息
             */
            if (showCurrentMarker != null) {
                ZntServerFunctionMapPoint model = (ZntServerFunctionMapPoint) showCurrentMarker.getObject();
                model.setState(guideActivityOneState);
                if (model != null) {
                    if (model.getInfoPostion() == null) {
                        Logger.d(initTag() + "---setMarkerState---getInfoPostion is null");
                    }
                    if (model.getTips() == null) {
                        Logger.d(initTag() + "---setMarkerState---getTips is null");
                    }
                    View markerView = markerViewFactory.getInfoContents(model, guideActivityOneState);
                    bitmap = viewToBitmap(markerView);
                    if (StringUtils.isNotEmpty(model.getTips())) {
                        // The selected marker's tip text is drawn at size 15, larger than the 12
                        // used for unselected markers.
                        Bitmap tipBitmap = BitmapUtils.createTipBitmap((Activity) mContext, model.getTips(), 15);
                        Bitmap combinedBitmap = BitmapUtils.combineBitmaps(bitmap, tipBitmap, model.getQuadrant());
                        showCurrentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(combinedBitmap));
                        tipBitmap.recycle();
                        bitmap.recycle();
                    } else {
                        showCurrentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        bitmap.recycle();
                    }
                }
                // Kept so the next selection can restore this marker and so a detail reply can
                // attach its position.
                selectedMarker = showCurrentMarker;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the bitmap cannot become a descriptor the default pin drawable is used instead. The point
     * model is attached to the marker so onMarkerClick and setMarkerState can read it back.
     */
    public LocationMarker addMarkerWithBitmap(LatLng latlng, ZntServerFunctionMapPoint markerObj, Bitmap bitmap) {
        LocationMarker locationMarker = new LocationMarker(latlng.latitude, latlng.longitude);
        MarkerOptions markerOptions = new MarkerOptions();

        BitmapDescriptor desc = null;
        try {
            desc = BitmapDescriptorFactory.fromBitmap(bitmap);
            markerOptions.icon(desc);
        } catch (Exception ex) {
            ex.printStackTrace();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zntserver_map_location1));
        }
        markerOptions.title(markerObj.getTips());
        markerOptions.position(latlng);

        markerOptions.visible(true);
        markerOptions.draggable(false);
        Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(markerObj);
        locationMarker.marker = marker;
        return locationMarker;
    }

    /**
     * Used when a custom icon could not be built; it carries the same model and title as a custom
     * marker.
     */
    public LocationMarker addDefaultMarker(LatLng latlng, ZntServerFunctionMapPoint markerObj) {
        LocationMarker locationMarker = new LocationMarker(latlng.latitude, latlng.longitude);
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zntserver_map_location1));
        markerOptions.title(markerObj.getTips());
        markerOptions.position(latlng);

        markerOptions.visible(true);
        markerOptions.draggable(false);
        Marker marker = aMap.addMarker(markerOptions);
        marker.setObject(markerObj);
        locationMarker.marker = marker;
        return locationMarker;

    }

    /**
     * Clears the whole map and recycles the stored bitmaps, then frees each tracked marker's icon
     * bitmaps and descriptors and empties its slot. It runs inside the drawing task under
     * markerLock.
     */
    public void clearMarkers() {
        aMap.clear();
        recycleBitmaps();
        for (int i = 0; i < markerArray.length; i++) {
            if (markerArray[i] != null && markerArray[i].marker != null) {
                //释放
                if (markerArray[i].marker.getIcons().size() > 0) {
                    for (int j = 0; j < markerArray[i].marker.getIcons().size(); j++) {
                        markerArray[i].marker.getIcons().get(j).getBitmap().recycle();
                        markerArray[i].marker.getIcons().get(j).recycle();
                    }
                }
                markerArray[i].marker.getIcons().clear();
                markerArray[i].marker.destroy();
                markerArray[i].marker = null;
                markerArray[i] = null;
            }
        }
    }

    public abstract void refreshMarkers();

    public abstract void refreshFunctionList();

    /**
     * Measuring with UNSPECIFIED specs lets the view take its natural size, and the view is laid
     * out at that size so the drawing cache has content. The result is made from the cache before
     * caching is turned off.
     */
    private Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        if (bitmap == null) {
            Logger.e(initTag() + "---convertViewToBitmap---bitmap--3---is null");
        }
        return bitmap;
    }

    public void hideMarkerInfo() {
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }
        // Setting needRefresh here means the next settled camera reloads points even without a
        // large move.
        needRefresh = true;
    }

    /**
     * Without a fix the map centre stands in for the user's position. Nothing is sent until the
     * map region has been read at least once, because the centre is required.
     */
    public synchronized void requestNearby(ZntServerFunctionNearbySearch zntServerNearbySearch) {
        if (myLatLng == null) {
            myLatLng = centerLatLng;
        }
        if (centerLatLng != null && myLatLng != null) {
            zntServerNearbySearch.setMylocation_latlng(myLatLng);
            zntServerNearbySearch.setZoomLevel(zoomLevel);
            zntServerNearbySearch.setCenter_latlng(centerLatLng);
            zntServerNearbySearch.setNortheast_latlng(northeastLatLng);
            zntServerNearbySearch.setSouthwest_latlng(southwestLatLng);
            String text = "";
            // Only the first request passes progress text to httpPost; later requests pass an
            // empty string.
            if (firstLoad) {
                text = getString(R.string.progress_load);
                firstLoad = false;
            }
            zntServerNearbySearch.setVersion(2);
            // Request code 1 routes the reply to the point-list branch of networkCallBack.
            httpPost(1, text,
                    JsonCodec.buildRequest("090001", zntServerNearbySearch.getVersion(), zntServerNearbySearch.getAttre(), zntServerNearbySearch.getDomains()));
            Logger.d("BaseMainServerMapActivity" + JsonCodec.buildRequest("090001", zntServerNearbySearch.getVersion(), zntServerNearbySearch.getAttre(), zntServerNearbySearch.getDomains()));
        }
    }

    /**
     * Offline, only a toast is shown. type and origin are sent as integers, so they must be
     * numeric strings or parseInt throws. The point ids are saved before sending so onMarkerClick
     * can detect a second tap, and request code 2 routes the reply to the detail branch.
     */
    public void requestMarkerDetail(String id, String sid, String origin, String type) {
        if (!NetworkUtil.getInstance().isConnected()) {
            ToastUtil.show(R.string.notNetTitle);
        } else {
            if (type.equals("-1")) {
            }
            if (type.equals("-2")) {
            }
            JsonObject attrs = new JsonObject();
            attrs.addProperty("type", Integer.parseInt(type));

            attrs.addProperty("id", id);
            attrs.addProperty("sid", sid);

            selectedSid = sid;
            selectedId = id;

            attrs.addProperty("origin", Integer.parseInt(origin));
            httpPost(2, "", JsonCodec.buildRequest("090002", 2, attrs, null));
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Branches on the request code passed to httpPost: 1 is a point list, 2 is one point's
        // detail.
        final List<ZntServerFunctionMapPoint> markerModelList;
        switch (message.resultCode) {
            case 1:
                // An error reply draws an empty list, so the old markers are still cleared.
                markerModelList = message.response.code == 0
                        ? MapPointDao.getInstance().parsePoints(message.response.domains, functionId)
                        : new ArrayList<ZntServerFunctionMapPoint>();
                final ThreadPoolTask task = new ThreadPoolTask();
                task.setTaskName("BaseMapFragment_REQUEST_CODE_1");
                task.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                    @Override
                    public void onRun() {
                        // Drawing tasks run one at a time, and a task that a newer reply has
                        // replaced draws nothing, so old markers and bitmaps are cleared here
                        // rather than on the UI thread while an earlier task still draws.
                        synchronized (markerLock) {
                            if (task == markerTask) {
                                clearMarkers();
                                showMarkers(markerModelList);
                            }
                        }
                    }
                });
                // When the new list starts with the same point drawn last time, the reply is taken
                // as unchanged, no task runs, and markerTask keeps its earlier value.
                if (markerModelList.size() > 0 && selectedMapPoint != null
                        && selectedMapPoint.equals(markerModelList.get(0))) {
                    break;
                }
                // Stored before execute so that when the task runs it matches the field and draws.
                markerTask = task;
                ThreadPoolHelper.getTaskManager().execute(markerTask);
                break;
            case 2:
                // The selected marker's position is added to the detail so the panel has the
                // location; an error code only shows a toast.
                if (message.response.code == 0) {
                    ZntServerMapBottom bottomInfoModel = ServerMapBottomDao.getInstance().parseMapBottom(message.response.domains);
                    if (selectedMarker != null) {
                        bottomInfoModel.setPosition(selectedMarker.getPosition());
                    }
                    showBottomInfo(bottomInfoModel);
                } else {
                    ToastUtil.show(R.string.map_server_data_error_info_toast);
                }
                break;
        }
    }

    /**
     * An empty list clears selectedMapPoint and draws nothing. Otherwise each point becomes a
     * marker with an icon built from the factory's view, drawn from the last point back to the
     * first.
     */
    public void showMarkers(List<ZntServerFunctionMapPoint> zntServerModelList) {

        if (zntServerModelList.size() <= 0) {
            selectedMapPoint = null;
            return;
        } else {
            selectedMapPoint = zntServerModelList.get(0);
        }

        // Old markers were cleared before this call, so no previous selection is left to restore.
        selectedMarker = null;

        markerCount = 20;
        if (zntServerModelList.size() < markerCount) {
            markerCount = zntServerModelList.size();
        }

        ArrayList<Integer> randomNumberList;
        // For 25 points, markerCount becomes 20 and randomIndices(8, 20) is called; for 5 points,
        // markerCount is 5 and the list stays empty.
        if (zntServerModelList.size() <= randomThreshold) {
            randomNumberList = new ArrayList<Integer>();
        } else {
            randomNumberList = CommonUtils.randomIndices(randomThreshold, markerCount);
        }

        LocationMarker mapMarker;
        int quadrant = 0;
        // Points are walked from last to first, so the quadrant sequence starts at the last point.
        for (int i = zntServerModelList.size() - 1; i >= 0; i--) {
            ZntServerFunctionMapPoint model = zntServerModelList.get(i);
            try {
                // A latitude or longitude that does not parse throws here, and the outer catch
                // skips just that point.
                LatLng latLng = new LatLng(Double.parseDouble(model.getLat()), Double.parseDouble(model.getLng()));

                // Each model gets the shared random list, its index and the list size before being
                // passed to shouldShowMarker.
                model.setInfoPostion(randomNumberList);
                model.setIndex(i);
                model.setSize(zntServerModelList.size());
                boolean isShow = ZntServerMapUtil.shouldShowMarker(model);
                if (markerViewFactory != null) {
                    try {
                        // The quadrant cycles 1, 2, 3, 4, 1 and so on; with six points, indexes 5
                        // to 0 get 1, 2, 3, 4, 1, 2.
                        if (quadrant >= 4) {
                            quadrant = 1;
                        } else {
                            quadrant++;
                        }
                        model.setQuadrant(quadrant);

                        View markerView = markerViewFactory.getInfoContents(model, false);
                        Bitmap bitmap = viewToBitmap(markerView);
                        if (isShow) {
                            // When zoomed out only the icon is drawn; otherwise the tip text at
                            // size 12 is joined to the icon in its quadrant, and a failure while
                            // joining falls back to the plain icon.
                            if (ZntServerMapUtil.isZoomedOut(zoomLevel)) {
                                mapMarker = addMarkerWithBitmap(latLng, model, bitmap);
                            } else {
                                try {
                                    Bitmap tipBitmap = BitmapUtils.createTipBitmap((Activity) mContext, model.getTips(), 12);
                                    bitmap = BitmapUtils.combineBitmaps(bitmap, tipBitmap, quadrant);
                                    mapMarker = addMarkerWithBitmap(latLng, model, bitmap);
                                    tipBitmap.recycle();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    mapMarker = addMarkerWithBitmap(latLng, model, bitmap);
                                }
                            }
                            markerBitmaps[i] = bitmap;
                        } else {
                            mapMarker = addMarkerWithBitmap(latLng, model, bitmap);
                            markerBitmaps[i] = bitmap;
                        }

                        // Points at index 30 or more get a marker on the map but no slot in
                        // markerArray.
                        if (markerArray.length > i) {
                            markerArray[i] = mapMarker;
                        }
                        bitmap.recycle();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mapMarker = addDefaultMarker(latLng, model);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Both arrays are emptied under bitmapLock so a recycle cannot run into another one on the
     * same arrays.
     */
    private void recycleBitmaps() {
        synchronized (bitmapLock) {
            if (markerBitmaps != null) {
                for (int i = 0; i < markerBitmaps.length; i++) {
                    if (markerBitmaps[i] != null) {
                        markerBitmaps[i].recycle();
                        markerBitmaps[i] = null;
                    }
                }
            }

            if (markerBitmapsBackup != null) {
                for (int i = 0; i < markerBitmapsBackup.length; i++) {
                    if (markerBitmapsBackup[i] != null) {
                        markerBitmapsBackup[i].recycle();
                        markerBitmapsBackup[i] = null;
                    }
                }
            }

        }

    }

    /**
     * Marks the panel busy and passes the detail and the click listener to the subclass's panel
     * listener.
     */
    private void showBottomInfo(ZntServerMapBottom zntServerShopModel) {
        bottomIdle = false;
        if (bottomListener != null) {
            bottomListener.onBottomShow(zntServerShopModel, bottomInfoClickListener);
        }
    }

    /**
     * Marks the panel idle and asks the listener to close it; it is called on tab change, settled
     * camera and map tap.
     */
    public void resetBottomPanel() {
        bottomIdle = true;
        if (bottomListener != null) {
            bottomListener.onBottomClose();
        }
    }

    public abstract void refreshNearbyData();

    BottomInfoWindowListener bottomInfoClickListener;

    /**
     * Implemented by subclasses to show, close and report the detail panel; onMarkerClick uses
     * isBottomShowing to skip reloading a detail that is already open.
     */
    public interface MapBottomListener {
        void onBottomShow(final ZntServerMapBottom bottomInfo, BottomInfoWindowListener listener);

        void onBottomClose();

        boolean isBottomShowing();
    }

    /**
     * Called when the visible region should be reloaded, after the map loads or the camera settles
     * with needRefresh set.
     */
    interface MapRegionListener {
        void onMapRegionChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String zoom, lng, lat;
        // Only result code 10101 with a non-empty area id moves the map. The area label keeps 6
        // characters, so an 8-character name shows its first 6 followed by "...".
        if (data != null && resultCode == 10101) {
            if (StringUtils.isNotEmpty(data.getStringExtra("areaID"))) {
                String areaName = data.getStringExtra("areaName");
                lng = "" + data.getStringExtra("lng");
                lat = data.getStringExtra("lat");
                zoom = data.getStringExtra("zoom");
                Logger.d(zoom);
                moveToArea(zoom, lat, lng);
                if (areaName.length() > 6) {
                    areaName = areaName.substring(0, 6) + "...";
                }
                locationText.setText(areaName);
            }
        }
    }

    /**
     * Built fresh on each run so it uses the functionId in force when the delay ends, not when it
     * was scheduled.
     */
    private Runnable nearbyTask = new Runnable() {
        public void run() {
            ZntServerFunctionNearbySearch zntServerNearbySearch = new ZntServerFunctionNearbySearch(
                    "090001");
            if (functionId.equals("-1")) {
            }
            if (functionId.equals("-2")) {
            }
            zntServerNearbySearch.setType(functionId);
            requestNearby(zntServerNearbySearch);
        }
    };

    /**
     * Debounces searches: a pending run is removed before a new one is posted 1000 ms later, so
     * several calls within a second send one request. Offline, only a toast is shown.
     */
    public synchronized void scheduleNearbySearch() {
        if (!NetworkUtil.getInstance().isConnected()) {
            ToastUtil.show(R.string.notNetTitle);
        } else {
            clearAllTask();
            handler.removeCallbacks(nearbyTask);
            handler.postDelayed(nearbyTask, 1000);
            Logger.i("BaseMainServerMapActivity" + "runnable");
        }
    }

    @Override
    public void toLoginActivity() {
        startActivity(new Intent(mContext, LoginActivity.class));
    }

    /**
     * Each click is reported under the "fw_home_click" event, with the label telling which item
     * was chosen.
     */
    public void trackClick(String label) {
        EventReporter.reportLabelEvent(mContext, "fw_home_click", label);
    }

    /**
     * The first region read happens here; needRefresh starts true, so the first load fires the
     * callback if one is set, and the baseline centre and zoom are saved.
     */
    @Override
    public void onMapLoaded() {
        Logger.d("BaseMainServerMapActivity" + "---onMapLoaded--zoom_now:" + aMap.getCameraPosition().zoom);
        updateMapRegion();
        if (mapChangeCallback != null && needRefresh) {
            mapChangeCallback.onMapRegionChanged();
            lastCenterLatLng = centerLatLng;
            lastZoom = zoomLevel;
            needRefresh = false;
        }
    }

    /**
     * Reads the visible corners, camera target and zoom together, so each comparison and request
     * uses one consistent view of the map.
     */
    private void updateMapRegion() {
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        LatLngBounds latlngBounds = visibleRegion.latLngBounds;
        northeastLatLng = latlngBounds.northeast;
        southwestLatLng = latlngBounds.southwest;
        centerLatLng = aMap.getCameraPosition().target;
        zoomLevel = aMap.getCameraPosition().zoom;
    }

}
