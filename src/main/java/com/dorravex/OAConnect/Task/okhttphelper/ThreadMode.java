package com.dorravex.OAConnect.Task.okhttphelper;

/**
 * Thread mode for Callback to determine which thread your callback method be executed.
 *
 */
public enum  ThreadMode {

    /**
     * Call the callback method at the main thread.
     */
    MAIN,

    /**
     * Call the callback method at the background thread that delivers the response.
     */
    BACKGROUND

}
