package com.dorravex.OAConnect.Model.circle.details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One comment of a post ("comment" / "commentList" entries) with its praises and replies. The
 * author name is the JSON key "nickName". animation, clickReplyInfo and myPraiseInfo are screen
 * state only and never read from JSON.
 */
public class CircleDetailsReviewInfo implements Serializable {

    private String id;
    private String postId;
    private String archiveId;
    private String nickName;
    private String headIcon;
    private String authentication;
    private String content;
    private String createDate;
    private List<CircleDetailsPostPraiseInfo> praiseList;
    private List<CircleDetailsPostReviewInfo> postReplyVos;

    private transient boolean animation;
    private transient CircleDetailsPostReviewInfo clickReplyInfo;
    private transient CircleDetailsPostPraiseInfo myPraiseInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getName() {
        return nickName;
    }

    public void setName(String name) {
        this.nickName = name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getAuthentication() {
        return authentication;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /** Empty, not null, for a comment that has none yet (replies and praises are added to it). */
    public List<CircleDetailsPostPraiseInfo> getPraiseList() {
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }
        return praiseList;
    }

    public void setPraiseList(List<CircleDetailsPostPraiseInfo> praiseList) {
        this.praiseList = praiseList;
    }

    public List<CircleDetailsPostReviewInfo> getPostReplyVos() {
        if (postReplyVos == null) {
            postReplyVos = new ArrayList<>();
        }
        return postReplyVos;
    }

    public void setPostReplyVos(List<CircleDetailsPostReviewInfo> postReplyVos) {
        this.postReplyVos = postReplyVos;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public CircleDetailsPostReviewInfo getClickReplyInfo() {
        return clickReplyInfo;
    }

    public void setClickReplyInfo(CircleDetailsPostReviewInfo clickReplyInfo) {
        this.clickReplyInfo = clickReplyInfo;
    }

    public CircleDetailsPostPraiseInfo getMyPraiseInfo() {
        return myPraiseInfo;
    }

    public void setMyPraiseInfo(CircleDetailsPostPraiseInfo myPraiseInfo) {
        this.myPraiseInfo = myPraiseInfo;
    }
}
