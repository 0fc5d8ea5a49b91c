/*
 * Lists circles for the user to choose from: first the circles already joined, then, when needed,
 * circles not yet joined, and it acts on a tap according to the intent's "from" value. Joined
 * circles come from the local database when the "circleInfo" preference is set, otherwise from
 * request 024006, whose reply is stored so later opens read locally. Each httpPost passes a result
 * code from 1 to 4, and networkCallBack switches on it; list replies append to the shared
 * circleList before handing it to the adapter. Unjoined circles come from request 024005: type 1
 * first, then type 2 pages keyed by the last listed circle id, triggered by scrolling to the
 * bottom. Tapping a row's add button sends 024003, and the reply marks that row joined.
 */
package com.dorravex.OAConnect.UI.circle;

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

import com.dorravex.OAConnect.Adapter.circle.CircleInfoAdapter;
import com.dorravex.OAConnect.Manager.circlecache.CircleInfoDao;
import com.dorravex.OAConnect.Manager.circlecache.CirclePostTypeDao;
import com.dorravex.OAConnect.Manager.circlecache.PostTypeCache;
import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.bll.circle.CircleInfoService;
import com.dorravex.OAConnect.Manager.circle.parser.CircleListParser;
import com.dorravex.OAConnect.Model.SharePublicAccountModel;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Model.circle.circle_info_posttype;
import com.dorravex.OAConnect.Model.circle.circle_posttype;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.Logger;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;
import com.dorravex.OAConnect.view.pullrefreshview.LoadMoreFooter;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListener;
import com.dorravex.OAConnect.webbrower.WebViewUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChooseCircleActivity extends BaseNetWorkActivity implements PullToRefreshListener {

    private static final String logTag = ChooseCircleActivity.class.getSimpleName();

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private CommonEmptyView emptyView;
    private LoadMoreFooter footerHolder;
    private ProgressBar loadMoreProgress;
    private TextView loadMoreText;
    private CircleInfoAdapter circleAdapter;

    /**
     * True while a pull-to-refresh is in progress; only a paging reply (result code 3), through
     * parseCircleList or showLoadError, clears it and closes the refresh header.
     */
    private boolean refreshing;

    /**
     * Written by onScroll and read when scrolling stops, so a page is requested only while the
     * last row is on screen.
     */
    private boolean isAtBottom;

    /**
     * Taken from the intent's "from" extra, 0 when absent: 1 opens posting for the tapped circle,
     * 2 forwards shareModel, and 3 keeps initial loading from requesting unjoined circles.
     */
    private int fromType;

    private SharePublicAccountModel shareModel;

    /**
     * Backing list for the adapter; loadLocalCircles replaces the reference, while network replies
     * append to it.
     */
    private List<circle_info> circleList = new ArrayList<>();
    /**
     * Set when a paging reply holds no circles; onScroll then shows the finished footer and the
     * idle handler stops requesting pages. Only onRefresh resets it.
     */
    private boolean noMoreData = false;
    /**
     * Mirrors the "circleInfo" preference, which is set once joined circles have been stored
     * locally; it decides between the local database and request 024006.
     */
    private boolean hasLocalCircleData;
    /**
     * Row whose add button was tapped, kept until the join reply (result code 4) marks and stores
     * it.
     */
    private circle_info selectedCircle;
    /**
     * Set when the unjoined-circle request is first issued from initData or a joined-circle reply;
     * scroll paging and the refresh path that re-requests unjoined circles both depend on it.
     */
    boolean remoteLoadStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_info_choose_list);
        initTitleBar(getResources().getString(R.string.circle_choose_circle_info_list_title), null);
        initViews();
        setListeners();
        initData();
    }


    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh_view);
        listView = (ListView) pullToRefreshListView.getAdapterView();
        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // The empty view serves as the loading, retry and no-data display; it shows only while the
        // adapter has no rows.
        listView.setEmptyView(emptyView);

        View footer = LayoutInflater.from(mContext).inflate(R.layout.pull_to_refresh_footer, null, false);
        footerHolder = new LoadMoreFooter(footer.findViewById(R.id.result_footer));
        loadMoreProgress = (ProgressBar) footer.findViewById(R.id.pb_load_more);
        loadMoreText = (TextView) footer.findViewById(R.id.tv_load_more);
        footerHolder.hide();
        // The footer is added before setAdapter, since ListView on older platform releases accepts
        // footers only before an adapter is set; it stays hidden until paging or the end of data.
        listView.addFooterView(footer);
        pullToRefreshListView.setOnRefreshListener(this, 0);
        circleAdapter = new CircleInfoAdapter(mContext);
        listView.setAdapter(circleAdapter);
    }

    private void setListeners() {
        circleAdapter.setAddListener(new CircleInfoAdapter.CircleAddListener() {
            @Override
            public void onAdd(circle_info model) {
                // The tapped row is stored first, so the join reply knows which circle to mark.
                selectedCircle = model;
                addCircle(model.getCircleid());
            }
        });
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                // Retry repeats whichever load applies: joined circles when none are stored
                // locally, otherwise the unjoined list.
                if (!hasLocalCircleData) {
                    requestJoinedCircles();
                } else {
                    requestCircleList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the data size belong to the footer row and are ignored.
                if (position < circleList.size()) {
                    // Only joined rows, with isadd "1", can be chosen.
                    if (!circleList.get(position).getIsadd().equals("1")) {
                        ToastUtil.show(R.string.circle_not_choose_circle_info_list_title);
                    } else {
                        if (fromType == 1) {
                            String circleId = circleList.get(position).getCircleid();
                            routeToPostType(circleId);
                            // The chooser closes right after routing, whether or not
                            // routeToPostType opened a screen.
                            finish();

                        } else if (fromType ==  2) {
                            if (PostTypeCache.getInstance().hasDefaultByCircleId(circleList.get(position).getCircleid())) {
                                //查看是否有默认分类，如果有默认分类，则可以转发
                                Intent intent = new Intent(mContext, PostCircleActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shareModel", shareModel);
                                bundle.putInt("from", fromType);
                                bundle.putString("i1", circleList.get(position).getCircleid());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.show(circleList.get(position).getCirclename() + "不支持分享");
                            }

                        }
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Largest number of rows seen on screen at once; a list no longer than this never
            // counts as being at the bottom.
            int maxVisibleItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages are requested only when scrolling settles at the bottom, not on every
                // scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isAtBottom) {
                    if (NetworkUtil.getInstance().isNetworkAvailable()) {
                        // Paging needs the unjoined list to have been started and not yet
                        // exhausted; the footer shows its loading state before the request goes
                        // out.
                        if (!noMoreData && remoteLoadStarted) {
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            loadMoreText.setText(getString(R.string.pull_to_loading_more));
                            footerHolder.show();
                            if (circleList.size() > 0) {
                                // The last listed circle id is the paging cursor; with an empty
                                // list the footer shows but nothing is requested.
                                String circleId = circleList.get(circleList.size() - 1).getCircleid();
                                requestMoreCircles(circleId);
                            }
                        }
                    } else {
                        ToastUtil.showLong(getString(R.string.error_network));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (visibleItemCount > maxVisibleItemCount) maxVisibleItemCount = visibleItemCount;
                // Example: most rows visible 8, first visible 12, 8 visible, total 20: 12 + 8 ==
                // 20 and 20 > 8, so at bottom. With total 6 and all 6 visible, 6 > 6 fails, so a
                // list that fits the screen never pages.
                isAtBottom = visibleItemCount > 0 && totalItemCount > maxVisibleItemCount &&
                        totalItemCount == firstVisibleItem + visibleItemCount;

                // Once the data is exhausted, every scroll keeps the footer in its finished state.
                if (noMoreData) {
                    loadMoreProgress.setVisibility(View.GONE);
                    loadMoreText.setText(getString(R.string.pull_to_load_more_complete));
                    footerHolder.show();
                }
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras leave fromType 0, which neither loads local rows nor routes taps.
            fromType = intent.getIntExtra("from", 0);
            shareModel = (SharePublicAccountModel) intent.getSerializableExtra("shareModel");
        }
        circleList = new ArrayList<>();
        hasLocalCircleData = LoginPrefs.getBoolean("circleInfo", false);
        if (hasLocalCircleData) {
            loadLocalCircles();

            circleAdapter.setData(circleList);
            // An empty local store falls back to the unjoined list unless fromType is 3; a
            // non-empty one leaves remoteLoadStarted false, so scroll paging stays off.
            if (circleList.size() == 0) {
                if (fromType != 3) {
                    remoteLoadStarted = true;
                    showLoading();
                    requestCircleList();
                }
            }
        } else {
            // Nothing is stored yet, so joined circles are fetched; their reply may then start the
            // unjoined request.
            requestJoinedCircles();

        }
    }

    private void loadLocalCircles() {
        // Reads getAll for fromType 1 and getPostCircles for fromType 2; any other type leaves
        // circleList as it was.
        if (fromType == 1) {
            circleList = CircleInfoDao.getInstance().getAll();
        } else if (fromType ==  2) {
            circleList = CircleInfoDao.getInstance().getPostCircles();
       }
    }

    protected void requestJoinedCircles() {
        showLoading();
        // Result code 1 routes the reply to the joined-circle branch of networkCallBack.
        httpPost(1, "", JsonCodec.buildRequest("024006", 1, null, null));
        Logger.debug(logTag + "-HasJoined" + JsonCodec.buildRequest("024006", 1, null, null).toString());
    }

    protected synchronized void requestCircleList() {
        // Type 1 without a circle id, with the user's label levels added by AppConfig; the reply
        // arrives as result code 2.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", 1);
        attrsObj = AppConfig.addUserLabelLevels(attrsObj);
        httpPost(2, "", JsonCodec.buildRequest("024005", 2, attrsObj, null));
    }

    protected synchronized void requestMoreCircles(String circleId) {
        // Type 2 pages after the given circle; an empty id is sent right after the type 1 reply.
        // The reply arrives as result code 3.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", 2);
        attrsObj.addProperty("circleId", circleId);
        attrsObj = AppConfig.addUserLabelLevels(attrsObj);
        httpPost(3, "", JsonCodec.buildRequest("024005", 2, attrsObj, null));
    }


    protected void addCircle(String circleId) {
        // The reply arrives as result code 4 and is applied to selectedCircle, which the caller
        // sets first.
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("id", circleId);
        httpPost(4, getString(R.string.progress_add) + "uncancel", JsonCodec.buildRequest("024003", 1, attrsObj, null));
        Logger.debug(logTag + JsonCodec.buildRequest("024003", 1, attrsObj, null).toString());
    }

    @Override
    public void onRefresh() {

        // Without network, the refresh header closes at once and the list is kept. With network,
        // the list is cleared and reloaded, and whether the unjoined list was started decides when
        // the header closes.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            noMoreData = false;
            refreshing = true;
            circleList.clear();
            if (remoteLoadStarted) {
                if (hasLocalCircleData) {
                    loadLocalCircles();

                    circleAdapter.setData(circleList);
                } else {
                    requestJoinedCircles();

                }
                // The header stays open here; parseCircleList or showLoadError closes it when the
                // paging reply that follows the unjoined reply arrives.
                requestCircleList();
            } else {
                if (hasLocalCircleData) {
                    loadLocalCircles();

                    circleAdapter.setData(circleList);
                } else {
                    requestJoinedCircles();
                }
                // No unjoined request is sent on this path, so the header closes immediately.
                pullToRefreshListView.onRefreshComplete();
            }
        } else {
            ToastUtil.showLong(getString(R.string.error_network));
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        JsonObject domainsObj;
        // resultCode is the first argument given to httpPost: 1 joined circles, 2 the type 1
        // unjoined request, 3 further pages, 4 a join.
        switch (message.resultCode) {
            case 1://关注圈子
                if (message.response.code == 0) {
                    domainsObj = message.response.domains;
                    // A reply without a circleList key changes nothing here.
                    if (domainsObj.has("circleList")) {
                        JsonArray circleListJsonArray = domainsObj.getAsJsonArray("circleList");
                        if (null != circleListJsonArray && circleListJsonArray.size() > 0) {
                            List<circle_info> circleInfoList = null;
                            try {
                                // A parse failure is printed and leaves circleInfoList null, so
                                // nothing is appended, but the raw array is still stored below.
                                circleInfoList = CircleListParser.getInstance().toCircleList(circleListJsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (null != circleInfoList && circleInfoList.size() > 0) {
                                for(circle_info circleInfo : circleInfoList) {
                                    // Every circle in this reply is joined, so rows are marked "1"
                                    // before they reach the adapter.
                                    circleInfo.setIsadd("1");
                                    circleList.add(circleInfo);
                                }
                            }
                            circleAdapter.setData(circleList);
                            if (circleList.size() == 0) {
                                // With no joined circles, the unjoined list is started once;
                                // remoteLoadStarted keeps a later joined reply from starting it
                                // again.
                                if (fromType != 3 && !remoteLoadStarted) {
                                    remoteLoadStarted = true;
                                    showLoading();
                                    requestCircleList();
                                }
                            }

                            //关注圈子转存数据
                            boolean isDeleteCircleInfo = CircleInfoService.getInstance().deleteCircleInfo(circleListJsonArray);
                            boolean isAddCircleInfo = CircleInfoService.getInstance().addCircleInfo(circleListJsonArray);
                            boolean isAddCirclePostType = CirclePostTypeService.getInstance().saveCircleList(circleListJsonArray);
                            // The stored copy is rebuilt by deleting and re-adding these circles
                            // and saving their post types; only when all three report success does
                            // the preference send later opens to the local store.
                            if (isDeleteCircleInfo && isAddCircleInfo && isAddCirclePostType) {
                                hasLocalCircleData = true;
                                LoginPrefs.putBoolean("circleInfo", true);
                            }

                        } else {
                            // An empty circleList array takes the same fallback to the unjoined
                            // list.
                            if (circleList.size() == 0 && fromType != 3 && !remoteLoadStarted) {
                                remoteLoadStarted = true;
                                showLoading();
                                requestCircleList();
                            }
                        }
                    }
                } else {//error
                    // The retry prompt lets a tap on the empty view repeat the request.
                    emptyView.showRetryPrompt();
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 2://没有加入的圈子,不进行保存
                if (message.response.code == 0) {
                    domainsObj = message.response.domains;
                    List<circle_info> circleInfoList = CircleListParser.getInstance().parseCircleList(domainsObj);
                    if (null != circleInfoList && circleInfoList.size() > 0) {
                        // Parsed rows are appended after any rows already listed without being
                        // marked, so they keep the isadd value from the reply.
                        circleList.addAll(circleInfoList);

                        circleAdapter.setData(circleList);
                    }
                } else {//error
                    ToastUtil.show(message.response.msg);
                }
                // Paging starts with an empty cursor on success and on error alike; its reply,
                // result code 3, ends any refresh and hides the footer.
                requestMoreCircles("");
                break;
            case 3:
                if (message.response.code == 0) {
                    parseCircleList(message.response.domains);
                } else {
                    showLoadError(message.response.msg);
                }
                break;
            case 4://加入圈子，刷新数据
                if (message.response.code == 0) {
                    // selectedCircle may no longer be in circleList. If a refresh cleared the
                    // list while the add was pending, indexOf returns -1 and no row is marked.
                    int selectedIndex = circleList.indexOf(selectedCircle);
                    if (selectedIndex >= 0) {
                        circleList.get(selectedIndex).setIsadd("1");
                    }
                    circleAdapter.setSortedData(circleList);
                    // selectedCircle is stored even when its row was not found in the list, and
                    // its post types are saved from the reply's domains under its id.
                    CircleInfoDao.getInstance().insert(selectedCircle);

                    CirclePostTypeService.getInstance().saveCirclePostTypes(message.response.domains, selectedCircle.getCircleid());
                    ToastUtil.show("加入成功");
                    // Subscribers receive event type 1 carrying the joined circle.
                    EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent(selectedCircle.getCircleid(), "", new Date(), 1, selectedCircle));
                } else {//error
                    ToastUtil.show(message.response.msg);
                }
                break;
            default:
                break;
        }
    }

    private void showLoading() {
        emptyView.showLoading();
    }

    /**
     * Handles a paging reply: it closes an open refresh, hides the footer and sets the empty view
     * to its no-data text, which shows only if the list is still empty.
     */
    private void parseCircleList(JsonObject domainsJson) {

        if (refreshing) {
            refreshing = false;
            pullToRefreshListView.onRefreshComplete();
        }
        footerHolder.hide();
        emptyView.showEmpty(getString(R.string.circle_list_no_data));
        List<circle_info> jsonList = CircleListParser.getInstance().parseCircleList(domainsJson);
        // A null parse result changes nothing; an empty page marks the end, so onScroll shows the
        // finished footer.
        if (jsonList != null) {
            if (jsonList.size() == 0) {
                noMoreData = true;
            } else {
                circleList.addAll(jsonList);
            }
        }

        circleAdapter.setData(circleList);
    }


    /**
     * Unlike parseCircleList, this leaves noMoreData unchanged, so scrolling to the bottom again
     * retries the page.
     */
    private void showLoadError(String message) {
        ToastUtil.show(message);
        emptyView.showRetryPrompt();
        if (refreshing) {
            refreshing = false;
            pullToRefreshListView.onRefreshComplete();
        }
        footerHolder.hide();
    }

    //跳转分类路由
    private void routeToPostType(String circleId) {
        // An empty id opens nothing.
        if (!TextUtils.isEmpty(circleId)) {
            //筛选默认满足条件的分类
            String where = "circle_id=? ", whereValues[] = {circleId};
            // The circle's linked post types decide the target: one opens it directly, two of a
            // known pair open a chooser, and any other count shows the unsupported toast.
            List<circle_info_posttype> postTypeList = CirclePostTypeDao.getInstance().query(where, whereValues, "");

            if (null != postTypeList) {
                if (postTypeList.size() == 1) {
                    // posttypeid is stored as a string and is parsed to look the type up in
                    // PostTypeCache; no screen opens when the cache has no match.
                    int postTypeId = Integer.parseInt(postTypeList.get(0).getPosttypeid());
                    String postTypeIdField = "posttypeid=? ", postTypeIdValueList[] = {postTypeId + ""};
                    List<circle_posttype> postTypeInfoList = PostTypeCache.getInstance().queryList(postTypeIdField, postTypeIdValueList, "");
                    if (null != postTypeInfoList && postTypeInfoList.size() > 0) {
                        circle_posttype postTypeInfo = postTypeInfoList.get(0);
                        if (postTypeInfo.isNative()) {
                            //原生页面 则直接跳转
                            Intent intent = new Intent(this, PostCircleActivity.class);
                            // The native screen receives fromType, the circle id as "i1" and the
                            // post type id as "i2".
                            intent.putExtra("from", fromType);
                            intent.putExtra("i1", circleId);
                            intent.putExtra("i2", postTypeId);
                            startActivity(intent);
                        } else {
                            //h5 跳转到H5页面，并拼接参数圈子ID
                            String url = postTypeInfo.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                // The circle id is appended to the stored url as an extra query
                                // parameter; an empty url opens nothing.
                                url += "&circleId=" + circleId;
                                WebViewUtil.toWebViewActivity(url, this);
                            }
                        }
                    }
                } else if (postTypeList.size() == 2) { //目前只允许两种分类添加，且是供求和求职两类
                    int postTypeIdOne = Integer.parseInt(postTypeList.get(0).getPosttypeid());
                    int postTypeIdTwo = Integer.parseInt(postTypeList.get(1).getPosttypeid());
                    // Both ids must belong to the same pair, in either order: ids 5 then 4 open
                    // the chooser in "SupplyBuyPost" mode. A mixed pair such as 4 and 7 passes
                    // only the outer test, so neither a screen nor a toast follows.
                    if (postTypeIdOne == 4 || postTypeIdOne == 5) { //供应分类
                        if (postTypeIdTwo == 4 || postTypeIdTwo == 5) {
                            //需要选择供应/求购 分类
                            Intent intent = new Intent(this, CircleSelectPostTypeActivity.class);
                            intent.putExtra("i1", "SupplyBuyPost");
                            intent.putExtra("i2", circleId);
                            // The chooser receives the post type rows as "i3", cast to
                            // Serializable.
                            intent.putExtra("i3", (Serializable) postTypeList);
                            startActivity(intent);
                        }
                    } else if (postTypeIdOne == 7 || postTypeIdOne == 8) { //招聘求职
                        if (postTypeIdTwo == 7 || postTypeIdTwo == 8) {
                            //需要选择招聘/求职 分类
                            Intent intent = new Intent(this, CircleSelectPostTypeActivity.class);
                            intent.putExtra("i1", "JobRecruitPost");
                            intent.putExtra("i2", circleId);
                            intent.putExtra("i3", (Serializable) postTypeList);
                            startActivity(intent);
                        }
                    } else {
                        //暂不支持 分类
                        ToastUtil.showLong(R.string.circle_post_type_unsupport);
                    }
                } else {
                    //暂不支持 分类
                    ToastUtil.showLong(R.string.circle_post_type_unsupport);

                }
            }
        }
    }

}
