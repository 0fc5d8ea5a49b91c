package com.dorravex.OAConnect.UI.Control;

/**
 * Asked by the pull-down view whether the list shows its bottom.
 */
public interface ValidityChecker {
    boolean isListAtBottom();
}
