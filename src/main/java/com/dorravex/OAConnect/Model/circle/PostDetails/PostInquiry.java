/*
 * Reads a question-style post: PostBase fills the base fields, then title, content and summary
 * come from the detail member, which is expected as a JSON string.
 */
package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInquiry extends PostBase {

    /**
     * Public, mutable key names; reassigning them changes the keys every instance reads.
     */
    public static String json_title="title";
    public static String json_content="content";

    public String title="";
    public String content="";
    /**
     * Hides PostBase.summary, which the superclass parse fills separately.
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
    public PostInquiry getPostJsonObject(String json) {

        try {
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);

            if (JSONObj.has("detail")) {
                String str_detail = JSONObj.getString("detail");
                JSONObj = new JSONObject(str_detail);

                // getString throws on a missing key, so without title neither content nor summary
                // is assigned.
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
