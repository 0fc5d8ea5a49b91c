package com.dorravex.OAConnect.UI.Control;

/**
 * Menu click callback: the chosen entry's command type, command name, command value and title.
 * The return value tells whether the click was handled.
 */
public interface ClickCallback {
    boolean OnClick(String commandType, String commandName, String commandValue, String menuTitle);
}
