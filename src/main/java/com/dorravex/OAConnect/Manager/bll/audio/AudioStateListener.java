/*
 * Abstract listener whose subclasses implement start and stop hooks.
 */
package com.dorravex.OAConnect.Manager.bll.audio;

public abstract class AudioStateListener {

    public abstract void onStart();

    public abstract void onStop();

}
