/*
 * Wraps a CircleDetailsInfo in a field named postDetail, matching the outer key PostBase unwraps.
 */
package com.dorravex.OAConnect.Model.circle.details;

public class CirclePostDetailsInfo {

    private CircleDetailsInfo postDetail;

    public CircleDetailsInfo getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(CircleDetailsInfo postDetail) {
        this.postDetail = postDetail;
    }
}
