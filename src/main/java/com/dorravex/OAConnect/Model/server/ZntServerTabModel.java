/*
 * Pairs an id with a title; the constructor sets both public fields.
 */
package com.dorravex.OAConnect.Model.server;

public class ZntServerTabModel {

    public String id = "";
    public String title = "";

    public ZntServerTabModel(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
