package com.jalmetia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The depth ruler beside the picture: a tick every 5 mm and a longer one with its depth in cm
 * every 10 mm.
 */
public class MyScaleView extends View {

    /** Millimetres per pixel of the picture, as USDscor.scalePixel gives it; no ruler while 0 or less. */
    public double scale = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyScaleView(Context context) {
        this(context, null);
    }

    public MyScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scale <= 0) {
            return;
        }
        float right = getWidth();
        float longTick = right / 2;
        float shortTick = right / 4;
        for (int mm = 0; ; mm += 5) {
            float y = (float) (mm / scale);
            if (y > getHeight()) {
                break;
            }
            boolean cm = mm % 10 == 0;
            canvas.drawLine(right - (cm ? longTick : shortTick), y, right, y, paint);
            if (cm && mm > 0) {
                canvas.drawText(String.valueOf(mm / 10), 0, y + paint.getTextSize() / 3, paint);
            }
        }
    }
}
