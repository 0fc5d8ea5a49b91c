/*
 * Shows or hides a view with the push-bottom slide animations, and does nothing for a null view.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorravex.OAConnect.R;

public class SlideAnimUtil {

    public static void hideWithSlide(Context context, View view) {
        if (view != null) {
            // The view is set GONE first and the out animation then runs on it.
            view.setVisibility(View.GONE);
            Animation hideAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.public_anim_push_bottom_out);
            view.startAnimation(hideAnimation);
        }
    }

    public static void showWithSlide(Context context, View view) {
        if (view != null) {
            Animation showAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.public_anim_push_bottom_in);
            // The in animation is loaded first, then the view is made visible and animated.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(showAnimation);
        }
    }
}
