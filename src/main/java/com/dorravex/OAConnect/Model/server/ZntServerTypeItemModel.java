package com.dorravex.OAConnect.Model.server;

import java.io.Serializable;

/**
 * One service project: id, title, label, price and price unit. Two items are equal when their
 * ids are, so a chosen project is found in the catalogue.
 */
public class ZntServerTypeItemModel implements Serializable {
    private String id;
    private String title;
    private String label;
    private String price;
    private String priceUnit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZntServerTypeItemModel that = (ZntServerTypeItemModel) o;
        return id == null ? that.id == null : id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
