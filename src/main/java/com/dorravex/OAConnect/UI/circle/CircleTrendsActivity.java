package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circle.trends.CircleTrendsListAdapter;
import com.dorravex.OAConnect.Manager.cache.ThrendsCache;
import com.dorravex.OAConnect.Manager.circlecache.CircleTrendsCache;
import com.dorravex.OAConnect.Manager.bll.circle.CircleTrendsCounter;
import com.dorravex.OAConnect.Model.circle.circle_trends_list_model;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleFragmentCircleListMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.CircleNoteMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the locally cached circle trends, 20 per page, loading further pages when the list is
 * pulled from its end. Opening it also resets the unread trends counter.
 */
public class CircleTrendsActivity extends BaseNetWorkActivity{

    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private CommonEmptyView emptyView;

    private CircleTrendsListAdapter adapter;
    private List<circle_trends_list_model> trendsList;

    private long launchTime;
    private int pageIndex = 1;
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_trends_list);

        // Fixed once per screen so every page is read against the same cutoff, and trends stored
        // while the screen is open do not shift the page boundaries.
        launchTime = System.currentTimeMillis();

        initViews();
        setListeners();
        trendsList = new ArrayList<>();
        adapter = new CircleTrendsListAdapter(CircleTrendsActivity.this);
        pullRefreshListView.setAdapter(adapter);
        // The first page has to be loaded before markTrendsRead clears the counter and the trends
        // cache.
        loadData();
        markTrendsRead();
    }

    private void markTrendsRead() {
        // Clears the unread number and tells the note view, the circle list and the main screen,
        // so every badge shows zero once the trends have been opened.
        CircleTrendsCounter.getInstance().clearTrendsNumber();
        ThrendsCache.getInstance().clear();
        EventBus.getDefault().post(new CircleNoteMsgEvent("", "", new Date(), 4, null, CircleNoteMsgEvent.CircleNoteSource.CircleTrends));
        EventBus.getDefault().post(new CircleFragmentCircleListMsgEvent("", "", new Date(), 4));
        EventBus.getDefault().post(new MainActivityEvent("", "", new Date(), 0, MainActivityEvent.MainActivityEventType.CircleTrendNumber));
    }

    private void initViews() {
        initTitleBarBtn(getString(R.string.circle_trends_title), R.string.chat_clear);
        bar_btn = (Button)findViewById(R.id.bar_btn);

        pullRefreshListView = (PullToRefreshListView)findViewById(R.id.circle_firend_listview);
        // Only pull-from-end is enabled, so the refresh listener's onPullUpToRefresh loads more
        // pages and onPullDownToRefresh is never reached.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView = pullRefreshListView.getRefreshableView();
        emptyView = (CommonEmptyView)findViewById(R.id.ll_empty_view);
        emptyView.showEmpty(getString(R.string.circle_trends_list_not_data_title));
        listView.setEmptyView(emptyView);
    }

    private void loadData() {
        // Pages start at 1 and hold 20 rows.
        List<circle_trends_list_model> list = CircleTrendsCache.getInstance().listByDatePage(launchTime, pageIndex, 20);
        if (list != null && list.size() > 0) {
            // A page shorter than 20 means it was the last one. When the total is an exact
            // multiple of 20, the next pull returns an empty page instead, and nothing is
            // appended.
            if (list.size() < 20) {
                noMoreData = true;
            }
            // Posted with a short delay rather than called at once, so that the refresh state can
            // end after the pull gesture has been processed.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.onRefreshComplete();
                }
            }, 100);

            // Pages are appended to the same list, so the adapter always holds every page read so
            // far.
            trendsList.addAll(list);
            adapter.setData(trendsList);
        }
        // With nothing cached there is nothing to page through, so pulling is switched off and the
        // empty view stays visible.
        if (trendsList.size() == 0) {
            pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    protected void networkCallBack(ResponseMessage result) {

    }

    private void setListeners() {
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CircleDetailsActivity.class);
                // The list view reports positions that include the pull-to-refresh header row, so
                // 1 is subtracted to index trendsList. Position 1 is the first trend.
                intent.putExtra("postId", trendsList.get(position-1).getPostId());
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }
        });
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog(mContext, "确定要清空吗?", R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // Clears the stored trends as well as the rows on screen, and turns
                        // pulling off because there are no pages left.
                        CircleTrendsCache.getInstance().deleteAll();
                        trendsList.clear();
                        adapter.notifyDataSetChanged();
                        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                });
            }
        });
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once a short page has been seen, further pulls only end the refresh state and
                // show a toast, and no new read is made.
                if (!noMoreData) {
                    pageIndex++;
                    loadData();
                } else {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshListView.onRefreshComplete();
                        }
                    }, 100);
                    ToastUtil.showMessage(getString(R.string.no_loading_public));
                }
            }
        });
    }
}
