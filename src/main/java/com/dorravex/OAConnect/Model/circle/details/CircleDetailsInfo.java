/*
 * Groups one post with its praise list and comment list in a single holder, each exposed through a
 * plain getter and setter.
 */
package com.dorravex.OAConnect.Model.circle.details;

import java.util.List;

public class CircleDetailsInfo {

    /**
     * Its name matches the post key that PostBase.getPostJsonObject walks under postDetail.
     */
    private CircleDetailsPostInfo post;
    private List<CircleDetailsPraiseInfo> praise;
    private List<CircleDetailsReviewInfo> comment;

    public CircleDetailsPostInfo getPost() {
        return post;
    }

    public void setPost(CircleDetailsPostInfo post) {
        this.post = post;
    }

    public List<CircleDetailsPraiseInfo> getPraise() {
        return praise;
    }

    public void setPraise(List<CircleDetailsPraiseInfo> praise) {
        this.praise = praise;
    }

    public List<CircleDetailsReviewInfo> getComment() {
        return comment;
    }

    public void setComment(List<CircleDetailsReviewInfo> comment) {
        this.comment = comment;
    }
}
