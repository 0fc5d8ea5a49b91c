package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh: pulling the list down from its top shows a header; releasing
 * it far enough calls OnRefreshListener.onRefresh, and the header stays until onRefreshComplete.
 */
public class PullListView extends ListView {
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private int headerHeight;
    private String refreshTime;
    private int state = DONE;
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * density);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerText.setPadding((int) (8 * density), 0, 0, 0);
        // The header's height comes from the text; a negative top padding of that height hides it.
        headerText.setMinHeight(headerHeight);
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        headerView.addView(headerProgress);
        headerView.addView(headerText);
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(headerView, null, false);
        showState(DONE);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Shown in the header under the pull text, e.g. the time of the last refresh.
     */
    protected void setHeaderTime(String time) {
        this.refreshTime = time;
        showState(state);
    }

    /**
     * Hides the header after a refresh.
     */
    public void onRefreshComplete() {
        showState(DONE);
    }

    /**
     * The pull header is not one of the caller's rows: item clicks count positions from the first
     * view the caller added (its own header, or its first row).
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        return super.performItemClick(view, position - 1, id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == REFRESHING) {
                    break;
                }
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    int offset = (int) ((ev.getY() - startY) / 2);
                    if (offset > 0) {
                        if (state == DONE) {
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        headerView.setPadding(0, offset - headerHeight, 0, 0);
                        if (offset >= headerHeight && state != RELEASE_TO_REFRESH) {
                            showState(RELEASE_TO_REFRESH);
                        } else if (offset < headerHeight && state != PULL_TO_REFRESH) {
                            showState(PULL_TO_REFRESH);
                        }
                        setSelection(0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state == RELEASE_TO_REFRESH) {
                    showState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    showState(DONE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showState(int newState) {
        state = newState;
        switch (newState) {
            case PULL_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("松开刷新");
                break;
            case REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在刷新...");
                headerView.setPadding(0, 0, 0, 0);
                break;
            default:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                headerView.setPadding(0, -headerHeight, 0, 0);
                break;
        }
        if (!TextUtils.isEmpty(refreshTime) && newState != REFRESHING) {
            headerText.append("\n" + refreshTime);
        }
    }
}
