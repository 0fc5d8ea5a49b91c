/*
 * Holds a standalone list of comment entries, separate from the comment list kept inside
 * CircleDetailsInfo.
 */
package com.dorravex.OAConnect.Model.circle.details;

import java.util.List;

public class CirclePostReviewDetailsInfo {

    private List<CircleDetailsReviewInfo> commentList;

    public List<CircleDetailsReviewInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CircleDetailsReviewInfo> commentList) {
        this.commentList = commentList;
    }
}
