// Stand-in for PhotoView (com.bm.library.PhotoView), written for this app from its callers: an
// ImageView that, once enable() is called, zooms with two fingers or a double tap and pans while
// zoomed; single taps and long presses still reach the view's click listeners.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean enabled;
    /** Zoom on top of the fit-center base; 1 means not zoomed. */
    private float scale = 1f;
    private float panX;
    private float panY;
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    panX -= dx;
                    panY -= dy;
                    updateMatrix();
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Turns zooming and panning on. */
    public void enable() {
        enabled = true;
        setScaleType(ScaleType.MATRIX);
        updateMatrix();
    }

    /** Turns zooming off and shows the whole image again. */
    public void disable() {
        enabled = false;
        scale = 1f;
        panX = 0;
        panY = 0;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        panX = 0;
        panY = 0;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float ratio = newScale / scale;
        // Keeps the point under the focus where it is.
        float cx = getWidth() / 2f + panX;
        float cy = getHeight() / 2f + panY;
        panX += (focusX - cx) * (1 - ratio);
        panY += (focusY - cy) * (1 - ratio);
        scale = newScale;
        updateMatrix();
    }

    /** Fits the image in the view, applies the zoom around the centre and keeps the image on screen. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (!enabled || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float viewW = getWidth();
        float viewH = getHeight();
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.setRectToRect(src, new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        drawMatrix.postScale(scale, scale, viewW / 2f, viewH / 2f);
        RectF shown = new RectF(src);
        drawMatrix.mapRect(shown);
        float maxX = Math.max(0, (shown.width() - viewW) / 2f);
        float maxY = Math.max(0, (shown.height() - viewH) / 2f);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        drawMatrix.postTranslate(panX, panY);
        setImageMatrix(drawMatrix);
    }
}
