/*
 * Serializable holder for one file record of a room: public fields, getters that turn null or
 * empty strings into "", and getJson. getJson renders the name, icon path, URL and size as a
 * forwarding-message JSON string. It reads the fields directly rather than through the getters, so
 * its output reflects the raw stored values.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class RoomfileManager_Model implements Serializable {

    public RoomfileManager_Model() {

    }

    /**
     * Stays -1 until setfile_id is called; getfile_id returns it with no default substitution,
     * unlike the string getters.
     */
    public int file_id = -1;
    public String file_roomID = "";
    public String file_Name = "";
    public String file_URL = "";
    public String file_Extension = "";
    public String file_Size = "";
    public String file_IcoPath = "";
    public String file_Date = "";
    public String file_Author = "";
    public String file_GUID = "";
    public String file_Jid = "";
    public String file_IsOwn = "";

    public void setfile_id(int file_id) {
        this.file_id = file_id;
    }

    public int getfile_id() {
        return file_id;
    }

    public void setfile_roomID(String file_roomID) {
        this.file_roomID = file_roomID;
    }

    public String getfile_roomID() {
        return StringUtils.isNotEmpty(file_roomID) ? file_roomID : "";
    }

    public void setfile_Name(String file_Name) {
        this.file_Name = file_Name;
    }

    public String getfile_Name() {
        return StringUtils.isNotEmpty(file_Name) ? file_Name : "";
    }

    public void setfile_URL(String file_URL) {
        this.file_URL = file_URL;
    }

    public String getfile_URL() {
        return StringUtils.isNotEmpty(file_URL) ? file_URL : "";
    }

    public void setfile_Extension(String file_Extension) {
        this.file_Extension = file_Extension;
    }

    public String getfile_Extension() {
        return StringUtils.isNotEmpty(file_Extension) ? file_Extension : "";
    }

    public void setfile_Size(String file_Size) {
        this.file_Size = file_Size;
    }

    public String getfile_Size() {
        return StringUtils.isNotEmpty(file_Size) ? file_Size : "";
    }

    public void setfile_IcoPath(String file_IcoPath) {
        this.file_IcoPath = file_IcoPath;
    }

    public String getfile_IcoPath() {
        return StringUtils.isNotEmpty(file_IcoPath) ? file_IcoPath : "";
    }

    public void setfile_Date(String file_Date) {
        this.file_Date = file_Date;
    }

    public String getfile_Date() {
        return StringUtils.isNotEmpty(file_Date) ? file_Date : "";
    }

    public void setfile_Author(String file_Author) {
        this.file_Author = file_Author;
    }

    public String getfile_Author() {
        return StringUtils.isNotEmpty(file_Author) ? file_Author : "";
    }

    public void setfile_GUID(String file_GUID) {
        this.file_GUID = file_GUID;
    }

    public String getfile_GUID() {
        return StringUtils.isNotEmpty(file_GUID) ? file_GUID : "";
    }

    public void setfile_Jid(String file_Jid) {
        this.file_Jid = file_Jid;
    }

    public String getfile_Jid() {
        return StringUtils.isNotEmpty(file_Jid) ? file_Jid : "";
    }

    public void setfile_IsOwn(String file_IsOwn) {
        this.file_IsOwn = file_IsOwn;
    }

    public String getfile_IsOwn() {
        return StringUtils.isNotEmpty(file_IsOwn) ? file_IsOwn : "";
    }

    /**
     * Builds the text by plain string concatenation in a fixed key order: type, childType, then a
     * data object with title, content, imgurl, url and size. Values are inserted as-is with no
     * escaping, so they must contain no quotes or backslashes for the result to parse; a null
     * field is written as the text null.
     */
    public String getJson() {
        String jsonData = "{";

        jsonData += "\"type\":\"forwarding\",";
        jsonData += "\"childType\":\"file\",";

        jsonData += "\"data\":{";
        // The title is the fixed word for "file" and is not taken from any field.
        jsonData += "\"title\":\"文件\",";
        jsonData += "\"content\":\"" + file_Name + "\",";
        jsonData += "\"imgurl\":\"" + file_IcoPath + "\",";
        jsonData += "\"url\":\"" + file_URL + "\",";
        // Example: file_Name "a.pdf", file_IcoPath "i.png", file_URL "u" and file_Size "12" give
        // {"type":"forwarding","childType":"file","data":{"title":"文件","content":"a.pdf","imgurl":"i.png","url":"u","size":"12"
        // }}, with a space before the inner closing brace.
        jsonData += "\"size\":\"" + file_Size + "\"";
        jsonData += " }";

        return jsonData += "}";
    }
}
