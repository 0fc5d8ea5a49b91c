package com.dorravex.OAConnect.Model.comment;

import java.io.Serializable;

/**
 * One reply under a comment ("replyInfo" entries): the reviewer who wrote it (archiveId,
 * reviewer) and, for a reply to a reply, the user answered (parentArchiveId, replyName).
 */
public class ReplyInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String archiveId;
    private String reviewer;
    private String parentArchiveId;
    private String replyName;
    private String replyContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getParentArchiveId() {
        return parentArchiveId;
    }

    public void setParentArchiveId(String parentArchiveId) {
        this.parentArchiveId = parentArchiveId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
