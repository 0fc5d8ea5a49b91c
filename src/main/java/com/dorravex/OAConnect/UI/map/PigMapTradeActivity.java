/*
 * Runs a map screen of pig-trade points plus a paged list of bidding goods shown only for category
 * "25". Intent JSON is parsed into shared fields that position the camera and hold page URLs. User
 * actions build a Gson JsonObject and send it through httpPost with a numeric result code.
 * networkCallBack switches on that code to draw markers, show search popups, open the farm dialog,
 * fill the filter spinners or page the goods list. markerType is the current category that most
 * requests carry, and pendingSearch, isSearchLocation and infoWindowHidden coordinate the delayed
 * search and reload steps.
 */
package com.dorravex.OAConnect.UI.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Adapter.pig.PigGoodsAdapter;
import com.dorravex.OAConnect.Adapter.pig.PigSpinnerAdapter;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Manager.pigmap.PigDataParser;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.PigMapTradeEvent;
import com.dorravex.OAConnect.Model.pig.PigFarmInfo;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaGoodsInfo;
import com.dorravex.OAConnect.Model.pig.PigMapJingJiaSpinerInfo;
import com.dorravex.OAConnect.Model.pig.PigMapMarkLocation;
import com.dorravex.OAConnect.Model.pig.PigSearchModel;
import com.dorravex.OAConnect.Util.DateUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MapCoordUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.dialog.CommonPigDialog;
import com.dorravex.OAConnect.view.dialog.PigFarmMapDialog;
import com.dorravex.OAConnect.view.dialog.PigJingjiaTimerDialog;
import com.dorravex.OAConnect.view.dialog.PigListDialog;
import com.dorravex.OAConnect.view.dialog.PigSearchPopupWindow;
import com.dorravex.OAConnect.view.dialog.WeightSelectDialog;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As its own list click listener, the activity fills the search box from a tapped row; as
 * pull-to-refresh listener it restarts goods paging at page 1.
 */
public class PigMapTradeActivity extends PigMapActivity implements OnItemClickListener, PullToRefreshListener {

    /**
     * initFilterSpinners looks up the three spinner rows and their value labels; the area and manu
     * list dialogs are rebuilt each time they open.
     */
    RelativeLayout areaSpinner;
    RelativeLayout manuSpinner;
    RelativeLayout addressSpinner;
    TextView areaValueText;
    TextView manuValueText;
    TextView addressValueText;
    PigListDialog areaDialog;
    PigListDialog manuDialog;

    /**
     * Holds the last hot-keyword list handed to the popup by showSearchResults.
     */
    private List<PigSearchModel> searchResults;
    private List<PigSearchModel> listItems;
    /**
     * These adapters and popups are replaced each time initFilterSpinners runs, so they always
     * wrap the current areaList and manuList objects.
     */
    private PigSpinnerAdapter areaAdapter;
    private PigSpinnerAdapter manuAdapter;
    private PigMapJingJiaSpinerPopup areaPopup;
    private PigMapJingJiaSpinerPopup manuPopup;

    /**
     * dismissAllDialogs dismisses it and resets it to null.
     */
    protected CommonPigDialog loadingDialog;
    /**
     * Created on the first non-empty suggestion reply; dismissAllDialogs nulls it, so the next
     * reply builds a fresh popup.
     */
    protected PigSearchPopupWindow suggestPopup;
    protected PigGoodsAdapter listAdapter;

    /* 搜索回车间隔 */
    protected boolean pendingSearch = false;
    /* 是否搜索定位sku */
    protected boolean isSearchLocation = false;

    /**
     * Set from the camera-idle isChange flag and forced to true on a category switch.
     */
    protected boolean shouldReload = true;

    protected PigMapMarkLocation selectedLocation = null;

    /**
     * Keeps the intent's areaId, because requestMapGoods clears selectedProvince after it sends
     * that value once.
     */
    protected String areaIdCache = "";

    /**
     * Both lists start empty, so the area and manu dialogs show nothing until a result-8 reply
     * replaces these lists.
     */
    protected List<PigMapJingJiaSpinerInfo> areaList = new ArrayList<PigMapJingJiaSpinerInfo>();
    protected List<PigMapJingJiaSpinerInfo> manuList = new ArrayList<PigMapJingJiaSpinerInfo>();

    /**
     * Remembers the manuId of the most recent farm-info request.
     */
    protected String selectedManuId = "";

    /**
     * Default tip text; handleIntent may replace it with auction_dialog_tips or the text stored
     * under jingjiaKey, and checkJingjiaDialog shows it.
     */
    String tipText = "每日竞价时间\n上午09:00-10:00";
    /**
     * Name of the Version_Model record that stores the tip text and how often and when the tip was
     * shown.
     */
    String jingjiaKey = "System_Jingjia";
    protected PigJingjiaTimerDialog tipDialog;//竞价提示信息

