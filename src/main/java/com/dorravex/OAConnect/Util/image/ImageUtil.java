package com.dorravex.OAConnect.Util.image;

import android.widget.ImageView;

/**
 * Picture loading for chat cards: the same loads as {@link ImageLoader}.
 */
public class ImageUtil {

    public static void loadImage(String url, ImageView view) {
        ImageLoader.loadImageDefault(url, view);
    }

    public static void loadImage(String url, int width, int height, ImageView view) {
        ImageLoader.loadImageDefaultSized(url, width, height, view);
    }
}
