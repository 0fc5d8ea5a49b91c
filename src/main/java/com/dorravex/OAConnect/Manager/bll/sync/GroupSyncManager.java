/*
 * Stores and reads the server's data, room and user version numbers through VersionDao under fixed
 * keys. syncVersions writes whichever versions the payload carries. The three getters read them
 * back as strings and turn a stored "-1" into an empty string.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Util.StringUtils;
import com.google.gson.JsonObject;

public class GroupSyncManager {
    private static GroupSyncManager instance;
    public static GroupSyncManager getInstance(){
        if(instance==null){
            instance=new GroupSyncManager();
        }
        return instance;
    }
    /**
     * Each key is saved only when present and non-empty, so a missing field leaves the earlier
     * stored version in place. dataVersion is saved under the key VersionLoginInitData, which
     * getLoginInitVersion reads. getAsLong throws on a non-numeric value, and nothing here catches
     * it.
     */
    public void syncVersions(JsonObject jsonAttrs){
        if (jsonAttrs.has("dataVersion") && StringUtils.isNotEmpty(jsonAttrs.get("dataVersion"))) {
            long version = jsonAttrs.get("dataVersion").getAsLong();
            VersionDao.getInstance().saveVersionNumber("VersionLoginInitData", version);
        }
        if (jsonAttrs.has("roomVersion") && StringUtils.isNotEmpty(jsonAttrs.get("roomVersion"))) {
            long version = jsonAttrs.get("roomVersion").getAsLong();
            VersionDao.getInstance().saveVersionNumber("roomVersion", version);
        }

        if (jsonAttrs.has("userVersion") && StringUtils.isNotEmpty(jsonAttrs.get("userVersion"))) {
            long version = jsonAttrs.get("userVersion").getAsLong();
            VersionDao.getInstance().saveVersionNumber("userVersion", version);
        }
    }

    public String getLoginInitVersion(){
        String version=VersionDao.getInstance().getVersionNumber("VersionLoginInitData");
        if(version.equals("-1")){
            version="";
        }
        return version;
    }

    public String getUserVersion(){
        String version=VersionDao.getInstance().getVersionNumber("userVersion");
        if(version.equals("-1")){
            version="";
        }
        return version;
    }
    public String getRoomVersion(){
        String version=VersionDao.getInstance().getVersionNumber("roomVersion");
        if(version.equals("-1")){
            version="";
        }
        return version;
    }
}
