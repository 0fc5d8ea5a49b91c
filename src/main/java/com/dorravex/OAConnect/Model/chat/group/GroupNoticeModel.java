/*
 * Holds one group notice as a plain bean on top of BaseModel: a room id, a notice id, display text
 * (content, name, icon, reason), read and confirm markers, and a time. Every field is a String
 * with a matching getter and setter that store and return the value unchanged, with no defaults,
 * validation or parsing.
 */
package com.dorravex.OAConnect.Model.chat.group;

import com.dorravex.OAConnect.Model.base.BaseModel;

public class GroupNoticeModel extends BaseModel {
    private String notice_roomId;
    private String noticeId;
    private String notice_content;
    private String notice_name;
    private String notice_icon;
    private String notice_reason;
    /**
     * The read marker is kept as text rather than a boolean, so code that checks it must compare
     * strings, and a field that was never set stays null.
     */
    private String notice_isRead;
    private String notice_confirm;
    public String getNotice_roomId() {
        return notice_roomId;
    }

    public void setNotice_roomId(String notice_roomId) {
        this.notice_roomId = notice_roomId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_name() {
        return notice_name;
    }

    public void setNotice_name(String notice_name) {
        this.notice_name = notice_name;
    }

    public String getNotice_icon() {
        return notice_icon;
    }

    public void setNotice_icon(String notice_icon) {
        this.notice_icon = notice_icon;
    }

    public String getNotice_reason() {
        return notice_reason;
    }

    public void setNotice_reason(String notice_reason) {
        this.notice_reason = notice_reason;
    }

    public String getNotice_isRead() {
        return notice_isRead;
    }

    public void setNotice_isRead(String notice_isRead) {
        this.notice_isRead = notice_isRead;
    }

    public String getNotice_confirm() {
        return notice_confirm;
    }

    public void setNotice_confirm(String notice_confirm) {
        this.notice_confirm = notice_confirm;
    }

    public String getNotice_time() {
        return notice_time;
    }

    public void setNotice_time(String notice_time) {
        this.notice_time = notice_time;
    }

    /**
     * Declared after the accessors but otherwise an ordinary private field, read and written by
     * getNotice_time and setNotice_time above.
     */
    private String notice_time;
}
