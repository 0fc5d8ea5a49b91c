/*
 * Serializable bundle of one comment together with its praise list and reply list, accessed only
 * through getters and setters.
 */
package com.dorravex.OAConnect.Model.comment;

import java.io.Serializable;
import java.util.List;

public class ReviewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private CommentInfo commentInfo;
	/**
	 * The list setters store the caller's list reference as is, and both lists are null until they
	 * are set.
	 */
	private List<PraiseInfo> praiseInfo;
	private List<ReplyInfo> replyInfo;

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	public List<PraiseInfo> getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(List<PraiseInfo> praiseInfo) {
		this.praiseInfo = praiseInfo;
	}

	public List<ReplyInfo> getReplyInfo() {
		return replyInfo;
	}

	public void setReplyInfo(List<ReplyInfo> replyInfo) {
		this.replyInfo = replyInfo;
	}
}
