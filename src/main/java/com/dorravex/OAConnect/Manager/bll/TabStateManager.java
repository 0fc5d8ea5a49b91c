package com.dorravex.OAConnect.Manager.bll;

/**
 * Remembers which bottom tab of the main screen is selected (the id of its view) while the process
 * lives, so the main screen shows it again when it is rebuilt.
 */
public class TabStateManager {

    private static TabStateManager instance;
    private int currentTab;

    public static synchronized TabStateManager getInstance() {
        if (instance == null) {
            instance = new TabStateManager();
        }
        return instance;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }
}
