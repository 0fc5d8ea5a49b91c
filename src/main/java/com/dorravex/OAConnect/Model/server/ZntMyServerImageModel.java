package com.dorravex.OAConnect.Model.server;

import java.io.Serializable;
import java.util.List;

/**
 * A service or appraisal picture ("big" and "small" URLs of one image), or, as an upload result,
 * the big and small URL lists of all uploaded images, paired by index.
 */
public class ZntMyServerImageModel implements Serializable {
    private String bigImage;
    private String smallImage;
    private List<String> bigImgList;
    private List<String> smallImgList;

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public List<String> getBigImgList() {
        return bigImgList;
    }

    public void setBigImgList(List<String> bigImgList) {
        this.bigImgList = bigImgList;
    }

    public List<String> getSmallImgList() {
        return smallImgList;
    }

    public void setSmallImgList(List<String> smallImgList) {
        this.smallImgList = smallImgList;
    }
}
