package com.dorravex.OAConnect.Model.circle;

/**
 * The post pinned at the top of a circle: its id, content and featured ("jing") mark.
 */
public class circle_post_top_info {

    private String id;
    private String content;
    private boolean jing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isJing() {
        return jing;
    }

    public void setJing(boolean jing) {
        this.jing = jing;
    }
}
