package com.dorravex.OAConnect.Model.contact;

import java.io.Serializable;

/**
 * A picture entry of a contact's page: a business function (title, image, url, optional native
 * screen code) or a shop's goods item (title, image, url, discount tips).
 */
public class ImageItem implements Serializable {

    private String title;
    private String image;
    private String url;
    private String nativeCode;
    private String tips;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNativeCode() {
        return nativeCode;
    }

    public void setNativeCode(String nativeCode) {
        this.nativeCode = nativeCode;
    }

    public String getTips() {
        return tips;
    }
}
