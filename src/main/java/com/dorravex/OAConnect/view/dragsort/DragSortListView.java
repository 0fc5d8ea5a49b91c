package com.dorravex.OAConnect.view.dragsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a long press lifts the row, it follows the
 * finger (the list scrolls near its edges) and is dropped where the finger lifts. The
 * DragListener hears each new target position during the drag and the DropListener the move
 * (from, to) at the drop. An adapter that implements these listeners is registered by setAdapter.
 */
public class DragSortListView extends ListView {
    private DropListener dropListener;
    private DragListener dragListener;
    private final GestureDetector gestureDetector;
    private final Paint floatPaint = new Paint();
    private Bitmap floatBitmap;
    private View draggedView;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;
    private float floatY;

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatPaint.setAlpha(0xcc);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DropListener) {
            setDropListener((DropListener) adapter);
        }
        if (adapter instanceof DragListener) {
            setDragListener((DragListener) adapter);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            gestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveDrag((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isDragging() {
        return floatBitmap != null;
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position < getHeaderViewsCount()) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        draggedView = row;
        row.setVisibility(INVISIBLE);
        dragFrom = position - getHeaderViewsCount();
        dragTo = dragFrom;
        floatY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        invalidate();
    }

    private void moveDrag(int x, int y) {
        floatY = y;
        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION && position >= getHeaderViewsCount()) {
            int to = Math.min(position - getHeaderViewsCount(), getAdapter().getCount() - 1 - getHeaderViewsCount() - getFooterViewsCount());
            if (to != dragTo && to >= 0) {
                dragTo = to;
                if (dragListener != null) {
                    dragListener.drag(dragFrom, dragTo);
                }
            }
        }
        // Near the top or bottom edge the list scrolls along.
        int edge = getHeight() / 6;
        if (y < edge) {
            smoothScrollBy(-edge / 3, 50);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 3, 50);
        }
        invalidate();
    }

    private void stopDrag(boolean drop) {
        if (draggedView != null) {
            draggedView.setVisibility(VISIBLE);
        }
        if (drop && dropListener != null && dragFrom != INVALID_POSITION && dragTo != INVALID_POSITION) {
            dropListener.drop(dragFrom, dragTo);
        }
        floatBitmap = null;
        draggedView = null;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatY - floatBitmap.getHeight() / 2f, floatPaint);
        }
    }
}
