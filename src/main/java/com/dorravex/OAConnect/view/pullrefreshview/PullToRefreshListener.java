package com.dorravex.OAConnect.view.pullrefreshview;

/**
 * Calls from a PullToRefreshListView: onRefresh when the user has pulled it far enough and let
 * go, onLoadMore when it is scrolled to its end (its load-more footer), scrollToTop when a pull
 * refresh has completed. A screen that pages or scrolls in its own code leaves the last two.
 */
public interface PullToRefreshListener {
    void onRefresh();

    default void onLoadMore() {
    }

    default void scrollToTop() {
    }
}
