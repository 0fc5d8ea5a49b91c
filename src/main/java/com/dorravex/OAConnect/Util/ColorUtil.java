package com.dorravex.OAConnect.Util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Colours of small label shapes.
 */
public class ColorUtil {

    /**
     * Gives the view a rounded rectangle with the stroke colour and the fill colour (e.g.
     * "#ff4e4e", "#ffffff"). Throws IllegalArgumentException for a colour it cannot parse.
     */
    public static void setShapeColors(View view, String strokeColor, String fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(DensityUtil.dpToPx(2f));
        shape.setStroke(Math.max(1, DensityUtil.dpToPx(0.5f)), Color.parseColor(strokeColor));
        shape.setColor(Color.parseColor(fillColor));
        int padding = DensityUtil.dpToPx(2f);
        view.setPadding(padding, 0, padding, 0);
        view.setBackgroundDrawable(shape);
    }
}
