// Stand-in for SmartRefreshLayout 1.0.x: the common part of ClassicsHeader and ClassicsFooter, a
// row with a spinner and a title that tells the layout's state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public abstract class ClassicsView extends LinearLayout {

    protected final TextView titleText;
    protected final ProgressBar progress;
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    protected ClassicsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setPadding(height / 6, 0, 0, 0);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText.setText(textFor(RefreshState.None));
    }

    /** The title shown in a state. */
    protected abstract String textFor(RefreshState state);

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        titleText.setText(textFor(newState));
        boolean busy = newState == RefreshState.Refreshing || newState == RefreshState.Loading;
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    protected void applySpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
    }

    /** The background colour. */
    protected void applyPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    /** The text colour. */
    protected void applyAccentColor(int color) {
        titleText.setTextColor(color);
    }

    protected void applyTextSizeTitle(float sizeSp) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
