package com.dorravex.OAConnect.view.pullxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorravex.OAConnect.UI.Control.PullListView;

/**
 * Pull-to-refresh list with the time of the last refresh in its header and, when enabled, a
 * "load more" footer. Refresh and load-more go to the XListViewListener; stopRefresh ends
 * either.
 */
public class XListView extends PullListView {
    private XListViewListener listener;
    private TextView footerView;
    private boolean pullLoadEnable;
    private boolean loadingMore;

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or removes the "load more" footer.
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    public void setRefreshTime(String time) {
        setHeaderTime(time == null ? null : "最后更新: " + time);
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void stopRefresh() {
        onRefreshComplete();
        loadingMore = false;
        footerView.setText("查看更多");
    }

    private void startLoadMore() {
        if (!loadingMore && listener != null) {
            loadingMore = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }
}
