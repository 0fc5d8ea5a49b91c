package com.dorravex.OAConnect.Model.server.function;

import java.io.Serializable;

/**
 * One entry of a map function's left or right menu: its title, icon and url, and whether it needs
 * a login.
 */
public class ZntServerFunction_Item_Menu_Mode implements Serializable {

    private String title;
    private String icon;
    private String url;
    private boolean isLogin;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
