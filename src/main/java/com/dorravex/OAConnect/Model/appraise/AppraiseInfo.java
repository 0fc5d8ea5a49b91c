/*
 * Holds one appraisal entry: its author, score and text, plus the praise, reply and image lists
 * needed to render it. The constructor starts all three lists empty, and the setters replace them
 * wholesale. getBigImages and getSmallImages turn the image models into plain URL lists. The small
 * list falls back to the big one when there are zero or one images. Two entries are equal when
 * both commentId and archiveId match, so hashed collections dedupe on that pair.
 */
package com.dorravex.OAConnect.Model.appraise;

import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:点评点赞列表信息
 */
public class AppraiseInfo implements Serializable {
    /**
     * commentId and archiveId together form the identity used by equals and hashCode. Both must be
     * non-null before either method runs, because both methods dereference them directly.
     */
    private String commentId;
    private String archiveId;
    private String headIcon;
    private String name;
    private String createDate; //点评时间
    private float score; // 评分
    private String content; // 评论内容

    private List<AppraisePraiseInfo> praiseList;
    private boolean isPraised; // 是否点赞
    private boolean isDelete; // 是否可以删除点评，true 代表可点击删除

    private List<AppraiseReviewInfo> reviewList; // 评论回复列表
    private List<ZntMyServerImageModel> imgList; // 图片列表
    private int imgTotal; // 评论图片总数
    private int zanTotal; // 赞总数
    private int commentTotal; // 评论回复总数


    /**
     * tempZanTotal and tempCommentTotal are stored apart from zanTotal and commentTotal. This
     * class never copies values between them, so any syncing happens in callers.
     */
    private int tempZanTotal;
    private int tempCommentTotal;
    private boolean isAnimation = false;// 动画加载完成全局标记

    private AppraiseReviewInfo clickReplyInfo; // 点击回复后的回复信息

    /**
     * Starting the lists empty lets callers add to them without a null check, until a setter
     * installs null.
     */
    public AppraiseInfo() {
        praiseList = new ArrayList<>();
        reviewList = new ArrayList<>();
        imgList = new ArrayList<>();
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getImgTotal() {
        return imgTotal;
    }

    public void setImgTotal(int imgTotal) {
        this.imgTotal = imgTotal;
    }

    public int getZanTotal() {
        return zanTotal;
    }

    public void setZanTotal(int zanTotal) {
        this.zanTotal = zanTotal;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public int getTempZanTotal() {
        return tempZanTotal;
    }

    public void setTempZanTotal(int tempZanTotal) {
        this.tempZanTotal = tempZanTotal;
    }

    public int getTempCommentTotal() {
        return tempCommentTotal;
    }

    public void setTempCommentTotal(int tempCommentTotal) {
        this.tempCommentTotal = tempCommentTotal;
    }

    public List<AppraisePraiseInfo> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<AppraisePraiseInfo> praiseList) {
        this.praiseList = praiseList;
    }

    public List<AppraiseReviewInfo> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<AppraiseReviewInfo> reviewList) {
        this.reviewList = reviewList;
    }

    public List<ZntMyServerImageModel> getImgList() {
        return imgList;
    }

    public void setImgList(List<ZntMyServerImageModel> imgList) {
        this.imgList = imgList;
    }

    /**
     * Maps each image model to its big image in list order. It returns null only when imgList has
     * been set to null, and an empty list when there are no images.
     */
    public List<String> getBigImages() {
        List<String> bigImageList = null;
        if (imgList == null) {
            return bigImageList;
        }
        bigImageList = new ArrayList<String>();
        for (int i = 0; i < imgList.size(); i++) {
            bigImageList.add(imgList.get(i).getBigImage());
        }
        return bigImageList;
    }

    public List<String> getSmallImages() {
        List<String> smallImageList = null;
        if (imgList == null) {
            return smallImageList;
        }
        smallImageList = new ArrayList<String>();
        for (int i = 0; i < imgList.size(); i++) {
            smallImageList.add(imgList.get(i).getSmallImage());
        }
        // With zero or one image, the small list is replaced by the big one. For example, one
        // image yields a single-element list holding its big image, and zero images yield a fresh
        // empty list.
        if (smallImageList.size() <= 1) {
            smallImageList = getBigImages();
        }
        return smallImageList;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    public AppraiseReviewInfo getClickReplyInfo() {
        return clickReplyInfo;
    }

    public void setClickReplyInfo(AppraiseReviewInfo clickReplyInfo) {
        this.clickReplyInfo = clickReplyInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppraiseInfo that = (AppraiseInfo) o;

        // Entries whose ids match compare equal even when every other field differs.
        if (!commentId.equals(that.commentId)) {
            return false;
        }
        return archiveId.equals(that.archiveId);
    }

    @Override
    public int hashCode() {
        // Combines the two ids as 31 * commentId hash + archiveId hash, the same fields equals
        // compares.
        int result = commentId.hashCode();
        result = 31 * result + archiveId.hashCode();
        return result;
    }
}
