/*
 * Callback for an operation: onStart signals its start, onProgress reports a float percent.
 */
package com.dorravex.OAConnect.UI.Control;

public interface ProgressListener{
    void onStart();
    void onProgress(float percent);
}
