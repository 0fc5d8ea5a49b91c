/*
 * Holds the fields shared by every circle post and fills them from a JSON response.
 * getPostJsonObject accepts two shapes: a wrapped payload with the post under postDetail.post, or
 * a bare object with a detail member. It writes into this instance and returns it. getDetailJson
 * does the same unwrapping but returns the post object as text, so subclasses call both in turn
 * and then read their own keys from detail. getPostImage and getSmallImage rebuild URL lists from
 * imgList on each call.
 */
package com.dorravex.OAConnect.Model.circle.PostDetails;

import com.dorravex.OAConnect.Manager.circle.parser.CirclePostParser;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostInfoImageList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBase {

    /**
     * Stays 1 unless the parsed detail carries a textType key.
     */
    private int textType=1;
    private String address;
    private String lat;
    private String lng;
    private boolean jing;
    private List<CircleDetailsPostInfoImageList> imgList;
    /**
     * Public and starts empty; subclasses that declare their own summary field hide this one, so a
     * parse writes both separately.
     */
    public String summary="";

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean isJing() {
        return jing;
    }

    public void setJing(boolean jing) {
        this.jing = jing;
    }

    public List<CircleDetailsPostInfoImageList> getImgList() {
        return imgList;
    }

    public void setImgList(List<CircleDetailsPostInfoImageList> imgList) {
        this.imgList = imgList;
    }

    /**
     * Returns null when imgList was never set; otherwise a fresh list with each entry's postImage
     * in the same order, empty for an empty imgList.
     */
    public List<String> getPostImage() {
        List<String> PostImageList=null;
        if (imgList==null){
            return null;
        }
        PostImageList=new ArrayList<>();

        for (int i = 0; i < imgList.size(); i++) {
            PostImageList.add(imgList.get(i).getPostImage());
        }
        return PostImageList;
    }

    /**
     * Builds the small URLs entry by entry; when there are zero or one, it returns the
     * getPostImage list instead, so a single entry with small image s and post image p yields [p],
     * not [s].
     */
    public List<String> getSmallImage() {
        List<String> SmallImageList=null;

        if (imgList==null){
            return null;
        }
        SmallImageList=new ArrayList<>();

        for (int i = 0; i < imgList.size(); i++) {
            SmallImageList.add(imgList.get(i).getSmallImage());
        }
        if (SmallImageList.size()<=1){
            SmallImageList=getPostImage();
        }
        return SmallImageList;
    }
    /**
     * Each key is read only if present, so fields absent from the input keep their previous
     * values. A JSONException is printed and swallowed, fields set before it stay in place, and
     * the same instance is returned either way.
     */
    public PostBase getPostJsonObject(String json) {
        try {
            JSONObject JSONObj = new JSONObject(json);

            if (JSONObj.has("postDetail")) {
                JSONObj = JSONObj.getJSONObject("postDetail");
                if (JSONObj.has("post")) {
                    JSONObj = JSONObj.getJSONObject("post");

                    // Runs before the optional keys, so imgList is replaced on every wrapped
                    // parse.
                    imgList = CirclePostParser.getInstance().parsePostImageList(JSONObj);
                    if (JSONObj.has("address")) {
                        address = JSONObj.getString("address");
                    }
                    if (JSONObj.has("lat")) {
                        lat = JSONObj.getString("lat");
                    }
                    if (JSONObj.has("lng")) {
                        lng = JSONObj.getString("lng");
                    }
                    if (JSONObj.has("jing")) {
                        jing =JSONObj.getBoolean("jing");
                    }
                    if (JSONObj.has("detail")) {
                        JSONObj = JSONObj.getJSONObject("detail");
                        if (JSONObj.has("textType")) {
                            textType = JSONObj.getInt("textType");
                        }
                        if (JSONObj.has("summary")) {
                            summary = JSONObj.getString("summary");
                        }
                    }
                }

            }else if (JSONObj.has("detail")) {
                JSONObj = JSONObj.getJSONObject("detail");
                if (JSONObj.has("textType")) {
                    textType = JSONObj.getInt("textType");
                }
                if (JSONObj.has("summary")) {
                    summary = JSONObj.getString("summary");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  this;
    }

    /**
     * Returns the postDetail.post object re-serialised when both levels exist, otherwise the input
     * string unchanged, including when it fails to parse.
     */
    public String getDetailJson(String json) {
        try {
            JSONObject JSONObj = new JSONObject(json);

            if (JSONObj.has("postDetail")) {
                JSONObj = JSONObj.getJSONObject("postDetail");
                if (JSONObj.has("post")) {
                    JSONObj = JSONObj.getJSONObject("post");
                    json = JSONObj.toString();
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return json;
    }
}
