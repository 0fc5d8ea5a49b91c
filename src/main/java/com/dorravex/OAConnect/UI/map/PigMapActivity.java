/*
 * Shows a map of trade listings with a row of filter tabs above it, and can switch to a bidding
 * list instead of the map. The map is set up only after the location, storage and phone
 * permissions are granted. loadFilterTabs builds the tab pager from server JSON. selectFilterTab
 * applies each chosen tab: marker colour type, layout, zoom level and search hint. addMarker turns
 * an inflated bubble layout into a bitmap icon and caches each marker by position, and
 * clearMarkers frees those icons. Camera, marker and location callbacks update shared fields:
 * visible bounds, selected marker and own position. They also forward events to optional listener
 * fields that this class never assigns.
 */
package com.dorravex.OAConnect.UI.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.dorravex.OAConnect.Adapter.pig.MapPigSubTypePagerAdapter;
import com.dorravex.OAConnect.Adapter.pig.PigGoodsAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaGoodsInfo;
import com.dorravex.OAConnect.Model.pig.PigMapMarkLocation;
import com.dorravex.OAConnect.Model.pig.PigMapMarklatLng;
import com.dorravex.OAConnect.Model.pig.PigMapTabModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkMscActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountNavigator;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.PxUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.dialog.PigFarmMapDialog;
import com.dorravex.OAConnect.view.dialog.PigSearchPopupWindow;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.slidingtab.SlidingTabLayout;
import com.dorravex.OAConnect.webbrower.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, info-window adapter and receiver of the map's camera, marker,
 * map-click and location callbacks. The map callbacks are registered only inside the
 * permission-granted path of onCreate.
 */
