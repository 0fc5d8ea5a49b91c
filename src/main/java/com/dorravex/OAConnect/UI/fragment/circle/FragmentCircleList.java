/*
 * Shows the user's own circles as tab 2, adding a trends badge, a see-all button, pull-down
 * refresh and EventBus updates to the base list screen. onCreateView inflates once and runs
 * initTabs, initViews, bindListeners and initData. Each override calls the base version, so the
 * base views and adapters exist before the extra views are wired. Every network response also ends
 * a running pull refresh. onEventMainThread applies changes made on other screens, keyed by the
 * event type, and the fragment stays registered from onCreateView until onDestroy.
 */
package com.dorravex.OAConnect.UI.fragment.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.bll.circle.CircleTrendsCounter;
import com.dorravex.OAConnect.Model.circle.circle_info;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.circle.CircleTrendsActivity;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

/**
 * 类描述：我的圈子列表
 */
public class FragmentCircleList extends BaseCircleListFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private RelativeLayout circleTrendsLayout;
    private TextView circleTrendsText;

    private Button seeAllButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tag must not be "MyAllCircleListFragment", so joins made here skip the all-circles
        // updates and do not post the list event back to this screen.
        setFragmentTag("FragmentCircleList");
        setCurrentTab(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so setup runs only the first time. Later calls
        // return the same view with its lists intact.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_circle_my_list, container, false);
            initTabs();
            initViews();
            bindListeners();
            initData();
        }
        // The view is reused, so this may run again before onDestroy
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        breakParent();
        return view;
    }


    @Override
    protected void initViews() {
        super.initViews();

        circleTrendsLayout = (RelativeLayout) view.findViewById(R.id.rl_circle_message_trends);
        circleTrendsText = (TextView) view.findViewById(R.id.tv_circle_message_trends);

        seeAllButton = (Button) view.findViewById(R.id.bt_my_circle_list_see_all);

        // Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
        refreshScrollView.setOnRefreshListener(this);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        circleTrendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CircleTrendsActivity.class);
                startActivity(intent);
            }
        });

        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(new MyAllCircleListFragment());
            }
        });
    }

    @Override
    protected void initData() {
        // The badge is set before the base lists load. It depends on circleTrendsLayout, which
        // initViews assigned.
        refreshTrendsBadge();
        super.initData();
    }


    private void refreshTrendsBadge() {
        // With a positive count, the row shows the count followed by a fixed label, so 3 gives
        // "3条动态通知". A count of zero or less hides the row.
        if (CircleTrendsCounter.getInstance().getTrendsNumber() > 0) {
            circleTrendsLayout.setVisibility(View.VISIBLE);
            circleTrendsText.setText(CircleTrendsCounter.getInstance().getTrendsNumber() + "条动态通知");
        } else {
            circleTrendsLayout.setVisibility(View.GONE);
        }
    }

    // Pull-down refresh: reload the circle lists when the network is available
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Both lists are cleared first because the cache read and the code 1 and 2 responses
        // append. The joined list refills synchronously when cached, and logged-out users keep it
        // empty. When offline, the spinner is stopped at once since no response will end it.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            if (joinedCircles.size() > 0) {
                joinedCircles.clear();
            }
            if (industryCircles.size() > 0) {
                industryCircles.clear();
            }

            if (isLogin()) {
                if (hasLocalCache) {
                    loadLocalCircles();
                    joinedAdapter.setData(joinedCircles);
                } else {
                    loadJoinedCircles();
                }
            }
            loadIndustryCircles();

        } else {
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Runs after every response, including a join, so a refresh in progress always ends once a
        // request returns.
        super.networkCallBack(message);
        if (refreshScrollView.isRefreshing()) {
            refreshScrollView.onRefreshComplete();
        }
    }

    public void onEventMainThread(CircleFragmentCircleListMsgEvent msgEvent) {
        // Type 1: a circle joined elsewhere is prepended to the joined list and dropped from the
        // industry list, mirroring result code 3.
        if (msgEvent.type == 1) {
            circle_info circleInfo = msgEvent.circleInfo;
            if (circleInfo != null) {
                joinedCircles.add(0, circleInfo);
                joinedAdapter.setData(joinedCircles);
                joinedAdapter.notifyDataSetChanged();
                if (industryCircles.indexOf(circleInfo) >= 0) {
                    industryCircles.remove(circleInfo);
                    industryAdapter.notifyDataSetChanged();

                    if (industryCircles.size() == 0) {
                        industryLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (msgEvent.type == 3) {
            // Type 3: a probe holding only the circle id is used, so the joined entry is found
            // only if circle_info equality matches on the id. The industry list is then cleared
            // and fetched again.
            String circleId = msgEvent.mid;
            circle_info info = new circle_info();
            info.setCircleid(circleId);
            if (joinedCircles.indexOf(info) >= 0) {
                joinedCircles.remove(info);
                joinedAdapter.notifyDataSetChanged();
            }

            industryCircles.clear();
            industryAdapter.notifyDataSetChanged();
            loadIndustryCircles();

        } else if (msgEvent.type == 4 || msgEvent.type == 0) {
            // Types 4 and 0 only refresh the trends badge.
            refreshTrendsBadge();
        } else if (msgEvent.type == 2) {
            // Type 2: both lists are rebuilt, the industry list from the server and the joined
            // list from the local cache, whatever the login state or hasLocalCache.
            joinedCircles.clear();
            joinedAdapter.notifyDataSetChanged();
            industryCircles.clear();
            industryAdapter.notifyDataSetChanged();
            loadIndustryCircles();

            loadLocalCircles();
            joinedAdapter.setData(joinedCircles);
        } else if (msgEvent.type == 5) {
            // Type 5: the name, subtitle and image of matching entries in both lists are updated
            // in place, so the rows keep their positions.
            if (msgEvent.circleInfo != null) {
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
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView, which may run several times on the
        // reused view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
