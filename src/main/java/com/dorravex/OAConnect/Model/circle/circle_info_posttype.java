/*
 * Pairs a circle id with a post type id, plus a numeric id that defaults to 0 and is not set by
 * either constructor. Setters return this so calls chain, e.g. new
 * circle_info_posttype().setCircleid(a).setPosttypeid(b).
 */
package com.dorravex.OAConnect.Model.circle;

import java.io.Serializable;

public class circle_info_posttype implements Serializable {
    private int id = 0;
    private String circleid = "";
    private String posttypeid = "";

    public circle_info_posttype() {

    }

    public circle_info_posttype(String circleid, String posttypeid) {
        this.circleid = circleid;
        this.posttypeid = posttypeid;
    }

    public int getId() {
        return id;
    }

    public circle_info_posttype setId(int id) {
        this.id = id;
        return this;
    }

    public String getCircleid() {
        return circleid;
    }

    public circle_info_posttype setCircleid(String circleid) {
        this.circleid = circleid;
        return this;
    }

    public String getPosttypeid() {
        return posttypeid;
    }

    public circle_info_posttype setPosttypeid(String posttypeid) {
        this.posttypeid = posttypeid;
        return this;
    }

}
