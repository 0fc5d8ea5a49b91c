package com.dorravex.OAConnect.Model.comment;

import java.io.Serializable;

/**
 * The comment itself ("commentInfo" of a ReviewInfo): its author, text and date, and the article
 * it was written on (title, picture, page url and the menu that page opens with).
 */
public class CommentInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String archiveId;
    private String nickName;
    private String headIcon;
    private String commentContent;
    private String commentDate;
    private String title;
    private String imgurl;
    private String infoUrl;
    private String attachMenu;

    public String getId() {
        return id;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getAttachMenu() {
        return attachMenu;
    }
}
