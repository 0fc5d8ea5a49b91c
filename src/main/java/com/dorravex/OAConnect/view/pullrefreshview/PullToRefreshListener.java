package com.dorravex.OAConnect.view.pullrefreshview;

/**
 * Called when the user has pulled a PullToRefreshListView far enough and let go.
 */
public interface PullToRefreshListener {
    void onRefresh();
}
