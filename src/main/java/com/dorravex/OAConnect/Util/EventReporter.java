/*
 * Reports two kinds of diagnostics. reportRequest flattens a failed request and its response into
 * one string and sends it to the server through RequestHelper as a request with code "111111",
 * ignoring the reply. reportLabelEvent joins the cached user label levels with a content string
 * and logs it as a Umeng event through CommonUtils. Neither method keeps state between calls.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;

import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.NetworkCallBack;
import com.dorravex.OAConnect.net.RequestHelper;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static final String CODE_1001 = "1001";

    public static final String CODE_1000 = "1000";

    public static final String CODE_1002 = "1002";
    
    /**
     * 上报请求错误事件
     * @param eventId 事件ID
     * @param requestJson
     * @param response
     */
    public static void reportRequest(Context mContext, String eventId, JsonObject requestJson, String response) {
        // A null requestJson is still reported, through the null branch below.
        // Requests with r equal to 111111 are the report requests themselves and are skipped so
        // reporting does not report itself.
        if (requestJson != null && (!requestJson.has("r") || "111111".equals(requestJson.get("r").getAsString()))) {
            // Also returns when a non-null request has no "r" member, so only requests carrying an
            // "r" other than "111111" are reported.
            return; //不上报自己
        }
        Map<String, String> map = new HashMap<>();
        map.put("os", "android");
        map.put("eventId", eventId);
        if (requestJson != null) {
            map.put("request", requestJson.toString());
        } else {
            map.put("request", "requestJson is null");
        }

        if (response != null) {
            map.put("response", response);
        } else {
            map.put("response", "response is null");
        }
        map.put("datetime", DateUtil.formatDate(new Date()));

        JsonObject attrs = new JsonObject();
        // The map is flattened with Map.toString into one string such as "{os=android,
        // eventId=...}"; HashMap does not fix the key order.
        attrs.addProperty("param", map.toString());
        // The callback is empty, so the outcome of the report is ignored.
        RequestHelper rh = new RequestHelper(mContext,
                new NetworkCallBack() {
                    @Override
                    public void networkCallBack(ResponseMessage responseMessage) {

                    }
                });
        // The report goes out under code "111111", which is the value the guard above skips, so a
        // report passed back into reportRequest is not sent again.
        rh.sendRequest(0, "", JsonCodec.buildRequest("111111", 1, attrs, null));
    }

    /**
     * 上报用户标签的操作事件
     *
     * @param key
     * @param content
     */
    public static void reportLabelEvent(Context mContext, String key, String content) {
        UserLabelModel mUserLabelModel = UserLabelCache.getUserLabel();
        // Nothing is logged when no user label is cached.
        if (mUserLabelModel != null) {
            LabelModel labelModel1 = mUserLabelModel.getLevel1_model();
            LabelModel labelModel2 = mUserLabelModel.getLevel2_model();
            LabelModel labelModel3 = mUserLabelModel.getLevel3_model();

            // Present levels are joined by "_" and content is added last: labels "A" and "B" with
            // no third level and content "x" give "A_B_x"; a missing first level leaves a leading
            // "_".
            StringBuilder sbf = new StringBuilder();
            if (labelModel1 != null) {
                sbf.append(labelModel1.getLabel());
            }

            if (labelModel2 != null) {
                sbf.append("_").append(labelModel2.getLabel());
            }

            if (labelModel3 != null) {
                sbf.append("_").append(labelModel3.getLabel());
            }

            sbf.append("_").append(content);
            LogUtil.log("umengEvent-------" + key + "-----parameter:" + sbf.toString());
            CommonUtils.logUmengEventWithParam(mContext, key, sbf.toString());
        }
    }

}
