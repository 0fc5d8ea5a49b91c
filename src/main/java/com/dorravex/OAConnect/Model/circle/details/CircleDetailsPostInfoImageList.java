/*
 * Pairs a full image URL with a small one for one post image.
 */
package com.dorravex.OAConnect.Model.circle.details;

public class CircleDetailsPostInfoImageList  {

    private String postImage;
    private String smallImage;

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getSmallImage() {
        // Falls back to postImage when smallImage is empty; smallImage must be set first.
        return !smallImage.equalsIgnoreCase("") ? smallImage : postImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }
}
