package com.dorravex.OAConnect.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of screens with an input bar (window resized by the soft keyboard). When its height
 * shrinks the keyboard has come up (KEYBOARD_STATE_SHOW, -3); when it grows back the keyboard has
 * gone (KEYBOARD_STATE_HIDE, -2). The first layout reports KEYBOARD_STATE_INIT (-1).
 */
public class KeyboardListenLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    private boolean hasInit;
    private boolean hasKeyboard;
    private int maxHeight;
    private KeyboardStateListener listener;

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }

    /**
     * The same listener under its other name.
     */
    public interface OnKeyboardStateChangedListener extends KeyboardStateListener {
    }

    public KeyboardListenLayout(Context context) {
        super(context);
    }

    public KeyboardListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = b - t;
        if (!hasInit) {
            hasInit = true;
            maxHeight = height;
            notifyState(KEYBOARD_STATE_INIT);
            return;
        }
        maxHeight = Math.max(maxHeight, height);
        // A layout clearly shorter than the tallest one seen means the keyboard covers the rest.
        boolean keyboard = height < maxHeight - maxHeight / 5;
        if (keyboard != hasKeyboard) {
            hasKeyboard = keyboard;
            notifyState(keyboard ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    /**
     * The layout's bottom edge on screen, measured from below the status bar (the frame that
     * callers' touch positions use).
     */
    public int getKeyboardLayoutbottom() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        return location[1] + getHeight() - frame.top;
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onKeyboardStateChanged(state);
        }
    }
}
