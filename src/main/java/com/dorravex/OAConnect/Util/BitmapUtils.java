package com.dorravex.OAConnect.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Map marker pictures: a text tip bubble, and a marker with its tip beside it.
 */
public class BitmapUtils {

    /** A white rounded bubble with the text in dark grey at textSizeSp. */
    public static Bitmap createTipBitmap(Activity activity, String text, int textSizeSp) {
        float scaled = activity.getResources().getDisplayMetrics().scaledDensity;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSizeSp * scaled);
        textPaint.setColor(Color.parseColor("#333333"));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int padding = DensityUtil.dpToPx(4f);
        int width = (int) Math.ceil(textPaint.measureText(text)) + padding * 2;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(Color.parseColor("#cccccc"));
        RectF rect = new RectF(0.5f, 0.5f, width - 0.5f, height - 0.5f);
        float radius = DensityUtil.dpToPx(3f);
        canvas.drawRoundRect(rect, radius, radius, fill);
        canvas.drawRoundRect(rect, radius, radius, stroke);
        canvas.drawText(text, padding, padding - metrics.ascent, textPaint);
        return bitmap;
    }

    /**
     * The marker with the tip at one of its corners: quadrant 1 upper right, 2 upper left,
     * 3 lower left, 4 lower right (any other value: upper right).
     */
    public static Bitmap combineBitmaps(Bitmap marker, Bitmap tip, int quadrant) {
        boolean left = quadrant == 2 || quadrant == 3;
        boolean lower = quadrant == 3 || quadrant == 4;
        int width = marker.getWidth() + tip.getWidth();
        int height = marker.getHeight() + tip.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float markerLeft = left ? tip.getWidth() : 0;
        float markerTop = lower ? 0 : tip.getHeight();
        canvas.drawBitmap(marker, markerLeft, markerTop, null);
        float tipLeft = left ? 0 : marker.getWidth();
        float tipTop = lower ? marker.getHeight() : 0;
        canvas.drawBitmap(tip, tipLeft, tipTop, null);
        return result;
    }
}
