/*
 * An AbsListView scroll listener that pauses every Glide request for the given Context while the
 * list flings and resumes them once it is idle or being dragged, so images load only when rows are
 * likely to stay on screen.
 */
package com.dorravex.OAConnect.thirdparty.glide;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dorravex.OAConnect.Util.LogUtil;

/**
 * Description:监听ListView对滑动动作
 *
 * @usage User should consider the scrolling state to deal with, let the listView scroll real smooth
 */
public class GlideScrollListener implements AbsListView.OnScrollListener {

    private final Context context;

    public GlideScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.log("--GlideScrollListener--onScrollStateChanged--scrollState:"+scrollState);
        final RequestManager glide = Glide.with(context);
        // AbsListView reports only idle, touch scroll and fling, so the else branch runs exactly
        // on SCROLL_STATE_FLING.
        if ( scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL){
            glide.resumeRequests();
        }else {
            glide.pauseRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
