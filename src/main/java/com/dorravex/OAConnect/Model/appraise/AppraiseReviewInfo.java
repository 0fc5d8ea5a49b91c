package com.dorravex.OAConnect.Model.appraise;

import java.io.Serializable;

/**
 * One reply under an appraisal: its id (replyId), the reply it answers (parentId), who wrote it
 * (fromId, fromName) and to whom (toId, toName).
 */
public class AppraiseReviewInfo implements Serializable {
    private String replyId;
    private String parentId;
    private String content;
    private String fromId;
    private String fromName;
    private String toId;
    private String toName;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
