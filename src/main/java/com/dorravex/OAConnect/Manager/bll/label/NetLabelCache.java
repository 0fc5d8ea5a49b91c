/*
 * Keeps the server's label tree as one JSON string in MainPrefs and rebuilds LabelModel lists from
 * it on demand. saveNetLabels writes the string, getNetLabelModels parses its "infos" array into
 * top-level models, and findLevel1Model and findLevel2Model search that list and a model's
 * children by id. Nothing is held in memory, so every lookup re-reads and re-parses the stored
 * string. Writes and parses share LOCK, while dispatchCircleUpdate only forwards circle changes to
 * the circle services.
 */
package com.dorravex.OAConnect.Manager.bll.label;

import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.bll.circle.CircleInfoService;
import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.label.LabelJsonCodec;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class NetLabelCache {
    /**
     * Preference key for the raw label JSON; getNetLabelJson reads the same key without taking
     * LOCK.
     */
    private static final String NET_LABEL_KEY = "net_label_tag";
    /**
     * Zero-length array used only as a monitor; UserLabelCache uses a lock of its own.
     */
    static final byte[]LOCK = new byte[0];

    public static void saveNetLabels(JsonObject netInfos) {
        synchronized (LOCK) {
            // A null object is ignored, so the labels stored earlier stay in place.
            if (netInfos != null) {
                String jsonString = netInfos.toString();
                MainPrefs.putString(NET_LABEL_KEY, jsonString);
            }
        }
    }

    /**
     * 将所有行业标签的的json的数据返回
     */
    public static String getNetLabelJson() {
        return MainPrefs.getString(NET_LABEL_KEY, "");
    }

    /**
     * 通过id从缓存中找出对应行业标签的一级model
     */
    public static LabelModel findLevel1Model(int id) {
        LabelModel labelModel = null;
        List<LabelModel> netInfos = getNetLabelModels();
        for (LabelModel temp : netInfos) {
            // Ids are compared as text: id 7 becomes "7", which matches a stored "7" but not "07".
            // The first match wins.
            if (temp.getId().equals(String.valueOf(id))) {
                labelModel = temp;
                break;
            }
        }

        return labelModel;
    }

    /**
     * 通过id从父标签的子标签中找出对应的model
     */
    public static LabelModel findLevel2Model(LabelModel labelModel, int id) {
        LabelModel temp = null;
        // Returns null when the parent is null or has no children; otherwise it returns the first
        // child whose id text equals the given id, the same rule as findLevel1Model.
        if (labelModel != null) {
            List<LabelModel> children = labelModel.getChildren();
            if (children != null && children.size() > 0) {
                for (LabelModel model : children) {
                    if (model.getId().equals(String.valueOf(id))) {
                        temp = model;
                        break;
                    }
                }
            }
        }

        return temp;
    }

    public static List<LabelModel> getNetLabelModels() {
        LogUtil.info("******************getNetInfos*******************");

        List<LabelModel> netInfos = null;

        synchronized (LOCK) {
            // A fresh list is built on each call, and it stays empty when nothing is stored or
            // there is no "infos" key.
            netInfos = new ArrayList<LabelModel>();

            String jsonStr = MainPrefs.getString(NET_LABEL_KEY, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonDomains = jsonParser.parse(jsonStr).getAsJsonObject();
                if (jsonDomains.has("infos")) {
                    // An exception while reading an entry ends the loop, and the entries already
                    // added are still returned.
                    try {
                        JsonArray netObjs = jsonDomains.getAsJsonArray("infos");
                        if (netObjs != null) {
                            for (int i = 0; i < netObjs.size(); i++) {
                                JsonObject jsonObject = netObjs.get(i).getAsJsonObject();
                                LabelModel labelModel = LabelJsonCodec.fromJson(jsonObject);
                                netInfos.add(labelModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return netInfos;
    }

    public static void dispatchCircleUpdate(JsonObject jsonDomains) {
        // Each key is optional, and additions are handled before deletions; the added array goes
        // to both CircleInfoService and CirclePostTypeService.
        if (jsonDomains.has("addCircle")) {
            JsonArray jsonArrayAddCircleInfoList = jsonDomains.getAsJsonArray("addCircle");
            CircleInfoService.getInstance().addCircleInfo(jsonArrayAddCircleInfoList);
            CirclePostTypeService.getInstance().saveCircleList(jsonArrayAddCircleInfoList);
        }
        if (jsonDomains.has("deleteCircle")) {
            JsonArray jsonArrayDeleteCircleInfoList = jsonDomains.getAsJsonArray("deleteCircle");
            CircleInfoService.getInstance().deleteCircleInfo(jsonArrayDeleteCircleInfoList);
        }
    }

}
