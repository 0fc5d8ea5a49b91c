package com.dorravex.OAConnect.Model.circle;

/**
 * A post type a circle offers: its id and name, and whether it is posted by a native screen or
 * through the web page at url. Kept in the post type table by PostTypeCache. The built-in default
 * types (id and name only) are native.
 */
public class circle_posttype {

    private int id;
    private String posttypeid;
    private String posttypename;
    private boolean isNative;
    private String url;

    public circle_posttype() {
    }

    public circle_posttype(String posttypeid, String posttypename) {
        this.posttypeid = posttypeid;
        this.posttypename = posttypename;
        this.isNative = true;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPosttypeid() {
        return posttypeid;
    }

    public void setPosttypeid(String posttypeid) {
        this.posttypeid = posttypeid;
    }

    public String getPosttypename() {
        return posttypename;
    }

    public void setPosttypename(String posttypename) {
        this.posttypename = posttypename;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
