package com.dorravex.OAConnect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture cropper: a frame of the clip proportions (setClipSize) lies in the middle of the view,
 * borderDistance pixels from its sides, and the rest of the view is dimmed. The picture is moved
 * and zoomed under the frame, always covering it; getClippedBitmap returns what the frame shows.
 */
public class ClipImageView extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF clipRect = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private int borderDistance;
    private int clipWidth = 1;
    private int clipHeight = 1;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                userMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                userMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * @param distance pixels between the frame and the view's left and right sides
     */
    public void setBorderDistance(int distance) {
        this.borderDistance = distance;
        layoutClipRect();
    }

    /**
     * @param width the frame line's width in pixels
     */
    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The frame's proportions, e.g. 15 by 8.
     */
    public void setClipSize(int width, int height) {
        this.clipWidth = Math.max(1, width);
        this.clipHeight = Math.max(1, height);
        layoutClipRect();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        userMatrix.reset();
        fitPicture();
    }

    /**
     * The part of the picture inside the frame, at the size the frame has on screen.
     */
    public Bitmap getClippedBitmap() {
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int) clipRect.width()),
                Math.max(1, (int) clipRect.height()), Bitmap.Config.ARGB_8888);
        Drawable d = getDrawable();
        if (d != null) {
            Canvas canvas = new Canvas(result);
            canvas.translate(-clipRect.left, -clipRect.top);
            canvas.concat(drawMatrix);
            d.draw(canvas);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutClipRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(clipRect, Path.Direction.CCW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(clipRect, borderPaint);
    }

    private void layoutClipRect() {
        float width = getWidth() - 2f * borderDistance;
        float height = width * clipHeight / clipWidth;
        if (height > getHeight()) {
            height = getHeight();
            width = height * clipWidth / clipHeight;
        }
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        clipRect.set(left, top, left + width, top + height);
        fitPicture();
    }

    /**
     * The picture scaled to just cover the frame, centred on it.
     */
    private void fitPicture() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && clipRect.width() > 0) {
            float scale = Math.max(clipRect.width() / d.getIntrinsicWidth(),
                    clipRect.height() / d.getIntrinsicHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(clipRect.centerX() - d.getIntrinsicWidth() * scale / 2f,
                    clipRect.centerY() - d.getIntrinsicHeight() * scale / 2f);
            d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
        }
        applyMatrix();
    }

    /**
     * Keeps the picture at least as large as the frame and covering it.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && clipRect.width() > 0) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
            imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(imageRect);
            if (imageRect.width() < clipRect.width() || imageRect.height() < clipRect.height()) {
                float grow = Math.max(clipRect.width() / imageRect.width(), clipRect.height() / imageRect.height());
                userMatrix.postScale(grow, grow, clipRect.centerX(), clipRect.centerY());
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(userMatrix);
                imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                drawMatrix.mapRect(imageRect);
            }
            float dx = 0;
            float dy = 0;
            if (imageRect.left > clipRect.left) {
                dx = clipRect.left - imageRect.left;
            } else if (imageRect.right < clipRect.right) {
                dx = clipRect.right - imageRect.right;
            }
            if (imageRect.top > clipRect.top) {
                dy = clipRect.top - imageRect.top;
            } else if (imageRect.bottom < clipRect.bottom) {
                dy = clipRect.bottom - imageRect.bottom;
            }
            userMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
        invalidate();
    }
}
