package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures all its rows, so the ScrollView scrolls it.
 */
public class ScrollView_ListView extends ListView {

    public ScrollView_ListView(Context context) {
        super(context);
    }

    public ScrollView_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
