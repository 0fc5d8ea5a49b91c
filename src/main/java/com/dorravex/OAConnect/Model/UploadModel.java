/*
 * Serializable result of a file upload: a return code string, path, code, size, name, small icon
 * and upload type. Several getters normalize lazily, writing a default back into the field the
 * first time they see it null or empty. setFileName normalizes when the value is written instead.
 * getJson reads the fields directly, so whether it sees those defaults depends on which getters
 * ran first.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class UploadModel implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it breaks deserialization of instances
     * written earlier.
     */
    private static final long serialVersionUID = 4729197255222518762L;

    /**
     * A String here, defaulting to "1"; setRet stores any value unchanged.
     */
    private String ret = "1";
    private String filepath;
    private String filecode;
    private String filesize;
    private String filename;
    private String smallIcon;
    private String uploadType;

    public UploadModel() {

    }

    public void setRet(String value) {
        ret = value;
    }

    public String getRet() {
        return ret;
    }

    public void setUploadType(String value) {
        uploadType = value;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setFilepath(String value) {
        filepath = value;
    }

    public String getFilepath() {
        // Writes "" back into the field, so this getter changes state, and later direct reads,
        // including getJson, see "" instead of null.
        if (StringUtils.isEmpty(filepath)) {
            filepath = "";
        }
        return filepath;
    }

    public void setSmallIcon(String value) {
        smallIcon = value;
    }

    public String getSmallIcon() {
        if (StringUtils.isEmpty(smallIcon)) {
            smallIcon = "";
        }
        return smallIcon;
    }

    public void setFileSize(String value) {
        filesize = value;
    }

    public String getFileSize() {
        // Defaults to "0" rather than "". Example: with no size set, calling getFileSize and then
        // getJson writes "size":"0", while calling getJson first writes "size":"null".
        if (StringUtils.isEmpty(filesize)) {
            filesize = "0";
        }
        return filesize;
    }

    public void setFileName(String value) {
        // Normalizes at write time, so getFileName returns the field without a check; until
        // setFileName is called the field is still null.
        filename = StringUtils.isEmpty(value) ? "" : value;
    }

    public String getFileName() {
        return filename;
    }

    public void setFileCode(String value) {
        filecode = value;
    }

    public String getFileCode() {
        if (StringUtils.isEmpty(filecode)) {
            filecode = "";
        }
        return filecode;
    }

    /**
     * Same layout as the room file JSON. Values are not escaped, and any field whose getter was
     * never called may be written as null.
     */
    public String getJson() {
        String jsonData = "{";

        jsonData += "\"type\":\"forwarding\",";
        jsonData += "\"childType\":\"file\",";

        jsonData += "\"data\":{";
        jsonData += "\"title\":\"文件\",";
        jsonData += "\"content\":\"" + filename + "\",";
        jsonData += "\"imgurl\":\"" + smallIcon + "\",";
        jsonData += "\"url\":\"" + filepath + "\",";
        jsonData += "\"size\":\"" + filesize + "\"";
        jsonData += " }";

        return jsonData += "}";
    }

}
