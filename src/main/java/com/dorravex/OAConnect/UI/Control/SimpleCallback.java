package com.dorravex.OAConnect.UI.Control;

/**
 * Callback with no arguments: the pull-down view asks its owner to load more data.
 */
public interface SimpleCallback {
    void onDone();
}
