package com.dorravex.OAConnect.view.pullrefreshview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorravex.OAConnect.UI.Control.PullListView;

/**
 * Pull-to-refresh list: pulled down from its top and let go it calls the PullToRefreshListener;
 * onRefreshComplete closes the header and, after a pull refresh, asks the listener to scroll to the
 * top. Scrolled to its end (the load-more footer) it calls onLoadMore once; scroll listeners the
 * screen sets still get every scroll. The header tells how long ago the list with the given id
 * was last refreshed (kept in preferences, so it survives the screen). getAdapterView is the list
 * itself.
 */
public class PullToRefreshListView extends PullListView {
    private static final String PREFS = "pull_to_refresh";
    private static final String UPDATED_AT = "updated_at_";
    private int listId = -1;
    private PullToRefreshListener listener;
    private OnScrollListener screenScrollListener;
    private boolean refreshing;
    private boolean atEnd;

    public PullToRefreshListView(Context context) {
        super(context);
        watchScroll();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchScroll();
    }

    private void watchScroll() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (screenScrollListener != null) {
                    screenScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean end = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (end && !atEnd && listener != null) {
                    listener.onLoadMore();
                }
                atEnd = end;
                if (screenScrollListener != null) {
                    screenScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        screenScrollListener = l;
    }

    /**
     * @param id tells lists apart for the "last refreshed" time
     */
    public void setOnRefreshListener(final PullToRefreshListener listener, int id) {
        this.listId = id;
        this.listener = listener;
        setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                listener.onRefresh();
            }
        });
        showUpdatedAt();
    }

    public ListView getAdapterView() {
        return this;
    }

    @Override
    public void onRefreshComplete() {
        if (listId != -1) {
            getPrefs().edit().putLong(UPDATED_AT + listId, System.currentTimeMillis()).apply();
            showUpdatedAt();
        }
        super.onRefreshComplete();
        if (refreshing) {
            refreshing = false;
            listener.scrollToTop();
        }
    }

    private void showUpdatedAt() {
        long time = getPrefs().getLong(UPDATED_AT + listId, -1);
        setHeaderTime(time < 0 ? null : "上次更新: " + DateUtils.getRelativeTimeSpanString(
                time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