public class PigMapActivity
        extends BaseNetWorkMscActivity
        implements
        View.OnClickListener,
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnMyLocationChangeListener {

    // UI references.
    protected MapView mapView;
    /**
     * Fetched lazily from mapView by initMap, moveCameraTo and onCameraChangeFinish. It stays null
     * when permissions are denied, because initMap then never runs.
     */
    protected AMap aMap;
    protected RelativeLayout barLeftLayout;

    // Data.
    protected boolean markerSelected = false;
    /**
     * Lets the "25" tab jump back to defaultTabIndex only once. Selecting any other tab re-arms
     * it.
     */
    protected boolean autoSelectTab = true;
    /**
     * Refreshed from the camera each time a camera move finishes.
     */
    protected float currentZoom = 0;
    protected float lastZoom = 0;
    /**
     * Zoom applied on every tab selection. It is replaced by the tab's "level" value when present,
     * and the value current at the first location fix is stored under "d4".
     */
    protected float defaultZoom = 10;
    /**
     * Index of the last selected tab whose param is not "25". It is updated only in that branch of
     * selectFilterTab.
     */
    private int defaultTabIndex = 0;
    public boolean hasFilterData;
    public boolean hasJingjiaData;
    public boolean loadingJingjia = false;
    public int selectedPosition = 1;
    public int pageIndex = -1;

    // String.
    protected String markerType = "-1";
    /**
     * Compared with each tab's "param" in loadFilterTabs to pick the tab selected first.
     */
    protected String defaultParam = "";
    protected String defaultTabParam = "";
    protected String markBegDate = "";
    protected String markEndDate = "";
    protected String beginPrice = "";
    protected String endPrice = "";
    protected String isFace = "";
    protected String isMargin = "";
    protected String isMember = "";
    /**
     * JSON of the selected tab, sent as extra "i1" to the filter screen. selectFilterTab replaces
     * it and clears filterJsonSecond (extra "i2") each time.
     */
    protected String filterJsonFirst = "";
    protected String filterJsonSecond = "";
    protected String pendingFilterJson;
    protected String pageSize = "10";

    protected String searchKeyword;
    protected String selectedCity = "";
    protected String selectedProvince;
    protected String selectedDistrict;
    protected String selectedBreed;
    protected String selectedWeight = "";
    protected String selectedAge = "";
    /**
     * Fallback coordinates used only when a location fix fails. They are parsed as doubles on
     * every location update.
     */
    protected String defaultLng = "";
    protected String defaultLat = "";
    /**
     * Account passed to PublicAccountNavigator when the chat area is tapped.
     */
    protected String chatAccountId = "65";

    /**
     * Becomes "1" after a successful location fix, and goes back to "0" when the location button
     * is pressed.
     */
    protected String locationFixed = "0";
    /**
     * When "1", openWebUrl finishes this activity right after starting the web view.
     */
    protected String finishOnWebOpen = "0";
    /**
     * The fields from here to savedListMode are filled from the selected tab's JSON. Each one
     * keeps its previous value when the key is absent. savedListMode keeps the last non-empty
     * listMode, and webUrl is opened when the "25" tab is picked by a logged-in user.
     */
    protected String listMode = "";
    protected String zoomLevelText = "";
    protected String isFilterShow = "1";
    protected String searchHint = "地名/人名/手机";
    protected String webUrl = "";
    protected String savedListMode = "";

    protected String areaChooseUrl = "";
    protected String buyUrl = "";
    protected String rechargeUrl = "";
    protected String bottomDszUrl = "";
    protected String bottomMddzUrl = "";
    protected String bottomMjzxUrl = "";
    protected String sellingUrl = "";
    protected String buyPageUrl = "";
    protected String goodsLoadUrl = "";
    protected String insertAddrUrl = "";
    protected String updateAddrUrl = "";
    protected String auctionUrl = "";
    protected String auctionMyUrl = "";
    protected String auctionNoticeUrl = "";
    protected String shopUrl = "";

    // Listeners.
    protected FilterListener filterListener;

    /**
     * Callbacks for marker selection and for a tap on empty map area.
     */
    public interface MarkerListener {
        void onMarkerSelected(Marker marker);

        void onMapClear();
    }

    /**
     * While null, a marker click only records selectedMarker and markerSelected stays false.
     */
    protected MarkerListener markerListener;

    public interface FilterListener {
        void onFilterChanged(String param);
    }

    /**
     * The delayed check in onCameraChangeFinish calls this only when cameraMoving is false, so the
     * argument passed is always false.
     */
    interface CameraIdleListener {
        void onCameraIdle(boolean idle);
    }

    protected CameraIdleListener cameraIdleListener;
    /**
     * Last clicked marker. hideInfoWindow and updateBuyButton read it.
     */
    protected Marker selectedMarker;

    /**
     * Set to true when a tab named 竞价 is found that is not the default tab. It is never reset
     * within this class.
     */
    boolean hasCompetePrice = false;

    // Title
    protected TextView buyCountText;
    protected EditText searchEdit;
    protected TextView barButton;
    protected TextView searchTitleText;
    protected TextView titleText;
    protected TextView searchListLabel;

    protected LinearLayout searchBtnLayout;
    protected LinearLayout rightMenuLayout;
    protected LinearLayout chatLayout;
    protected LinearLayout typeLayout;


    // Layout.
    protected LinearLayout funcButtonLayout;
    protected RelativeLayout dszBtn;
    protected PigFarmMapDialog farmDialog;

    protected View emptyView;
    protected TextView emptyContentText;
    protected ProgressBar loadMoreProgress;
    protected PigGoodsAdapter jingjiaAdapter;
    protected List<PigMapJingJiaGoodsInfo> jingjiaGoodsList;
    protected ListView listView;
    protected PullToRefreshListView jingjiaListView;
    protected LinearLayout xuzhiMenuLayout;
    protected LinearLayout jingjiaMenuLayout;
    protected TextView loadMoreText;
    protected LoadMoreFooter footerHelper;

    /**
     * Set to true by hideInfoWindow when a selected marker exists, and to false in onDestroy.
     */
    protected boolean infoWindowHidden = true;
    protected PigSearchPopupWindow alertDialog;
    private Marker myLocationMarker;
    protected ImageView locationBtn;
    protected ImageView zoomInBtn;
    protected ImageView zoomOutBtn;

    protected ImageView clearSearchBtn;
    protected RelativeLayout destinationBtn;
    protected RelativeLayout consultBtn;
    /**
     * Never assigned in this class, so updateBuyButton does nothing while it is null.
     */
    protected Button buyBtn;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    /**
     * Rebuilt by each loadFilterTabs call. Its indexes match the ViewPager pages, which
     * onPageSelected relies on.
     */
    private List<PigMapTabModel> tabModels;

    /**
     * One entry per marker position added by addMarker. Lookup uses indexOf, so reuse depends on
     * how PigMapMarklatLng defines equality. clearMarkers empties it.
     */
    private List<PigMapMarklatLng> markerCache = new ArrayList<PigMapMarklatLng>();

    // Last known own location.
    private boolean locationSaved;
    /**
     * Both stay null until a fix succeeds, and until then the location button does nothing.
     */
    private Double myLng;
    private Double myLat;

    /**
     * initViews must run before mapView.onCreate, because mapView is looked up there. MapView
     * needs onCreate with the saved state before the map is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the screen on; resize for the soft keyboard and keep it hidden initially.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.map_pigtrade);

        initViews();
        mapView.onCreate(savedInstanceState);

        initTitle();
        // If permission is denied, only onReady runs. initListeners is skipped, so aMap stays null
        // and no click listeners are set, including the back button's.
        PermissionHelper.requestLocationStoragePhone(PigMapActivity.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                initMap();
                initListeners();
                setMapListeners();
                onReady();
            }

            @Override
            public void onDenied(String permissionNameForHint) {
                onReady();
            }
        });
    }

    /**
     * Empty hook called after the permission result in both outcomes, so it cannot assume the map
     * exists.
     */
    public void onReady() {
    }

    /**
     * Binds view fields only. searchListLabel and searchTitleText both point at the same view id.
     */
    private void initViews() {
        mapView = (MapView) findViewById(R.id.map);
        rightMenuLayout = (LinearLayout) findViewById(R.id.map_pig_right_menu_layout);
        typeLayout = (LinearLayout) findViewById(R.id.map_pig_type_layout);

        jingjiaMenuLayout = (LinearLayout) findViewById(R.id.map_pig_bottom_jingjia_menu_jingjia);
        xuzhiMenuLayout = (LinearLayout) findViewById(R.id.map_pig_bottom_jingjia_menu_xuzhi);

        barButton = (TextView) findViewById(R.id.bar_btn);
        barLeftLayout = (RelativeLayout) findViewById(R.id.bar_left);

        buyCountText = (TextView) findViewById(R.id.pig_map_buyCount);
        searchEdit = (EditText) findViewById(R.id.pig_search_edittext);
        searchBtnLayout = (LinearLayout) findViewById(R.id.map_pig_search_btn_layout);
        searchListLabel = (TextView) findViewById(R.id.pig_search_list_lable);
        chatLayout = (LinearLayout) findViewById(R.id.map_bar_chat_layout);
        titleText = (TextView) findViewById(R.id.bar_title);

        funcButtonLayout = (LinearLayout) findViewById(R.id.pig_map_func_button);
        locationBtn = (ImageView) findViewById(R.id.iv_map_location);
        zoomInBtn = (ImageView) findViewById(R.id.iv_map_zoom_in);
        zoomOutBtn = (ImageView) findViewById(R.id.iv_map_zoom_out);
        clearSearchBtn = (ImageView) findViewById(R.id.pig_search_edittext_clear);

        dszBtn = (RelativeLayout) findViewById(R.id.pig_map_bottom_dsz_btn);
        destinationBtn = (RelativeLayout) findViewById(R.id.pig_map_bottom_mddz_btn);
        consultBtn = (RelativeLayout) findViewById(R.id.pig_map_bottom_mjzx_btn);

        searchTitleText = (TextView) findViewById(R.id.pig_search_list_lable);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
    }

    /**
     * Not called from onCreate in this class, so the list fields stay null until something calls
     * it. Rows get a 5 dp grey divider. The empty view shows a loading message until adapter data
     * arrives, and the footer is added as a selectable row for load-more.
     */
    protected void initJingjiaList() {
        jingjiaListView = (PullToRefreshListView) findViewById(R.id.map_pig_jingjia_list);
        listView = (ListView) jingjiaListView.getAdapterView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#F5F5F5")));
        listView.setDividerHeight(PxUtil.dpToPx(mContext, 5));

        emptyView = findViewById(R.id.empty_view);
        emptyContentText = (TextView) findViewById(R.id.empty_content);
        emptyContentText.setText(getResources().getString(R.string.loading_pig_jingjia));

        // Inflated with no parent, so the footer takes the list's layout parameters when
        // addFooterView attaches it.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
        footerHelper = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);

        listView.setEmptyView(emptyView);
        listView.addFooterView(footer, null, true);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    private void initTitle() {
        titleText.setText(getResources().getString(R.string.map_pig_bar_title));
    }

    /**
     * Reuses an existing map if present. It hides the built-in location, zoom and scale controls,
     * turns off rotation, and starts continuous location every 5000 ms. It adds a GPS-flagged
     * marker anchored at its centre for the user's position. It then zooms to 8, which
     * selectFilterTab later overrides with defaultZoom.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(false); //屏蔽掉默认所在位置按钮
        aMap.getUiSettings().setZoomControlsEnabled(false); //显示或隐藏缩放按钮，默认会显示
        aMap.getUiSettings().setScaleControlsEnabled(false); //显示或隐藏比例尺控件，默认情况是不会显示
        aMap.getUiSettings().setRotateGesturesEnabled(false); //关闭旋转手势

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(5000); // 设置发起定位请求的时间间隔
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位图层并且启动定位（连续定位）

        aMap.setOnMyLocationChangeListener(this); // 监听定位事件

        MarkerOptions markerOptions = new MarkerOptions(); //自定义定位小蓝点的Marker
        markerOptions.setGps(true);
        markerOptions.anchor(0.5f, 0.5f);
        myLocationMarker = aMap.addMarker(markerOptions);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(8));
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Fetches the map lazily if needed. It ignores a null target or a map that is still null, and
     * otherwise jumps without animation to the point and zoom.
     */
    public void moveCameraTo(LatLng latlng, final float zoom) {
        if (aMap == null && mapView != null) {
            aMap = mapView.getMap();
        }
        if (latlng != null && aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
        }
    }

    /**
     * Keeps the current zoom. Unlike moveCameraTo it never fetches the map, so it does nothing
     * before initMap.
     */
    public void moveCamera(LatLng latlng) {
        if (latlng != null && aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
        }
    }

    public void onMapReady() {
    }

    /**
     * Runs only after permissions are granted. The map's own listeners are set separately in
     * setMapListeners.
     */
    public void initListeners() {

        chatLayout.setOnClickListener(this);

        rightMenuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses request code 200, the same code openWebUrl uses, so results from both
                // screens arrive under one code.
                Intent intent = new Intent(mContext, PigMapFilterActivity.class);
                intent.putExtra("i1", filterJsonFirst);
                intent.putExtra("i2", filterJsonSecond);
                startActivityForResult(intent, 200);
            }
        });

        // A View keeps only one click listener, so this replaces the one set above. Chat taps open
        // the account directly, without the empty check in onClick.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicAccountNavigator dal = new PublicAccountNavigator(mContext);
                dal.openPublicAccount(chatAccountId);
            }
        });


        barLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard first so it does not stay up after finish.
                CommonUtils.hideKeyboardFor(mContext, searchEdit);
                finish();
            }
        });
        locationBtn.setOnClickListener(this);
        zoomInBtn.setOnClickListener(this);
        zoomOutBtn.setOnClickListener(this);



    }

    /**
     * Dereferences aMap, so it must run after initMap has obtained the map.
     */
    private void setMapListeners() {
        aMap.setOnMapClickListener(this);
        // Notify map when user selected marker.
        aMap.setOnMarkerClickListener(this);

        // Notify map when user clicked InfoWindow.
        aMap.setOnInfoWindowClickListener(this);

        // Set up popup.
        aMap.setInfoWindowAdapter(this);
        // 当地图移动时候
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * MapView needs each activity lifecycle call forwarded to it. The same applies to onPause,
     * onSaveInstanceState and onDestroy below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Dismisses the farm dialog so it does not outlive the activity. It also resets zoom and idle
     * state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (farmDialog != null) {
            farmDialog.dismiss();
            farmDialog = null;
        }
        lastZoom = 0;
        infoWindowHidden = false;
        cameraIdle = true;
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
    }

    /**
     * Zoom buttons animate one level over 400 ms. The location button keeps the current zoom, only
     * re-centres on the last fix, and marks the position as not fixed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_bar_chat_layout:
                if (StringUtils.isNotEmpty(chatAccountId)) {
                    PublicAccountNavigator dal = new PublicAccountNavigator(mContext);
                    dal.openPublicAccount(chatAccountId);
                }
                break;
            case R.id.iv_map_zoom_in:
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 400, null);
                break;
            case R.id.iv_map_zoom_out:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 400, null);
                break;
            case R.id.iv_map_location:

                locationFixed = "0";
                if (myLat != null && myLng != null) {
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLng(new LatLng(myLat, myLng)));
                }
                break;
        }
    }

    /**
     * Reset to 0 on every marker click.
     */
    int lastMarkerIndex = 0;

    /**
     * Returning true tells the map the click is handled, so its default marker-click behaviour is
     * skipped. Any info-window display is left to the listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        lastMarkerIndex = 0;
        selectedMarker = marker;
        if (markerListener != null) {
            markerSelected = true;
            markerListener.onMarkerSelected(marker);
        }

        return true;
    }

    /**
     * Lets the listener clear its selection, then hides the open info window.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (markerListener != null) {
            markerListener.onMapClear();
        }
        hideInfoWindow();
    }

    /**
     * Only acts when a marker has been selected. Otherwise infoWindowHidden is left as it is.
     */
    public void hideInfoWindow() {
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            infoWindowHidden = true;
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Inflates a fresh pop-up layout on every call and fires the onInfoWindowReady hook before
     * returning it. getInfoContents below does the same.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.map_pop_info, null);

        onInfoWindowReady();
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.map_pop_info, null);

        onInfoWindowReady();
        return view;
    }

    /**
     * Empty hook called each time an info-window view is built.
     */
    public void onInfoWindowReady() {
    }

    /**
     * Reuses the cached marker for a known position as is, without changing its icon or attached
     * object. New markers get a bubble icon coloured by rules checked in order. A margin flag "1",
     * on the info object or the location itself, gives yellow. Otherwise markerType "1", "5", "9",
     * "21" and "-1" give red, blue, brown, green and deep red, and any other type gives red.
     * Example: markerType "5" with margin "1" gives yellow, and with margin "0" gives blue.
     */
    public Marker addMarker(final LatLng latLng, final PigMapMarkLocation markerObj) {
        Marker marker;

        PigMapMarklatLng pig_marker = new PigMapMarklatLng(latLng.latitude, latLng.longitude);
        if (markerCache.size() > 0 && markerCache.indexOf(pig_marker) >= 0) {
            marker = markerCache.get(markerCache.indexOf(pig_marker)).marker;
        } else {
            final View view = View.inflate(mContext, R.layout.map_marker_bubble, null);
            TextView tv_price = (TextView) view.findViewById(R.id.marker_title);
            // String concatenation turns a null manuNum into the text "null" on the bubble. The
            // marker title uses "" in that case instead.
            String markerTitle = "" + markerObj.manuNum;

            tv_price.setText(markerTitle);
            ImageView marker_icon = (ImageView) view.findViewById(R.id.marker_icon);

            if (markerObj.info != null && markerObj.info.isMargin != null && markerObj.info.isMargin.equals("1") || markerObj.isMargin.equals("1")) {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_yellow);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_yellow);
            } else if (markerType.equals("1")) {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_red);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_red);
            } else if (markerType.equals("5")) {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_blue);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_blue);
            } else if (markerType.equals("9")) {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_brown);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_brown);
            } else if (markerType.equals("21")) {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_green);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_green);
            } else if (markerType.equals("-1")) {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_deep_red);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_deep_red);
            } else {
                tv_price.setBackgroundResource(R.drawable.map_pig_marker_bubble_red);
                marker_icon.setImageResource(R.drawable.map_pig_marker_icon_red);
            }

            //这里需要将View解析转换为Bitmap
            Bitmap bitmap = viewToBitmap(view);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            if (markerObj.manuNum != null) {
                markerOptions.title(markerObj.manuNum);
            } else {
                markerOptions.title("");
            }


            markerOptions.position(latLng);
            markerOptions.visible(true);
            markerOptions.draggable(false);
            marker = aMap.addMarker(markerOptions);  //在地图上添加marker
            // Attaches the location model to the marker so updateBuyButton can read it back with
            // getObject.
            marker.setObject(markerObj);
            pig_marker.marker = marker;
            markerCache.add(pig_marker);
        }
        return marker;
    }

    /**
     * Does nothing while the map is null, and the cache is then kept. Otherwise it clears the map,
     * then frees each cached marker's bitmap and descriptor and destroys the marker. Emptying the
     * cache means later addMarker calls create new markers instead of returning destroyed ones.
     */
    public void clearMarkers() {

        if (aMap != null) {
            aMap.clear();
            for (int i = 0; i < markerCache.size(); i++) {
                if (markerCache.get(i) != null && markerCache.get(i).marker != null) {
                    if (markerCache.get(i).marker.getIcons().size() > 0) {
                        for (int r = 0; r < markerCache.get(i).marker.getIcons().size(); r++) {
                            markerCache.get(i).marker.getIcons().get(r).getBitmap().recycle();
                            markerCache.get(i).marker.getIcons().get(r).recycle();
                        }
                    }
                    markerCache.get(i).marker.getIcons().clear();
                    markerCache.get(i).marker.destroy();
                    markerCache.get(i).marker = null;
                }
            }
            markerCache.clear();
            System.gc();
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the layout its natural size, and layout then fixes
     * that size so the drawing cache has something to draw. The returned bitmap is the view's own
     * drawing cache.
     */
    public Bitmap viewToBitmap(View view) {

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();

    }

    private void logCameraPosition() {
        if (aMap != null) {

            LatLng target = aMap.getCameraPosition().target;
            float zoom = aMap.getCameraPosition().zoom;
            float bearing = aMap.getCameraPosition().bearing;
            float tilt = aMap.getCameraPosition().tilt;
            CameraPosition position = aMap.getCameraPosition();

        }
    }

    // 镜头移动
    // 在camera移动的时候
    @Override
    public void onCameraChange(CameraPosition position) {
        updateBuyButton();
        cameraMoving = true;
    }

    /**
     * Disables the buy button when the selected marker's cartFlag is "1" and enables it for any
     * other non-null flag. The button is left unchanged when the model, its info or the flag is
     * null.
     */
    public void updateBuyButton() {
        // 更新购买按钮
        if (buyBtn != null) {
            PigMapMarkLocation model = (PigMapMarkLocation) selectedMarker.getObject();
            if (model != null && model.info != null && model.info.cartFlag != null) {
                if (model.info.cartFlag.equals("1")) {
                    buyBtn.setEnabled(false);
                    buyBtn.setBackgroundColor(getResources().getColor(R.color.pig_map_buy_btn_eanbled_false));
                } else {
                    buyBtn.setEnabled(true);
                    buyBtn.setBackgroundColor(getResources().getColor(R.color.pig_map_buy_btn_eanbled_true));
                }
            }

        }
    }

    protected LatLng northeastBound;
    protected LatLng southwestBound;
    protected LatLng cameraTarget;
    private LatLng firstCameraTarget;

    boolean cameraMoving = false;
    boolean cameraIdle = true;

    /**
     * Each zoom button is disabled with its alternate image when the zoom exactly equals the map's
     * maximum or minimum. The move's visible bounds and centre are recorded, and firstCameraTarget
     * is set only once. One second later the listener gets an idle call only if no new move has
     * started since. Example: a move finishes, another starts 300 ms later, and the check finds
     * cameraMoving true and stays silent.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {

        // 放大到最大, 将放大按钮禁用
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        if (position.zoom == aMap.getMaxZoomLevel()) {
            zoomInBtn.setImageResource(R.drawable.map_zoom_in_enable);
            zoomInBtn.setEnabled(false);

        } else {
            zoomInBtn.setImageResource(R.drawable.map_zoom_in_normal);
            zoomInBtn.setEnabled(true);

        }

        // 缩小到最小, 将缩小按钮禁用
        if (position.zoom == aMap.getMinZoomLevel()) {
            zoomOutBtn.setImageResource(R.drawable.map_zoom_out_enable);
            zoomOutBtn.setEnabled(false);
        } else {
            zoomOutBtn.setImageResource(R.drawable.map_zoom_out_normal);
            zoomOutBtn.setEnabled(true);
        }
        VisibleRegion vr = aMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = vr.latLngBounds;
        northeastBound = latLngBounds.northeast;
        southwestBound = latLngBounds.southwest;
        cameraTarget = aMap.getCameraPosition().target;

        if (firstCameraTarget == null) {//只获取第一次中心点
            firstCameraTarget = cameraTarget;
        }
        currentZoom = aMap.getCameraPosition().zoom;
        cameraMoving = false;
        cameraIdle = true;
        // The Handler is created on the calling thread's looper, so the check runs there after
        // 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cameraMoving && cameraIdle && cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle(cameraMoving);
                }
            }
        }, 1000);

    }

    /**
     * Expects an object with a "filter" array whose entries each have "param" and "name". Every
     * entry becomes one tab. If several params equal defaultParam, the last one is picked as the
     * default. Any exception here, including JSON errors raised inside applyDefaultFilter, is only
     * printed, so later steps may not run.
     */
    public void loadFilterTabs(String json) {
        try {
            JSONObject jsonObjParent = new JSONObject(json);
            JSONArray jsonFilterheader = jsonObjParent.getJSONArray("filter");
            String jsonData;
            String name;
            String param;
            String jsonData_defalut = "";
            String param_defalut = "";
            int index_default = -1;
            tabModels = new ArrayList<>();
            for (int header = 0; header < jsonFilterheader.length(); header++) {
                jsonData = jsonFilterheader.getJSONObject(header).toString();
                param = jsonFilterheader.getJSONObject(header).getString("param");
                name = jsonFilterheader.getJSONObject(header).getString("name");
                tabModels.add(new PigMapTabModel(param, name, jsonFilterheader.getJSONObject(header)));
                if (param.equals(defaultParam)) {
                    index_default = header;
                    jsonData_defalut = jsonData;
                    param_defalut = param;
                }else if(name.equals("竞价")){
                    hasCompetePrice = true;
                }
            }

            // The tab strip is configured before setViewPager so its custom tab layout and list
            // size apply when the tabs are built.
            viewPager.setAdapter(new MapPigSubTypePagerAdapter(getSupportFragmentManager(), tabModels));
            tabLayout.setCustomTabView(R.layout.slidingtab_tab_text, R.id.text1);
            tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.theme));
            tabLayout.setDistributeEvenly(false);
            tabLayout.setListSize(tabModels.size());
            tabLayout.setViewPager(viewPager);


            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // The "25" tab opens webUrl when logged in, or the login screen otherwise, without
                // applying a filter. It then jumps back once to the last map tab if that index is
                // above 0. Any other tab is applied with the filter listener notified.
                @Override public void onPageSelected(int position) {
                    PigMapTabModel pigMapTabModel = tabModels.get(position);
                    if(pigMapTabModel.id.equals("25")){
                        if(isLogin()){
                            if(StringUtils.isNotEmpty(webUrl)){
                                WebViewUtil.toWebViewActivity(webUrl, mContext);
                            }
                        }else {
                            toLoginActivity();
                        }
                        if(defaultTabIndex > 0   && autoSelectTab){
                            tabLayout.setCurrentTab(defaultTabIndex);
                            autoSelectTab = false;
                        }
                    }else {
                        selectFilterTab(position, pigMapTabModel.jsonObject.toString(), pigMapTabModel.id, true);
                        autoSelectTab = true;
                    }
                }

                @Override public void onPageScrollStateChanged(int state) {

                }
            });
            // The first selection passes isListener false, so filterListener is not told about it.
            if (index_default >= 0) {
                selectFilterTab(index_default, jsonData_defalut, param_defalut, false);

                tabLayout.setCurrentTab(index_default);
            } else {
                applyDefaultFilter(jsonObjParent);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }

    }

    /**
     * Falls back only when the serialized JSON has no "categoryId" text (indexOf gives -1) or has
     * it at position 0. With 竞价 anywhere in the text, entry 1 is used, so at least two entries are
     * needed, or a JSONException goes to the caller.
     */
    private void applyDefaultFilter(JSONObject jsonObjParent) throws JSONException {
        // 如果没有匹配param的, 有竞价时默认选中第二个, 否则选中第一个
        JSONArray jsonFilterheader = jsonObjParent.getJSONArray("filter");
        if (jsonObjParent.toString().indexOf("categoryId") <= 0) {
            String mfirstFilter;
            if (jsonObjParent.toString().contains("竞价")) {
                mfirstFilter = jsonFilterheader.getJSONObject(1).getString("param");
                String filterJson2 = jsonFilterheader.getString(1);
                selectFilterTab(1, filterJson2, mfirstFilter, false);
            } else {
                mfirstFilter = jsonFilterheader.getJSONObject(0).getString("param");
                if (jsonFilterheader != null) {
                    String filterJson2 = jsonFilterheader.getString(0);
                    selectFilterTab(0, filterJson2,
                            mfirstFilter, false);
                }
            }
        }
    }

    /**
     * The listener is called before markerType changes, so it still sees the previous type. Param
     * "25" swaps the map and its menus for the bidding list. Any other param shows the map and
     * records the index. Tab JSON keys that are absent keep earlier values. For example, after a
     * tab with level "12", a tab without "level" still zooms to 12.
     */
    public void selectFilterTab(int index, String jsonData, String param, boolean isListener) {
        filterJsonFirst = jsonData;
        filterJsonSecond = "";

        if (filterListener != null && isListener) {
            filterListener.onFilterChanged(param);
        }
        markerType = param;

        // 竞价行情
        if (param.equals("25")) {
            findViewById(R.id.map_pig_jingjia_menu_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.map_pig_jingjia_list_layout).setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            rightMenuLayout.setVisibility(View.GONE);
            findViewById(R.id.linearLayout2).setVisibility(View.GONE);
            funcButtonLayout.setVisibility(View.GONE);
            findViewById(R.id.map_pig_normal_menu_layout).setVisibility(View.GONE);
        } else {
            defaultTabIndex = index;
            mapView.setVisibility(View.VISIBLE);
            rightMenuLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
            funcButtonLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.map_pig_normal_menu_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.map_pig_jingjia_menu_layout).setVisibility(View.GONE);
            findViewById(R.id.map_pig_jingjia_list_layout).setVisibility(View.GONE);
        }


        // 改变listMode
        try {


            JSONObject jsonObjParent = new JSONObject(jsonData);
            if (jsonObjParent.has("listMode")) {
                listMode = jsonObjParent.getString("listMode");
                if (StringUtils.isNotEmpty(listMode)) {
                    savedListMode = listMode;
                }
            }
            if (jsonObjParent.has("level")) {
                zoomLevelText = jsonObjParent.getString("level");
            }

            if (jsonObjParent.has("isFilterShow")) {
                isFilterShow = jsonObjParent.getString("isFilterShow");
            }

            if (jsonObjParent.has("searchHint")) {
               searchHint = jsonObjParent.getString("searchHint");
            }
            searchEdit.setHint(searchHint);

            //每个tab要记住他设置的级别，切换回来时要回到该级别
            if (StringUtils.isNotEmpty(zoomLevelText)) {
                // A level that is not a number throws here, so the filter-menu visibility and zoom
                // steps below are skipped for this tab.
                defaultZoom = Float.parseFloat(zoomLevelText);
            }

            // This runs after the layout switch above, so it can show the filter menu again even
            // in the "25" list layout.
            if(isFilterShow.equals("0")){
                this.rightMenuLayout.setVisibility(View.GONE);
            }else {
                this.rightMenuLayout.setVisibility(View.VISIBLE);
            }

            // Applies the tab's zoom without animation. This is skipped before the map exists, for
            // example when permission was denied.
            if (aMap != null) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes "from" 1 and request code 200. Finishing after startActivityForResult means the
     * result cannot come back to this instance.
     */
    public void openWebUrl(String str_url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", str_url);
        intent.putExtra("from", 1);
        startActivityForResult(intent, 200);

        if (finishOnWebOpen.equals("1")) {
            finish();
        }
    }

    /**
     * Reads the SDK's extras, where errorCode 0 is treated as success. The first success in this
     * activity is saved as "lat,lng" text, for example 30.5 and 114.3 become "30.5,114.3", along
     * with the defaultZoom of that moment. A failure moves to the fallback coordinates only when
     * both are set.
     */
    @Override
    public void onMyLocationChange(Location location) {

        // defaultLng and defaultLat are parsed on every update, even after a successful fix. While
        // they still hold their initial "" value they stay null and no fallback move happens.
        Double d_lon = StringUtils.isNotEmpty(defaultLng) ? Double.parseDouble(defaultLng) : null;
        Double d_lat = StringUtils.isNotEmpty(defaultLat) ? Double.parseDouble(defaultLat) : null;

        if (location != null) {
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                String errorInfo = bundle.getString("errorInfo");
                int locationType = bundle.getInt("locationType");
                int resultCode = bundle.getInt("errorCode");
                // When extras are missing the update is ignored entirely: neither position nor
                // locationFixed changes.
                if (resultCode == 0) {
                    // Success.
                    // 回调成功后才能更新
                    myLat = location.getLatitude();
                    myLng = location.getLongitude();
                    //定位到后存储当前位置
                    if (!locationSaved) {

                        AppConstants.cachedValueCy = myLat + "," + myLng;

                        LoginPrefs.putString("d3", myLat + "," + myLng);
                        LoginPrefs.putString("d4", defaultZoom + "");
                        locationSaved = true;
                    }

                    locationFixed = "1";
                } else {
                    // 定位失败
                    if (d_lat != null && d_lon != null) {
                        // Keeps the current zoom and only re-centres on the fallback point.
                        moveCamera(new LatLng(d_lat, d_lon));
                    }
                }

                Logger.log("MapPositionMark定位信息 errorInfo: " + errorInfo);
            }
        }

    }
}
