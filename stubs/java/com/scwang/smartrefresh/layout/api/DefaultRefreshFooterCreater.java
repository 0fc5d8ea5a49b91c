// Stand-in for SmartRefreshLayout 1.0.x (api.DefaultRefreshFooterCreater): builds the footer of
// every SmartRefreshLayout that has none of its own.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
