/*
 * Reads a technical article post: PostBase fills the shared fields, then title, content and
 * summary come from the detail member parsed as a second JSON string.
 */
package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class PostTechnology extends PostBase {
    public static String json_title="title";
    public static String json_content="content";

    public String title="";
    public String content="";
    /**
     * Hides PostBase.summary, which the superclass parse fills on its own.
     */
    public String summary="";
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public PostTechnology getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);
            JSONObject JSONObj = new JSONObject(json);

            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);

                // A missing title or content key throws before the later assignments, leaving
                // those fields at their previous values.
                title = JSONObj.getString(json_title);
                content = JSONObj.getString(json_content);
                summary = JSONObj.getString("summary");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
