package com.dorravex.OAConnect.view.wheel.views;

/**
 * Told when the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel);
}
