// Stand-in for SmartRefreshLayout 1.0.x (api.RefreshFooter): the view shown below the content
// while it is pulled up or loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** Called by the layout whenever its state changes, so the footer can show it. */
    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
