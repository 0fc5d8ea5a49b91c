/*
 * Serializable holder for a list of CoverImageInfo, which starts as an empty ArrayList.
 */
package com.dorravex.OAConnect.Model.image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoverImageListInfo implements Serializable {

    private List<CoverImageInfo> infos = new ArrayList<CoverImageInfo>();

    public List<CoverImageInfo> getInfos() {
        return infos;
    }

    /**
     * Stores the given list itself, so passing null makes getInfos return null.
     */
    public void setInfos(List<CoverImageInfo> infos) {
        this.infos = infos;
    }
}
