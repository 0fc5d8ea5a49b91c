package com.dorravex.OAConnect.view.pullrefreshview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.dorravex.OAConnect.UI.Control.PullListView;

/**
 * Pull-to-refresh list: pulled down from its top and let go it calls the PullToRefreshListener;
 * onRefreshComplete closes the header. The header tells how long ago the list with the given id
 * was last refreshed (kept in preferences, so it survives the screen). getAdapterView is the list
 * itself.
 */
public class PullToRefreshListView extends PullListView {
    private static final String PREFS = "pull_to_refresh";
    private static final String UPDATED_AT = "updated_at_";
    private int listId = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param id tells lists apart for the "last refreshed" time
     */
    public void setOnRefreshListener(final PullToRefreshListener listener, int id) {
        this.listId = id;
        setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
        showUpdatedAt();
    }

    public AbsListView getAdapterView() {
        return this;
    }

    @Override
    public void onRefreshComplete() {
        if (listId != -1) {
            getPrefs().edit().putLong(UPDATED_AT + listId, System.currentTimeMillis()).apply();
            showUpdatedAt();
        }
        super.onRefreshComplete();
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
