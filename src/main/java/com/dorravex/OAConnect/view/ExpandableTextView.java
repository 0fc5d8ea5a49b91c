/*
 * Collapsible text block: a child TextView and a toggle ImageButton, found by id after inflation,
 * show text limited to collapsedMaxLines, and a click animates the height between collapsed and
 * full. setText and bindData flag a measure pass; onMeasure then measures the full text and, only
 * when it is longer than the limit, records both heights and shows the button. A click on either
 * child flips the state, stores it in the caller's SparseBooleanArray under the bound position so
 * recycled list rows restore it, and runs ExpandAnimation, while touches to children are
 * intercepted.
 */
package com.dorravex.OAConnect.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;

public class ExpandableTextView extends LinearLayout implements android.view.View.OnClickListener {
    private static final String TAG = ExpandableTextView.class.getSimpleName();

    private static final int DEFAULT_MAX_LINES = 8;
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ALPHA = 0.7f;

    protected TextView contentText;
    protected ImageButton toggleButton;

    private int animDuration;
    private int collapsedMaxLines;
    private float textAlpha;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;

    private boolean needsMeasure;
    private boolean animating;
    private boolean collapsed = true;

    /**
     * Measured height of the whole view while collapsed; collapsing animates back to it.
     */
    private int expandedHeight;
    /**
     * Height of every text line plus compound padding, from getFullHeight.
     */
    private int fullTextHeight;

    private SparseBooleanArray collapsedStatus;
    private int position;
    /**
     * View height minus text height, i.e. the space outside the text; the animation subtracts it
     * to get the text's max height.
     */
    private int heightOffset;

    /**
     * Reads no attributes, so duration, line limit, alpha and both drawables keep their field
     * defaults.
     */
    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing while the button is hidden, i.e. when the text fits within the limit.
        if (toggleButton.getVisibility() == View.VISIBLE) {
            collapsed = !collapsed;

            toggleButton.setImageDrawable(collapsed ? expandDrawable : collapseDrawable);

            if (collapsedStatus != null) {
                collapsedStatus.put(position, collapsed);
            }

            animating = true;

            Animation animation;
            if (collapsed) {
                // Collapsing returns to the stored collapsed height; expanding grows by the hidden
                // text, e.g. view 300, text 240, full text 600 gives a target of 660.
                animation = new ExpandAnimation(this, getHeight(), expandedHeight);
            } else {
                animation = new ExpandAnimation(this, getHeight(), getHeight()
                        + fullTextHeight - contentText.getHeight());
            }
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The text drops to textAlpha when the animation starts; applyTransformation
                    // raises it back to 1 as it runs.
                    applyAlphaAnimation(contentText, textAlpha);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    animating = false;
                }

            });

            // Clears any running animation so a fast second click starts from the current height.
            clearAnimation();
            startAnimation(animation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, every touch goes to this layout, so the children get no clicks
        // mid-animation.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A full measure pass runs only after new text is set; at other times, or when GONE,
        // normal measuring is used.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;

        // Measures once with no line limit and no button to learn the real line count.
        toggleButton.setVisibility(GONE);
        contentText.setMaxLines(Integer.MAX_VALUE);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only text longer than the limit gets the button; otherwise the button stays GONE and the
        // text unlimited.
        if (contentText.getLineCount() > collapsedMaxLines) {
            fullTextHeight = getFullHeight(contentText);
            if (collapsed) {
                contentText.setMaxLines(collapsedMaxLines);
            }

            toggleButton.setVisibility(VISIBLE);
            // Second measure with the limit and button in place gives the collapsed size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (collapsed) {
                // Posted because real heights are known only after layout; the offset is later
                // used by ExpandAnimation.
                contentText.post(new Runnable() {

                    @Override
                    public void run() {
                        heightOffset = getHeight() - contentText.getHeight();
                    }
                });
                expandedHeight = getMeasuredHeight();
            }
        }
    }

    private void readAttributes(AttributeSet attributeSet) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.ExpandableTextView);

        // attribute indices within R.styleable.ExpandableTextView
        collapsedMaxLines = attributes.getInt(0,
                DEFAULT_MAX_LINES);
        animDuration = attributes.getInt(1,
                DEFAULT_ANIM_DURATION);
        textAlpha = attributes.getFloat(2,
                DEFAULT_ALPHA);

        expandDrawable = attributes.getDrawable(3);
        collapseDrawable = attributes.getDrawable(4);

        // Falls back to the bundled icons when the attributes give none.
        if (expandDrawable == null) {
            expandDrawable =
                    getResources().getDrawable(R.drawable.ic_expand);
        }
        if (collapseDrawable == null) {
            collapseDrawable =
                    getResources().getDrawable(R.drawable.ic_collapse);
        }

        // Returns the TypedArray obtained from obtainStyledAttributes, which must be recycled once
        // read.
        attributes.recycle();
    }

    private static boolean isAlphaSupported() {
        return true;
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.expandable_text);
        contentText.setOnClickListener(this);
        toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
        toggleButton.setImageDrawable(collapsed ? expandDrawable : collapseDrawable);
        toggleButton.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void applyAlphaAnimation(View view, float alpha) {
        // isAlphaSupported returns true, so setAlpha is the path taken.
        if (isAlphaSupported()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);

            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    public void setText(final CharSequence text) {
        needsMeasure = true;
        contentText.setText(text);
        // Null or empty text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void bindData(CharSequence text, final SparseBooleanArray collapsedStatus,
            final int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;

        // Positions not yet stored default to collapsed.
        boolean isCollapsed = collapsedStatus.get(position, true);

        clearAnimation();

        this.collapsed = isCollapsed;
        toggleButton.setImageDrawable(collapsed ? expandDrawable : collapseDrawable);
        setText(text);
        // The animation writes fixed heights into the layout params, so they are reset to
        // WRAP_CONTENT before the new text is measured.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public CharSequence getText() {
        // Returns an empty string before the children are found.
        return contentText == null ? "" : contentText.getText();
    }

    protected class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.target = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear between the two heights: from 300 to 660 at time 0.5 gives 480.
            final int newHeight =
                    (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

            contentText.setMaxHeight(newHeight - heightOffset);
            // Alpha is only updated when textAlpha is not 1.
            if (Float.compare(textAlpha, 1.f) != 0) {
                applyAlphaAnimation(contentText, textAlpha + (1.f - textAlpha) * interpolatedTime);
            }

            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private static int getFullHeight(TextView textView) {
        // The top of the line after the last one is the total text height; this needs the
        // TextView's layout, so it runs after measuring.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();

        return textHeight + padding;
    }
}
