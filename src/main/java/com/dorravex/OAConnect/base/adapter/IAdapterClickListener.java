/*
 * Delivers an adapter click to a listener as an int action code with its item.
 */
package com.dorravex.OAConnect.base.adapter;

public interface IAdapterClickListener<T> {

    void onAdapterClick(final int action, final T data);
}
