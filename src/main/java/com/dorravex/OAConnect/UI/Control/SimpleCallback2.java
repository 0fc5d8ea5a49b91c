/*
 * Callback with a single onDone method, signalling that some work has finished.
 */
package com.dorravex.OAConnect.UI.Control;

public interface SimpleCallback2{
    void onDone();
}
