/*
 * Reads and records version numbers by name through VersionDao, returning the number of the latest
 * stored record.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Model.Version_Model;

/**
 * 版本号管理类
 */
public class VersionNumberHelper {

    public static long getVersionNumber(String VersionName){
        // Stays 0 when no record exists for the name, so callers see 0 as never saved.
        long version_number=0;
        Version_Model version_model = VersionDao.getInstance().findLatestByName(VersionName);
        if(version_model!=null){
            version_number=version_model.getversion_number();
        }
        return version_number;
    }

    public static void saveVersionNumber(String VersionName,long VersionNumber){
        Version_Model model=new Version_Model();
        model.setversion_name(VersionName);
        model.setversion_number(VersionNumber);
        // Builds a fresh model on each call and hands it to VersionDao.save.
        VersionDao.getInstance().save(model);
    }
}
