/*
 * Gives subclasses a tag equal to their runtime simple class name.
 */
package com.dorravex.OAConnect.Manager.dao;

public abstract class TaggedBase {
    public String getClassTag() {
        return getClass().getSimpleName();
    }
}
