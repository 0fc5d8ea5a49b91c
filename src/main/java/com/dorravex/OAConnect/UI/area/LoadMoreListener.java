/*
 * Callback with a single method, called to request loading more items.
 */
package com.dorravex.OAConnect.UI.area;

interface LoadMoreListener {
    void onLoadMore();
}
