/*
 * Holds one phone contact: id, name, the full spelling of the name, phone number, registration
 * state, sync flag, nickname, jid, archives id, a visibility flag and a number. Most getters only
 * guard their field, but getPhoneContacts_State recomputes the state from the archives id and
 * ContactsManager, writes it back into the field and logs on every call.
 * getDefaultPhoneContacts_State returns the stored state without recomputing, so the two can
 * differ until getPhoneContacts_State has run.
 */
package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Util.StringUtils;

public class PhoneContacts_Model {

    // 手机联系人编号
    public int PhoneContacts_ID = -1;
    // 手机联系人名称
    public String PhoneContacts_Name = "";
    /**
     * Its getter returns this field as stored, without the "" fallback the other String getters
     * apply.
     */
    public String PhoneContacts_fullspell = "";

    public String getPhoneContacts_fullspell() {
        return PhoneContacts_fullspell;
    }

    public void setPhoneContacts_fullspell(String phoneContacts_fullspell) {
        PhoneContacts_fullspell = phoneContacts_fullspell;
    }

    // 手机联系人电话
    public String PhoneContacts_PhoneNumber = "";
    // 手机联系人注册状态
    public int PhoneContacts_State = 0;
    // 是否已维护
    public int PhoneContacts_IsSync = 0;
    // 手机联系人昵称
    public String PhoneContacts_NickName = "";
    // 手机联系人jID
    public String PhoneContacts_JID = "";
    // ArchivesID
    public String PhoneContacts_ArchivesID = "";

    /**
     * Starts at 1, while the other int flags here start at 0.
     */
    public int PhoneContacts_isVisible = 1;

    public int PhoneContacts_Number = 0;

    public void setPhoneContacts_ID(int PhoneContacts_ID) {
        this.PhoneContacts_ID = PhoneContacts_ID;
    }

    public int getPhoneContacts_ID() {
        return PhoneContacts_ID;
    }

    public void setPhoneContacts_Name(String PhoneContacts_Name) {
        this.PhoneContacts_Name = PhoneContacts_Name;
    }

    public String getPhoneContacts_Name() {
        return StringUtils.isNotEmpty(PhoneContacts_Name) ? PhoneContacts_Name
                : "";
    }

    public void setPhoneContacts_PhoneNumber(String PhoneContacts_PhoneNumber) {
        this.PhoneContacts_PhoneNumber = PhoneContacts_PhoneNumber;
    }

    public String getPhoneContacts_PhoneNumber() {
        return StringUtils.isNotEmpty(PhoneContacts_PhoneNumber) ? PhoneContacts_PhoneNumber
                : "";
    }

    public void setPhoneContacts_State(int PhoneContacts_State) {
        this.PhoneContacts_State = PhoneContacts_State;

    }

    public int getDefaultPhoneContacts_State() {
        // Logs, then returns the stored state without the recomputation that
        // getPhoneContacts_State performs.
        AppLog.info(this, "PhoneContacts_State---[" + PhoneContacts_State + "]=" + PhoneContacts_PhoneNumber);
        return PhoneContacts_State;
    }

    public int getPhoneContacts_State() {
        AppLog.error(this, "PhoneContacts_ArchivesID---1=" + PhoneContacts_ArchivesID);
        AppLog.info(this, "PhoneContacts_PhoneNumber---2=" + PhoneContacts_PhoneNumber);

        // A non-empty archives id overrides the stored state: it becomes 3 when ContactsManager
        // finds that archive id and 2 when it does not. Without an archives id, a stored 1 is kept
        // and any other value, for example a 3 left from an earlier lookup, is reset to 0.
        if (StringUtils.isNotEmpty(PhoneContacts_ArchivesID)) {
            // Queries the ContactsManager singleton on every call. The trim applies only to the
            // lookup key; the stored archives id is left untouched.
            boolean islive = ContactsManager.getInstance().existsByArchiveId(
                    getPhoneContacts_ArchivesID().trim());
            // 已加返回3，不然返回2
            if (islive) {
                PhoneContacts_State = 3;
            } else {
                PhoneContacts_State = 2;
            }
        } else if (PhoneContacts_State == 1) {
            PhoneContacts_State = 1;
        } else {
            PhoneContacts_State = 0;
        }
        AppLog.info(this, "PhoneContacts_archivesID-3-PhoneContacts_State:"
                + PhoneContacts_State);
        // The computed value has already been written to PhoneContacts_State, so later
        // getDefaultPhoneContacts_State calls see it.
        return PhoneContacts_State;
    }

    public void setPhoneContacts_IsSync(int PhoneContacts_IsSync) {
        this.PhoneContacts_IsSync = PhoneContacts_IsSync;
    }

    public int getPhoneContacts_IsSync() {
        // Passes the int to StringUtils.isNotEmpty and returns 0 when that call rejects it;
        // getPhoneContacts_isVisible and getPhoneContacts_Number follow the same pattern.
        return StringUtils.isNotEmpty(PhoneContacts_IsSync) ? PhoneContacts_IsSync
                : 0;
    }

    public void setPhoneContacts_NickName(String PhoneContacts_NickName) {
        this.PhoneContacts_NickName = PhoneContacts_NickName;
    }

    public String getPhoneContacts_NickName() {
        return StringUtils.isNotEmpty(PhoneContacts_NickName) ? PhoneContacts_NickName
                : "";
    }

    public void setPhoneContacts_JID(String PhoneContacts_JID) {
        this.PhoneContacts_JID = PhoneContacts_JID;
    }

    public String getPhoneContacts_JID() {
        return StringUtils.isNotEmpty(PhoneContacts_JID) ? PhoneContacts_JID
                : "";
    }

    public void setPhoneContacts_ArchivesID(String PhoneContacts_ArchivesID) {
        this.PhoneContacts_ArchivesID = PhoneContacts_ArchivesID;
    }

    public String getPhoneContacts_ArchivesID() {
        return StringUtils.isNotEmpty(PhoneContacts_ArchivesID) ? PhoneContacts_ArchivesID
                : "";
    }

    public void setPhoneContacts_isVisible(int PhoneContacts_isVisible) {
        this.PhoneContacts_isVisible = PhoneContacts_isVisible;
    }

    public int getPhoneContacts_isVisible() {
        return StringUtils.isNotEmpty(PhoneContacts_isVisible) ? PhoneContacts_isVisible
                : 0;
    }

    public void setPhoneContacts_Number(int PhoneContacts_Number) {
        this.PhoneContacts_Number = PhoneContacts_Number;
    }

    public int getPhoneContacts_Number() {
        return StringUtils.isNotEmpty(PhoneContacts_Number) ? PhoneContacts_Number
                : 0;
    }
}
