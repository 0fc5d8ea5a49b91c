package com.dorravex.OAConnect.Model.image;

import java.io.Serializable;

/**
 * One cover picture of the cover store: its id, title and image, its price in points (0 is free)
 * and its status for the user (0 still to be exchanged, 1 exchanged).
 */
public class CoverImageInfo implements Serializable {

    private String id;
    private String title;
    private String imageUrl;
    private int price;
    private int status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }
}
