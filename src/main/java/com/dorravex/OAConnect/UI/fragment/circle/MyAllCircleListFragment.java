/*
 * Shows the full circle list below the joined and industry lists held by the base fragment, and
 * pages it through a pull-to-refresh scroll view. Pull-down clears all three lists and reloads
 * them. Pull-up asks for the next page, using the last loaded circle's id as the cursor. An empty
 * page sets noMoreData, which shows the footer and stops further pull-up. Server replies arrive in
 * networkCallBack, and EventBus events from other screens keep the three lists in step after
 * joins, removals and edits.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.circle.CircleInfoAdapter;
import com.dorravex.OAConnect.Manager.circle.parser.CircleListParser;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Control.ScrollView_ListView;
import com.dorravex.OAConnect.UI.circle.CirclePostListActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：所有圈子列表
 */
public class MyAllCircleListFragment extends BaseCircleListFragment implements
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private ScrollView_ListView listView;
    // 更多圈子列表布局
    private View moreLayout;
    // listview的footView
    private View footView;
    // 没有更多数据
    private boolean noMoreData = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the same string that onEventMainThread compares with msgEvent.source to skip
        // events whose source is this screen.
        setFragmentTag("MyAllCircleListFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached across onCreateView calls, so views, listeners and the first load are
        // set up once only. The registration check and breakParent still run every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_circle_my_all_list, container, false);
            initTitleBarBtn(getString(R.string.my_circle_all), "");
            // initViews must run before bindListeners, because it creates allAdapter and
            // bindListeners then attaches the add listener to it.
            initViews();
            bindListeners();
            initData();
        }
        // Registration happens only once, and unregistration only runs in onDestroy, so
        // the registration is kept for the whole life of the fragment, not just the view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        breakParent();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        moreLayout = view.findViewById(R.id.my_circle_list_more_layout);

        listView = (ScrollView_ListView) view.findViewById(R.id.lv_my_circle_list_more);
        // The footer sits inside a wrapper that stays attached to the list, so later code only
        // toggles footView's visibility and never adds or removes a footer row.
        LinearLayout footViewParent = new LinearLayout(mContext);
        footViewParent.setBackgroundColor(getResources().getColor(R.color.bg_common));
        footViewParent.setGravity(Gravity.CENTER);
        footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footview, null);
        // The footer row has a fixed height of 44dp, converted to pixels for the current screen.
        footView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44F)));
        // The spinner is hidden for good, so the footer only ever shows the no-more-data text.
        footView.findViewById(R.id.loading).setVisibility(View.GONE);
        TextView loading_tips = (TextView) footView.findViewById(R.id.loading_tips);
        loading_tips.setTextSize(12);
        loading_tips.setText(mContext.getString(R.string.no_loading_public));
        footView.setVisibility(View.GONE);
        footViewParent.addView(footView);
        listView.addFooterView(footViewParent);

        listView.setFocusable(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        allAdapter = new CircleInfoAdapter(mContext);
        listView.setAdapter(allAdapter);

        // BOTH turns on pull-down refresh and pull-up paging; networkCallBack narrows this to
        // PULL_FROM_START once a page comes back empty.
        refreshScrollView.setOnRefreshListener(this);
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The footer row comes after the circle rows, so this bound check stops a tap on
                // the footer from indexing past allCircles.
                if (position < allCircles.size()) {
                    Intent intent = new Intent(mContext, CirclePostListActivity.class);
                    intent.putExtra("i1", allCircles.get(position).getCircleid());
                    intent.putExtra("i2", allCircles.get(position));
                    startActivity(intent);
                }
            }
        });
        allAdapter.setAddListener(new CircleInfoAdapter.CircleAddListener() {
            @Override
            public void onAdd(circle_info o) {
                // The tapped circle is kept in the shared pendingCircle field before the join
                // request for its id is sent.
                pendingCircle = o;
                joinCircle(o.getCircleid());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The list must exist before the first reply arrives, because networkCallBack appends to
        // it.
        allCircles = new ArrayList<circle_info>();
        // An empty cursor asks for the first page.
        loadAllCircles("");
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            // Paging state is reset the same way it is for a removal event: the footer is hidden,
            // noMoreData is cleared, and pull-up is allowed again.
            if (noMoreData) {
                footView.setVisibility(View.GONE);
            }
            noMoreData = false;
            refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            // All three lists are emptied before reloading, so the new replies do not append to
            // stale rows.
            if (joinedCircles.size() > 0) {
                joinedCircles.clear();
            }
            if (industryCircles.size() > 0) {
                industryCircles.clear();
            }
            if (allCircles.size() > 0) {
                allCircles.clear();
            }
            // 当前有登录用户
            if (isLogin()) {
                // With a local cache, the joined list is rebuilt from it and pushed to its adapter
                // here; otherwise it waits for a server reply.
                if (hasLocalCache) {
                    // 本地有缓存，直接读取本地缓存即可
                    loadLocalCircles();
                    joinedAdapter.setData(joinedCircles);
                } else {
                    // 本地没有缓存，则从服务器加载数据
                    loadJoinedCircles();
                }
            }
            loadIndustryCircles();
            loadAllCircles("");
        } else {
            // With no network nothing is requested, so the spinner is closed here to keep the
            // header from staying stuck.
            ToastUtil.showToast(getString(R.string.error_network));
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
        }
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            // With no items yet there is no cursor id to page from, so pull-up loads the first
            // page instead.
            if (!noMoreData) {
                String circleId = allCircles.size() > 0
                        ? allCircles.get(allCircles.size() - 1).getCircleid() : "";
                loadAllCircles(circleId);
            } else if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
        } else {
            ToastUtil.showToast(getString(R.string.error_network));
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        super.networkCallBack(message);
        // Only result code 4 is handled here; every message still goes to the base class first.
        if (message.resultCode == 4) {
            if (message.response.code == 0) {
                emptyView.setVisibility(View.GONE);
                JsonObject domainsObj = message.response.domains;
                List<circle_info> circleInfoList = CircleListParser.getInstance()
                        .parseCircleList(domainsObj);
                // A null parse result leaves the list and paging flags unchanged and only updates
                // the visibility below.
                if (circleInfoList != null) {
                    if (circleInfoList.size() > 0) {
                        // For example, a page of 20 circles is appended after the existing rows,
                        // and the next pull-up sends the id of the new last row as its cursor.
                        allCircles.addAll(circleInfoList);
                    } else {
                        noMoreData = true;
                        // PULL_FROM_START disables pull-up, so no more empty page requests are
                        // made until a refresh restores BOTH.
                        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // The whole section is hidden when there are no circles at all.
                if (allCircles.size() > 0) {
                    moreLayout.setVisibility(View.VISIBLE);
                    allAdapter.setData(allCircles);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
            } else {
                emptyView.showRetryPrompt();
                ToastUtil.showMessage(message.response.msg);
            }
            // The spinner is closed before the footer is shown, whatever the server code was.
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
            if (noMoreData) {
                footView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(CircleFragmentCircleListMsgEvent msgEvent) {
        // Type 1: a circle sent by another screen goes to the top of the joined list and is taken
        // out of the industry and all lists.
        if (msgEvent.type == 1) {
            // 只处理其他页面发出的消息
            if (!"MyAllCircleListFragment".equals(msgEvent.source)) {
                circle_info circleInfo = msgEvent.circleInfo;
                if (circleInfo != null) {
                    joinedCircles.add(0, circleInfo);
                    joinedAdapter.setData(joinedCircles);
                    joinedAdapter.notifyDataSetChanged();
                    // indexOf and remove match through circle_info's own equals, not by reference.
                    if (industryCircles.indexOf(circleInfo) >= 0) {
                        industryCircles.remove(circleInfo);
                        industryAdapter.notifyDataSetChanged();
                        if (industryCircles.size() == 0) {
                            industryLayout.setVisibility(View.GONE);
                        }
                    }
                    if (allCircles.indexOf(circleInfo) >= 0) {
                        allCircles.remove(circleInfo);
                        allAdapter.notifyDataSetChanged();
                        if (allCircles.size() == 0) {
                            // If the removal empties the list, paging restarts from the removed
                            // circle's id, since no remaining row can serve as the cursor.
                            loadAllCircles(circleInfo.getCircleid());
                        }
                    }
                }
            }
        } else if (msgEvent.type == 3) {
            // Type 3: a new circle_info that carries only the id is the search key for the joined
            // list.
            String circleId = msgEvent.mid;
            circle_info circleInfo = new circle_info();
            circleInfo.setCircleid(circleId);
            if (joinedCircles.indexOf(circleInfo) >= 0) {
                joinedCircles.remove(circleInfo);
                joinedAdapter.notifyDataSetChanged();
            }
            // The industry and all lists are cleared and reloaded from their first pages, with
            // paging reset as in a pull-down.
            industryCircles.clear();
            industryAdapter.notifyDataSetChanged();
            allCircles.clear();
            allAdapter.notifyDataSetChanged();

            if (noMoreData) {
                footView.setVisibility(View.GONE);
            }
            noMoreData = false;
            refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            loadIndustryCircles();
            loadAllCircles("");
        } else if (msgEvent.type == 5) {
            if (msgEvent.circleInfo != null) {
                // Type 5: the name, subtitle and image URL are copied onto the matching entry in
                // each list, so rows keep their place and only their adapters refresh.
                int hasJoinedCircleIndex = joinedCircles.indexOf(msgEvent.circleInfo);
                if (hasJoinedCircleIndex >= 0) {
                    joinedCircles.get(hasJoinedCircleIndex).setCirclename(msgEvent.circleInfo.getCirclename());
                    joinedCircles.get(hasJoinedCircleIndex).setSubtitle(msgEvent.circleInfo.getSubtitle());
                    joinedCircles.get(hasJoinedCircleIndex).setImgUrl(msgEvent.circleInfo.getImgUrl());
                    joinedAdapter.notifyDataSetChanged();
                }
                int industryCircleIndex = industryCircles.indexOf(msgEvent.circleInfo);
                if (industryCircleIndex >= 0) {
                    industryCircles.get(industryCircleIndex).setCirclename(msgEvent.circleInfo.getCirclename());
                    industryCircles.get(industryCircleIndex).setSubtitle(msgEvent.circleInfo.getSubtitle());
                    industryCircles.get(industryCircleIndex).setImgUrl(msgEvent.circleInfo.getImgUrl());
                    industryAdapter.notifyDataSetChanged();
                }
                int moreCircleIndex = allCircles.indexOf(msgEvent.circleInfo);
                if (moreCircleIndex >= 0) {
                    allCircles.get(moreCircleIndex).setCirclename(msgEvent.circleInfo.getCirclename());
                    allCircles.get(moreCircleIndex).setSubtitle(msgEvent.circleInfo.getSubtitle());
                    allCircles.get(moreCircleIndex).setImgUrl(msgEvent.circleInfo.getImgUrl());
                    allAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Registration lasts from the first onCreateView until here, across view rebuilds, and is
        // dropped before the base teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
