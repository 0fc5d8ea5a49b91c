package com.dorravex.OAConnect.view.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorravex.OAConnect.Util.image.ImageLoader;

/**
 * A video message's cover picture with a round play mark drawn over it.
 */
public class VideoPlayImage extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();

    public VideoPlayImage(Context context) {
        this(context, null);
    }

    public VideoPlayImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        circlePaint.setColor(Color.argb(0x88, 0, 0, 0));
        trianglePaint.setColor(Color.WHITE);
    }

    /**
     * Loads the cover from its url or path.
     */
    public void setPlayBackImage(String url) {
        ImageLoader.loadImage(url, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawCircle(cx, cy, r, circlePaint);
        triangle.reset();
        triangle.moveTo(cx - r * 0.35f, cy - r * 0.5f);
        triangle.lineTo(cx + r * 0.55f, cy);
        triangle.lineTo(cx - r * 0.35f, cy + r * 0.5f);
        triangle.close();
        canvas.drawPath(triangle, trianglePaint);
    }
}
