package com.dorravex.OAConnect.Model.server;

import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A service as ZntServerParser reads it: the owner and contact, the place (area code, address,
 * province, city, district kept as country, coordinates), and with the details its pictures,
 * project items and appraisals. appraised, score and more are false/0 unless the reply has them.
 */
public class ZntMyServerModel implements Serializable {
    private String sid;
    private String jid;
    private String archiveId;
    private String headIcon;
    private String nickName;
    private String phoneno;
    private String area;
    private String contact;
    private String desc;
    private String datetime;
    private String address;
    private String province;
    private String city;
    private String country;
    private String latitude;
    private String longitude;
    private boolean appraised;
    private float score;
    private boolean more;
    private List<ZntMyServerImageModel> imgList;
    private List<ZntServerTypeItemModel> items;
    private List<AppraiseInfo> appraises;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isAppraised() {
        return appraised;
    }

    public void setAppraised(boolean appraised) {
        this.appraised = appraised;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<ZntMyServerImageModel> getImgList() {
        return imgList;
    }

    public void setImgList(List<ZntMyServerImageModel> imgList) {
        this.imgList = imgList;
    }

    public List<ZntServerTypeItemModel> getItems() {
        return items;
    }

    public void setItems(List<ZntServerTypeItemModel> items) {
        this.items = items;
    }

    public List<AppraiseInfo> getAppraises() {
        return appraises;
    }

    public void setAppraises(List<AppraiseInfo> appraises) {
        this.appraises = appraises;
    }
}
