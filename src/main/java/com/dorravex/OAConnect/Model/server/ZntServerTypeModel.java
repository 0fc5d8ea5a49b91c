package com.dorravex.OAConnect.Model.server;

import java.util.List;

/**
 * One service type of the catalogue: its title, type number and project items.
 */
public class ZntServerTypeModel {
    private String title;
    private int type;
    private List<ZntServerTypeItemModel> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ZntServerTypeItemModel> getItems() {
        return items;
    }

    public void setItems(List<ZntServerTypeItemModel> items) {
        this.items = items;
    }
}
