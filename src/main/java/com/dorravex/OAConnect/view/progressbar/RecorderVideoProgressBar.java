package com.dorravex.OAConnect.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The hold-to-record button of the video recorder: a round button whose ring fills clockwise
 * while recording. startProgress(step) advances it by one percent every step milliseconds, so
 * the ring is full after 100 steps (the longest recording); stopProgress empties it. It keeps the
 * whole touch gesture, so its touch listener also sees the finger lift.
 */
public class RecorderVideoProgressBar extends View {
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private long step;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (progress < 100) {
                progress++;
                invalidate();
                postDelayed(this, step);
            } else {
                running = false;
            }
        }
    };

    public RecorderVideoProgressBar(Context context) {
        this(context, null);
    }

    public RecorderVideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.rgb(0x2e, 0x9b, 0x4e));
    }

    /**
     * @param step milliseconds per percent
     */
    public void startProgress(int step) {
        this.step = Math.max(1, step);
        progress = 0;
        running = true;
        removeCallbacks(tick);
        postDelayed(tick, this.step);
        invalidate();
    }

    public void stopProgress() {
        running = false;
        removeCallbacks(tick);
        progress = 0;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The button shrinks a little while recording.
        canvas.drawCircle(cx, cy, running ? radius * 0.7f : radius * 0.8f, buttonPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
    }
}
