/*
 * Converts between the server's JSON envelope and Java objects. parseResponse reads r as the code,
 * m as the message, and d.attrs and d.domains into a Response. Any field left out keeps Response's
 * default. buildRequest writes r, v and d, where d always has attrs and has domains only when
 * given. When a session id is stored, buildRequest also adds a timestamp and a sign from the
 * native interface to attrs.
 */
package com.dorravex.OAConnect.net;

import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.System.jniEncryptInterface;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 构建Request和Response.
 * <p/>
 * 返回 请求 | 解析相应
 *
 */
public class JsonCodec {
    public static Response parseResponse(String jsonStr) {
        Response response = new Response();

        // 将JSON的String 转成一个JsonObject对象
        JsonParser parser = new JsonParser();
        // Throws if jsonStr is not JSON or not an object; RequestHelper catches that and falls
        // back to a default Response.
        JsonObject result = parser.parse(jsonStr).getAsJsonObject();
        if (result.has("r")) {
            // r may arrive as a JSON number or a string; getAsString then parseInt handles both,
            // and a non-integer such as "3.5" throws NumberFormatException.
            response.code = Integer.parseInt(result.get("r").getAsString());
        }
        if (result.has("m")) {
            response.msg = result.get("m").getAsString();
        }
        if (result.has("d")) {
            // d, attrs and domains must each be objects when present, or getAsJsonObject throws.
            JsonObject data = result.get("d").getAsJsonObject();
            if (data.has("attrs")) {
                response.attrs = data.get("attrs").getAsJsonObject();
            }
            if (data.has("domains")) {
                response.domains = data.get("domains").getAsJsonObject();
            }
        }
        return response;
    }

    public static JsonObject buildRequest(String rCode, int rVersion,
                                          JsonObject attrs, JsonObject domains) {
        JsonObject request = new JsonObject();
        request.addProperty("r", rCode);
        request.addProperty("v", rVersion);
        JsonObject data = new JsonObject();
        // A null attrs becomes an empty object so d.attrs is always present; a non-null attrs from
        // the caller is changed in place by the sign fields.
        if (attrs == null) {
            attrs = new JsonObject();
        }
        String tokenid = LoginConfigManager.loadLoginConfig().getSessionId();
        if (!TextUtils.isEmpty(tokenid)){
            // The same timestamp string is passed to the sign call and added to attrs next to the
            // sign. With no session id, neither field is added.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String sign = jniEncryptInterface.getInstance()
                    .jnisignToken(GlobalApplication.globalContext, timestamp, tokenid);
            attrs.addProperty("sign",sign);
            attrs.addProperty("timestamp",timestamp );
        }
        data.add("attrs", attrs);
        if (domains != null) {
            data.add("domains", domains);
        }
        request.add("d", data);
        return request;
    }

}
