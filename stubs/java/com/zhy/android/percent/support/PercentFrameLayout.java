// Stand-in for com.zhy percent (com.zhy.android.percent.support.PercentFrameLayout), written for
// this app from its callers: a FrameLayout whose children may give their width and height as a
// share of the layout's, with app:layout_widthPercent / app:layout_heightPercent such as "50%w"
// or "30%" (read by name, so any namespace that declares them works).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.widthPercent >= 0) {
                    lp.width = (int) (lp.widthPercent * (lp.widthOfHeight ? height : width));
                }
                if (lp.heightPercent >= 0) {
                    lp.height = (int) (lp.heightPercent * (lp.heightOfWidth ? width : height));
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        /** Share of the parent, 0..1, or -1 when not given. */
        float widthPercent = -1;
        float heightPercent = -1;
        boolean widthOfHeight;
        boolean heightOfWidth;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("layout_widthPercent".equals(name)) {
                    widthPercent = parse(value);
                    widthOfHeight = value.trim().endsWith("h");
                } else if ("layout_heightPercent".equals(name)) {
                    heightPercent = parse(value);
                    heightOfWidth = value.trim().endsWith("w");
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /** "50%", "50%w" and "50%h" give 0.5. */
        private static float parse(String value) {
            String number = value.trim().replaceAll("%[wh]?$", "");
            return Float.parseFloat(number) / 100f;
        }
    }
}
