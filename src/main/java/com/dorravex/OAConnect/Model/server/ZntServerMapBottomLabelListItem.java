package com.dorravex.OAConnect.Model.server;

import java.io.Serializable;

/**
 * A label of the map's bottom panel: type "1" is a picture (text holds its URL), "2" and "3" are
 * text labels drawn in color.
 */
public class ZntServerMapBottomLabelListItem implements Serializable {

    public String type = "";
    private String text = "";
    private String color = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
