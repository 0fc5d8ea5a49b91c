package com.dorravex.OAConnect.Model.circle.details;

/**
 * The "post" object of a post detail: its owner, type and counters. Field names are the JSON keys
 * of the post (see CirclePostParser.parsePostDetail); the "detail" body is read by the PostDetails
 * classes from the same JSON.
 */
public class CircleDetailsPostInfo {

    private String id;
    private String ownerId;
    private String nickName;
    private String headIcon;
    private String authentication;
    private String levelImage;
    private String createDate;
    private int postType;
    private String postTypeName;
    private int commentTotal;
    private boolean isPraised;

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getAuthentication() {
        return authentication;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getPostType() {
        return postType;
    }

    public String getPostTypeName() {
        return postTypeName;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public boolean isPraised() {
        return isPraised;
    }
}
