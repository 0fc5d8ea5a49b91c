package com.dorravex.OAConnect.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose ClickableSpans and own click listener share one tap. LinkMovementMethod also
 * hands a tap beside the end of a line to the span there, and the view's own click listener runs
 * after the span; so the view works out on touch-down whether the finger really lies on a span.
 * A span asks isLinkClickable(): on a real hit it acts and the view's own click is skipped; on a
 * miss it calls onLinkClickIgnored() (or performTextClick()) and the tap is a plain text click.
 */
public class ClickableSpanTextView extends TextView {
    private boolean linkHit;
    private boolean textClickDone;

    public ClickableSpanTextView(Context context) {
        super(context);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @return true when the current tap lies on a ClickableSpan
     */
    public boolean isLinkClickable() {
        return linkHit;
    }

    /**
     * A span was reached by a tap that missed it: the tap counts as a plain text click.
     */
    public void onLinkClickIgnored() {
        linkHit = false;
    }

    /**
     * Runs the view's own click listener now for a tap that missed the spans; the click that
     * follows the same tap is then skipped.
     */
    public boolean performTextClick() {
        linkHit = false;
        textClickDone = true;
        return super.performClick();
    }

    @Override
    public boolean performClick() {
        if (linkHit || textClickDone) {
            linkHit = false;
            textClickDone = false;
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            linkHit = isOnSpan(event);
            textClickDone = false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnSpan(MotionEvent event) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || !(text instanceof Spanned)) {
            return false;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        return ((Spanned) text).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
