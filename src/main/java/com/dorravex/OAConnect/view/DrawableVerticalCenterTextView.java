package com.dorravex.OAConnect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left drawable and text sit together in the middle of the view: the icon stays
 * next to a short text instead of at the far edge.
 */
public class DrawableVerticalCenterTextView extends TextView {

    public DrawableVerticalCenterTextView(Context context) {
        super(context);
    }

    public DrawableVerticalCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableVerticalCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null && getLineCount() <= 1) {
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + getCompoundDrawablePadding() + left.getBounds().width();
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            if (free > 0) {
                int save = canvas.save();
                canvas.translate(free / 2f, 0);
                super.onDraw(canvas);
                canvas.restoreToCount(save);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
