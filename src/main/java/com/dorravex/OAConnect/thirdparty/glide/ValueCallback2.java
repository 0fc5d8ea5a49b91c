package com.dorravex.OAConnect.thirdparty.glide;

/**
 * Generic callback that receives a single value.
 */
public interface ValueCallback2<T> {
    /**
     * Called once per delivered value. T may be any type, and null handling is left to the
     * implementer.
     */
    void onValue(T value);
}
