/*
 * Shows who praised a post or other target, in a six-column grid that loads more items on pull-up.
 * readIntent takes targetId and praiseType, sets the cursor lastPraiseId to "0" and sends request
 * "020005". Each pull-up moves the cursor to the id of the last loaded item and requests again.
 * Each reply's items are appended to praiseList, the list the adapter displays. An empty page
 * switches pull-up off for the rest of the screen's life. The empty view shows the loading, empty
 * and retry states, and tapping it sends the request again with the current cursor.
 */
package com.dorravex.OAConnect.UI.circle;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.GridView;

import com.dorravex.OAConnect.Adapter.circle.PraiseAdapter;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CirclePostPraiseDetailsInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：帖子赞详情
 */
public class CirclePraiseDetailsActivity extends BaseNetWorkActivity
        implements PullToRefreshBase.OnRefreshListener2<GridView> {
    private PullToRefreshGridView refreshLayout;    //刷新控件
    private GridView gridView;
    private CommonEmptyView emptyView;              //加载状态提示控件
    private PraiseAdapter praiseAdapter;            //赞适配器
    private String targetId;                        //目标id
    private String praiseType;                      //赞类型
    private String lastPraiseId;                    //分页id，填0为第一页
    /**
     * The adapter displays this list. New pages are appended to it and it is never cleared.
     */
    private List<CircleDetailsPraiseInfo> praiseList = new ArrayList<CircleDetailsPraiseInfo>();            //赞列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_praise_details);
        initTitleBar(getResources().getString(R.string.circle_praise_details_title), null);

        initViews();
        initEmptyView();
        readIntent();
    }

    private void initViews() {
        refreshLayout = (PullToRefreshGridView) findViewById(R.id.gv_circle_details_praise_gridview);
        // Pull-down does nothing because onPullDownToRefresh is empty. Each pull-up loads the next
        // page.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);         //只允许上拉来刷新更新
        refreshLayout.setOnRefreshListener(this);

        gridView = refreshLayout.getRefreshableView();
        // The width must be computed before the adapter is created, because the adapter is given
        // it.
        int columnWidth = setupGridColumns(gridView, 10, 10,
                1, 6);   //10dp 10dp 1dp 6col
        praiseAdapter = new PraiseAdapter(this, columnWidth, praiseList);
        gridView.setAdapter(praiseAdapter);

        emptyView = (CommonEmptyView) findViewById(R.id.ll_empty_view);
        // The grid shows this view while it has no items.
        refreshLayout.setEmptyView(emptyView);
    }

    private void initEmptyView() {
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                // Retries with the current lastPraiseId, so a failed later page is requested again
                // instead of the first page.
                requestPraiseList();
            }
        });
    }

    //读取Intent
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("targetId");
            praiseType = intent.getStringExtra("praiseType");
        }
        // "0" asks the server for the first page. It is set before the first request goes out.
        lastPraiseId = "0";
        requestPraiseList();
    }

    //请求赞详情
    private void requestPraiseList() {
        showLoading();
        JsonObject dObject = new JsonObject();
        dObject.addProperty("targetId", targetId);  //目标ID
        dObject.addProperty("praiseType", praiseType);  //赞类型
        dObject.addProperty("lastPraiseId", lastPraiseId);  //最后一条记录的id，填0为第一页
        // Tag 1 matches the only case in networkCallBack. The progress text is empty.
        httpPost(1, "", JsonCodec.buildRequest("020005", 1, dObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 1: {
                if (message.response.code == 0) {
                    // The domains payload is turned back into a string so that JsonUtil can parse
                    // it into CirclePostPraiseDetailsInfo.
                    handlePraiseResult(message.response.domains.toString());
                } else {
                    // 提示加载失败
                    handleRequestError(message.response.msg);
                }
            }
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-up is the only refresh mode allowed. The next page starts after the last loaded
        // item; with an empty list the current cursor is kept.
        if (!praiseList.isEmpty()) {
            lastPraiseId = praiseList.get(praiseList.size() - 1).getId();
        }
        requestPraiseList();   //查询下一页
    }

    private void showLoading() {
        emptyView.showLoading();
    }

    //处理赞列表结果
    private void handlePraiseResult(String jsonStr) {
        // The empty-state text is set on every reply. It appears only while the grid has no items,
        // so in practice only when the first page comes back empty.
        emptyView.showEmpty(getString(R.string.circle_praise_details_no_praise));
        // Scrolls towards the position just past the current last item, before the new page is
        // added.
        gridView.smoothScrollToPosition(praiseAdapter.getCount() + 1);

        CirclePostPraiseDetailsInfo postDetailsInfo =
                JsonUtil.fromJson(jsonStr, CirclePostPraiseDetailsInfo.class);
        // Either a failed parse or an empty page is taken to mean there is nothing more to load.
        if (postDetailsInfo != null && postDetailsInfo.getPraiseList().size() > 0) {
            praiseList.addAll(postDetailsInfo.getPraiseList());

            // Recomputed with the same arguments on every page. The result depends only on the
            // current screen width.
            int columnWidth = setupGridColumns(gridView, 10, 10,
                    1, 6);  //10dp 10dp 1dp 6col
            praiseAdapter.setColumnWidth(columnWidth);
            praiseAdapter.setPraiseList(praiseList);
        } else {
            // Turns off all pulling. Nothing in this activity turns it back on, so no further
            // pages can be requested after an empty one.
            refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
            // The handler calls onRefreshComplete again from a later message on the main thread,
            // in addition to the direct call below.
            handler.sendEmptyMessage(0);
        }
        refreshLayout.onRefreshComplete();
    }

    //请求错误处理
    private void handleRequestError(String message) {
        refreshLayout.onRefreshComplete();
        ToastUtil.showMessage(message);
        // Tapping the retry prompt calls requestPraiseList with the unchanged cursor.
        emptyView.showRetryPrompt();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.onRefreshComplete();
        }
    };

    /**
     * 设置网格View列数，leftPadding/rightPadding/colPadding，单位DP
     */
    public int setupGridColumns(GridView gridView, int leftPadding, int rightPadding,
                                int colPadding, int columnsNum) {
        // For example, with a 1080 px screen and dip2px giving 30 px for 10 dp and 3 px for 1 dp:
        // contentWidth = 1080 - 30 - 30 = 1020, and columnWidth = (1020 - 5 * 3) / 6 = 167 after
        // integer division. The leftover pixels are dropped.
        DisplayMetrics dMetrics = GlobalApplication.globalContext.getResources().getDisplayMetrics();
        //屏幕宽度减去左右边距
        int contentWidth = dMetrics.widthPixels -
                DensityUtil.dip2px(leftPadding) - DensityUtil.dip2px(rightPadding);
        //每列的宽度
        int columnWidth = (contentWidth - (columnsNum - 1) * DensityUtil.dip2px(colPadding)) / columnsNum;
        gridView.setNumColumns(columnsNum);
        gridView.setColumnWidth(columnWidth);
        gridView.setHorizontalSpacing(DensityUtil.dip2px(colPadding));
        gridView.setVerticalSpacing(DensityUtil.dip2px(colPadding));
        // Colour 0 makes the selector transparent, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));

        // Returned so the caller can pass the same cell width to PraiseAdapter.
        return columnWidth;
    }
}
