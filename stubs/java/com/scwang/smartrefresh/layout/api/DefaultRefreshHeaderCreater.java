// Stand-in for SmartRefreshLayout 1.0.x (api.DefaultRefreshHeaderCreater): builds the header of
// every SmartRefreshLayout that has none of its own.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
