/*
 * Shows a paged news list that falls back to a local cache when there is no network. Pulling from
 * the top reloads page 1, and pulling from the bottom requests the next page unless noMoreData is
 * set. A successful page 1 replaces both the cached list in InfoDao and the on-screen list, while
 * later pages are added to the end. When offline, loadNews shows the cached items and sets
 * noMoreData, so bottom pulls only show a toast until an online load clears it.
 */
package com.dorravex.OAConnect.UI.industry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Adapter.NewsAdapter;
import com.dorravex.OAConnect.Manager.dao.InfoDao;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.MarketInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PigNewsListActivity extends BaseNetWorkActivity {

    private PullToRefreshListView refreshList;
    private ListView listView;
    private List<MarketInfo> newsList;
    private NewsAdapter adapter;

    private int page = 1;
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pig_news_list);
        initViews();
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(this, newsList);
        listView.setAdapter(adapter);
        loadNews();
    }

    private void initViews() {
        initTitleBar("行情资讯", null);
        refreshList = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh_view);
        listView = refreshList.getRefreshableView();
        // BOTH allows pulling from the top to reload and from the bottom to load more, and
        // onRefresh tells the two apart by getCurrentMode.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    page = 1;
                    loadNews();
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    if (!noMoreData) {
                        page++;
                        loadNews();
                    } else {
                        // No request is sent here, so nothing else would end the pull. It is
                        // completed 1000 ms later through the list's message queue.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshList.onRefreshComplete();
                            }
                        }, 1000);
                        ToastUtil.showToast(getString(R.string.no_loading_public));
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Positions are one ahead of newsList indexes, so position 1 opens
                // newsList.get(0). The nickname and logo extras are added only when the user is
                // logged in.
                intent.putExtra("url", newsList.get(position - 1).linkUrl);
                intent.putExtra("from", 2);
                if(isLogin()){
                    intent.putExtra("originName", LoginConfigManager.loadLoginConfig().getNickname());
                    intent.putExtra("originImg", LoginConfigManager.loadLoginConfig().getUserLogoPath());
                }
                startActivity(intent);
            }
        });
    }

    private void loadNews() {
        if (NetworkUtil.getInstance().isConnected()) {
            // noMoreData is cleared on every online request. networkCallBack sets it again when a
            // page has fewer than 20 items.
            noMoreData = false;
            JsonObject attrsObj=new JsonObject();
            attrsObj.addProperty("page", page);
            // addUserLabelLevels returns the object that gets sent, so its result replaces
            // attrsObj.
            attrsObj= AppConfig.addUserLabelLevels(attrsObj);
            httpPost(1, null, JsonCodec.buildRequest("060002", 2, attrsObj, null));
        } else {
            // When offline, the list is replaced with the cached items, and bottom pulls are
            // blocked until a later online load.
            noMoreData = true;
            ToastUtil.showToast(getString(R.string.net_error));
            newsList.clear();
            newsList.addAll(InfoDao.getInstance().getInfoList());
            adapter.notifyDataSetChanged();
            refreshList.onRefreshComplete();
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        switch (responseMessage.resultCode) {
            case 1:

                if (responseMessage.response.code == 0) {
                    JsonArray array = responseMessage.response.domains.get("data").getAsJsonArray();
                    List<MarketInfo> tmpList = new ArrayList<>();
                    if (array != null && array.size() > 0) {
                        // 20 is treated as a full page. For example, a page of 13 items sets
                        // noMoreData, so the next bottom pull only shows the no-more toast.
                        if (array.size() < 20) {
                            noMoreData = true;
                        }
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject jObject = array.get(i).getAsJsonObject();
                            // Every field is read with getAsString, so each item is expected to
                            // carry imgUrl, infoId, infoTitle and linkUrl.
                            MarketInfo m = new MarketInfo(
                                    jObject.get("imgUrl").getAsString(),
                                    jObject.get("infoId").getAsString(),
                                    jObject.get("infoTitle").getAsString(),
                                    jObject.get("linkUrl").getAsString());
                            tmpList.add(m);
                        }
                    }
                    // Only page 1 rewrites the cache, so the offline view shows the first page
                    // from the last successful load.
                    if (page == 1) {
                        InfoDao.getInstance().deleteAll();
                        InfoDao.getInstance().saveInfoList(tmpList);
                        newsList.clear();
                    }
                    newsList.addAll(tmpList);
                    adapter.notifyDataSetChanged();
                    refreshList.onRefreshComplete();
                } else {
                    // On a server error, the page bumped by a bottom pull is rolled back so the
                    // next pull asks for the same page again. Page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                    refreshList.onRefreshComplete();
                }
                break;
        }
    }
}
