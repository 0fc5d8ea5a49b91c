package com.dorravex.OAConnect.view.wheel.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorravex.OAConnect.view.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems items of its adapter with the current one in the
 * middle between two lines. Dragging turns it item by item (OnWheelChangedListener on every
 * change); on release it settles on the nearest item (OnWheelScrollListener start and finish).
 */
public class WheelView extends FrameLayout {
    private AbstractWheelAdapter adapter;
    private final LinearLayout itemsLayout;
    private final SparseArray<View> itemCache = new SparseArray<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    private float scrollOffset;
    private float lastY;
    private boolean scrolling;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        rebuildItems();
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        itemCache.clear();
        rebuildItems();
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            currentItem = index;
            scrollOffset = 0;
            rebuildItems();
            notifyChanged();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsLayout.getChildCount() > 0) {
            int oldHeight = itemHeight;
            View item = itemsLayout.getChildAt(itemsLayout.getChildCount() / 2);
            item.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(item.getMeasuredHeight(), 1);
            if (oldHeight != itemHeight) {
                // Empty places before the first and after the last item take the item height.
                rebuildItems();
            }
        }
        int height = itemHeight * visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        placeItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 2f - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || itemHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted();
                    }
                }
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleToItem();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels; each half item passed makes the next item current.
     */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        int count = adapter.getItemsCount();
        while (scrollOffset > itemHeight / 2f && currentItem > 0) {
            scrollOffset -= itemHeight;
            currentItem--;
            rebuildItems();
            notifyChanged();
        }
        while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
            scrollOffset += itemHeight;
            currentItem++;
            rebuildItems();
            notifyChanged();
        }
        scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
        placeItems();
    }

    private void settleToItem() {
        settle = ValueAnimator.ofFloat(scrollOffset, 0);
        settle.setDuration(150);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                placeItems();
            }
        });
        settle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollOffset = 0;
                placeItems();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
        settle.start();
    }

    /**
     * The items from half a wheel above the current one to half a wheel below it, plus one on
     * each side for scrolling; places outside the items stay empty.
     */
    private void rebuildItems() {
        itemsLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = adapter.getItem(i, itemCache.get(i), itemsLayout);
            if (item == null) {
                item = new View(getContext());
                item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        Math.max(itemHeight, 1)));
            } else {
                itemCache.put(i, item);
                if (item.getParent() != null) {
                    ((LinearLayout) item.getParent()).removeView(item);
                }
            }
            itemsLayout.addView(item);
        }
        placeItems();
    }

    private void placeItems() {
        int half = visibleItems / 2 + 1;
        float top = getMeasuredHeight() / 2f - itemHeight / 2f - half * itemHeight;
        itemsLayout.setTranslationY(top + scrollOffset);
    }

    private void notifyChanged() {
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this);
        }
    }
}
