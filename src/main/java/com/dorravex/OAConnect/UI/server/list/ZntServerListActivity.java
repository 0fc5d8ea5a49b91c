/*
 * Shows a paged list of services for the service type named by the launching intent, filterable by
 * area and by service type, and opens a detail screen for a tapped row. Two requests go out
 * through httpPost: code 1 fetches one page of the list and code 2 fetches the service type
 * configuration, and networkCallBack routes each reply by that code. The paging state is held in
 * pageIndex, noMoreData, noDataPage and lastDatetime. Pull refresh and a new filter reset it to
 * page 0, so the reply replaces the list, while reaching the bottom of the list raises pageIndex,
 * so the reply is appended.
 */
package com.dorravex.OAConnect.UI.server.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.server.ServerListAdapter;
import com.dorravex.OAConnect.Data.ZntServerTypeEnum;
import com.dorravex.OAConnect.Manager.logic.VersionNumberHelper;
import com.dorravex.OAConnect.Manager.bll.server.ZntServerTypeManager;
import com.dorravex.OAConnect.Manager.server.ServerListDataManager;
import com.dorravex.OAConnect.Model.dbn_area_Model;
import com.dorravex.OAConnect.Model.server.ZntServerListItem;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.AreaPopMenu;
import com.dorravex.OAConnect.UI.Control.TypePopMenu;
import com.dorravex.OAConnect.UI.server.ServiceDetailsActivity;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZntServerListActivity extends BaseNetWorkActivity implements View.OnClickListener, PullToRefreshListener {

    ServerListAdapter adapter;
    PullToRefreshListView refreshListView;
    LinearLayout leftTabLayout;
    LinearLayout rightTabLayout;

    TextView leftTabTextView;
    TextView rightTabTextView;
    ListView listView;

    /**
     * Backing list handed to the adapter; replies clear it or append to it in place, and item
     * clicks index into it.
     */
    private List<ZntServerListItem> serverList;
    //最后一条的date
    long lastDatetime;

    AreaPopMenu areaPopup;
    TypePopMenu typePopup;

    // 是否正在加载
    private boolean isLoading;
    // 是否正在下拉刷新
    private boolean isPullRefreshing;
    private LoadMoreFooter loadMoreFooter;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;

    private CommonEmptyView emptyView;

    /**
     * Sent as "refrushType"; requestServerList derives it from pageIndex on each call.
     */
    int refreshType = 1; //1为常规，2为向下加载
    String serviceTypeId = "";
    String areaId = "";

    public boolean noMoreData = false;
    public int pageIndex = 0;
    /**
     * Page index whose reply came back empty; it stays -1 until such a reply arrives.
     */
    public int noDataPage = -1;

    private String serviceTypeName = "";
    int serverType = 0;
    int serverTypeId = 0;//默认为0
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views, and initViews must run
        // before initAdapter, because the footer is added before the adapter is attached.
        setContentView(R.layout.zntserver_znt_list_activity);

        initIntentData();
        initViews();
        initAdapter();
        initListeners();
        requestServerList();//判断第一次获取列表的时候
        requestServerTypes();
    }

    private void initIntentData() {

        Intent intent = getIntent();
        String title = "";
        if (intent != null) {
            // A missing "type" extra defaults to 0; serverTypeId is passed to TypePopMenu later.
            serverType = intent.getIntExtra("type", 0);
            serverTypeId = ZntServerTypeEnum.getValueEnum(serverType).getID();
            title = ZntServerTypeEnum.getValueEnum(serverType).getName();
        }
        initTitleBar(title, null);
    }

    private void initViews() {

        refreshListView = (PullToRefreshListView) findViewById(R.id.zntserver_listview);
        // Registers this activity as the PullToRefreshListener, so onRefresh below receives the
        // pull gesture.
        refreshListView.setOnRefreshListener(this, 0);
        leftTabLayout = (LinearLayout) findViewById(R.id.zntserver_list_left_tab_layout);
        rightTabLayout = (LinearLayout) findViewById(R.id.zntserver_list_right_tab_layout);
        listView = (ListView) refreshListView.getAdapterView();
        leftTabTextView = (TextView) findViewById(R.id.zntserver_list_left_tab_textview);
        rightTabTextView = (TextView) findViewById(R.id.zntserver_list_right_tab_textview);
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);

        // The ListView shows emptyView in place of rows while the adapter holds no items; the
        // reply handlers switch it between loading, empty text and retry prompt.
        listView.setEmptyView(emptyView);

        // 初始化脚布局
        View footer = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
        loadMoreFooter = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);
        loadMoreText.setText(mContext.getString(R.string.pull_to_loading_more));

        // The footer follows the data rows, so its position is at least serverList.size(); the
        // item click check relies on this.
        listView.addFooterView(footer, null, true);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

    }

    private void initAdapter() {

        serverList = new ArrayList<>();

        adapter = new ServerListAdapter(mContext);
        // serviceTypeName is still empty here, because it is only set when a type is picked.
        adapter.setData(serverList, serviceTypeName, false);
        listView.setAdapter(adapter);
    }

    private void initListeners() {

        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);

        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {

            @Override
            public void onClickCallback() {

                // Retry repeats both startup requests, because either one failing shows the retry
                // prompt.
                requestServerList();
                requestServerTypes();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Largest visible row count seen so far; a list whose rows all fit on screen never
            // exceeds it, so it never triggers loading more.
            int maxVisibleCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (visibleItemCount > maxVisibleCount)
                    maxVisibleCount = visibleItemCount;

                // Triggers when the last visible row is the last row, footer included. With 11
                // rows and a peak of 6 visible, scrolling to firstVisibleItem 5 gives 5 + 6 = 11.
                // With 4 rows and 4 visible, total is not above the peak, so nothing happens.
                if (!isLoading && visibleItemCount > 0 && totalItemCount > maxVisibleCount && totalItemCount == firstVisibleItem + visibleItemCount) {

                    if (NetworkUtil.getInstance().isNetworkAvailable()) {

                        // pageIndex rises on every trigger, even after noMoreData is set, so
                        // noDataPage + 1 marks only the first bottom hit after the empty page.
                        pageIndex++;

                        if (!noMoreData) {
                            loadMoreFooter.show();
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            LogUtil.debug("zntserverlist=====================================onScroll");
                            requestServerList();
                            if (firstLoad) {
                                firstLoad = false;
                            }
                        } else {
                            loadMoreFooter.hide();

                            // With an empty reply at page 3, noDataPage is 3; the next bottom hit
                            // makes pageIndex 4 and shows the toast, while later hits (5, 6, …)
                            // stay silent.
                            if (pageIndex == noDataPage + 1)
                                ToastUtil.showShortToast(mContext.getString(R.string.pull_to_load_more_complete));
                        }

                    } else {
                        ToastUtil.showShortToast(mContext.getString(R.string.error_network));
                    }
                }

            }
        });
        /**
         * 列表条目点击事件
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions past the loaded items, such as the footer row, start nothing.
                if (position < serverList.size()) {
                    Intent intent = new Intent(ZntServerListActivity.this, ServiceDetailsActivity.class);
                    intent.putExtra("serviceId", serverList.get(position).sid);
                    intent.putExtra("archiveId", serverList.get(position).archiveId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取产品列表信息
     */
    private synchronized void requestServerList() {

        // Called from startup, retry, scrolling, refresh and both filter listeners; every call
        // begins with clearTask for request code 1, the same code this request uses.
        clearTask(1);
        if (pageIndex == 0) {
            refreshType = 1;//刷新
            lastDatetime = 0;
        } else {
            refreshType = 2;//向下加载更多
            // With one item or none, lastDatetime keeps its previous value instead of being read
            // from the list.
            if (serverList.size() > 1) {
                ZntServerListItem model = serverList.get(serverList.size() - 1);
                // The item's datetime must be numeric text, or Long.parseLong throws
                // NumberFormatException. For example, at pageIndex 2 with a last datetime of
                // "5230", the request carries refrushType 2 and datetime "5230".
                lastDatetime = Long.parseLong(model.datetime);
            }
        }

        JsonObject attrs = new JsonObject();
        attrs.addProperty("refrushType", refreshType);
        if (lastDatetime > 0)
            attrs.addProperty("datetime", "" + lastDatetime);
        else
            attrs.addProperty("datetime", "");
        // Both filters go out as strings; each is empty until a filter is chosen, and the area
        // becomes empty again when area id 0 is picked.
        attrs.addProperty("area", "" + areaId);
        attrs.addProperty("serviceTypeId", "" + serviceTypeId);

        // The first argument, 1, is the request code that networkCallBack matches to send the
        // reply to handleListResponse or handleListError.
        httpPost(1, "", JsonCodec.buildRequest("030006", 1, attrs, null));
        LogUtil.debug("REQUEST_CODE_1:" + JsonCodec.buildRequest("030006", 1, attrs, null).toString());

    }

    private void requestServerTypes() {

        showLoading();

        JsonObject attrs = new JsonObject();
        // Sends the last stored version under "GetServerProjectVersion"; handleTypeResponse stores
        // the "ver" from the reply under the same key.
        attrs.addProperty("ver", "" + VersionNumberHelper.getVersionNumber("GetServerProjectVersion"));
        httpPost(2, "", JsonCodec.buildRequest("030001", 1, attrs, null));
        LogUtil.debug("serverType----2:" + JsonCodec.buildRequest("030001", 1, attrs, null).toString());
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {

        // resultCode is the request code given to httpPost; a response code of 0 is handled as
        // success and any other as failure.
        switch (message.resultCode) {
            case 1:

                // Resets the flag that the scroll listener cleared when it asked for a page.
                firstLoad = true;

                if (message.response.code == 0) {
                    handleListResponse(message);
                } else {
                    handleListError(message);
                }

                if (isLoading) {
                    isLoading = false;
                }

                break;
            case 2:

                if (message.response.code == 0) {
                    handleTypeResponse(message);
                } else {
                    emptyView.showRetryPrompt();
                    ToastUtil.showToast(message.response.msg);
                }

                if (isLoading) {
                    isLoading = false;
                }

                break;

            default:
                break;
        }
    }

    private void showLoading() {

        emptyView.showLoading();
        isLoading = true;

    }

    /**
     * 拿到列表信息后的处理
     */
    private void handleListResponse(ResponseMessage message) {

        boolean isFirstPage = false;
        // Read when the reply arrives, so it reflects pageIndex at that moment.
        if (pageIndex == 0) {
            isFirstPage = true;
        }

        loadMoreFooter.hide();
        // Sets the text the empty view shows if the list ends up with no rows.
        emptyView.showEmpty(getString(R.string.server_list_no_data));

        if (isPullRefreshing) {
            isPullRefreshing = false;
            refreshListView.onRefreshComplete();
        }

        // A null result leaves serverList unchanged, but the adapter is still refreshed below.
        List<ZntServerListItem> pageItems = ServerListDataManager.getInstance().parseServiceList(message.response.domains);


        if (pageItems != null) {
            if (pageItems.size() == 0) {

                // An empty page ends paging until a pull refresh or a new filter clears noMoreData. noDataPage
                // records where it ended for the toast in onScroll.
                noMoreData = true;
                noDataPage = pageIndex;

                if (isFirstPage) {
                    // An empty first page, for example after a filter matches nothing, must still
                    // drop the previous rows.
                    serverList.clear();
                }

            } else {
                if (isFirstPage) {
                    serverList.clear();
                }
                serverList.addAll(pageItems);
            }
        }

        // 第一页显示，其它翻页不做滑动
        if (pageIndex == 0) {
            // Only page 0 scrolls back to the top; appended pages keep the reader's position.
            listView.setSelection(0);
        }

        // Passes the current type title along with the list, so the adapter sees the latest filter
        // name.
        adapter.setData(serverList, serviceTypeName, false);
    }

    /**
     * Failure leaves serverList and pageIndex as they are, shows the server message and offers
     * retry through the empty view.
     */
    private void handleListError(ResponseMessage message) {
        ToastUtil.showToast(message.response.msg);
        emptyView.showRetryPrompt();

        if (isPullRefreshing) {
            isPullRefreshing = false;
            refreshListView.onRefreshComplete();
        }
        loadMoreFooter.hide();
    }

    public void handleTypeResponse(ResponseMessage message) {

        // The type configuration is saved only when domains holds a "service" entry.
        if (StringUtils.isNotEmpty(message.response.domains)
                && message.response.domains.has("service")) {

            ZntServerTypeManager.getInstance().saveConfig(message.response.domains.toString());
            ZntServerTypeManager.getInstance().getServiceList();

        }
        if (StringUtils.isNotEmpty(message.response.attrs) && message.response.attrs.has("ver")) {
            // The "ver" value must parse as a long, or Long.parseLong throws
            // NumberFormatException.
            VersionNumberHelper.saveVersionNumber("GetServerProjectVersion", Long.parseLong(message.response.attrs.get("ver").getAsString()));
        }
    }

    /**
     * 根据布尔型生成几何大小的箭头Drawable
     *
     * @param up 箭头是否朝上
     */
    private Drawable getArrowDrawable(boolean up) {

        Drawable drawable;

        if (up) {
            drawable = getResources().getDrawable(R.drawable.pull_up);
        } else {
            drawable = getResources().getDrawable(R.drawable.pull_down);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set here;
        // otherwise the arrow would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        return drawable;
    }

    /**
     * 顶部标签点击回调
     */
    @Override
    public void onClick(View v) {

        Drawable nav_up;

        switch (v.getId()) {
            case R.id.zntserver_list_left_tab_layout:

                // The arrow points up while the menu is open; the dismiss listener below points it
                // down again.
                nav_up = getArrowDrawable(true);
                leftTabTextView.setCompoundDrawables(null, null, nav_up, null);

                // A new popup is built on every tap and stored in areaPopup, where the selection
                // listener finds it to dismiss.
                areaPopup = new AreaPopMenu(mContext, false);
                areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                areaPopup.setListener(new AreaPopMenu.OnAreaSelectedListener() {
                    @Override
                    public void onItemSelected(Map<String, Object> selection) {

                        areaPopup.dismiss();

                        // Resetting to page 0 before requesting makes requestServerList send
                        // refrushType 1 with an empty datetime, so the reply replaces the list.
                        pageIndex = 0;
                        noMoreData = false;
                        dbn_area_Model model = (dbn_area_Model) selection.get("model");
                        if (model != null) {
                            // Area id 0 is sent as an empty area filter.
                            if (model.getarea_id() == 0) {
                                areaId = "";
                            } else {
                                areaId = model.getarea_id() + "";
                            }

                            leftTabTextView.setText(model.getarea_name());
                        } else {
                            // With no model, the filter is cleared but the tab text stays as it
                            // was.
                            areaId = "";
                        }
                        requestServerList();
                    }
                });
                areaPopup.showMenu(v);
                areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable nav_up = getArrowDrawable(false);
                        leftTabTextView.setCompoundDrawables(null, null, nav_up, null);
                    }
                });
                break;
            case R.id.zntserver_list_right_tab_layout:
                nav_up = getArrowDrawable(true);
                rightTabTextView.setCompoundDrawables(null, null, nav_up, null);

                // Seeded with the type id resolved from the intent in initIntentData.
                typePopup = new TypePopMenu(mContext, serverTypeId);
                typePopup.setListener(new TypePopMenu.OnTypeSelectedListener() {
                    @Override
                    public void onTypeSelected(Map<String, Object> selection) {

                        typePopup.dismiss();
                        // selection must hold "title", or toString throws a NullPointerException.
                        // The title is also passed to the adapter on the next setData.
                        rightTabTextView.setText(selection.get("title").toString());
                        serviceTypeName = selection.get("title").toString();

                        pageIndex = 0;
                        noMoreData = false;
                        ZntServerTypeItemModel model = (ZntServerTypeItemModel) selection.get("model");
                        if (model != null) {
                            serviceTypeId = model.getId();
                        } else {
                            // No model clears the type filter, but the title set above still
                            // shows.
                            serviceTypeId = "";
                        }

                        requestServerList();
                    }
                });
                typePopup.showMenu(v);
                typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable nav_up = getArrowDrawable(false);
                        rightTabTextView.setCompoundDrawables(null, null, nav_up, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 下拉列表View 回调
     */
    @Override
    public void onRefresh() {

        if (NetworkUtil.getInstance().isNetworkAvailable()) {

            // Same reset as the filter listeners, so the refreshed reply replaces the list and
            // paging may resume.
            pageIndex = 0;
            noMoreData = false;

            isPullRefreshing = true;

            requestServerList();

        } else {
            ToastUtil.showShortToast(mContext.getString(R.string.error_network));
            // Without a network no request is sent, so the indicator is ended here; otherwise
            // handleListResponse or handleListError ends it.
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * Left empty; loading further pages is driven by the scroll listener set in initListeners.
     */
    @Override
    public void onLoadMore() {

    }

}
