/*
 * Shows a paged list of market info items for one column and opens an item's link in a web view
 * when it is tapped. onCreate reads the title and column code from the intent, builds the list
 * with a load-more footer, installs the click and scroll listeners, and then initAdapter sends the
 * first request for page 1. Each request goes out with request id 1, and networkCallBack sends the
 * result to parseMarketInfo or showError. Three flags are shared across these steps. loading stops
 * scroll-triggered requests while one is in flight, refreshing makes the next successful page
 * replace the list instead of adding to it, and noMoreData stops further page requests once an
 * empty page arrives.
 */
package com.dorravex.OAConnect.UI.industry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.NewsAdapter;
import com.dorravex.OAConnect.Model.MarketInfo;
import com.dorravex.OAConnect.Model.industry.MarketInfoModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业资讯列表
 */
public class MarketInfoListActivity extends BaseNetWorkActivity implements PullToRefreshListener {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * This is the backing list shared with the adapter. It is only assigned in initAdapter, and
     * after that it is changed in place and followed by notifyDataSetChanged.
     */
    private List<MarketInfo> marketInfos;
    private NewsAdapter adapter;
    private LoadMoreFooter loadMoreFooter;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    /**
     * Set in requestMarketInfo and cleared when networkCallBack handles result code 1. While it is
     * true, onScroll returns early, so reaching the bottom does not send overlapping page
     * requests.
     */
    private boolean loading;
    /**
     * Set by onRefresh. The next parse or error then ends the pull-to-refresh animation, and on
     * success it also clears the old items before page 1 is added.
     */
    private boolean refreshing;
    /**
     * Set once a page comes back with no items. onScroll then shows the completion text instead of
     * requesting, and onRefresh resets it.
     */
    private boolean noMoreData = false;
    /**
     * The page number sent with every request. It starts at 1, onRefresh resets it, and each
     * bottom-of-list scroll increments it before any request is made.
     */
    public int page = 1;
    private String columnCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_info_list);
        // Extras are read first so that columnCode is set before initAdapter sends the first
        // request. initViews must run before setListeners and initAdapter because both use
        // listView.
        readIntentExtras();
        initViews();
        setListeners();
        initAdapter();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing or empty title leaves the title bar as the base activity set it. A missing
            // "i2" extra makes getStringExtra return null, which replaces the empty default of
            // columnCode.
            String title = intent.getStringExtra("i1");
            columnCode = intent.getStringExtra("i2");
            if (!TextUtils.isEmpty(title)) {
                initTitleBar(title, null);
            }
        }
    }

    /**
     * 初始化VIEW
     */
    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_market_info);
        listView = (ListView) refreshListView.getAdapterView();

        View footerView = LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer, null, false);
        loadMoreFooter = new LoadMoreFooter(footerView.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
        // The footer is added as not selectable, so tapping it does nothing, but it still counts
        // in the totalItemCount that onScroll receives.
        listView.addFooterView(footerView, null, false);

        // The footer stays hidden until a bottom scroll shows it, and parseMarketInfo and
        // showError hide it again.
        loadMoreFooter.hide();
        refreshing = false;
        refreshListView.setOnRefreshListener(this, 0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The footer row's position equals marketInfos.size(), so this bound check skips
                // it. An item with an empty link does nothing.
                if (pos < marketInfos.size()) {
                    String url = marketInfos.get(pos).linkUrl;
                    if (!TextUtils.isEmpty(url)) {
                        WebViewUtil.toWebViewActivity(url, MarketInfoListActivity.this);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loading)  return;
                // This fires only when the last visible row is the last row. For example, first 8,
                // visible 5 and total 13 gives 8 + 5 = 13. visibleItemCount > 0 skips layout
                // passes that show no rows.
                if (visibleItemCount > 0 && totalItemCount >= visibleItemCount && totalItemCount == firstVisibleItem + visibleItemCount) {

                    if (NetworkUtil.getInstance().isConnected()) {  //页面底部加载
                        page++;
                        loadMoreFooter.show();//显示尾部脚布
                        // After an empty page, the footer only shows the completion text, hides
                        // the spinner, and sends no request.
                        if (!noMoreData) {
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            loadMoreText.setText(getString(R.string.pull_to_loading_more));
                            requestMarketInfo();

                        } else {
                            loadMoreProgress.setVisibility(View.GONE);
                            loadMoreText.setText(getString(R.string.pull_to_load_more_complete));
                        }
                    } else {
                        ToastUtil.showToast(getString(R.string.error_network));
                    }
                }
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        marketInfos = new ArrayList<>();
        adapter = new NewsAdapter(this, marketInfos);
        listView.setAdapter(adapter);
        requestMarketInfo();
    }

    /**
     * ************************************** 回到顶部 ***********************************
     **/
    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    /**
     * ************************************** 下拉刷新事件 ***********************************
     **/
    @Override
    public void onRefresh() {
        if (NetworkUtil.getInstance().isConnected()) {
            // page and noMoreData are reset so the request starts again from page 1. refreshing
            // tells parseMarketInfo to replace the list instead of adding to it.
            page = 1;
            noMoreData = false;
            refreshing = true;
            requestMarketInfo();
        } else {
            ToastUtil.showToast(getString(R.string.error_network));
            // With no request sent, no callback will end the refresh, so the animation is stopped
            // here.
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * ************************************** 网络请求 ***********************************
     **/
    private void requestMarketInfo() {
        loading = true;
        JsonObject attrs = new JsonObject();
        attrs.addProperty("page", page);
        attrs.addProperty("columnCode", columnCode);
        // Request id 1 is the value that networkCallBack's resultCode switch matches. The body
        // carries page and columnCode.
        httpPost(1, null, JsonCodec.buildRequest("060003", 1, attrs, null));
    }

    /**
     * 网络请求回调
     */
    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        // Only result code 1 is handled here. loading is cleared after both a successful and a
        // failed response.
        switch (responseMessage.resultCode) {
            case 1:
                if (responseMessage.response.code == 0) {
                    parseMarketInfo(responseMessage.response.domains.toString());
                } else {
                    showError(responseMessage.response.msg);
                }
                if (loading) {
                    loading = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析资讯列表
     */
    private void parseMarketInfo(String responseString) {
        // On a refresh, the old items are dropped only here, after a successful response, so a
        // failed refresh keeps the previous list on screen.
        if (refreshing) {
            refreshing = false;
            refreshListView.onRefreshComplete();
            marketInfos.clear();
        }
        loadMoreFooter.hide();
        MarketInfoModel marketInfoModel = JsonUtil.fromJson(responseString, MarketInfoModel.class);
        List<MarketInfo> pageItems = marketInfoModel.getData();
        // A null or empty page marks the end. For example, if page 3 returns no items, noMoreData
        // blocks further requests until the next refresh.
        if (null != pageItems && pageItems.size() > 0) {
            marketInfos.addAll(pageItems);
        } else {
            noMoreData = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示错误
     */
    private void showError(String error) {
        // This ends the refresh state and hides the footer just as parseMarketInfo does, but it
        // leaves the list and noMoreData unchanged.
        ToastUtil.showToast(error);
        if (refreshing) {
            refreshing = false;
            refreshListView.onRefreshComplete();
        }
        loadMoreFooter.hide();
    }

}
