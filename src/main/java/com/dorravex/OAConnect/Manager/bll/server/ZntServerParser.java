/*
 * Builds ZntMyServerModel objects from JSON text with Gson. One method reads a service's summary
 * fields, another reads its image, item and comment lists, and a helper converts image arrays. For
 * the two model parsers, empty or null input yields null rather than an empty model. The detail
 * parser uses parseImageList for images and AppraiseDataManager for each comment.
 */
package com.dorravex.OAConnect.Manager.bll.server;

import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.bll.appraise.AppraiseDataManager;
import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;
import com.dorravex.OAConnect.Model.server.ZntMyServerModel;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ZntServerParser {

    private static ZntServerParser instance;

    public static ZntServerParser getInstance() {
        if (instance == null) {
            instance = new ZntServerParser();
        }
        return instance;
    }

    /**
     * The text must parse to a JSON object, otherwise the cast fails.
     */
    public ZntMyServerModel parseServerModel(String jsonArrts){
        ZntMyServerModel serverModel = null;
        if (!TextUtils.isEmpty(jsonArrts)) {
            JsonParser jsonParser = new JsonParser();
            // Malformed text makes JsonParser.parse throw, and that exception reaches the caller.
            JsonObject server_obj = (JsonObject) jsonParser.parse(jsonArrts);
            serverModel = new ZntMyServerModel();
            // Each of these keys must be present: Gson's get returns null for a missing key, and
            // calling getAsString on it throws.
            serverModel.setSid(server_obj.get("sid").getAsString());
            serverModel.setJid(server_obj.get("jid").getAsString());
            serverModel.setArchiveId(server_obj.get("archiveId").getAsString());
            serverModel.setHeadIcon(server_obj.get("headIcon").getAsString());
            serverModel.setNickName(server_obj.get("nickName").getAsString());
            serverModel.setPhoneno(server_obj.get("phoneno").getAsString());
            serverModel.setArea(server_obj.get("area").getAsString());
            serverModel.setContact(server_obj.get("contact").getAsString());
            serverModel.setDesc(server_obj.get("desc").getAsString());
            serverModel.setDatetime(server_obj.get("datetime").getAsString());
            serverModel.setAddress(server_obj.get("address")
                    .getAsString());
            serverModel.setProvince(server_obj.get("province")
                    .getAsString());
            serverModel.setCity(server_obj.get("city").getAsString());
            serverModel.setCountry(server_obj.get("district")
                    .getAsString());
            serverModel.setLatitude(server_obj.get("latitude")
                    .getAsString());
            serverModel.setLongitude(server_obj.get("longitude")
                    .getAsString());

            // These three are optional; when absent, the model keeps its default values.
            if (server_obj.has("isComment")) {
                serverModel.setAppraised(server_obj
                        .get("isComment").getAsBoolean());
            }
            if (server_obj.has("score")) {
                serverModel.setScore(server_obj.get("score")
                        .getAsFloat());
            }
            if (server_obj.has("isMore")) {
                serverModel.setMore(server_obj.get("isMore").getAsBoolean());
            }
        }
        return serverModel;
    }

    /**
     * Unlike parseServerModel, no top-level field is required here; an absent list key leaves that
     * list unset, while a present but empty array sets an empty list.
     */
    public ZntMyServerModel parseServerDetail(String jsonDomains){
        ZntMyServerModel serverModel = null;
        // The model is created before parsing, so it is returned even when the JSON holds none of
        // the three lists.
        if (!TextUtils.isEmpty(jsonDomains)) {
            serverModel = new ZntMyServerModel();
            JsonParser jsonParser = new JsonParser();
            JsonObject server_obj = (JsonObject) jsonParser.parse(jsonDomains);

            if (server_obj.has("imgList")) {
                JsonArray image_Array = server_obj.getAsJsonArray("imgList");
                serverModel.setImgList(parseImageList(image_Array));
            }

            if (server_obj.has("items")) {
                List<ZntServerTypeItemModel> items = new ArrayList<>();
                JsonArray items_Array = server_obj.getAsJsonArray("items");
                if (items_Array != null && items_Array.size() > 0){
                    // Every element must be an object carrying id, title, price and priceUnit.
                    for (int i = 0; i < items_Array.size(); i ++){
                        JsonObject itemObj = (JsonObject) items_Array.get(i);
                        ZntServerTypeItemModel itemModel = new ZntServerTypeItemModel();
                        itemModel.setId(itemObj.get("id").getAsString());
                        itemModel.setTitle(itemObj.get("title").getAsString());
                        itemModel.setPrice(itemObj.get("price").getAsString());
                        itemModel.setPriceUnit(itemObj.get("priceUnit").getAsString());

                        items.add(itemModel);
                    }
                }
                // When items is present with an empty array, the model still gets a list of size
                // 0.
                serverModel.setItems(items);
            }
            if (server_obj.has("comments")) {
                List<AppraiseInfo> appraiseInfos = new ArrayList<>();
                JsonArray appraise_Array = server_obj.getAsJsonArray("comments");
                if (appraise_Array != null && appraise_Array.size() > 0){
                    for ( int i = 0; i < appraise_Array.size(); i ++){
                        JsonObject appraiseObj = (JsonObject)appraise_Array.get(i);
                        // Parsing of each comment object is delegated, and the returned value is
                        // added as is.
                        AppraiseInfo appraiseInfo = AppraiseDataManager.getInstance().parseInfo(appraiseObj);
                        appraiseInfos.add(appraiseInfo);
                    }
                }
                serverModel.setAppraises(appraiseInfos);
            }
        }
        return serverModel;
    }

    /**
     * Returns an empty list, never null, when the array is null or empty, so callers can iterate
     * directly; each element needs big and small keys, and two elements give two models in array
     * order.
     */
    public List<ZntMyServerImageModel> parseImageList(JsonArray image_Array){
        List<ZntMyServerImageModel> imgList = new ArrayList<>();
        if (image_Array != null && image_Array.size() > 0){
            for (int i = 0; i < image_Array.size(); i ++){
                JsonObject imageObj = (JsonObject) image_Array.get(i);
                ZntMyServerImageModel imageModel = new ZntMyServerImageModel();
                imageModel.setBigImage(imageObj.get("big").getAsString());
                imageModel.setSmallImage(imageObj.get("small").getAsString());

                imgList.add(imageModel);
            }
        }
        return imgList;
    }

}
