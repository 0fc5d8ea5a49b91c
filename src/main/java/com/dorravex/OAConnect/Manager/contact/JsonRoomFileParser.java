/*
 * Maps the file list in a chat room's file server response to RoomfileManager_Model objects. Each
 * model is stamped with the room id taken from the enclosing response object.
 */
package com.dorravex.OAConnect.Manager.contact;

import android.content.Context;

import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文件服务器文件列表解析
 *
 */
public class JsonRoomFileParser {

    Context context;
    /**
     * Loaded from LoginConfigManager when the parser is constructed; parseRoomFiles does not use
     * it.
     */
    LoginConfig loginConfig;

    public JsonRoomFileParser(Context context) {
        loginConfig = LoginConfigManager.loadLoginConfig();

        this.context = context;
    }

    /**
     * Every key read here is required. A missing key makes get return null and the getAsString
     * call that follows throw, and nothing is caught, so one bad entry aborts the whole list.
     * paramentPostJsonList must not be null. All values, including fileSize and isOwn, are kept as
     * strings.
     */
    public <T> List<T> parseRoomFiles(JsonObject jsonObject, JsonArray paramentPostJsonList) {
        List<T> objs = new ArrayList<T>();
        for (int i = 0; i < paramentPostJsonList.size(); i++) {
            JsonObject jsonObj = paramentPostJsonList.get(i).getAsJsonObject();
            RoomfileManager_Model model = new RoomfileManager_Model();

            // roomId is read from the outer object on every pass, so all files in one call share
            // the same room id.
            model.setfile_roomID(jsonObject.get("roomId").getAsString()); //房间id
            model.setfile_Name(jsonObj.get("fileName").getAsString());  //文件名称
            model.setfile_URL(jsonObj.get("filePath").getAsString());  // 文件路径
            model.setfile_Extension(jsonObj.get("fileType").getAsString());  // 文件类型
            model.setfile_Size(jsonObj.get("fileSize").getAsString());  // 文件大小
            model.setfile_IcoPath(jsonObj.get("smallIcon").getAsString());  // 小图标路径
            model.setfile_Date(jsonObj.get("fileCreateDate").getAsString()); // 上传时间
            model.setfile_Author(jsonObj.get("userName").getAsString()); //上传人
            model.setfile_GUID(jsonObj.get("fileCode").getAsString()); //文件guid
            model.setfile_Jid(jsonObj.get("jid").getAsString());
            model.setfile_IsOwn(jsonObj.get("isOwn").getAsString());
            objs.add((T) model);
        }
        return objs;
    }
}
