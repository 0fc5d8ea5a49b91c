/*
 * Represents one entry in a circle activity feed: who acted, on which post, comment or reply, with
 * share data and a type. Getters replace empty values with defaults, mostly "", with "test" for
 * image fields and the current time for dates, after StringUtils.isEmpty judges the stored value.
 * Equality and hashing rest only on trendsId, so entries with the same trendsId are one item in a
 * set regardless of their content.
 */
package com.dorravex.OAConnect.Model.circle;

import com.dorravex.OAConnect.Util.StringUtils;

import java.io.Serializable;

public class circle_trends_list_model implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 3209030847007402773L;
    /**
     *
     *
     cmtCont	评论内容
     commentId	评论Id
     date	日期Timer
     fromArchiveId	发送人identifier
     fromHeadIcon	发送人头像
     fromName	发送人昵称
     ownerArchiveId	说说发布者identifier
     postCont	说说内容
     postId	说说Id
     postImg	说说第一张图
     replyCont	回复内容
     shareIcon	分享图标
     shareSummary	摘要
     shareUrl	点击分享后地址
     toArchiveId	接收人identifier
     toName	接收人昵称
     type	事件类型 1：对某人说说进行评论 2：对某人说说进行点赞 3：对某人评论进行点赞 4：对某人评论进行回复 5：某人在说说中对指定人进行回复
     * */
    private int id = -1;
    private String cmtCont = "";
    private String commentId = "";
    private String date = "";
    private String fromArchiveId = "";
    private String fromHeadIcon = "";
    private String fromName = "";
    private String ownerArchiveId = "";
    private String postCont = "";
    private String postId = "";
    private String postImg = "";
    private String replyCont = "";
    private String replyId = "";
    private String shareIcon = "";
    private String shareSummary = "";
    private String shareUrl = "";
    private String toArchiveId = "";
    private String toName = "";
    /**
     * Kept as text apart from the enum field type; setTrendType and setType are independent and
     * neither updates the other.
     */
    private String trendType = "";
    /**
     * Starts null; getType returns NoteToPraise when StringUtils.isEmpty judges it empty, the same
     * fallback fromValue uses for unknown codes.
     */
    private circle_trend_TypeEnum type;
    private int style;// 说说类型
    /**
     * Unlike the other Strings here it has no initializer and starts null, so getContent relies on
     * StringUtils.isEmpty to turn that into "".
     */
    private String content ;// 点评内容
    private String postOwnerName = "";// 说说所有者名字
    /**
     * Defaults to "", so entries whose trendsId is never set all compare equal and collapse to one
     * in a hash set.
     */
    private String trendsId = "";

    public long getDateTimer() {
        // Parses the stored date as a whole number, read as milliseconds to match the current-time
        // fallback used when it is empty; text that is not a whole number makes Long.parseLong
        // throw NumberFormatException, e.g. "12345" gives 12345 while "12:30" throws.
        return StringUtils.isEmpty(date) ? System.currentTimeMillis() : Long.parseLong(date);
    }

    public circle_trend_TypeEnum getType() {
        return StringUtils.isEmpty(type) ? circle_trend_TypeEnum.NoteToPraise : type;
    }

    public void setType(circle_trend_TypeEnum type) {
        this.type = type;
    }

    public int getID() {
        // id starts at -1, and 0 is returned instead whenever StringUtils.isEmpty treats the
        // stored int as empty.
        return StringUtils.isEmpty(id) ? 0 : id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getCmtCont() {
        return StringUtils.isEmpty(cmtCont) ? "" : cmtCont;
    }

    public void setCmtCont(String cmtCont) {
        this.cmtCont = cmtCont;
    }

    public String getCommentId() {
        return StringUtils.isEmpty(commentId) ? "" : commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getDate() {
        // An empty date is replaced by the current time in milliseconds as text, computed on each
        // call, so two calls on the same empty entry can differ; the field itself is not updated.
        return StringUtils.isEmpty(date) ? "" + System.currentTimeMillis() : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFromArchiveId() {
        return StringUtils.isEmpty(fromArchiveId) ? "" : fromArchiveId;
    }

    public void setFromArchiveId(String fromArchiveId) {
        this.fromArchiveId = fromArchiveId;
    }

    public String getFromHeadIcon() {
        // The image getters (fromHeadIcon, postImg, shareIcon) fall back to the text "test", not
        // "", when unset.
        return StringUtils.isEmpty(fromHeadIcon) ? "test" : fromHeadIcon;
    }

    public void setFromHeadIcon(String fromHeadIcon) {
        this.fromHeadIcon = fromHeadIcon;
    }

    public String getFromName() {
        return StringUtils.isEmpty(fromName) ? "" : fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getOwnerArchiveId() {
        return StringUtils.isEmpty(ownerArchiveId) ? "" : ownerArchiveId;
    }

    public void setOwnerArchiveId(String ownerArchiveId) {
        this.ownerArchiveId = ownerArchiveId;
    }

    public String getPostCont() {
        return StringUtils.isEmpty(postCont) ? "" : postCont;
    }

    public void setPostCont(String postCont) {
        this.postCont = postCont;
    }

    public String getPostId() {
        return StringUtils.isEmpty(postId) ? "" : postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostImg() {
        return StringUtils.isEmpty(postImg) ? "test" : postImg;
    }

    public void setPostImg(String postImg) {
        this.postImg = postImg;
    }

    public String getReplyCont() {
        return StringUtils.isEmpty(replyCont) ? "" : replyCont;
    }

    public void setReplyCont(String replyCont) {
        this.replyCont = replyCont;
    }

    public String getReplyId() {
        return StringUtils.isEmpty(replyId) ? "" : replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getShareIcon() {
        return StringUtils.isEmpty(shareIcon) ? "test" : shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareSummary() {
        return StringUtils.isEmpty(shareSummary) ? "" : shareSummary;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public String getShareUrl() {
        return StringUtils.isEmpty(shareUrl) ? "" : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getToArchiveId() {
        return StringUtils.isEmpty(toArchiveId) ? "" : toArchiveId;
    }

    public void setToArchiveId(String toArchiveId) {
        this.toArchiveId = toArchiveId;
    }

    public String getToName() {
        return StringUtils.isEmpty(toName) ? "" : toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getTrendType() {
        return StringUtils.isEmpty(trendType) ? "" : trendType;
    }

    public void setTrendType(String trendType) {
        this.trendType = trendType;
    }

    public int getStyle() {
        return StringUtils.isEmpty(style) ? 0 : style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getContent() {
        return StringUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostOwnerName() {
        return StringUtils.isEmpty(postOwnerName) ? "" : postOwnerName;
    }

    public void setPostOwnerName(String postOwnerName) {
        this.postOwnerName = postOwnerName;
    }

    public String getTrendsId() {
        return StringUtils.isEmpty(trendsId) ? "" : trendsId;
    }

    public void setTrendsId(String trendsId) {
        this.trendsId = trendsId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash is 31 + trendsId.hashCode(), or 31 when trendsId is null, matching equals, which
        // also compares trendsId alone.
        result = prime * result + ((trendsId == null) ? 0 : trendsId.hashCode());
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
        circle_trends_list_model other = (circle_trends_list_model) obj;
        // Null-safe comparison: two null trendsIds count as equal, while null against a non-null
        // id does not; the other fields play no part.
        if (trendsId == null) {
            if (other.trendsId != null)
                return false;
        } else if (!trendsId.equals(other.trendsId))
            return false;
        return true;
    }
}
