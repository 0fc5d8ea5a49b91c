package com.dorravex.OAConnect.view.wheel.views;

/**
 * Told when the wheel starts turning and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted();

    void onScrollingFinished(WheelView wheel);
}
