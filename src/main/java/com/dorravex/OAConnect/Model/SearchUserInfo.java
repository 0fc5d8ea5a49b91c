/*
 * Serializable holder for one search result about a user or contact, combining identity strings,
 * display names, a view-type int and an attached SearchModel. Setters store values as given. Only
 * getloginName and getPinying replace null or empty with ""; the other getters return their fields
 * raw. setSearchModel also copies the model's title into nickName, so the order of calls decides
 * which nickName survives.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class SearchUserInfo implements Serializable {
    public String realName = "";
    /**
     * Package-private and not initialized; stays null until setSearchModel runs.
     */
    SearchModel searchModel;
    private String mobilePhone = "";
    public String JID = "";
    public String headIcon = "";
    public String enterpriseName = "";
    public String isEnable = "";
    public String isJoined = "";
    public String loginName = "";
    String Pinying = "";
    public String contacts_type = "";
    public String archiveId = "";
    public String isPublic = "";
    public String nickName = "";//群名称
    public String remarkname = "";
    public String showName = "";
    /**
     * Package-private like searchModel and Pinying; starts at 0 and is read and written only
     * through getTypeView and setTypeView here.
     */
    int typeView = 0;

    /**
     * Writes realName despite the setter's spelling; getrealName reads it back.
     */
    public void setreadname(String realName) {
        this.realName = realName;
    }

    public String getrealName() {
        return realName;
    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getJID() {
        return JID;
    }

    public void setheadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getheadIcon() {
        return headIcon;
    }

    public void setenterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getenterpriseName() {
        return enterpriseName;
    }

    public void setisEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    public String getisEnable() {
        return isEnable;
    }

    public void setisJoined(String isJoined) {
        this.isJoined = isJoined;
    }

    public String getisJoined() {
        return isJoined;
    }

    public void setloginName(String loginName) {
        this.loginName = loginName;
    }

    public String getloginName() {
        return StringUtils.isNotEmpty(loginName) ? loginName : "";
    }

    public void setPinying(String Pinying) {
        this.Pinying = Pinying;
    }

    public String getPinying() {
        return StringUtils.isNotEmpty(Pinying) ? Pinying : "";
    }

    public void setcontacts_type(String contacts_type) {
        this.contacts_type = contacts_type;
    }

    public String getcontacts_type() {
        return contacts_type;
    }

    public void setarchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getarchiveId() {
        return archiveId;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getTypeView() {
        return typeView;
    }

    public void setTypeView(int typeView) {
        this.typeView = typeView;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public SearchModel getSearchModel() {
        return searchModel;
    }

    /**
     * Overwrites nickName with searchModel.getTitle(), so a later setNickName replaces the title
     * and an earlier one is lost. A null argument throws NullPointerException at getTitle after
     * the field has already been set to null.
     */
    public void setSearchModel(SearchModel searchModel) {
        this.searchModel = searchModel;
        this.nickName = searchModel.getTitle();
    }
}
