package com.dorravex.OAConnect.Model.server;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the map's bottom panel ("items"): title, summary, value, link and its labels.
 */
public class ZntServerMapBottomItem implements Serializable {

    private String title = "";
    private String summary = "";
    private String value = "";
    private String url = "";
    public List<ZntServerMapBottomLabelListItem> label_item;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel_item(List<ZntServerMapBottomLabelListItem> label_item) {
        this.label_item = label_item;
    }
}
