/*
 * Tab entry carrying an id, a title and the JSONObject reference passed to its constructor.
 */
package com.dorravex.OAConnect.Model.pig;

import org.json.JSONObject;

public class PigMapTabModel {
    public String id = "";
    public String title = "";

    public JSONObject jsonObject;

    public PigMapTabModel(String id, String title, JSONObject jsonObject) {
        this.id = id;
        this.title = title;
        // The reference is stored as is, so later changes to that JSONObject are visible through
        // this tab.
        this.jsonObject = jsonObject;
    }

}
