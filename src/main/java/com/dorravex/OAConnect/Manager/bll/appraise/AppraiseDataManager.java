/*
 * Turns server JSON text for appraisals into AppraiseInfo models. The three string entry points
 * parse the text, pick the "info", "detail" or "list" member and pass each appraisal object to
 * parseInfo(JsonObject). That method copies each field that is present and hands the nested
 * praise, comment and image arrays to three list parsers. Only the list path also seeds the
 * temporary like and comment totals. Apart from the lazily created shared instance, the class
 * keeps no state between calls.
 */
package com.dorravex.OAConnect.Manager.bll.appraise;

import android.text.TextUtils;

import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraisePraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;
import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AppraiseDataManager {

    private static AppraiseDataManager instance;

    /**
     * Creates the shared instance on first call and returns that same object afterwards; the
     * parser holds no per-call state, so one instance serves every caller.
     */
    public static AppraiseDataManager getInstance() {
        if (null == instance)
            instance = new AppraiseDataManager();

        return instance;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either returns null, as does an object
     * without "info". The text must be a JSON object at top level, otherwise the cast throws
     * ClassCastException.
     */
    public AppraiseInfo parseInfo(String jsonDomains) {

        if (!TextUtils.isEmpty(jsonDomains)) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObj = (JsonObject) jsonParser.parse(jsonDomains);

            if (jsonObj.has("info")) {

                JsonObject appraiseObj = jsonObj.getAsJsonObject("info");
                return parseInfo(appraiseObj);
            }
        }

        return null;
    }

    /**
     * Same flow as parseInfo(String), but it reads the "detail" member instead of "info".
     */
    public AppraiseInfo parseDetail(String jsonDomains) {

        if (!TextUtils.isEmpty(jsonDomains)) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObj = (JsonObject) jsonParser.parse(jsonDomains);

            if (jsonObj.has("detail")) {

                JsonObject appraiseObj = jsonObj.getAsJsonObject("detail");
                return parseInfo(appraiseObj);
            }
        }

        return null;
    }

    /**
     * Returns null when the text is empty, when "list" is absent, and also when "list" is an empty
     * array. Example: {"list":[]} gives null, while {"list":[{..},{..}]} gives a two-element list
     * in array order.
     */
    public List<AppraiseInfo> parseList(String jsonDomains) {

        if (!TextUtils.isEmpty(jsonDomains)) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObj = (JsonObject) jsonParser.parse(jsonDomains);

            if (jsonObj.has("list")) {

                List<AppraiseInfo> list = null;

                JsonArray appraiseArray = jsonObj.getAsJsonArray("list");

                if (null != appraiseArray && appraiseArray.size() > 0) {

                    list = new ArrayList<AppraiseInfo>();
                    for (int i = 0; i < appraiseArray.size(); i++) {

                        // Each array element must be a JSON object, or the cast throws.
                        JsonObject appraiseObj = (JsonObject) appraiseArray.get(i);
                        AppraiseInfo appraiseInfo = parseInfo(appraiseObj);
                        // Copies the server like and comment counts into the temp fields so both
                        // start equal. parseInfo and parseDetail skip this, so their objects keep
                        // the temp values at the AppraiseInfo defaults.
                        appraiseInfo.setTempZanTotal(appraiseInfo.getZanTotal());
                        appraiseInfo.setTempCommentTotal(appraiseInfo.getCommentTotal());
                        list.add(appraiseInfo);
                    }
                }

                return list;
            }
        }
        return null;
    }

    /**
     * Always builds a new AppraiseInfo. Any key that is absent leaves that property at its
     * default. Some keys map to differently named properties: ownerId to archiveId, ownerHead to
     * headIcon, ownerName to name, isDel to delete, and comment to reviewList. Gson's getAs* calls
     * throw if a value cannot be read as the requested type, for example a non-numeric "zanTotal".
     */
    public AppraiseInfo parseInfo(JsonObject appraiseObj) {

        AppraiseInfo appraiseInfo = new AppraiseInfo();

        if (appraiseObj.has("commentId")) {
            appraiseInfo.setCommentId(appraiseObj.get("commentId").getAsString());
        }

        if (appraiseObj.has("ownerId")) {
            appraiseInfo.setArchiveId(appraiseObj.get("ownerId").getAsString());
        }

        if (appraiseObj.has("ownerHead")) {
            appraiseInfo.setHeadIcon(appraiseObj.get("ownerHead").getAsString());
        }

        if (appraiseObj.has("ownerName")) {
            appraiseInfo.setName(appraiseObj.get("ownerName").getAsString());
        }

        if (appraiseObj.has("createDate")) {
            appraiseInfo.setCreateDate(appraiseObj.get("createDate").getAsString());
        }

        if (appraiseObj.has("score")) {
            appraiseInfo.setScore(appraiseObj.get("score").getAsFloat());
        }

        if (appraiseObj.has("content")) {
            appraiseInfo.setContent(appraiseObj.get("content").getAsString());
        }

        if (appraiseObj.has("isPraised")) {
            appraiseInfo.setPraised(appraiseObj.get("isPraised").getAsBoolean());
        }

        if (appraiseObj.has("isDel")) {
            appraiseInfo.setDelete(appraiseObj.get("isDel").getAsBoolean());
        }

        if (appraiseObj.has("imgTotal")) {
            appraiseInfo.setImgTotal(appraiseObj.get("imgTotal").getAsInt());
        }

        if (appraiseObj.has("zanTotal")) {
            appraiseInfo.setZanTotal(appraiseObj.get("zanTotal").getAsInt());
        }

        if (appraiseObj.has("commentTotal")) {
            appraiseInfo.setCommentTotal(appraiseObj.get("commentTotal").getAsInt());
        }

        // The nested list parsers return an empty list rather than null for a null or empty array.
        // A present "praise" key therefore always leaves a non-null praise list.
        if (appraiseObj.has("praise")) {
            JsonArray praise_Array = appraiseObj.getAsJsonArray("praise");
            appraiseInfo.setPraiseList(parsePraiseList(praise_Array));
        }

        if (appraiseObj.has("comment")) {
            JsonArray comment_Array = appraiseObj.getAsJsonArray("comment");
            appraiseInfo.setReviewList(parseReviewList(comment_Array));
        }

        if (appraiseObj.has("imgList")) {
            JsonArray image_Array = appraiseObj.getAsJsonArray("imgList");
            appraiseInfo.setImgList(parseImageList(image_Array));
        }

        return appraiseInfo;
    }

    /**
     * Builds one AppraisePraiseInfo per array element, in array order, filling only archiveId and
     * nickName when present. An element lacking both still yields an entry with default fields.
     */
    public List<AppraisePraiseInfo> parsePraiseList(JsonArray praise_Array) {

        List<AppraisePraiseInfo> praiseList = new ArrayList<AppraisePraiseInfo>();

        if (null != praise_Array && praise_Array.size() > 0) {
            for (int i = 0; i < praise_Array.size(); i++) {

                JsonObject praiseObj = (JsonObject) praise_Array.get(i);
                AppraisePraiseInfo praiseInfo = new AppraisePraiseInfo();

                if (praiseObj.has("archiveId")) {
                    praiseInfo.setArchiveId(praiseObj.get("archiveId").getAsString());
                }

                if (praiseObj.has("nickName")) {
                    praiseInfo.setNickName(praiseObj.get("nickName").getAsString());
                }

                praiseList.add(praiseInfo);
            }
        }

        return praiseList;
    }

    /**
     * Builds one AppraiseReviewInfo per element, in array order. The parent/reply ids and the
     * from/to id and name pairs are copied as plain strings, with no lookup or linking between
     * reviews.
     */
    public List<AppraiseReviewInfo> parseReviewList(JsonArray comment_Array) {

        List<AppraiseReviewInfo> reviewList = new ArrayList<AppraiseReviewInfo>();

        if (null != comment_Array && comment_Array.size() > 0) {
            for (int i = 0; i < comment_Array.size(); i++) {

                JsonObject reviewObj = (JsonObject) comment_Array.get(i);
                AppraiseReviewInfo reviewInfo = new AppraiseReviewInfo();

                if (reviewObj.has("content")) {
                    reviewInfo.setContent(reviewObj.get("content").getAsString());
                }

                if (reviewObj.has("parentId")) {
                    reviewInfo.setParentId(reviewObj.get("parentId").getAsString());
                }

                if (reviewObj.has("fromId")) {
                    reviewInfo.setFromId(reviewObj.get("fromId").getAsString());
                }

                if (reviewObj.has("fromName")) {
                    reviewInfo.setFromName(reviewObj.get("fromName").getAsString());
                }

                if (reviewObj.has("replyId")) {
                    reviewInfo.setReplyId(reviewObj.get("replyId").getAsString());
                }

                if (reviewObj.has("toId")) {
                    reviewInfo.setToId(reviewObj.get("toId").getAsString());
                }

                if (reviewObj.has("toName")) {
                    reviewInfo.setToName(reviewObj.get("toName").getAsString());
                }

                reviewList.add(reviewInfo);
            }
        }

        return reviewList;
    }

    /**
     * Builds one image model per element from its "big" and "small" strings. A missing key leaves
     * that side at the model's default.
     */
    public List<ZntMyServerImageModel> parseImageList(JsonArray image_Array) {

        List<ZntMyServerImageModel> imgList = new ArrayList<ZntMyServerImageModel>();

        if (null != image_Array && image_Array.size() > 0) {
            for (int i = 0; i < image_Array.size(); i++) {

                JsonObject imageObj = (JsonObject) image_Array.get(i);
                ZntMyServerImageModel imageModel = new ZntMyServerImageModel();

                if (imageObj.has("big")) {
                    imageModel.setBigImage(imageObj.get("big").getAsString());
                }

                if (imageObj.has("small")) {
                    imageModel.setSmallImage(imageObj.get("small").getAsString());
                }

                imgList.add(imageModel);
            }
        }

        return imgList;
    }
}
