/*
 * Parses favourites data. parseList maps a server list to CollectionModel objects marked as
 * synced, and parseIdList wraps bare id strings in models. parseCollection decodes one item's
 * stored data JSON into fields chosen by the collection type and, for type 4, by the message type.
 * buildForwardJson goes the other way: it writes a "forwarding" JSON text from a model's title,
 * content, image and site URL, escaping each value by hand. getInstance creates one shared
 * instance lazily, though the constructor is also public.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;
import android.text.TextUtils;

import com.dorravex.OAConnect.Model.collection.CollectionModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏相关数据解析，json->model
 *
 */
public class CollectionManager {

    /**
     * Assigned from the global context at construction; this class's methods never read it.
     */
    Context context;
    private static CollectionManager instance = null;
    public CollectionManager() {
        context = GlobalApplication.globalContext;
    }

    public static CollectionManager getInstance() {
        if (instance == null) {
            instance = new CollectionManager();
        }
        return instance;
    }

    /**
     * Null input gives an empty list. An exception stops the loop, and the items parsed so far are
     * returned.
     */
    public <T> List<T> parseList(JsonArray jsonArrayRoomList) {
        List<T> objs = null;
        try {
            objs = new ArrayList<T>();
            if (jsonArrayRoomList == null)
                return objs;
            for (int i = 0; i < jsonArrayRoomList.size(); i++) {
                JsonObject jsonObj = jsonArrayRoomList.get(i).getAsJsonObject();
                CollectionModel model = new CollectionModel();

                if (jsonObj.has("collectID")) {
                    model.collectID = jsonObj.get("collectID").getAsString();
                }

                if (jsonObj.has("collectType")) {
                    model.collectType = jsonObj.get("collectType").getAsInt();
                }

                if (jsonObj.has("datetime")) {
                    model.datetime = jsonObj.get("datetime").getAsString();
                }

                if (jsonObj.has("originId")) {
                    model.originId = jsonObj.get("originId").getAsString();
                }

                if (jsonObj.has("originImg")) {
                    model.originImg = jsonObj.get("originImg").getAsString();
                }
                if (jsonObj.has("originName")) {
                    model.originName = jsonObj.get("originName").getAsString();
                }
                if (jsonObj.has("data")) {
                    // The nested data object is kept as JSON text, the same form that
                    // parseCollection accepts as dataJson. getAsJsonObject throws if "data" is not
                    // an object.
                    model.data = jsonObj.get("data").getAsJsonObject().toString();
                }

                // Models built from the server list are flagged as synced.
                model.isSync = 1;
                objs.add((T) model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * Returns an empty model for null or empty dataJson. Unlike parseList, it catches nothing, so
     * malformed JSON or a missing required key throws to the caller.
     */
    public CollectionModel parseCollection(int type, String dataJson) {
        CollectionModel model = new CollectionModel();
        LogUtil.debug("dataJson--------------" + dataJson);
        if (!TextUtils.isEmpty(dataJson)) {
            JsonParser jsonParser = new JsonParser();
            JsonElement element = jsonParser.parse(dataJson);
            JsonObject data = element.getAsJsonObject();
            // Type 4 data wraps a message, and msgType selects which keys of the inner data object
            // are read. For example, msgType 4 reads lat, lng and address into the model. An
            // msgType outside 1 to 5 leaves only msgType set.
            if (type == 4) {
                int msgType = data.get("msgType").getAsInt();
                JsonObject msgData = data.get("data").getAsJsonObject();
                model.msgType = msgType;
                switch (msgType) {
                    case 1:
                        model.text = msgData.get("text").getAsString();
                        break;
                    case 2:
                        model.url = msgData.get("url").getAsString();
                        model.time = msgData.get("time").getAsString();
                        break;
                    case 3:
                        model.url = msgData.get("url").getAsString();
                        break;
                    case 4:
                        model.lat = msgData.get("lat").getAsString();
                        model.lng = msgData.get("lng").getAsString();
                        model.address = msgData.get("address").getAsString();
                        break;
                    case 5:
                        // For msgType 5 every key is optional, and the property value is stored in
                        // the time field.
                        if (msgData.has("property")) {
                            model.time = msgData.get("property").getAsString();
                        }
                        if (msgData.has("url")) {
                            model.url = msgData.get("url").getAsString();
                        }
                        if (msgData.has("preImg")) {
                            model.preImg = msgData.get("preImg").getAsString();
                        }
                        if (msgData.has("size")) {
                            model.size = msgData.get("size").getAsString();
                        }
                        if (msgData.has("ratio")) {
                            model.ratio = msgData.get("ratio").getAsString();
                        }
                        if (msgData.has("path")) {
                            model.path = msgData.get("path").getAsString();
                        }
                        break;
                }
            } else {
                // Every type other than 4 uses the same flat layout of content1, content2, imgUrl,
                // id and siteUrl, each of which is optional.
                if (data.has("content1")) {
                    model.content1 = data.get("content1").getAsString();
                }
                if (data.has("content2")) {
                    model.content2 = data.get("content2").getAsString();
                }
                if (data.has("imgUrl")) {
                    model.imgUrl = data.get("imgUrl").getAsString();
                }
                // resourceId is set only when id is present and both isNotEmpty checks pass: first
                // on the element, then on its string value.
                if (data.has("id") && StringUtils.isNotEmpty(data.get("id")) && StringUtils.isNotEmpty(data.get("id").getAsString())) {
                    model.resourceId = data.get("id").getAsString();
                }

                if (data.has("siteUrl")) {
                    model.siteUrl = data.get("siteUrl").getAsString();
                }

            }
        }
        return model;
    }

    /**
     * Each array element must be a primitive that holds one collection id, and each model carries
     * only collectID. A failure returns the ids read so far.
     */
    public List<CollectionModel> parseIdList(JsonArray jsonArrayRoomList) {
        List<CollectionModel> objs = null;
        try {
            objs = new ArrayList<CollectionModel>();
            if (jsonArrayRoomList == null)
                return objs;
            for (int i = 0; i < jsonArrayRoomList.size(); i++) {
                CollectionModel model = new CollectionModel();
                model.collectID = jsonArrayRoomList.get(i).getAsString();
                objs.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * A null model yields empty strings for all four values. The output has the shape {"type":
     * "forwarding","data": {"title":…,"content":…,"imgurl":…,"url":…}}, with no comma after url.
     */
    public String buildForwardJson(CollectionModel model) {
        StringBuilder msg = new StringBuilder("");
        msg.append("{");
        msg.append("\"type\": \"forwarding\",");
        msg.append("\"data\": {");
        if (model != null) {
            msg.append("\"title\":\"" + escapeJson(model.content1) + "\",");
        } else {
            msg.append("\"title\":\"\",");
        }

        if (model != null) {
            msg.append("\"content\": \"" + escapeJson(model.content2) + "\",");
        } else {
            msg.append("\"content\": \"\",");
        }

        if (model != null) {
            msg.append("\"imgurl\":\"" + escapeJson(model.imgUrl) + "\",");
        } else {
            msg.append("\"imgurl\":\"\",");
        }

        if (model != null) {
            msg.append("\"url\":\"" + escapeJson(model.siteUrl) + "\"");
        } else {
            msg.append("\"url\":\"\"");
        }

        msg.append("}");
        msg.append("}");
        return msg.toString();
    }

    // 转义字符串中的特殊字符，使其可以放入json字符串值中
    private static String escapeJson(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. For example, a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns its argument unchanged.
     */
    public CollectionModel getModel(CollectionModel collectionModel) {
        return collectionModel;
    }
}