    /* 竞价商品 */
    String areaFilter = "", manuFilter = "", addressFilter = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the listener setup below uses inherited views such as
        // searchEdit and listView.
        super.onCreate(savedInstanceState);
        initJingjiaList();
        setupClickListeners();
        setupMapListeners();
        initListAdapter();
        setupListListeners();
        initPlaceholder();
        // pageSize holds the zoom level later passed to moveCameraTo; "10" stays in force unless
        // the intent supplies a non-empty level.
        pageSize = "10";
        // Registration lets onEventMainThread receive PigMapTradeEvent; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReady() {
        // The intent is applied first, then spinner data is requested (result 8), and the spinners
        // are built with the current, possibly empty, lists. The reply rebuilds them.
        super.onReady();
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        requestSpinnerData();
        initFilterSpinners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reaching a running instance goes through the same handling, which first
        // dismisses dialogs and clears markers.
        super.onNewIntent(intent);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        // Dialogs and markers from the previous data are removed before any new field is applied.
        dismissAllDialogs();
        clearMarkers();
        String data = intent.getStringExtra("data");
        // parseIntentData swallows its own JSONException, so the filter tabs and tip text below
        // are still processed when it fails.
        parseIntentData(data);
        try {
            // loadFilterTabs receives the raw string; if the parse on the next line throws, only
            // the tip handling below is skipped.
            loadFilterTabs(data);
            JSONObject jsonObjParent = new JSONObject(data);
            // When the key is absent, tipText keeps its previous value.
            if (jsonObjParent.has("auction_dialog_tips")) {
                tipText = jsonObjParent.getString("auction_dialog_tips");
                if (StringUtils.isNotEmpty(tipText)) {
                    // A non-empty tip is saved only when no record exists yet; an existing record
                    // keeps its stored text. version_number starts at 1, a positive value that
                    // checkJingjiaDialog formats as a date and compares with today.
                    Version_Model model = VersionDao.getInstance().findLatestByName(jingjiaKey);
                    if (model == null) {
                        Version_Model model1 = new Version_Model();
                        model1.setversion_name(jingjiaKey);
                        model1.setversion_number(1);
                        model1.setversionUrl(tipText);
                        VersionDao.getInstance().save(model1);
                    }
                } else {
                    // An empty tip falls back to the stored text; with no record, tipText stays
                    // empty and checkJingjiaDialog then shows nothing.
                    Version_Model model = VersionDao.getInstance().findLatestByName(jingjiaKey);
                    if (model != null) {
                        tipText = model.getversionUrl();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化猪场信息弹窗
     */
    private void initFarmDialog() {
        // Each farm-info reply builds a new dialog, since dismissAllDialogs nulls the previous
        // one.
        farmDialog = new PigFarmMapDialog(mContext);
        farmDialog.initView();
    }

    /**
     * 初始化ListView
     */
    private void initListAdapter() {
        // Pull-to-refresh on the goods list calls onRefresh.
        jingjiaListView.setOnRefreshListener(this, 0);
        jingjiaGoodsList = new ArrayList<>();
        // The adapter and handleGoodsResult share this one list object: handleGoodsResult clears
        // or appends to it and then hands it back through setGoods.
        jingjiaAdapter = new PigGoodsAdapter(mContext, jingjiaGoodsList);
        jingjiaAdapter.setGoods(jingjiaGoodsList);
        listView.setAdapter(jingjiaAdapter);
    }

    /**
     * Every key is optional; a field whose key is absent keeps its previous value. The method then
     * moves the camera to the given point or falls back to onMapReady.
     */
    private void parseIntentData(String data) {
        try {
            LogUtil.info("PigMapTradeActivity---getIntentData:" + data);
            dismissAllDialogs();
            // Clearing the box fires the TextWatcher; the delayed runnable then calls
            // requestKeywordSuggest with "", which sends nothing because the keyword is empty.
            searchEdit.setText("");
            //当地城市名称，默认全国显示
            JSONObject jsonObjParent = new JSONObject(data);
            if (jsonObjParent.has("areaName")) {
                selectedDistrict = jsonObjParent.getString("areaName");
                barButton.setText(selectedDistrict);
            }
            //生猪报价数
            if (jsonObjParent.has("cartNum")) {
                // The cartNum value is kept in selectedBreed and shown with a space on each side.
                selectedBreed = jsonObjParent.getString("cartNum");
                buyCountText.setText(" " + selectedBreed + " ");
            }
            if (jsonObjParent.has("areaId")) {
                // requestMapGoods sends selectedProvince as areaId once and then clears it;
                // areaIdCache keeps a copy.
                selectedProvince = jsonObjParent.getString("areaId");
                areaIdCache = selectedProvince;
            }
            if (jsonObjParent.has("categoryId")) {
                defaultParam = jsonObjParent.getString("categoryId");
            }
            if (jsonObjParent.has("lon")) {//定位经度
                // Only the exact string "0.0" is skipped, so an unset coordinate does not
                // overwrite an earlier one. A value such as "0" is stored here and later fails the
                // positive check.
                if (!jsonObjParent.getString("lon").equals("0.0")) {
                    selectedWeight = jsonObjParent.getString("lon");
                }
            }
            if (jsonObjParent.has("lat")) {//定位纬度
                if (!jsonObjParent.getString("lat").equals("0.0")) {
                    // selectedAge receives the latitude that the camera move below reads.
                    selectedAge = jsonObjParent.getString("lat");
                }
            }
            if (jsonObjParent.has("level")) {
                // An empty level keeps the previous zoom. Otherwise the same string also feeds
                // zoomLevelText and defaultZoom, so it must be numeric, because Float.parseFloat
                // throws NumberFormatException and only JSONException is caught.
                if (StringUtils.isNotEmpty(jsonObjParent.getString("level"))) {
                    pageSize = jsonObjParent.getString("level");
                    zoomLevelText = pageSize;
                    defaultZoom = Float.parseFloat(zoomLevelText);
                }
                LogUtil.info("pig--config---level:" + pageSize);
            }
            if (jsonObjParent.has("isRole")) {//'权限（0无权限，1启用）',
                // The isRole string is stored as-is in searchKeyword.
                searchKeyword = jsonObjParent.getString("isRole");
            }
            if (jsonObjParent.has("filter")) {//过滤数据
                selectedCity = jsonObjParent.getString("filter");
            }
            if (jsonObjParent.has("publicId")) {// 消息联系人accountId
                chatAccountId = jsonObjParent.getString("publicId");
            }
            // 未传isArea时，按areaId是否为空或"0"决定
            if (jsonObjParent.has("isArea")) {
                locationFixed = jsonObjParent.getString("isArea");
            } else {
                // Worked cases: with no isArea, an areaId that is missing, empty or "0" gives "0",
                // and any other areaId such as "12" gives "1".
                locationFixed = "1";
                if (StringUtils.isEmpty(selectedProvince)) {
                    locationFixed = "0";
                } else if (selectedProvince.equals("0")) {
                    locationFixed = "0";
                }
            }
            if (jsonObjParent.has("isCloseMap")) {
                // The isCloseMap string is stored as-is in finishOnWebOpen.
                finishOnWebOpen = jsonObjParent.getString("isCloseMap");
            }

            if (jsonObjParent.has("urls")) {
                // readPageUrls fills only the URLs whose keys appear in this object.
                readPageUrls(jsonObjParent.getJSONObject("urls"));
            }

            // 当前定位无数据时，地图默认显示位置
            if (jsonObjParent.has("locate_fail_lon")) {
                // These fallback coordinates are only stored and logged here; the camera decision
                // below uses selectedWeight and selectedAge.
                defaultLng = jsonObjParent.getString("locate_fail_lon");
            }
            if (jsonObjParent.has("locate_fail_lat")) {
                defaultLat = jsonObjParent.getString("locate_fail_lat");
            }

            LogUtil.info("map---locate_fail-lon:" + defaultLng + ";lat:" + defaultLat);
            // Both coordinates must be non-empty and greater than zero. For example, lon "120.1"
            // and lat "30.2" become LatLng(30.2, 120.1), latitude first, at zoom pageSize. Zero,
            // negative or missing values go to onMapReady instead. The stored values may come from
            // an earlier intent when this one has no lon or lat.
            if (StringUtils.isNotEmpty(selectedWeight) && Double.parseDouble(selectedWeight) > 0 && StringUtils.isNotEmpty(selectedAge) && Double.parseDouble(selectedAge) > 0) {
                LogUtil.info("pig_map_getIntentData-lon-:" + selectedWeight + ";lat:" + selectedAge);
                moveCameraTo(new LatLng(Double.parseDouble(selectedAge), Double.parseDouble(selectedWeight)), Float.parseFloat(pageSize));
            } else {
                LogUtil.info("pig_map_initAMapLocationManager-lon:" + selectedWeight + ";lat:" + selectedAge);
                onMapReady();
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at the failing key; fields assigned before it stay set
            // and no camera move happens.
            e.printStackTrace();
        }
    }

    /**
     * url赋值
     *
     * @param data_urls
     * @throws JSONException
     */
    private void readPageUrls(JSONObject data_urls) throws JSONException {
        if (data_urls.has("areaChoose")) {//选择当地
            areaChooseUrl = data_urls.getString("areaChoose");
        }
        if (data_urls.has("buy")) {
            buyUrl = data_urls.getString("buy");
        }
        if (data_urls.has("listMode")) {//列表模式
            savedListMode = data_urls.getString("listMode");
        }
        if (data_urls.has("recharge")) {
            rechargeUrl = data_urls.getString("recharge");
        }
        if (data_urls.has("bottom_dsz")) {
            bottomDszUrl = data_urls.getString("bottom_dsz");
        }
        if (data_urls.has("bottom_mddz")) {
            bottomMddzUrl = data_urls.getString("bottom_mddz");
        }
        if (data_urls.has("bottom_mjzx")) {
            bottomMjzxUrl = data_urls.getString("bottom_mjzx");
        }
        if (data_urls.has("selling")) {
            sellingUrl = data_urls.getString("selling");
        }
        if (data_urls.has("buy")) {
            buyPageUrl = data_urls.getString("buy");
        }
        if (data_urls.has("goodsLoad")) {
            goodsLoadUrl = data_urls.getString("goodsLoad");
        }
        if (data_urls.has("inserAddrUrl")) {
            insertAddrUrl = data_urls.getString("inserAddrUrl");
        }
        if (data_urls.has("updateAddrUrl")) {
            updateAddrUrl = data_urls.getString("updateAddrUrl");
        }
        if (data_urls.has("auctionURL")) {
            auctionUrl = data_urls.getString("auctionURL");
        }
        if (data_urls.has("auctionMy")) {
            auctionMyUrl = data_urls.getString("auctionMy");//我的竞价
        }
        if (data_urls.has("auctionNotice")) {
            auctionNoticeUrl = data_urls.getString("auctionNotice");//竞价须知
        }
        if (data_urls.has("shopUrl")) {
            shopUrl = data_urls.getString("shopUrl");
        }
        //竞价大厅地址
        if (data_urls.has("auctionHallURL")) {
            webUrl = data_urls.getString("auctionHallURL");
        }
        LogUtil.info("URL_auctionURL:" + auctionUrl);
        LogUtil.info("URL_auctionMy:" + auctionMyUrl);
        LogUtil.info("URL_auctionNotice:" + auctionNoticeUrl);
        LogUtil.info("shopUrl:" + shopUrl);
    }

    /**
     * 设置点击事件监听
     */
    private void setupClickListeners() {
        // 搜索框右侧
        searchBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSearchLocation makes addPigMarkers zoom to every result, even ones without
                // goods. Clearing pendingSearch stops a queued suggestion runnable from firing
                // over the search.
                if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
                    pendingSearch = false;
                    isSearchLocation = true;
                    searchByKeyword(searchEdit.getText().toString());
                } else {
                    ToastUtil.showRes(R.string.map_pig_search_not_data_toast);
                }
            }
        });

        LogUtil.info("pig_map:setViewListener");
        // 点击搜索框
        searchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info("pig_search_edittext:setOnClickListener");
                // After 500 ms, requestHotKeywords sends a request only if the box is still empty
                // at that moment.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        LogUtil.info("pig_search_edittext:setOnClickListener-RequestData3");
                        requestHotKeywords();
                    }
                }, 500);
            }
        });
        // 搜索框内容改变
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each keystroke clears the flag here, and afterTextChanged then sets it again for
                // the newest text.
                pendingSearch = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pendingSearch = false;
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit sets pendingSearch and queues a suggestion request 1 s later. Further
                // typing, a search, or a suggestion reply clears the flag. A queued runnable sends
                // only while the flag is set and the box still holds its text, so after a burst of
                // keystrokes only the latest text is sent.
                if (s.length() > 0) {
                    // The clear button is shown only while the box has text.
                    clearSearchBtn.setVisibility(View.VISIBLE);
                } else {
                    clearSearchBtn.setVisibility(View.GONE);
                }
                pendingSearch = true;
                // The text is captured per edit, so each queued runnable compares its own snapshot
                // with the box's current text.
                final String content = s.toString();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (pendingSearch && content.equals(searchEdit.getText().toString())) {
                            requestKeywordSuggest(content);
                        }
                    }
                }, 1000);

            }
        });
        // 搜索框键盘监听
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The GO key requests suggestions at once, not a location search, and returns true
                // to consume the action. Other actions return false so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    CommonUtils.hideKeyboard(mContext);
                    pendingSearch = false;
                    requestKeywordSuggest(searchEdit.getText().toString());
                } else {
                    pendingSearch = false;
                    return false;
                }
                return true;
            }
        });
        searchTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bottom button opens its page URL only after a login check; otherwise it
                // goes to the login screen.
                if (!isLogin()) {
                    toLoginActivity();// 未登录
                } else {
                    openWebUrl(bottomDszUrl);
                }
            }
        });
        destinationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    toLoginActivity();// 未登录
                } else {
                    openWebUrl(bottomMddzUrl);
                }
            }
        });
        consultBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    toLoginActivity();// 未登录
                } else {
                    openWebUrl(bottomMjzxUrl);
                }
            }
        });
        // 列表模式
        dszBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    toLoginActivity();// 未登录
                } else {
                    String xy = "";
                    // For example, with markerType "25" and the camera at (30.5, 114.3), the URL
                    // becomes savedListMode + "?pigType=25&xy=30.5,114.3". Without a camera
                    // target, the xy part is left out.
                    if (cameraTarget != null) {
                        xy = "&xy=" + cameraTarget.latitude + "," + cameraTarget.longitude;
                    }
                    openWebUrl(savedListMode + "?pigType=" + markerType + xy);
                }
            }
        });
        // 顶部定位按钮
        barButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf("?") > 0 picks "&" when the URL already has a query; for example "p?a=1"
                // with category "21" becomes "p?a=1&categoryId=21". The result is stored back into
                // areaChooseUrl before it is opened.
                areaChooseUrl = areaChooseUrl + (areaChooseUrl.indexOf("?") > 0 ? "&" : "?") + "categoryId=" + markerType;
                openWebUrl(areaChooseUrl);
            }
        });

        // 类别切换
        filterListener = new FilterListener() {
            @Override
            public void onFilterChanged(String param) {
                // Nothing is reset when the same category is chosen again; the tip check below
                // still runs on every call.
                if (!markerType.equals(param)) {// 底部菜单切换
                    dismissAllDialogs();
                    clearMarkers();
                    shouldReload = true;
                    // The search box is cleared so the old keyword is not sent with the new
                    // category.
                    searchEdit.setText("");

                    markerType = param;
                    clearAllTask();
                    // Category "25" uses the paged goods list, so it refreshes the spinner data
                    // and loads page 1; other categories reload the map points.
                    if (param.equals("25")) {
                        requestSpinnerData();
                        requestGoodsPage("1");
                    } else {
                        reloadGoods();
                    }
                    updateMenuBackground();
                }
                checkJingjiaDialog(param);
            }
        };

        // 猪场popwindow
        markerListener = new MarkerListener() {
            @Override
            public void onMarkerSelected(Marker marker) {
                dismissAllDialogs();
                // The marker's object must be a PigMapMarkLocation. A marker with a manuId opens
                // farm info through result 7; any other marker is an area point that zooms in.
                PigMapMarkLocation pigMapMarkLocation = (PigMapMarkLocation) marker.getObject();
                if (StringUtils.isNotEmpty(pigMapMarkLocation.manuId)) {
                    requestManuInfo(pigMapMarkLocation.manuId);
                } else {
                    LatLng latLng = new LatLng(Double.parseDouble(pigMapMarkLocation.addrLat), Double.parseDouble(pigMapMarkLocation.addrLon));
                    float zoom = aMap.getCameraPosition().zoom;
                    try {
                        // The marker's own zoom is used when it parses; otherwise the current zoom
                        // plus 1 is used, for example 11.0 becomes 12.0.
                        zoom = Float.parseFloat(pigMapMarkLocation.zoom);
                    } catch (Exception ext) {
                        ext.printStackTrace();
                        zoom = zoom + 1;
                    }
                    moveCameraTo(latLng, zoom);
                    Handler handler = new Handler();
                    // The 100 ms delay lets the camera move start before points are requested.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (selectedMarker != null) {// 有数据
                                JsonObject attrsObj = new JsonObject();
                                PigMapMarkLocation model = (PigMapMarkLocation) selectedMarker.getObject();
                                if (model != null) {
                                    // areaId is sent only when the selected point has no goodsId
                                    // but has an areaId.
                                    if (!StringUtils.isNotEmpty(model.goodsId) && StringUtils.isNotEmpty(model.areaId)) {
                                        attrsObj.addProperty("areaId", model.areaId);
                                    }
                                }
                                addFilterParams(attrsObj);
                            } else {
                                requestGoodsWithoutFilter();
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onMapClear() {
                dismissAllDialogs();
            }
        };

        // 清除按钮
        clearSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        //我的竞价
        jingjiaMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebUrl(auctionMyUrl);
            }
        });

        //竞价须知
        xuzhiMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebUrl(auctionNoticeUrl);
            }
        });
    }

    /**
     * 设置地图监听
     */
    private void setupMapListeners() {
        // A reload runs only while infoWindowHidden is true, and the flag is then set back to
        // true. addPigMarkers sets it false when it zooms to markers, so the idle event caused by
        // that zoom does not trigger another reload.
        cameraIdleListener = new CameraIdleListener() {
            @Override
            public void onCameraIdle(boolean isChange) {
                shouldReload = isChange;
                if (infoWindowHidden) {
                    reloadGoods();
                }
                infoWindowHidden = true;
                // The search-zoom mode lasts one camera movement; later moves count as ordinary
                // map browsing.
                isSearchLocation = false;
            }
        };
    }


    private void setupListListeners() {
        //监听是否有下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The largest visible count seen so far, starting at 4. A list whose total does not
            // exceed it fits on screen and never pages.
            int maxVisibleItems = 4;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > maxVisibleItems) {
                    maxVisibleItems = visibleItemCount;
                }
                // A new page is requested only when the last row is visible and the list is longer
                // than the screen holds. No request is made while hasFilterData is true, since the
                // result-9 reply resets it.
                if (!hasFilterData && visibleItemCount > 0 && totalItemCount > maxVisibleItems && totalItemCount == firstVisibleItem + visibleItemCount) {
                    if (NetworkUtil.getInstance().isConnected()) {
                        // pageIndex advances even when paging has already stopped, which drives
                        // the one-time toast below.
                        pageIndex++;

                        // loadingJingjia becomes true once an empty page arrives, and no further
                        // pages are requested after that.
                        if (!loadingJingjia) {
                            footerHelper.show();
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            loadMoreText.setText(mContext.getString(R.string.pull_to_loading_more));
                            requestGoodsPage("" + pageIndex);
                        } else {
                            footerHelper.hide();
                            // Example: page 3 comes back empty, so selectedPosition is 3. The next
                            // bottom scroll makes pageIndex 4 and shows the toast once; later
                            // scrolls to 5 and 6 stay silent.
                            if (pageIndex == selectedPosition + 1) {
                                ToastUtil.showShort(mContext.getString(R.string.pull_to_load_more_complete));
                            }
                        }
                    } else {
                        ToastUtil.showShort(mContext.getString(R.string.error_network));
                    }
                }
            }
        });
        //条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The goods id is appended directly to auctionUrl; position indexes
                // jingjiaGoodsList.
                openWebUrl(auctionUrl + jingjiaGoodsList.get(position).goodsId);
            }
        });
    }

    /**
     * 重新获取好地图点位
     */
    private void reloadGoods() {
        // Queued work is cancelled before the new request is chosen.
        clearAllTask();

        if (markerType.equals("25")) {
            requestGoodsPage("1");
        } else {
            // filterJsonSecond is the filter JSON saved from result 300; it is reused with the
            // current category swapped in.
            if (StringUtils.isNotEmpty(filterJsonSecond)) {// 有查询条件
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = (JsonObject) parser.parse(filterJsonSecond);

                // Removing and then re-adding replaces a stored categoryId such as "21" with the
                // current markerType, for example "22".
                jsonObject.remove("categoryId");
                jsonObject.addProperty("categoryId", markerType);
                requestMapGoods(jsonObject);
            } else {
                requestGoodsWithoutFilter();
            }
        }
    }

    private void requestGoodsWithoutFilter() {
        JsonObject attrsObj = new JsonObject();
        addFilterParams(attrsObj);
    }

    /**
     * Only non-empty values are added. The caller's object is changed in place and then sent, so
     * it may already hold keys such as areaId.
     */
    private void addFilterParams(JsonObject attrsObj) {
        if (StringUtils.isNotEmpty(markerType)) {
            attrsObj.addProperty("categoryId", markerType);
        }
        if (StringUtils.isNotEmpty(defaultTabParam)) {
            attrsObj.addProperty("logistics", defaultTabParam);
        }
        if (StringUtils.isNotEmpty(markBegDate)) {
            attrsObj.addProperty("markBegDate", markBegDate);
        }
        if (StringUtils.isNotEmpty(markEndDate)) {
            attrsObj.addProperty("markEndDate", markEndDate);
        }
        if (StringUtils.isNotEmpty(beginPrice)) {
            attrsObj.addProperty("beginPrice", beginPrice);
        }
        if (StringUtils.isNotEmpty(endPrice)) {
            attrsObj.addProperty("endPrice", endPrice);
        }
        if (StringUtils.isNotEmpty(isFace)) {
            attrsObj.addProperty("isFace", isFace);
        }
        if (StringUtils.isNotEmpty(isMargin)) {
            attrsObj.addProperty("isMargin", isMargin);
        }
        if (StringUtils.isNotEmpty(isMember)) {
            attrsObj.addProperty("isMember", isMember);
        }
        requestMapGoods(attrsObj);
    }

    /**
     * 地图上的点
     *
     * @param attrsObj
     */
    private void requestMapGoods(final JsonObject attrsObj) {
        // The map is fetched if not yet set, because the request below reads its current zoom.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        hideInfoWindow();
        if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
            attrsObj.addProperty("keyword", searchEdit.getText().toString());
        }
        // The request is sent only when the southwest corner, northeast corner and camera target
        // are all known; otherwise the method does nothing.
        if (southwestBound != null) {
            attrsObj.addProperty("mapdownlan", southwestBound.latitude);
            attrsObj.addProperty("mapdownlon", southwestBound.longitude);
            if (northeastBound != null) {
                attrsObj.addProperty("maprighlan", northeastBound.latitude);
                attrsObj.addProperty("maprighlon", northeastBound.longitude);
                if (cameraTarget != null) {
                    attrsObj.addProperty("mapCenlan", cameraTarget.latitude);
                    attrsObj.addProperty("mapCenlon", cameraTarget.longitude);
                    // areaId goes out once and is then cleared, so later requests depend only on
                    // the map bounds.
                    if (StringUtils.isNotEmpty(selectedProvince)) {
                        attrsObj.addProperty("areaId", selectedProvince);
                        selectedProvince = "";
                    }
                    // The float zoom is sent as text, for example "12.5".
                    attrsObj.addProperty("level", "" + aMap.getCameraPosition().zoom);
                    // The reply arrives in networkCallBack as result code 1.
                    httpPost(1, "", JsonCodec.buildRequest("ZJS001", 1, attrsObj, null));
                    LogUtil.info(JsonCodec.buildRequest("ZJS001", 1, attrsObj, null).toString());
                }
            }
        }
    }

    /**
     * “大家都在搜”
     */
    private void requestHotKeywords() {
        hideInfoWindow();
        // Hot keywords are requested only for an empty box; the reply is result 3.
        if (StringUtils.isEmpty(searchEdit.getText().toString())) {
            JsonObject attrsObj = new JsonObject();
            httpPost(3, "", JsonCodec.buildRequest("ZJS003", 1, attrsObj, null));
            LogUtil.info(JsonCodec.buildRequest("ZJS003", 1, attrsObj, null).toString());
        }
    }

    private void requestCategoryInfo() {
        // Used by the hot-list clear action; its result-4 reply only dismisses the suggestion
        // popup.
        dismissAllDialogs();
        JsonObject attrsObj = new JsonObject();
        httpPost(4, "", JsonCodec.buildRequest("ZJS004", 1, attrsObj, null));
    }

    /**
     * 获取关键词联想
     */
    private void requestKeywordSuggest(String keyword) {
        hideInfoWindow();
        // An empty keyword sends nothing; the reply is result 5 and carries the current category
        // when one is set.
        if (StringUtils.isNotEmpty(keyword)) {
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("keyword", keyword);
            if (StringUtils.isNotEmpty(markerType)) {
                attrsObj.addProperty("categoryId", markerType);
            }
            httpPost(5, "", JsonCodec.buildRequest("ZJS005", 1, attrsObj, null));
        }
    }

    /**
     * 根据猪场名称获取猪场位置信息
     */
    private void searchByKeyword(String keyword) {
        hideInfoWindow();
        CommonUtils.hideKeyboard(mContext);
        // Markers and tasks are cleared before the keyword check, so even an empty keyword clears
        // the map.
        clearMarkers();
        clearAllTask();
        if (StringUtils.isNotEmpty(keyword)) {
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("keyword", keyword.trim());
            if (StringUtils.isNotEmpty(markerType)) {
                attrsObj.addProperty("categoryId", markerType);
            }
            // The trimmed keyword is sent; the reply is result 6.
            httpPost(6, "", JsonCodec.buildRequest("ZJS006", 1, attrsObj, null));
            LogUtil.info(JsonCodec.buildRequest("ZJS006", 1, attrsObj, null).toString());
        }
    }

    /**
     * 根据猪场ID获取猪场详细信息
     */
    private void requestManuInfo(String manuId) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("categoryId", markerType);
        attrsObj.addProperty("manuId", manuId);
        // The reply is result 7, which builds and shows the farm dialog.
        selectedManuId = manuId;
        httpPost(7, "", JsonCodec.buildRequest("ZJS011", 1, attrsObj, null));
        LogUtil.info(JsonCodec.buildRequest("ZJS011", 1, attrsObj, null).toString());
    }

    /**
     * 请求产地，生产商data
     */
    private void requestSpinnerData() {
        JsonObject attrsObj = new JsonObject();
        // The reply (result 8) carries both the area and manu lists.
        httpPost(8, "", JsonCodec.buildRequest("ZJS012", 1, attrsObj, null));
        LogUtil.info(JsonCodec.buildRequest("ZJS012", 1, attrsObj, null).toString());
    }

    /**
     * 请求底部竞价商品列表
     */
    private void requestGoodsPage(final String currPageNumm) {
        // Goods pages are requested only for category "25". An empty page argument becomes "1",
        // and the three filters travel as adrId, prodId and weight, for example weight "80-200".
        if (markerType.equals("25")) {
            JsonObject attrsObj = new JsonObject();

            attrsObj.addProperty("currPageNum", !StringUtils.isNotEmpty(currPageNumm) ? "1" : currPageNumm);
            if (StringUtils.isNotEmpty(areaFilter)) {
                attrsObj.addProperty("adrId", areaFilter);
            }
            if (StringUtils.isNotEmpty(manuFilter)) {
                attrsObj.addProperty("prodId", manuFilter);
            }
            if (StringUtils.isNotEmpty(addressFilter)) {
                attrsObj.addProperty("weight", addressFilter);
            }
            httpPost(9, "", JsonCodec.buildRequest("ZJS013", 1, attrsObj, null));
            LogUtil.info(JsonCodec.buildRequest("ZJS013", 1, attrsObj, null).toString());
        }
    }

    /**
     * Http回调
     *
     * @param message
     */
    @Override
    protected void networkCallBack(final ResponseMessage message) {
        // 服务器给出提示
        if (message.response.code > 0) {
            if (markerType.equals("21")) {
                if (message.response.code == 200038) {
                    DialogHelper.showConfirmDialog(mContext, message.response.msg, R.string.confirm, R.string.cancel,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openWebUrl(insertAddrUrl);
                                }
                            });
                } else if (message.response.code == 200039) {
                    DialogHelper.showConfirmDialog(mContext, message.response.msg, R.string.confirm, R.string.cancel,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    openWebUrl(updateAddrUrl);
                                }
                            });
                }
            } else if (StringUtils.isNotEmpty(message.response.msg)) {
                ToastUtil.show(message.response.msg);
            }
        } else {
            if (StringUtils.isNotEmpty(message.response.msg)) {
                ToastUtil.show(message.response.msg);
            }
            switch (message.resultCode) {
                case 1:
                    // 主页数据解析设置
                    addPigMarkers(PigDataParser.getInstance().parseMarkLocations(message.response.attrs, message.response.domains));
                    break;
                case 2:
                    addPigMarkers(PigDataParser.getInstance().parseMarkLocations(message.response.domains));
                    break;
                case 3:
                    // 关键字搜索
                    showSearchResults(PigDataParser.getInstance().parseSearchHistory(message.response.attrs));
                    break;
                case 4:
                    if (suggestPopup != null) {
                        suggestPopup.dismiss();
                    }
                    break;
                case 5:
                    // Only code 0 shows suggestions. pendingSearch is cleared in every case, so a
                    // queued runnable for the same text does not send a second request.
                    if (message.response.code == 0) {
                        showSuggestions(PigDataParser.getInstance().parseSearchResults(message.response.domains), searchEdit.getText().toString());
                    }
                    pendingSearch = false;
                    break;
                case 6:
                    // 猪场地址/名称搜索
                    if (message.response.code == 0) {
                        // An empty domains result keeps the current markers and shows a "no data"
                        // toast.
                        if (StringUtils.hasContent(message.response.domains)) {
                            addPigMarkers(PigDataParser.getInstance().parseMarkLocations(message.response.domains));
                        } else {
                            ToastUtil.show(getResources().getString(R.string.map_pig_not_data));
                        }
                    }
                    if (suggestPopup != null) {
                        suggestPopup.dismiss();
                    }
                    break;
                case 7:
                    // 猪场信息
                    initFarmDialog();
                    PigFarmInfo farmInfo = PigDataParser.getInstance().parseFarmInfo(message.response.attrs, message.response.domains);
                    farmDialog.bindData(farmInfo, markerType, auctionUrl, shopUrl, goodsLoadUrl);
                    farmDialog.show();
                    farmDialog.setCanceledOnTouchOutside(true);
                    break;
                case 8:
                    if (message.response.code == 0) {
                        // Both lists come from the same domains payload, picked by their names.
                        areaList = PigDataParser.getInstance().parseJingJiaSpinnerList(message.response.domains, "areaList");
                        manuList = PigDataParser.getInstance().parseJingJiaSpinnerList(message.response.domains, "manuList");
                        // initFilterSpinners rebuilds the spinner adapters and popups so they use the new
                        // list objects.
                        initFilterSpinners();
                    }
                    break;
                case 9:
                    if (message.response.code == 0) {
                        handleGoodsResult(message);
                    } else {
                        showLoadError();
                    }
                    // The flag that holds back scroll paging is released once any goods reply
                    // arrives, and the footer returns to its idle text.
                    if (hasFilterData) {
                        hasFilterData = false;
                        loadMoreProgress.setVisibility(View.GONE);
                        loadMoreText.setText(mContext.getString(R.string.pull_to_load_more));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 搜索结果
     *
     * @param datalist
     */
    private void showSearchResults(List<PigSearchModel> datalist) {
        // A null list does nothing and an empty list only refocuses the input. The popup is
        // created once with a header, but its listener is replaced on every call.
        searchResults = datalist;
        if (suggestPopup != null) {
            suggestPopup.dismiss();
        }
        if (datalist != null) {
            if (datalist.size() > 0) {
                if (alertDialog == null) {
                    alertDialog = new PigSearchPopupWindow(mContext);
                    alertDialog.initView();
                    alertDialog.addHeaderView();
                }
                alertDialog.setFocusable(false);
                alertDialog.setItemClickListener(new PigSearchPopupWindow.PigSearchListener() {
                    @Override
                    public void onSelected(String title) {
                        // Picking a hot keyword fills the box and requests suggestions, not a
                        // location search.
                        searchEdit.setText(title);
                        alertDialog.dismiss();
                        focusSearchInput();
                        pendingSearch = false;
                        requestKeywordSuggest(title);
                    }

                    @Override
                    public void onClear() {
                        requestCategoryInfo();
                    }
                });
                // The unit label depends on the category, with category "21" using a different
                // unit.
                String Units = "头";
                if (markerType.equals("21")) {
                    Units = "种";
                }
                alertDialog.show(searchEdit, searchResults, Units);
            }
            focusSearchInput();
        }
    }

    /**
     * 关键词联想
     *
     * @param datalist
     */
    private void showSuggestions(List<PigSearchModel> datalist, String keyworks) {
        // The hot-keyword popup is closed first so only one popup is visible.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (datalist != null) {
            if (datalist.size() > 0) {
                if (suggestPopup == null) {
                    suggestPopup = new PigSearchPopupWindow(mContext);
                    suggestPopup.initView();
                    suggestPopup.removeHeaderView();
                    suggestPopup.setFocusable(false);
                }
                suggestPopup.setItemClickListener(new PigSearchPopupWindow.PigSearchListener() {
                    @Override
                    public void onSelected(String title) {
                        searchEdit.setText(title);
                        suggestPopup.dismiss();
                        focusSearchInput();
                        pendingSearch = false;
                        // Picking a suggestion runs a location search, and the map then zooms to
                        // all of its results.
                        isSearchLocation = true;
                        searchByKeyword(searchEdit.getText().toString());
                    }

                    @Override
                    public void onClear() {

                    }
                });
                String Units = "头";
                if (markerType.equals("21")) {
                    Units = "种";
                }
                suggestPopup.showWithKeyword(searchEdit, datalist, keyworks, Units);
            }
            focusSearchInput();
        }
    }

    /**
     * 渲染猪场标签
     *
     * @param datalist
     */
    private void addPigMarkers(List<PigMapMarkLocation> datalist) {
        // A null list is ignored. An empty list keeps the current markers, while a non-empty list
        // replaces them; popups close in both cases.
        LogUtil.debug("map_pig_data=============addPigMarker===zoom");
        if (datalist != null) {
            if (datalist.size() <= 0) {
                LogUtil.debug("map_pig_not_data=============addPigMarker");
            } else {
                clearMarkers();
            }
            // 隐藏弹窗
            if (suggestPopup != null) {
                suggestPopup.dismiss();
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            new LatLngBounds.Builder();
            List<Marker> location_marker = new ArrayList<>();
            List<Marker> location_info_marker = new ArrayList<>();
            // 遍历位置
            for (int i = 0; i < datalist.size(); i++) {
                PigMapMarkLocation model = datalist.get(i);
                // addrLat and addrLon must parse as doubles, or Double.parseDouble throws.
                LatLng location = new LatLng(Double.parseDouble(model.addrLat), Double.parseDouble(model.addrLon));
                Marker locationMarker = addMarker(location, model);
                location_marker.add(locationMarker);
                // Markers that carry a goodsId are also counted separately; that count decides the
                // zoom below.
                if (StringUtils.isNotEmpty(model.goodsId)) {
                    location_info_marker.add(locationMarker);
                }
            }

            LogUtil.info("isSearchLocation---------" + isSearchLocation + "---------isMarkerClick-------" + markerSelected);
            // 当拖动、放大缩小地图的时候，
            if (!isSearchLocation && !markerSelected) {
                // 当data列表有商品点位数据；
                if (location_info_marker.size() > 0) {
                    MapCoordUtil.zoomToMarkers(aMap, location_marker);
                    MapCoordUtil.showMarkers(location_marker);
                    // Setting this false makes the camera-idle event caused by this zoom skip its
                    // reload.
                    infoWindowHidden = false;
                }
                // 当点击搜索标签的时候
            } else {
                if (location_marker.size() > 0) {
                    MapCoordUtil.zoomToMarkers(aMap, location_marker);
                    MapCoordUtil.showMarkers(location_marker);
                    infoWindowHidden = false;
                }
                // 点击结束点重置
                isSearchLocation = false;
                markerSelected = false;
            }
        }
    }

    /**
     * 刷新输入框
     */
    private void focusSearchInput() {
        // Restores the box's click and focus state after a popup has been shown over it.
        searchEdit.setClickable(true);
        searchEdit.requestFocus();
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
    }

    /**
     * 收到类型为1的事件时关闭页面
     */
    public void onEventMainThread(PigMapTradeEvent event) {
        // Per the EventBus naming rule, this handler is called on the main thread; only
        // TYPE_FINISH closes the page.
        if (event.type == PigMapTradeEvent.TYPE_FINISH) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 300 returns a filter JSON, saved and sent with the current category. 301 returns a
        // chosen area. For 301, lat, lon and level must all be present and numeric; otherwise
        // parsing throws.
        if (resultCode == 300) {
            // data must be non-null for both result codes. The "i1" extra is kept in
            // filterJsonSecond so reloadGoods reuses it and the right menu shows as active.
            filterJsonSecond = data.getStringExtra("i1");
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(filterJsonSecond);
            jsonObject.remove("categoryId");
            jsonObject.addProperty("categoryId", markerType);
            clearMarkers();
            requestMapGoods(jsonObject);
            updateMenuBackground();
        } else if (resultCode == 301) {
            selectedDistrict = data.getStringExtra("areaName");
            selectedProvince = data.getStringExtra("areaId");
            selectedWeight = data.getStringExtra("lon");
            selectedAge = data.getStringExtra("lat");
            pageSize = data.getStringExtra("level");
            // LatLng takes latitude first, so selectedAge comes before selectedWeight; pageSize
            // gives the zoom.
            moveCameraTo(new LatLng(Double.parseDouble(selectedAge), Double.parseDouble(selectedWeight)), Float.parseFloat(pageSize));
        }
        // The superclass sees every result after this class has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Dialogs close before the EventBus unregistration and super.onDestroy.
        dismissAllDialogs();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each dialog is dismissed and set to null so it is built again on next use; the keyboard is
     * then hidden.
     */
    private void dismissAllDialogs() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (farmDialog != null) {
            farmDialog.dismiss();
            farmDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (suggestPopup != null) {
            suggestPopup.dismiss();
            suggestPopup = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        CommonUtils.hideKeyboardFor(mContext, searchEdit);
    }

    private void updateMenuBackground() {
        // The right menu uses the orange background while a filter JSON is stored and the gray one
        // otherwise.
        if (StringUtils.isNotEmpty(filterJsonSecond)) {
            rightMenuLayout.setBackgroundResource(R.drawable.bg_map_pig_right_menu_backgroup_organge);
        } else {
            rightMenuLayout.setBackgroundResource(R.drawable.bg_map_pig_right_menu_backgroup_gray);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the text fires the TextWatcher, which queues a suggestion request for the title.
        searchEdit.setText(listItems.get(position).title);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.getInstance().isConnected()) {
            // Paging restarts at page 1. loadingJingjia is cleared so scrolling can page again,
            // and hasJingjiaData tells the reply handlers to end the refresh animation.
            pageIndex = 1;
            loadingJingjia = false;
            hasJingjiaData = true;
            requestGoodsPage("" + pageIndex);
        } else {
            // Without a network connection, the refresh ends at once with no request.
            jingjiaListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 竞价商品列表结果
     *
     * @param message
     */
    private void handleGoodsResult(ResponseMessage message) {
        boolean isDel = false;
        // Page 1 (or lower) replaces the list; later pages append to it.
        if (pageIndex <= 1) {
            isDel = true;
        }
        footerHelper.hide();
        emptyContentText.setText(R.string.pig_jingjia_not_data);
        if (hasJingjiaData) {
            hasJingjiaData = false;
            jingjiaListView.onRefreshComplete();
        }
        List<PigMapJingJiaGoodsInfo> temp_datalist = PigDataParser.getInstance().parseJingJiaGoodsList(message.response.domains);
        // A null parse result leaves the list unchanged.
        if (temp_datalist != null) {
            // An empty page stops paging and records its number in selectedPosition for the
            // one-time toast. On page 1 it also empties the list.
            if (temp_datalist.size() == 0) {
                loadingJingjia = true;
                selectedPosition = pageIndex;
                if (isDel) {
                    jingjiaGoodsList.clear();
                }
            } else {
                if (isDel) {
                    jingjiaGoodsList.clear();
                }
                jingjiaGoodsList.addAll(temp_datalist);
            }
        }
        if (pageIndex == 0) {
            listView.setSelection(0);
        }
        // The shared list object goes back to the adapter so it redraws.
        jingjiaAdapter.setGoods(jingjiaGoodsList);
    }

    private void showLoadError() {
        // On a failed load, the empty view offers tap-to-refresh and any running refresh animation
        // stops.
        emptyContentText.setText(R.string.click_to_refresh);
        emptyView.setClickable(true);
        if (hasJingjiaData) {
            hasJingjiaData = false;
            jingjiaListView.onRefreshComplete();
        }
        footerHelper.hide();
    }

    private void initPlaceholder() {
    }

    /**
     * 竞价商品
     */
    public void initFilterSpinners() {

        //产地
        areaSpinner = (RelativeLayout) findViewById(R.id.spinner1);
        areaValueText = (TextView) findViewById(R.id.tv_value1);
        // Adapters and popups wrap the current areaList and manuList objects, so this method runs
        // again after each result-8 reply. The popup selection index reads the same list.
        areaAdapter = new PigSpinnerAdapter(mContext, areaList);
        areaAdapter.setItems(areaList, 0);
        areaPopup = new PigMapJingJiaSpinerPopup(mContext);
        areaPopup.setAdapter(areaAdapter);
        areaPopup.setOnItemSelectListener(new PigSpinnerAdapter.PigSpinnerListener() {
            @Override
            public void onSelected(int pos) {
                areaValueText.setText(areaList.get(pos).text);
                // The selected item's value becomes the filter, and page 1 is requested again.
                areaFilter = areaList.get(pos).value;
                requestGoodsPage("1");
            }
        });
        areaSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaDialog();
            }
        });
        //生产商
        manuSpinner = (RelativeLayout) findViewById(R.id.spinner2);
        manuValueText = (TextView) findViewById(R.id.tv_value2);
        manuAdapter = new PigSpinnerAdapter(mContext, manuList);
        manuAdapter.setItems(manuList, 0);
        manuPopup = new PigMapJingJiaSpinerPopup(mContext);
        manuPopup.setAdapter(manuAdapter);
        manuPopup.setOnItemSelectListener(new PigSpinnerAdapter.PigSpinnerListener() {
            @Override
            public void onSelected(int pos) {
                manuValueText.setText(manuList.get(pos).text);
                manuFilter = manuList.get(pos).value;
                requestGoodsPage("1");
            }
        });
        manuSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showManuDialog();
            }
        });

        //地址
        addressSpinner = (RelativeLayout) findViewById(R.id.spinner3);
        addressValueText = (TextView) findViewById(R.id.tv_value3);
        addressSpinner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressDialog();
            }
        });


    }


    /**
     * Nothing opens while the list is empty. The dialog returns the chosen text, and
     * getValueByText maps it back to its value.
     */
    private void showAreaDialog() {
        if (areaList.size() > 0) {
            ArrayList<HashMap<String, String>> area_data_List = new ArrayList<>();
            for (int i = 0; i < areaList.size(); i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("text", areaList.get(i).text);
                hashMap.put("value", areaList.get(i).value);
                area_data_List.add(hashMap);
            }
            areaDialog = new PigListDialog(mContext, area_data_List, "产地");
            areaDialog.setOnValueSelectListener(new PigListDialog.ValueSelectListener() {
                @Override
                public void onClick(String value) {
                    areaFilter = getValueByText(areaList, value);
                    areaValueText.setText(value);
                    requestGoodsPage("1");
                }
            });
            areaDialog.show();
        }

    }

    /**
     * Linear search that returns the text of the first matching value, or "" when none matches.
     */
    private String getTextByValue(List<PigMapJingJiaSpinerInfo> infoList, String value) {
        String text = "";
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).value.equals(value)) {
                text = infoList.get(i).text;
                break;
            }
        }
        return text;
    }

    /**
     * With duplicate texts the first entry's value wins; an unknown text gives "", which
     * requestGoodsPage then leaves out.
     */
    private String getValueByText(List<PigMapJingJiaSpinerInfo> infoList, String text) {
        String value = "";
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).text.equals(text)) {
                value = infoList.get(i).value;
                break;
            }
        }
        return value;
    }

    private void showManuDialog() {
        if (manuList.size() > 0) {
            ArrayList<HashMap<String, String>> manu_data_List = new ArrayList<>();
            for (int i = 0; i < manuList.size(); i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("text", manuList.get(i).text);
                hashMap.put("value", manuList.get(i).value);
                manu_data_List.add(hashMap);
            }
            manuDialog = new PigListDialog(mContext, manu_data_List, "生产商");
            manuDialog.setOnValueSelectListener(new PigListDialog.ValueSelectListener() {
                @Override
                public void onClick(String value) {
                    manuFilter = getValueByText(manuList, value);
                    manuValueText.setText(value);
                    requestGoodsPage("1");
                }
            });
            manuDialog.show();
        }

    }

    /**
     * The dialog starts at "80" and "200". The confirmed pair is joined with "-", for example
     * "80-200", and sent as the weight filter from page 1.
     */
    private void showAddressDialog() {
        WeightSelectDialog mChangeAddressDialog = new WeightSelectDialog(mContext);
        mChangeAddressDialog.setDefaultValues("80", "200");
        mChangeAddressDialog.show();
        mChangeAddressDialog.setOnConfirmListener(new WeightSelectDialog.OnConfirmListener() {
            @Override
            public void onClick(final String province, final String city) {
                addressValueText.setText(province + "-" + city);
                addressFilter = province + "-" + city;
                requestGoodsPage("1");
            }
        });
    }


    /**
     * The tip shows only for category "25" with non-empty text, at most once per calendar day and
     * at most four times in all. version_number holds the last show time and version_force counts
     * the shows. Example: a show today stores the current millis and force 1; reopening the same
     * day matches today's date and skips; the next day shows again with force 2; after the fourth
     * show the force check fails for good.
     */
    private void checkJingjiaDialog(String param) {
        if (param.equals("25") && StringUtils.isNotEmpty(tipText)) {
            Version_Model model = VersionDao.getInstance().findLatestByName(jingjiaKey);
            if (model == null || (model != null && model.getversion_force() < 4)) {
                if (model == null) {
                    model = new Version_Model();
                    model.setversion_name(jingjiaKey);
                }
                String nowDate = DateUtil.formatCurrentDate("yyyy-MM-dd");
                String showJingjiaDialogDate = "";
                // A version_number of zero leaves the stored date empty, so the tip shows.
                if (model.getversion_number() > 0) {
                    showJingjiaDialogDate = DateUtil.formatIsoDate(model.getversion_number());
                }

                if (!nowDate.equals(showJingjiaDialogDate)) {
                    tipDialog = new PigJingjiaTimerDialog(mContext, R.style.PhotoSelectDialog);
                    tipDialog.showContent(tipText);
                    // The show time and count are recorded only when the dialog was built.
                    model.setversion_number(System.currentTimeMillis());
                    model.setversion_force(model.getversion_force() + 1);
                }
                // Also saves a new named record on first use, so the next lookup finds it.
                VersionDao.getInstance().save(model);
            }
        }


    }
}
