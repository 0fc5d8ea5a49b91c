/*
 * Lets the user pick an address near their current position and returns it to the caller through
 * setResult. Once location permission is granted, a location fix puts the current city at the top
 * of poiItems. The previously chosen address from the launch intent goes second when it differs. A
 * paged search around the fix fills the rest. Search responses arrive in onPoiSearched, which
 * appends each page to the poiItems list that PoiAdapter displays, and scrolling to the end calls
 * loadNextPage. firstPage, pageIndex and noMoreResults together keep at most one page request
 * running and stop paging when pages run out.
 */
package com.dorravex.OAConnect.UI.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorravex.OAConnect.Adapter.circle.PoiAdapter;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.Model.map.MapPoiItem;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private RelativeLayout clearLayout;
    private ListView addressList;
    private View topDivider;
    private ProgressBar footerProgress;
    private LoadMoreFooter footerLoader;
    private ImageView emptyIcon;
    private TextView footerText;

    /**
     * Filled from the location fix and copied onto the current-city row; district is also stamped
     * on every search result in convertToMapItems.
     */
    private String province, city, district;

    /**
     * Backing list shared with PoiAdapter: index 0 is the current city, index 1 may be the prior
     * address, and search pages are appended after them.
     */
    private List<MapPoiItem> poiItems = new ArrayList<>();
    private PoiAdapter poiAdapter;
    private MaterialDialog progressDialog;

    private LatLonPoint currentLocation;
    private PoiSearch poiSearch;
    /**
     * Zero-based number of the last page requested; rolled back by one when a page request fails.
     */
    private int pageIndex = 0;
    private PoiSearch.Query poiQuery;
    /**
     * Last accepted response; loadNextPage reads its page count and does nothing while it is null.
     */
    private PoiResult searchResult;
    private String currentCity = "";  //当前所在城市
    private String address = "";  //已选择的地址
    /**
     * Marks a page request in flight: true until the first response arrives and again from
     * loadNextPage until the next response, and the scroll listener loads nothing while it is
     * true.
     */
    private boolean firstPage = true;

    private Intent launchIntent;
    private String source;
    /**
     * Set when a page comes back empty or the last page is reached; cleared by any non-empty page.
     */
    private boolean noMoreResults = false;

    /**
     * Coordinates of the previously chosen address, parsed from the launch intent's lng and lat
     * strings.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ciecle_choose_address);

        // Kept so addCurrentAddressItem can read the lng and lat extras later, once the location
        // arrives.
        launchIntent = getIntent();
        address = launchIntent.getStringExtra("address");
        source = launchIntent.getStringExtra("source");

        // Views must exist before initListeners attaches handlers to them.
        initViews();
        initListeners();

        // Not cancelable, so the only ways out while locating are a search response, a location
        // failure, a denied permission or back.
        progressDialog = DialogHelper.showProgressDialog(mContext, getString(R.string.choose_foot_tips));
        progressDialog.setCancelable(false);

        // Location is only requested after the permissions are granted; on denial the dialog
        // closes and the list stays empty.
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                    @Override
                    public void onError(int type, String result) {
                        // Dismisses only if the dialog is still showing, so a failure arriving
                        // after a search response or a back press shows no toast.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ToastUtil.showToast("定位失败");
                        }
                    }

                    @Override
                    public void onLocation(LocationInfo locationInfo) {
                        province = locationInfo.getProvince();
                        city = locationInfo.getCity();
                        district = locationInfo.getDistrict();
                        // The fix carries coordinates as strings; each must parse as a double or
                        // parseDouble throws NumberFormatException.
                        double lng = Double.parseDouble(locationInfo.getLongitude());
                        double lat = Double.parseDouble(locationInfo.getLatitude());
                        // LatLonPoint takes latitude first.
                        currentLocation = new LatLonPoint(lat, lng);
                        if (StringUtils.isNotEmpty(city)) {
                            currentCity = city;
                        }
                        // The current-city row starts checked only when currentCity and the
                        // incoming address are both non-empty and equal.
                        boolean ischeck = false;
                        if (TextUtils.isEmpty(currentCity) || TextUtils.isEmpty(address)) {
                            ischeck = false;
                        } else {
                            ischeck = currentCity.equals(address) ? true : false;
                        }
                        MapPoiItem poitem = new MapPoiItem("", currentLocation, currentCity, "", ischeck, province, city, district);
                        // Keeps the current-city row from being added twice if onLocation fires
                        // again; List.contains compares with MapPoiItem's equals.
                        if (!poiItems.contains(poitem)) {
                            poiItems.add(0, poitem);
                        }
                        // Order matters: addCurrentAddressItem inserts at index 1, so the
                        // current-city row must already be at index 0. It also strips the address
                        // that convertToMapItems compares titles against.
                        addCurrentAddressItem();
                        searchPois(currentCity);
                    }
                });
            }

            @Override
            public void onDenied(String permission) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void initViews() {

        initTitleBar(getResources().getString(R.string.address_tips), null);

        addressList = (ListView) findViewById(R.id.circle_fragment_listview);
        clearLayout = (RelativeLayout) findViewById(R.id.rlMale);
        topDivider = findViewById(R.id.top_divide_line_view);

        // Inflated with a null parent and added as a list footer, so it counts as one extra row
        // after all poiItems.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
        footerLoader = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        footerProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        footerText = (TextView) footer.findViewById(R.id.tv_load_more);
        footerText.setText(getResources().getString(R.string.choose_foot_tips));

        emptyIcon = (ImageView) findViewById(R.id.imvMale);
        emptyIcon.setVisibility(View.GONE);

        // The footer is attached before setAdapter, which ListView requires on older platform
        // versions.
        addressList.addFooterView(footer);

        footerLoader.hide();

        // When launched from either of these two screens, the clear-address row and its divider
        // are hidden.
        if (!TextUtils.isEmpty(source) && ("MyServiceActivity".equals(source) || "IssueServiceActivity".equals(source))) {
            clearLayout.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
        }

        // The adapter is given the same poiItems list that the location and search callbacks
        // modify.
        poiAdapter = new PoiAdapter(mContext, poiItems);
        addressList.setAdapter(poiAdapter);
    }

    private void initListeners() {
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing returns result code 201 with an empty intent and closes the screen.
                Intent in = new Intent();
                setResult(201, in);
                finish();
            }
        });

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position equals poiItems.size() for the footer row, so tapping it sets no result
                // and just finishes.
                if (poiItems != null && poiItems.size() > 0 && position < poiItems.size()) {
                    MapPoiItem mapItem = poiItems.get(position);
                    Intent in = new Intent();
                    in.putExtra("lng", mapItem.getLatLonPoint().getLongitude() + "");
                    in.putExtra("lat", mapItem.getLatLonPoint().getLatitude() + "");
                    // A title other than the city is prefixed with the city, e.g. city X and title
                    // Y give "X•Y"; addCurrentAddressItem strips that prefix when the value comes
                    // back.
                    if (!currentCity.equals(mapItem.getTitle())) {
                        in.putExtra("address", currentCity + "•" + mapItem.getTitle());
                    } else {
                        in.putExtra("address", mapItem.getTitle());
                    }
                    in.putExtra("province", mapItem.getProvince());
                    in.putExtra("city", mapItem.getCity());
                    in.putExtra("country", mapItem.getCountry());
                    // Result code 200 carries the chosen row, with lng and lat sent as strings.
                    setResult(200, in);
                }
                // Runs for every tap, including the footer, so the screen always closes.
                finish();
            }
        });
        addressList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Largest visible row count seen so far, starting at 4; a list no longer than this
            // never triggers paging.
            int visibleMax = 4;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int itemIndex, int visibleCount, int totalCount) {
                if (visibleCount > visibleMax) {
                    visibleMax = visibleCount;
                }
                // Loads more only when no request is in flight and the last visible row is the
                // last row. For example, 23 rows with 8 visible from index 15 gives 15 + 8 = 23.
                if (!firstPage && visibleCount > 0 && totalCount > visibleMax && totalCount == itemIndex + visibleCount) {
                    // Offline, the scroll is ignored and no state changes.
                    if (NetworkUtil.getInstance().isConnected()) {
                        if (!noMoreResults) {
                            footerLoader.show();
                            footerProgress.setVisibility(View.VISIBLE);
                            footerText.setText(mContext.getString(R.string.pull_to_loading_more));
                            loadNextPage();
                        } else {
                            footerLoader.hide();
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the caller's previously chosen address as the second row when the intent also carried
     * its coordinates and the address differs from the current city; with no address it shows the
     * empty-state icon instead.
     */
    private void addCurrentAddressItem() {
        String lng = launchIntent.getStringExtra("lng");
        String lat = launchIntent.getStringExtra("lat");
        if (address == null || address.trim().equals("")) {
            address = "";
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            if (StringUtils.isNotEmpty(lng) && StringUtils.isNotEmpty(lat)) {
                longitude = Double.parseDouble(lng);
                latitude = Double.parseDouble(lat);

                // Keeps only the part after the first "•", e.g. "X•Y" becomes "Y", undoing the
                // city prefix added on item click.
                if (address.contains("•")) {
                    address = address.substring(address.indexOf("•") + 1);
                }
                if (!address.equals(currentCity)) {
                    // Inserted at index 1, so poiItems must already hold the current-city row;
                    // this row starts checked.
                    poiItems.add(1, new MapPoiItem("", new LatLonPoint(latitude, longitude), address, "", true));
                }
            }
            emptyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh search from page 0 and replaces poiQuery, so responses to any older query
     * fail the equals check in onPoiSearched.
     */
    private void searchPois(String city) {
        pageIndex = 0;
        // Empty keyword and two categories separated by "|", limited to the given city.
        poiQuery = new PoiSearch.Query("", "商务住宅|餐饮服务", city);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageIndex);
        // Without a fix no search starts and no response will arrive.
        if (currentLocation != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            // Restricts results to a 2000 m radius around the fix.
            poiSearch.setBound(new PoiSearch.SearchBound(currentLocation, 2000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 加载更多数据
     */
    private void loadNextPage() {
        // Needs an accepted earlier response; the same PoiSearch is reused with only the page
        // number changed.
        if (poiQuery != null && poiSearch != null && searchResult != null) {
            // getPageCount() is compared as a page count: with 3 pages, pages 1 and 2 still follow page 0.
            if (searchResult.getPageCount() - 1 > pageIndex) {
                // Marks the request as in flight so the scroll listener stops calling this until
                // the response arrives.
                firstPage = true;
                pageIndex++;
                poiQuery.setPageNum(pageIndex);
                poiSearch.searchPOIAsyn();
            } else {
                noMoreResults = true;
                footerLoader.hide();
                ToastUtil.showToast(R.string.no_result);
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // The progress dialog closes on any response, successful or not.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (rCode == 0) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Responses to a query other than the current poiQuery are dropped.
                if (poiResult.getQuery().equals(poiQuery)) {
                    searchResult = poiResult;
                    List<MapPoiItem> mData = convertToMapItems(searchResult.getPois());
                    if (mData != null && mData.size() > 0) {
                        noMoreResults = false;
                        // Pages are appended after the current-city and prior-address rows, never
                        // replacing them.
                        poiItems.addAll(mData);
                        poiAdapter.setData(poiItems);
                    } else {
                        noMoreResults = true;
                        footerLoader.hide();
                        ToastUtil.showToast(R.string.no_result);
                    }
                    // Clears the in-flight flag and restores the footer's idle text after a
                    // successful response.
                    if (firstPage) {
                        firstPage = false;
                        footerProgress.setVisibility(View.GONE);
                        footerText.setText(getString(R.string.choose_foot_tips));
                    }
                }
            } else {
                ToastUtil.showToast(R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.showToast(R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.showToast(R.string.error_key);
        } else {
            ToastUtil.showToast(getString(R.string.error_other) + rCode);
        }
        // On failure the in-flight flag is cleared and the page number rolled back, so the next
        // scroll asks for the same page again. For example, a failed page 2 leaves pageIndex at 1,
        // and the retry requests 2.
        if (rCode != 0 && firstPage) {
            firstPage = false;
            footerProgress.setVisibility(View.GONE);
            footerText.setText(getString(R.string.choose_foot_tips));
            if (pageIndex > 0 && poiQuery != null) {
                pageIndex--;
                poiQuery.setPageNum(pageIndex);
            }
        }
    }

    private List<MapPoiItem> convertToMapItems(List<PoiItem> datalist) {
        List<MapPoiItem> mData = new ArrayList<>();
        // datalist must not be null; each result becomes an unchecked row carrying the district
        // from the location fix.
        for (PoiItem item : datalist) {
            MapPoiItem tempItem = new MapPoiItem("", item.getLatLonPoint(), item.getTitle(), item.getSnippet(), false, item.getProvinceName(), item.getCityName(), district);
            // A result whose title equals the selected address is skipped, since that address can
            // already sit in its own row at index 1.
            if (StringUtils.isNotEmpty(address)) {
                if (!address.equals(item.getTitle())) {
                    mData.add(tempItem);
                }
            } else {
                mData.add(tempItem);
            }
        }
        return mData;
    }

    /**
     * Required by OnPoiSearchListener; no detail searches are made here.
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail lPoiItemDetail, int rCode) {
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Nulled after dismissing, so the location and search callbacks find no dialog if they
        // fire after destruction.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
}
