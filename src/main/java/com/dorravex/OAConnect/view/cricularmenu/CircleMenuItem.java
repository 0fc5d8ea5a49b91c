/*
 * Plain data holder for one circular-menu entry: a checked flag, an image address that starts with
 * a built-in default, and an id that starts empty rather than null.
 */
package com.dorravex.OAConnect.view.cricularmenu;

public class CircleMenuItem {

    boolean checked = false;
    String imageURL = "http://img.hb.aicdn.com/2388e6551f49771bad6a3053c76041ce2855d58f18587-ukbrG7_fw658";
    String id = "";

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
