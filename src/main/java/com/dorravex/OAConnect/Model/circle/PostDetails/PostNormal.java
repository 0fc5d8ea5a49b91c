/*
 * Reads a regular post with share metadata. PostBase fills the shared fields and getDetailJson
 * unwraps the post object. Its detail member, held as a JSON string, is then parsed a second time
 * for the five keys named by the static constants.
 */
package com.dorravex.OAConnect.Model.circle.PostDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class PostNormal extends PostBase {

    /**
     * Public and non-final, so changing one alters the key used by all later parses.
     */
    public static String json_title="title";
    public static String json_shareIcon="shareIcon";
    public static String json_shareSummary="shareSummary";
    public static String json_shareUrl="shareUrl";
    public static String json_content="content";

    String title="";
    String shareIcon="";
    String shareSummary="";
    String shareUrl="";
    String content="";


    public String getContent() {
        return content;
    }

    /**
     * Setters other than setTitle return this, so calls can be chained.
     */
    public PostNormal setContent(String content) {
        this.content = content;
        return this;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public PostNormal setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
        return this;
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public PostNormal setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public PostNormal setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public PostNormal getPostJsonObject(String json) {

        try {

            // Its return value is discarded; the call only fills the inherited fields on this
            // instance.
            super.getPostJsonObject(json);
            json=   super.getDetailJson(json);

            JSONObject JSONObj = new JSONObject(json);
            if (JSONObj.has("detail")) {
                json = JSONObj.getString("detail");
                JSONObj = new JSONObject(json);
                // Each getString throws on a missing key and the catch ends the sequence; if
                // shareUrl is absent, shareIcon and shareSummary are set while content and title
                // keep their old values.
                shareIcon= JSONObj.getString(json_shareIcon);
                shareSummary= JSONObj.getString(json_shareSummary);
                shareUrl= JSONObj.getString(json_shareUrl);
                content= JSONObj.getString(json_content);
                title= JSONObj.getString(json_title);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

}
