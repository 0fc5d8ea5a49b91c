package com.dorravex.OAConnect.Model.organize;

import java.io.Serializable;

/**
 * An organization (a row of the Organizations table): its id (oid), name, icon, industry, place,
 * contact data, certification state (auth), administrator and whether the user has joined ("1").
 */
public class OrganizeModel implements Serializable {

    public String oid;
    public String title;
    public String headIcon;
    public String industry;
    public String province;
    public String city;
    public String country;
    public String address;
    public String auth;
    public String tel;
    public String site;
    public String adminJID;
    public String adminName;
    public String adminPhone;
    public String datetime;
    public String isJoin;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setAdminJID(String adminJID) {
        this.adminJID = adminJID;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }
}
