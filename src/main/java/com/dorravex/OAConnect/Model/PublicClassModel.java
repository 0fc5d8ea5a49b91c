package com.dorravex.OAConnect.Model;

/**
 * A public account category: its id and name, one tab of the public account list.
 */
public class PublicClassModel {

    private String id;
    private String categoryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
