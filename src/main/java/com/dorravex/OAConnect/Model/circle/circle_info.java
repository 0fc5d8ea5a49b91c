/*
 * Describes one circle (id, name, subtitle, image, date and an isadd marker) with empty-string
 * defaults and setters that return this so calls can be chained. Identity for equals and hashCode
 * rests only on circleid, so two objects with the same circleid count as one entry in sets and
 * maps whatever their other fields hold.
 */
package com.dorravex.OAConnect.Model.circle;

import java.io.Serializable;

public class circle_info implements Serializable {
    private int id = 0;
    private String circleid = "";
    private String circlename = "";
    private String subtitle = "";
    private String imgUrl = "";
    private String date = "";
    /**
     * Defaults to the text "0"; setIsadd, unlike the other setters, returns void and cannot be
     * chained.
     */
    private String isadd = "0";

    public String getIsadd() {
        return isadd;
    }

    public void setIsadd(String isadd) {
        this.isadd = isadd;
    }

    public int getId() {
        return id;
    }

    public circle_info setId(int id) {
        this.id = id;
        return this;
    }

    public String getCircleid() {
        return circleid;
    }

    public circle_info setCircleid(String circleid) {
        this.circleid = circleid;
        return this;
    }

    public String getCirclename() {
        return circlename;
    }

    public circle_info setCirclename(String circlename) {
        this.circlename = circlename;
        return this;
    }

    public String getDate() {
        return date;
    }

    public circle_info setDate(String date) {
        this.date = date;
        return this;
    }

    public String getImgUrl() {
        // An empty image url comes back as the four-character string "null", not as an empty
        // string or a null reference.
        return imgUrl.equals("") ? "null" : imgUrl;
    }

    public circle_info setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public circle_info setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        circle_info that = (circle_info) o;
        // A null circleid, possible through setCircleid(null), makes both this comparison and
        // hashCode throw NullPointerException.
        return circleid.equals(that.circleid);
    }

    @Override
    public int hashCode() {
        return circleid.hashCode();
    }

}
