package com.dorravex.OAConnect.Model.circle.details;

import java.io.Serializable;

/**
 * One reply to a comment ("postReplyVos" entries): who replied to whom. parentReplyId is "0" for a
 * reply to the comment itself, otherwise the id of the reply answered.
 */
public class CircleDetailsPostReviewInfo implements Serializable {

    private String id;
    private String content;
    private String parentReplyId;
    private String replyArchiveId;
    private String replyName;
    private String toReplyArchiveId;
    private String toReplyName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentReplyId() {
        return parentReplyId;
    }

    public void setParentReplyId(String parentReplyId) {
        this.parentReplyId = parentReplyId;
    }

    public String getReplyArchiveId() {
        return replyArchiveId;
    }

    public void setReplyArchiveId(String replyArchiveId) {
        this.replyArchiveId = replyArchiveId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getToReplyArchiveId() {
        return toReplyArchiveId;
    }

    public void setToReplyArchiveId(String toReplyArchiveId) {
        this.toReplyArchiveId = toReplyArchiveId;
    }

    public String getToReplyName() {
        return toReplyName;
    }

    public void setToReplyName(String toReplyName) {
        this.toReplyName = toReplyName;
    }
}
