/*
 * Serializable bean carrying one map-bottom record: header image, title, summary, link texts and
 * URLs, two label groups, a list of entries, a self flag and a map position. Text fields start as
 * empty strings, while label_first, label_third, items and Position start as null until their
 * setters run. Every accessor just reads or writes its field, with no copying, defaults or checks.
 */
package com.dorravex.OAConnect.Model.server;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class ZntServerMapBottom implements Serializable {

    private String headImage = "";
    private String title = "";
    private String summary = "";
    private String title_url = "";
    private String more_text = "";
    private String more_url = "";
    /**
     * setLabel_first and setItems keep the caller's list object itself, so later edits to that
     * list show through the getters.
     */
    private List<ZntServerMapBottomLabelListItem> label_first;
    private ZntServerMapBottomLabelThird label_third;
    private List<ZntServerMapBottomItem> items;

    /**
     * Starts false; its accessors are named isSelf and setSelf, and Position's accessors are
     * getPosition and setPosition despite the capitalised field name.
     */
    private boolean isSelf = false;
    private LatLng Position;
    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle_url() {
        return title_url;
    }

    public void setTitle_url(String title_url) {
        this.title_url = title_url;
    }

    public String getMore_text() {
        return more_text;
    }

    public void setMore_text(String more_text) {
        this.more_text = more_text;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public List<ZntServerMapBottomLabelListItem> getLabel_first() {
        return label_first;
    }

    public void setLabel_first(List<ZntServerMapBottomLabelListItem> label_first) {
        this.label_first = label_first;
    }

    public ZntServerMapBottomLabelThird getLabel_third() {
        return label_third;
    }

    public void setLabel_third(ZntServerMapBottomLabelThird label_third) {
        this.label_third = label_third;
    }

    public List<ZntServerMapBottomItem> getItems() {
        return items;
    }

    public void setItems(List<ZntServerMapBottomItem> items) {
        this.items = items;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public LatLng getPosition() {
        return Position;
    }

    public void setPosition(LatLng position) {
        Position = position;
    }
}
