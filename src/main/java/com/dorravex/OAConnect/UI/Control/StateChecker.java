package com.dorravex.OAConnect.UI.Control;

/**
 * Asked by the pull-down view whether the list shows its top, so a pull may start.
 */
public interface StateChecker {
    boolean isListAtTop();
}
