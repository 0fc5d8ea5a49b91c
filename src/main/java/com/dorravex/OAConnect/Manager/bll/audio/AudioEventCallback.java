/*
 * Abstract callbacks a subclass implements for play, pause and completion events.
 */
package com.dorravex.OAConnect.Manager.bll.audio;

public abstract class AudioEventCallback {
    public abstract void onPlay();

    public abstract void onPause();

    public abstract void onComplete();
}
