package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-down container of the chat list. Its content (the list) is laid out below a loading view
 * that is hidden above the top. When the list shows its top (StateChecker), pulling down reveals
 * the loading view; releasing it, or the list coming to rest at its top, asks the owner to load
 * older messages (SimpleCallback). While loading is closed (setIsCloseTopAllowRefersh(true)) the
 * pull only springs back. The ValidityChecker is asked on every touch whether the list shows its
 * bottom; with setHasbottomViewWithoutscroll(true) the content can also be pulled up there and
 * springs back.
 */
public class MMPullDownView extends LinearLayout {
    private final int touchSlop;
    private final int topViewHeight;
    private View topView;
    private SimpleCallback refreshListener;
    private StateChecker topChecker;
    private ValidityChecker bottomChecker;
    private boolean isCloseTopAllowRefersh;
    private boolean topViewInitialize = true;
    private boolean hasbottomViewWithoutscroll;
    private boolean loading;
    private boolean pullingDown;
    private boolean pullingUp;
    private float startY;

    public MMPullDownView(Context context) {
        this(context, null);
    }

    public MMPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topViewHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        FrameLayout top = new FrameLayout(getContext());
        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        top.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight);
        lp.topMargin = -topViewHeight;
        addView(top, 0, lp);
        topView = top;
    }

    public int getTopViewHeight() {
        return topViewHeight;
    }

    public void setTopViewInitialize(boolean initialize) {
        this.topViewInitialize = initialize;
        if (topView != null) {
            topView.setVisibility(initialize ? VISIBLE : GONE);
        }
    }

    public void setIsCloseTopAllowRefersh(boolean close) {
        this.isCloseTopAllowRefersh = close;
    }

    public void setHasbottomViewWithoutscroll(boolean has) {
        this.hasbottomViewWithoutscroll = has;
    }

    public void setOnRefreshAdapterDataListener(SimpleCallback listener) {
        this.refreshListener = listener;
    }

    public void setOnListViewTopListener(StateChecker checker) {
        this.topChecker = checker;
    }

    public void setOnListViewBottomListener(ValidityChecker checker) {
        this.bottomChecker = checker;
    }

    /**
     * The list came to rest at its top: older messages are loaded unless loading is closed.
     */
    public void onScrollToTop() {
        if (!isCloseTopAllowRefersh && topViewInitialize) {
            startLoading();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pullingDown = false;
                pullingUp = false;
                if (bottomChecker != null) {
                    bottomChecker.isListAtBottom();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (!loading && topViewInitialize && dy > touchSlop
                        && topChecker != null && topChecker.isListAtTop()) {
                    pullingDown = true;
                    return true;
                }
                if (hasbottomViewWithoutscroll && dy < -touchSlop
                        && bottomChecker != null && bottomChecker.isListAtBottom()) {
                    pullingUp = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - startY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    setTopMargin(Math.min(0, (int) (dy / 2) - topViewHeight));
                } else if (pullingUp) {
                    getContentView().setTranslationY(Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    pullingDown = false;
                    if (dy / 2 >= topViewHeight && !isCloseTopAllowRefersh) {
                        startLoading();
                    } else {
                        setTopMargin(-topViewHeight);
                    }
                }
                if (pullingUp) {
                    pullingUp = false;
                    getContentView().setTranslationY(0);
                }
                if (bottomChecker != null) {
                    bottomChecker.isListAtBottom();
                }
                return true;
            default:
                return true;
        }
    }

    private View getContentView() {
        return getChildCount() > 1 ? getChildAt(1) : this;
    }

    private void startLoading() {
        if (loading || topView == null) {
            return;
        }
        loading = true;
        setTopMargin(0);
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onDone();
                }
                setTopMargin(-topViewHeight);
                loading = false;
            }
        });
    }

    private void setTopMargin(int margin) {
        if (topView == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) topView.getLayoutParams();
        lp.topMargin = margin;
        topView.setLayoutParams(lp);
    }
}
