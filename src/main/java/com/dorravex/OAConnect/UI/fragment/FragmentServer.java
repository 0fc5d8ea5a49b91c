/*
 * Lists service entries (shop list first, then infos) taken from ZntServerCache, and refreshes
 * them from the server using the device location. initData first shows cached data, then asks for
 * permissions. Whether permission is granted or denied, it calls requestLocation, which reuses
 * saved coordinates or asks LocationManager, and then requestServerList posts them.
 * networkCallBack saves the reply to the cache and rebuilds the list from it, so the cache is the
 * list's only source. Tapping an item opens MainServerMapActivity, which may first require login.
 */
package com.dorravex.OAConnect.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorravex.OAConnect.Adapter.server.ZntServerFunctionAdapter;
import com.dorravex.OAConnect.Adapter.server.shop.FunctionListener;
import com.dorravex.OAConnect.Manager.bll.server.ZntServerCache;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction;
import com.dorravex.OAConnect.Model.server.function.ZntServerFunction_Item;
import com.dorravex.OAConnect.Model.server.function.ZntServerInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.circle.BaseFragmentMain;
import com.dorravex.OAConnect.UI.server.map.MainServerMapActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.pullxlistview.XListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentServer extends BaseFragmentMain implements XListView.XListViewListener {
    private XListView listView;
    private CommonEmptyView emptyView;
    private ZntServerFunctionAdapter adapter;
    private ZntServerInfo serverInfo;
    private List<Object> dataList;
    /**
     * Empty until the first location fix; once both are set, later refreshes skip the location
     * lookup.
     */
    private String latitude = "", longitude = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_server, container, false);
            initViews();
            initData();
        }
        breakParent();
        return view;
    }

    private void initViews() {
        listView = (XListView) view.findViewById(R.id.fragment_server_listview);
        // Loading more by pulling is turned off; onLoadMore only stops the refresh indicator.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(ZntServerCache.loadTimestamp());

        emptyView = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                requestLocation();
            }
        });
        // Shown while the list is empty; tapping it reruns the whole location-and-request chain.
        listView.setEmptyView(emptyView);

        adapter = new ZntServerFunctionAdapter(getActivity());
        adapter.setListener(new FunctionListener() {
            @Override
            public void onItemClick(ZntServerFunction functionModel, ZntServerFunction_Item itemModel, int postion, int index) {
                // Items with id "-1" or "-2" always need login. Other items need it only when
                // itemModel.isLogin() is true. Extras i1, i2 and i3 carry the function, the item
                // and the index.
                if (itemModel.getId().equals("-1") || itemModel.getId().equals("-2")) {
                    if (isLogin()) {
                        Intent intent = new Intent(mContext, MainServerMapActivity.class);
                        intent.putExtra("i1", functionModel);
                        intent.putExtra("i2", itemModel);
                        intent.putExtra("i3", index);
                        startActivity(intent);
                    } else {
                        toLoginActivity();
                    }
                } else if (!itemModel.isLogin() || (itemModel.isLogin() && isLogin())) {
                    Intent intent = new Intent(mContext, MainServerMapActivity.class);
                    intent.putExtra("i1", functionModel);
                    intent.putExtra("i2", itemModel);
                    intent.putExtra("i3", index);
                    startActivity(intent);
                } else {
                    toLoginActivity();
                }
            }
        });
        listView.setAdapter(adapter);
    }

    private void initData() {
        dataList = new ArrayList<Object>();

        // Cached data is shown before any network request, so the list is filled right away when a
        // cache exists.
        serverInfo = ZntServerCache.loadServerInfo();
        if (serverInfo != null) {
            if (serverInfo.getShopList() != null && serverInfo.getShopList().size() > 0) {
                dataList.addAll(serverInfo.getShopList());
            }
            if (serverInfo.getInfos() != null && serverInfo.getInfos().size() > 0) {
                dataList.addAll(serverInfo.getInfos());
            }
        }

        if (dataList.size() > 0) {
            adapter.setItems(dataList);
        }

        PermissionHelper.requestLocationStoragePhone(FragmentServer.this, new PermissionCallback() {
            @Override
            public void onGranted() {
                requestLocation();
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.log("------------------获取位置信息权限被拒绝------------------");
                // A denied permission still goes on to request the location, so the list request
                // is still sent.
                requestLocation();
            }
        });
    }

    private void requestLocation() {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            requestServerList();
        } else {
            LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.log("getClientLocation-----FragmentServer-----errorCode[" + errorCode + "]-----errorMsg:" + errorMsg);
                    // A location error still sends the request, with empty lat and lng if no fix
                    // was ever obtained.
                    requestServerList();
                }

                @Override
                public void onLocation(LocationInfo info) {
                    latitude = info.getLatitude();
                    longitude = info.getLongitude();
                    requestServerList();
                }
            });
        }
    }

    private void requestServerList() {
        JsonObject attrs = new JsonObject();
        // The returned object is used, and result code 1 matches case 1 in networkCallBack.
        attrs = AppConfig.addUserLabelLevels(attrs);
        attrs.addProperty("lat", latitude);
        attrs.addProperty("lng", longitude);
        httpPost(1, "", JsonCodec.buildRequest("101002", 2, attrs, null));
    }

    @Override
    public void onRefresh() {
        requestLocation();
    }

    @Override
    public void onLoadMore() {
        refreshListView();
    }

    private void refreshListView() {
        listView.stopRefresh();
        // Refresh time is reloaded from the cache timestamp after each reply, whether it succeeded
        // or failed.
        listView.setRefreshTime(ZntServerCache.loadTimestamp());
    }

    /** 网络请求回调 */
    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    ZntServerCache.saveServerInfo(message.response.domains);
                    updateDataList();
                } else {
                    // The retry prompt is visible only while the list is empty.
                    emptyView.showRetryPrompt();
                }
                refreshListView();
                break;
        }
    }

    private void updateDataList() {
        // The same list instance is cleared and refilled before it is passed to the adapter; an
        // empty result shows the no-data message.
        dataList.clear();
        serverInfo = ZntServerCache.loadServerInfo();
        if (serverInfo != null) {
            if (serverInfo.getShopList() != null && serverInfo.getShopList().size() > 0) {
                dataList.addAll(serverInfo.getShopList());
            }
            if (serverInfo.getInfos() != null && serverInfo.getInfos().size() > 0) {
                dataList.addAll(serverInfo.getInfos());
            }
        }
        if (dataList.size() == 0) {
            emptyView.showEmpty(getString(R.string.map_server_data_not_info_toast));
        }
        adapter.setItems(dataList);
    }
}
