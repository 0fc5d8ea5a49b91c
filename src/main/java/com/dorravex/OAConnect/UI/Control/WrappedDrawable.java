/*
 * BitmapDrawable that draws whatever Drawable is stored in its drawable field, and nothing while
 * that field is null, so it can stand in until filled.
 */
package com.dorravex.OAConnect.UI.Control;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class WrappedDrawable extends BitmapDrawable {
    protected Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
