package com.dorravex.OAConnect.Model.circle;

import java.util.ArrayList;

/**
 * A normal post as NoteNormalParser reads it: title and content of its "detail", and its image
 * lists (big "postImage" and small "smallImage" of "imgList"), empty until set.
 */
public class circle_note_normal_model {

    private String title;
    private String content;
    private ArrayList<String> postImageList = new ArrayList<String>();
    private ArrayList<String> smallImageList = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPostImageList() {
        return postImageList;
    }

    public void setPostImageList(ArrayList<String> postImageList) {
        this.postImageList = postImageList;
    }

    public ArrayList<String> getSmallImageList() {
        return smallImageList;
    }

    public void setSmallImageList(ArrayList<String> smallImageList) {
        this.smallImageList = smallImageList;
    }
}
