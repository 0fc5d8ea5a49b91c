/*
 * Carries one circle post for list display: author and circle info, content, style, location,
 * counts, and lazily created lists of comments, praises and images. Most String getters do not
 * hand back an empty value: when StringUtils.isEmpty reports a field empty they substitute a
 * default, usually "", "0" for ids and "test" for the icon. Equality and hashing use only noteid,
 * an int that setNote_Id derives from the note id string, so a post's identity depends on
 * setNote_Id having been called.
 */
package com.dorravex.OAConnect.Model.circle;

import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPraiseInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;
import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class circle_list_model implements Serializable {

    /**
     * Fixes the serialization version so stored instances stay readable while the field layout
     * stays compatible; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -8396892835482630305L;
    /**
     * Starts at -1 rather than 0; getId returns 0 instead whenever StringUtils.isEmpty treats the
     * stored int as empty.
     */
    private int id = -1;
    private String circle_id = "";
    private String circle_name = "";
    /**
     * Has no default, so getClickReplyInfo returns null until setClickReplyInfo is called.
     */
    private CircleDetailsPostReviewInfo clickReplyInfo;
    private String note_id = "";
    private String archiveId = "";
    private String icon = "";
    private String nickName = "";
    private String authentication = "";
    private int level;
    private String levelImage;
    private String content = "";
    private String type = "";
    private int style;
    private String styleText;
    private int commentTotal;
    private int praiseTotal;
    private String date = "";
    private String classify = "";
    private String source = "";
    private String IsSupport = "";

    /**
     * Numeric copy of note_id used only by equals and hashCode; it stays 0 until setNote_Id runs,
     * so models that never had a note id set all compare equal to each other.
     */
    private int noteid = 0;
    private String lng = "";
    private String lat = "";
    private String address = "";
    private boolean jing = false;// 是否加精华

    private ArrayList<CircleDetailsReviewInfo> commentList;
    private ArrayList<CircleDetailsPraiseInfo> praiseList;
    private ArrayList<String> postImageList;
    private ArrayList<String> smallImageList;
    /**
     * tempCommentTotal and tempPraiseTotal are plain ints with no link to commentTotal,
     * praiseTotal or the list sizes; nothing here keeps them in step.
     */
    private int tempCommentTotal;
    private int tempPraiseTotal;

    public int getId() {
        return StringUtils.isEmpty(this.id) ? 0 : id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCircle_Id() {
        return StringUtils.isEmpty(circle_id) ? "" : circle_id;
    }

    public void setCircle_Id(String id) {
        this.circle_id = id;
    }

    public String getCircle_name() {
        return StringUtils.isEmpty(circle_name) ? "" : circle_name;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public String getNote_Id() {
        return StringUtils.isEmpty(note_id) ? "0" : note_id;
    }

    public void setNote_Id(String id) {
        this.note_id = id;
        // Converts the getter's result, not the raw argument, so an empty id is converted as "0":
        // setNote_Id("") stores note_id "" and noteid from StringUtils.toInt("0"), while
        // getNote_Id keeps returning "0".
        this.noteid = StringUtils.toInt(getNote_Id());
    }

    public String getArchiveId() {
        return StringUtils.isEmpty(archiveId) ? "0" : archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getIcon() {
        // Falls back to the text "test" rather than "" when no icon is set.
        return StringUtils.isEmpty(icon) ? "test" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return StringUtils.isEmpty(nickName) ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAuthentication() {
        return StringUtils.isEmpty(authentication) ? "" : authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelImage() {
        return levelImage;
    }

    public void setLevelImage(String levelImage) {
        this.levelImage = levelImage;
    }

    public String getContent() {
        return StringUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return StringUtils.isEmpty(type) ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStyle() {
        return StringUtils.isEmpty(style) ? 0 : style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public int getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(int praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public String getDate() {
        return StringUtils.isEmpty(date) ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClassify() {
        return StringUtils.isEmpty(classify) ? "" : classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getSource() {
        return StringUtils.isEmpty(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIsSupport() {
        return StringUtils.isEmpty(IsSupport) ? "" : IsSupport;
    }

    public void setIsSupport(String isSupport) {
        IsSupport = isSupport;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With prime 31 and result 1 the hash is 31 + noteid, e.g. noteid 5 gives 36; it stays
        // consistent with equals, which also compares noteid alone.
        result = prime * result + noteid;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        circle_list_model other = (circle_list_model) obj;
        // Only noteid decides equality; content, counts and lists are ignored, so a refreshed copy
        // of a post equals the older one.
        if (noteid != other.noteid)
            return false;
        return true;
    }

    public String getLng() {
        return StringUtils.isEmpty(lng) ? "" : lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return StringUtils.isEmpty(lat) ? "" : lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return StringUtils.isEmpty(address) ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStyleText() {
        return StringUtils.isEmpty(styleText) ? "" : styleText;
    }

    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    public boolean getJing() {
        return StringUtils.isEmpty(jing) ? false : jing;
    }

    public void setJing(boolean jing) {
        this.jing = jing;
    }

    public ArrayList<CircleDetailsReviewInfo> getCommentList() {
        // Creates and stores an empty list on first access, so callers never get null and items
        // they add go straight into this model's own list.
        if (commentList == null)
            commentList = new ArrayList<CircleDetailsReviewInfo>();
        return commentList;
    }

    public void setCommentList(ArrayList<CircleDetailsReviewInfo> commentList) {
        // Storing null here is undone by the next getCommentList call, which replaces it with a
        // new empty list.
        this.commentList = commentList;
    }

    public ArrayList<CircleDetailsPraiseInfo> getPraiseList() {
        // Same lazy creation as getCommentList; the returned list is the stored field itself.
        if (praiseList == null)
            praiseList = new ArrayList<>();
        return praiseList;
    }

    public void setPraiseList(ArrayList<CircleDetailsPraiseInfo> praiseList) {
        this.praiseList = praiseList;
    }

    public ArrayList<String> getPostImageList() {
        if (postImageList == null)
            postImageList = new ArrayList<>();
        return postImageList;
    }

    public void setPostImageList(ArrayList<String> postImageList) {
        this.postImageList = postImageList;
    }

    public ArrayList<String> getSmallImageList() {
        if (smallImageList == null)
            smallImageList = new ArrayList<>();
        if (postImageList == null)
            postImageList = new ArrayList<>();
        // Returns the thumbnail list when it has at least one entry and otherwise postImageList,
        // both created above so neither branch yields null; e.g. with no small images and two post
        // images, the two full images come back.
        return smallImageList.size() > 0 ? smallImageList : postImageList;
    }

    public void setSmallImageList(ArrayList<String> smallImageList) {
        this.smallImageList = smallImageList;
    }


    public CircleDetailsPostReviewInfo getClickReplyInfo() {
        return clickReplyInfo;
    }

    public void setClickReplyInfo(CircleDetailsPostReviewInfo clickReplyInfo) {
        this.clickReplyInfo = clickReplyInfo;
    }

    public int getTempCommentTotal() {
        return tempCommentTotal;
    }

    public void setTempCommentTotal(int tempCommentTotal) {
        this.tempCommentTotal = tempCommentTotal;
    }

    public int getTempPraiseTotal() {
        return tempPraiseTotal;
    }

    public void setTempPraiseTotal(int tempPraiseTotal) {
        this.tempPraiseTotal = tempPraiseTotal;
    }
}
