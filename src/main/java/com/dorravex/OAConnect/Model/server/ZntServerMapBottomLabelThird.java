package com.dorravex.OAConnect.Model.server;

import java.io.Serializable;

/**
 * The "label_third" link of the map's bottom panel: its text, icon and whether it starts
 * navigation to the place.
 */
public class ZntServerMapBottomLabelThird implements Serializable {

    private String text = "";
    private String imgUrl = "";
    private boolean navigation = false;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isNavigation() {
        return navigation;
    }

    public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }
}
