/*
 * Shows a paged list of praise records in one of two tabs, chosen by the position argument:
 * position 0 requests type 1 and any other position requests type 2. onCreateView builds the list
 * with an empty view and a load-more footer, then posts the first page request. A successful reply
 * goes through networkCallBack to handleResponse, which appends the records and passes the tab's
 * count to the host activity's title. Scrolling to the bottom advances page and asks for the next
 * page, while pull-to-refresh resets page to 0 and clears the old rows only when its reply
 * arrives. The flags isLoading, isRefreshing and noMoreData coordinate these three paths.
 */
package com.dorravex.OAConnect.UI.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.area.PraiseListAdapter;
import com.dorravex.OAConnect.Model.me.MyPraiseListInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.UI.me.MyPraiseListActivity;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MyPraiseListFragment extends BaseNetworkFragment implements PullToRefreshListener {
    private static final String POSITION_KEY = "position";
    private MyPraiseListActivity activity;
    private PullToRefreshListView pullToRefreshView;
    private ListView listView;
    private CommonEmptyView emptyView;
    private PraiseListAdapter adapter;
    private LoadMoreFooter footerHelper;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;

    /**
     * The same list instance is handed to the adapter; handleResponse appends to it and clears it
     * only on a reply that follows a refresh.
     */
    private List<MyPraiseListInfo.PraiseListInfo> praiseList = new ArrayList<>();

    /**
     * True from showLoading until a resultCode 1 reply arrives, so the scroll listener cannot fire
     * a second page request while one is in flight.
     */
    private boolean isLoading;
    /**
     * Set by onRefresh so that the next reply or error ends the pull-to-refresh animation; a
     * successful reply after a refresh also drops the old rows first.
     */
    private boolean isRefreshing;
    /**
     * Zero-based page index sent with every request.
     */
    public int page = 0;
    /**
     * Page on which an empty result was first seen, or -1 until that happens.
     */
    public int noMorePage = -1;
    private int listType;
    public int requestType=1;
    /**
     * Once true, reaching the bottom shows the "complete" footer instead of requesting; only
     * onRefresh sets it back to false.
     */
    public boolean noMoreData = false;

    public static MyPraiseListFragment newInstance(int position) {
        MyPraiseListFragment fragment = new MyPraiseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Position 0 maps to request type 1 and every other position to type 2. The adapter is
        // built after this, so it receives the final type.
        listType = getArguments().getInt(POSITION_KEY);
        activity = (MyPraiseListActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_my_praise_list,
                container, false);
        if (listType == 0) {//收到点赞
            requestType = 1;
        } else {
            requestType = 2;
        }
        // The field outlives a recreated view, so old records are dropped before the adapter is
        // rebuilt and the request is sent again.
        if (praiseList != null && praiseList.size() > 0) {
            praiseList.clear();
        }
        initViews(rootView);
        setListeners();
        requestData();
        return rootView;
    }


    private void initViews(View rootView) {
        pullToRefreshView = (PullToRefreshListView) rootView
                .findViewById(R.id.lv_pull_to_refresh_view);
        listView = (ListView) pullToRefreshView.getAdapterView();
        emptyView = (CommonEmptyView) rootView
                .findViewById(R.id.ll_empty_view);
        // ListView shows this view whenever the adapter has no items, which is how the loading,
        // empty and retry states appear.
        listView.setEmptyView(emptyView);

        pullToRefreshView.setOnRefreshListener(this, 0);
        isRefreshing = false;

        View footer = LayoutInflater.from(activity).inflate(
                R.layout.pull_to_refresh_footer, null, false);
        footerHelper = new LoadMoreFooter(
                footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer
                .findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);

        // Added before setAdapter, which older Android releases require for footer views; the
        // false flag makes the footer row unselectable.
        listView.addFooterView(footer, null, false);
        footerHelper.hide();
        adapter = new PraiseListAdapter(activity, requestType, praiseList);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        emptyView
                .setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
                    @Override
                    public void onClickCallback() {
                        requestData();
                    }
                });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 4 and grows to the largest visible count seen, so a list whose rows all
            // fit on screen never triggers load-more.
            int maxVisibleCount = 4;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > maxVisibleCount) {
                    maxVisibleCount = visibleItemCount;
                }
                // The footer counts in totalItemCount. Example: totalItemCount 12,
                // firstVisibleItem 5, visibleItemCount 7 gives maxVisibleCount 7; 12 > 7 and 5 + 7
                // == 12, so the next page is fetched.
                if (!isLoading && visibleItemCount > 0
                        && totalItemCount > maxVisibleCount
                        && totalItemCount == firstVisibleItem + visibleItemCount) {
                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                        // Advanced before the request so that requestData sends the new index.
                        page++;
                        footerHelper.show();
                        if (!noMoreData) {
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            loadMoreText.setText(activity
                                    .getString(R.string.pull_to_loading_more));
                            requestData();
                        } else {
                            loadMoreProgress.setVisibility(View.GONE);
                            loadMoreText.setText(activity
                                    .getString(R.string.pull_to_load_more_complete));
                        }
                    } else {
                        ToastUtil.show(getString(R.string.error_network));
                    }

                }
            }
        });
    }

    private void requestData() {
        // Sets isLoading before the request goes out.
        showLoading();
        JsonObject dObject = new JsonObject();
        dObject.addProperty("page", page);
        dObject.addProperty("type", requestType);
        // The leading 1 is the same value networkCallBack switches on.
        httpPost(1, "", JsonCodec.buildRequest("016003", 2, dObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1:
                if (message.response.code == 0) {
                    handleResponse(message.response.domains.toString());
                } else {
                    showError(message.response.msg);
                }
                // Cleared after both success and error, so the next scroll to the bottom can page
                // again.
                if (isLoading) {
                    isLoading = false;
                }
                break;
            default:
                break;
        }
    }

    private void handleResponse(String response) {
        // 重置下拉刷新的UI
        if (isRefreshing) {
            isRefreshing = false;
            pullToRefreshView.onRefreshComplete();
            praiseList.clear();
        }
        // The empty text is set on every reply, but it only shows when the list ends up with no
        // rows.
        footerHelper.hide();
        if (listType == 0) {
            emptyView.showEmpty(getString(R.string.my_praise_list_no_receive_praise));
        } else {
            emptyView.showEmpty(getString(R.string.my_praise_list_no_send_praise));
        }
        MyPraiseListInfo info = JsonUtil.fromJson(response, MyPraiseListInfo.class);
        if (info != null) {
            activity.updateTabTitle(listType, info.getCount());
            List<MyPraiseListInfo.PraiseListInfo> list = info.getPraiseList();
            if (list != null) {
                // An empty page marks the end of the data. A non-empty page is appended, so pages
                // accumulate in order.
                if (list.size() == 0) {
                    noMoreData = true;
                    noMorePage = page;
                } else {
                    praiseList.addAll(list);
                }
            }
        }
        adapter.setPraiseList(praiseList);
    }

    private void showError(String error) {
        ToastUtil.show(error);
        // isLoading is left to networkCallBack to clear.
        emptyView.showRetryPrompt();
        if (isRefreshing) {
            isRefreshing = false;
            pullToRefreshView.onRefreshComplete();
        }
        footerHelper.hide();
    }

    private void showLoading() {
        emptyView.showLoading();
        isLoading = true;
    }

    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onRefresh() {
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            page = 0;
            noMoreData = false;
            isRefreshing = true;
            requestData();
        } else {
            ToastUtil.show(getString(R.string.error_network));
            pullToRefreshView.onRefreshComplete();
        }
    }
}
