package com.dorravex.OAConnect.view.pullrefreshview;

import android.view.View;

/**
 * The "load more" row under a list (the footer layout's result_footer part): shown while the
 * next page loads or to say that all is loaded, hidden otherwise. Its progress and text are set
 * by the screen.
 */
public class LoadMoreFooter {
    private final View footer;

    public LoadMoreFooter(View footer) {
        this.footer = footer;
    }

    public void show() {
        footer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        footer.setVisibility(View.GONE);
    }
}
