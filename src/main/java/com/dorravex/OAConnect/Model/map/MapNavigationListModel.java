/*
 * Serializable row model that holds an int icon and title, button-text and data strings, set by
 * the constructor or the setters.
 */
package com.dorravex.OAConnect.Model.map;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class MapNavigationListModel implements Serializable {
    private int icon = 0;
    private String title = "";
    private String btn_txt = "";
    private String data = "";

    /**
     * Stores the arguments as given, with no checks; the getters, not the constructor, replace
     * empty strings.
     */
    public MapNavigationListModel(int icon, String title, String btn_txt, String data) {
        this.icon = icon;
        this.title = title;
        this.btn_txt = btn_txt;
        this.data = data;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        // Returns "" whenever StringUtils.isEmpty accepts the stored title. getBtn_txt and getData
        // apply the same rule, while getIcon returns the int as stored.
        return StringUtils.isEmpty(title)? "":title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtn_txt() {
        return StringUtils.isEmpty(btn_txt)? "":btn_txt;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public String getData() {
        return StringUtils.isEmpty(data)? "":data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
