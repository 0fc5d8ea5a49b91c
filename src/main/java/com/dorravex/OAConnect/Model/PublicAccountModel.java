/*
 * Serializable holder for one account entry: public fields with initial defaults, getter/setter
 * pairs, and identity based only on account_accountid. Setters store values unchanged, while most
 * getters ask StringUtils whether the stored value is empty and substitute a per-field default.
 * Code that reads the public fields directly can therefore see null or raw values that the getters
 * would have replaced. hashCode and equals both use account_accountid alone, so instances are
 * deduplicated in hash-based collections by that ID.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Data.AccountMarkEnum;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class PublicAccountModel implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1356622561550248587L;

    /**
     * Starts at -1 before setaccount_id is called; the getter substitutes 0 only when
     * StringUtils.isEmpty reports this int as empty.
     */
    public int account_id = -1;// ID
    public String account_accountid = ""; // 公众号ID全唯一',
    public String account_name = ""; // '公众号名称',
    public String account_headICO = ""; // '公众号头像图标',
    public String account_mainico = "";
    public String account_manager = ""; // '公众号管理人',
    public String account_contact = ""; // '联系人',
    public String account_type = ""; // '公众号分类如：人力资源',
    public String account_intro = ""; // '公众号简介',
    /**
     * Starts at 2, the same value getaccount_state uses as its fallback.
     */
    public int account_state = 2; // 订阅状态 0拒绝  1取消  2确定
    public String account_notes = ""; // '公众号内推描述',
    public String account_isforce = "0"; // '是否强制推送',
    public String account_JID = ""; // 所属企业JID
    public int account_isEnable;// 是否启用',
    public long account_createDate; // 创建时间
    public long account_forceTime; // 强制推送时间
    public AccountMarkEnum account_mark; // 内置ico
    public int account_order;// 0微秘书1工作通知2报名3会议4审批5考勤6云盘7资料库
    public int account_clickNumber;// 上次点击的次数
    public String account_attachMenu = ""; // '所添加的快捷方式',
    public String account_adviseUrl = ""; // '公众号服务建议链接',
    public String account_messageUrl = ""; // '公众号历史消息链接',
    public String account_serviceUrl = ""; // '公众号服务链接的URL地址',
    public int account_isService = 0; // 是否服务中心
    /**
     * Initialized to "0", but getaccount_isHidden falls back to "" rather than "0", so a null or
     * empty value set here reads back as an empty string.
     */
    public String account_isHidden = "0";     // 是否隐藏此公众号
    public String account_py = "";
    public String account_attentionCount;//关注人数
    public String account_isCanFocus;
    public String getAccount_attentionCount() {
        return account_attentionCount;
    }

    public void setAccount_attentionCount(String account_attentionCount) {
        this.account_attentionCount = account_attentionCount;
    }

    public String getAccount_isCanFocus() {
        return account_isCanFocus;
    }

    public void setAccount_isCanFocus(String account_isCanFocus) {
        this.account_isCanFocus = account_isCanFocus;
    }
    // 公众号类型
    public enum Account_typeEnum {
        push,
        chat,
        function
    }

    public String getAccount_serviceUrl() {
        // Uses isEmpty with the branches in the opposite order from the lowercase getters; the
        // result is the same, "" for null or empty and the stored URL otherwise.
        return StringUtils.isEmpty(account_serviceUrl) ? "" : account_serviceUrl;
    }

    public void setAccount_serviceUrl(String account_serviceUrl) {
        this.account_serviceUrl = account_serviceUrl;
    }

    public int getAccount_isService() {
        // Falls back to 0 when StringUtils.isEmpty reports the stored int empty, which matches the
        // field initializer.
        return StringUtils.isEmpty(account_isService) ? 0 : account_isService;
    }

    public void setAccount_isService(int account_isService) {
        this.account_isService = account_isService;
    }

    public void setaccount_id(int account_id) {
        this.account_id = account_id;
    }

    public int getaccount_id() {
        return StringUtils.isEmpty(account_id) ? 0 : account_id;
    }

    public void setaccount_accountid(String account_accountid) {
        this.account_accountid = account_accountid;
    }

    public String getaccount_accountid() {
        return StringUtils.isNotEmpty(account_accountid) ? account_accountid : "";
    }

    public void setaccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getaccount_name() {
        return StringUtils.isNotEmpty(account_name) ? account_name : "";
    }

    public void setaccount_headICO(String account_headICO) {
        this.account_headICO = account_headICO;
    }

    public String getaccount_headICO() {
        return StringUtils.isNotEmpty(account_headICO) ? account_headICO : "";
    }

    public void setaccount_mainico(String account_mainico) {
        this.account_mainico = account_mainico;
    }

    public String getaccount_mainico() {
        // Unlike the other string getters, an empty or null icon name falls back to the literal
        // "test" instead of an empty string.
        return StringUtils.isNotEmpty(account_mainico) ? account_mainico : "test";
    }

    public void setaccount_manager(String account_manager) {
        this.account_manager = account_manager;
    }

    public String getaccount_manager() {
        return StringUtils.isNotEmpty(account_manager) ? account_manager : "";
    }

    public void setaccount_contact(String account_contact) {
        this.account_contact = account_contact;
    }

    public String getaccount_contact() {
        return StringUtils.isNotEmpty(account_contact) ? account_contact : "";
    }

    public void setaccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getaccount_type() {
        return StringUtils.isNotEmpty(account_type) ? account_type : "";
    }

    public void setaccount_intro(String account_intro) {
        this.account_intro = account_intro;
    }

    public String getaccount_intro() {
        return StringUtils.isNotEmpty(account_intro) ? account_intro : "";
    }

    public void setaccount_state(int account_state) {
        this.account_state = account_state;
    }

    public int getaccount_state() {
        // Two conditions pick the fallback: StringUtils reporting the value empty, or the value
        // being exactly 0. So a stored 0 reads back as 2, the field's initial value, while 1 or 2
        // pass through unchanged.
        return StringUtils.isNotEmpty(account_state) && (account_state != 0) ? account_state : 2;
    }

    public void setaccount_notes(String account_notes) {
        this.account_notes = account_notes;
    }

    public String getaccount_notes() {
        return StringUtils.isNotEmpty(account_notes) ? account_notes : "";
    }

    public void setaccount_isforce(String account_isforce) {
        this.account_isforce = account_isforce;
    }

    public String getaccount_isforce() {
        // Falls back to "0", matching the field initializer rather than returning an empty string.
        return StringUtils.isNotEmpty(account_isforce) ? account_isforce : "0";
    }

    public void setaccount_JID(String account_JID) {
        this.account_JID = account_JID;
    }

    public String getaccount_JID() {
        // Non-empty values go through StringUtils.clean before they are returned, so the result
        // can differ from what setaccount_JID stored; null or empty yields "".
        return StringUtils.isNotEmpty(account_JID) ? StringUtils.clean(account_JID) : "";
    }

    public void setaccount_isEnable(int account_isEnable) {
        this.account_isEnable = account_isEnable;
    }

    public int getaccount_isEnable() {
        // Falls back to 1 when StringUtils reports the int empty; the field has no initializer and
        // starts at 0.
        return StringUtils.isNotEmpty(account_isEnable) ? account_isEnable : 1;
    }

    public void setaccount_createDate(long account_createDate) {
        this.account_createDate = account_createDate;
    }

    public long getaccount_createDate() {
        return StringUtils.isNotEmpty(account_createDate) ? account_createDate : 0;
    }

    public void setaccount_forceTime(long account_forceTime) {
        this.account_forceTime = account_forceTime;
    }

    public long getaccount_forceTime() {
        return StringUtils.isNotEmpty(account_forceTime) ? account_forceTime : 0;
    }

    public void setaccount_mark(AccountMarkEnum AccountMark) {
        this.account_mark = AccountMark;
    }

    public AccountMarkEnum getaccount_mark() {
        // The field starts null; when StringUtils reports the mark empty, AccountMarkEnum.isNull
        // is returned in its place.
        return StringUtils.isNotEmpty(account_mark) ? account_mark : AccountMarkEnum.isNull;
    }

    public void setaccount_order(int account_order) {
        this.account_order = account_order;
    }

    public int getaccount_order() {
        // Falls back to 1 when the int is reported empty; the field starts at 0 with no
        // initializer.
        return StringUtils.isNotEmpty(account_order) ? account_order : 1;
    }

    public void setaccount_clickNumber(int account_clickNumber) {
        this.account_clickNumber = account_clickNumber;
    }

    public int getaccount_clickNumber() {
        // Same fallback of 1 as getaccount_order; the field starts at 0.
        return StringUtils.isNotEmpty(account_clickNumber) ? account_clickNumber : 1;
    }

    public void setaccount_attachMenu(String account_attachMenu) {
        this.account_attachMenu = account_attachMenu;
    }

    public String getaccount_attachMenu() {
        return StringUtils.isNotEmpty(account_attachMenu) ? account_attachMenu : "";
    }

    public void setaccount_adviseUrl(String account_adviseUrl) {
        this.account_adviseUrl = account_adviseUrl;
    }

    public String getaccount_adviseUrl() {
        return StringUtils.isNotEmpty(account_adviseUrl) ? account_adviseUrl : "";
    }

    public void setaccount_messageUrl(String account_messageUrl) {
        this.account_messageUrl = account_messageUrl;
    }

    public String getaccount_messageUrl() {
        return StringUtils.isNotEmpty(account_messageUrl) ? account_messageUrl : "";
    }

    public void setaccount_isHidden(String account_isHidden) {
        this.account_isHidden = account_isHidden;
    }

    public String getaccount_isHidden() {
        return StringUtils.isNotEmpty(account_isHidden) ? account_isHidden : "";
    }

    public void setaccount_py(String account_py) {
        this.account_py = account_py;
    }

    public String getaccount_py() {
        return StringUtils.isNotEmpty(account_py) ? account_py : "";
    }

    @Override
    public int hashCode() {
        // Must agree with equals, so both use only account_accountid. If that ID has been set to
        // null through the setter or the public field, this throws NullPointerException.
        return account_accountid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both objects have exactly the same runtime class and equal
        // account_accountid; name, state and all other fields are ignored. An instance whose ID is
        // null throws NullPointerException here unless it is compared with itself.
        return this == obj || obj != null && getClass() == obj.getClass() && account_accountid.equals(((PublicAccountModel) obj).account_accountid);
    }
}
