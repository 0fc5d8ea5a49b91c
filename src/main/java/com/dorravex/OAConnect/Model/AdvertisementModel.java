package com.dorravex.OAConnect.Model;

/**
 * An advertisement (a row of dbn_Advertisement): when it shows (start and end time, show time),
 * its picture (the local path once downloaded) and link, its type, whether it is enabled ("1")
 * and the user label levels it was fetched for.
 */
public class AdvertisementModel {

    public int id;
    public int dataid;
    public long adStartTime;
    public long adEndTime;
    public int adShowTime;
    public String adImagePath;
    public String adLinkUrl;
    public String adType;
    public String isEnable;
    public int level1;
    public int level2;

    public int getId() {
        return id;
    }

    public int getDataid() {
        return dataid;
    }

    public long getAdStartTime() {
        return adStartTime;
    }

    public long getAdEndTime() {
        return adEndTime;
    }

    public int getAdShowTime() {
        return adShowTime;
    }

    public String getAdImagePath() {
        return adImagePath;
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public String getIsEnable() {
        return isEnable;
    }
}
