/*
 * Carries a like or reply notice for one comment on the circle review details screen, and its only
 * constructor fills every field. Its nested enums are separate types from the same-named enums
 * nested in CircleNoteMsgEvent, so values of one cannot be passed where the other is expected.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.circle.details.CircleDetailsPostReviewInfo;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;

import java.util.Date;

/**点赞评论本地通知
 */
public class CircleReviewDetailsMsgEvent extends MsgEvent {

    public CircleDetailsReviewInfo reviewInfo; //当前点评论的那条数据信息
    public CircleNoteSource source; //通知来源
    public CircleDataType dataType; //数据类型
    public String id;
    public String replyContent;
    public CircleDetailsPostReviewInfo clickReplyInfo; //当前点评论内容

    //刷新评论数据源
    public CircleReviewDetailsMsgEvent(String mid, String content, Date datetime, int type,
                                       String id,String replyContent,CircleDetailsReviewInfo reviewInfo,
                                       CircleDetailsPostReviewInfo clickReplyInfo, CircleNoteSource source, CircleDataType dataType) {
        super(mid, content, datetime, type);
        this.id = id;
        this.replyContent = replyContent;
        this.reviewInfo = reviewInfo;
        this.clickReplyInfo = clickReplyInfo;
        this.source = source;
        this.dataType = dataType;
    }

    // 通知来源
    public enum CircleNoteSource {
        /**
         * The only source value, so source is either this constant or null.
         */
        CircleReviewDetails,  //进入圈子评论详情
    }

    public enum CircleDataType {
        Praise,  //点赞
        Reply,  //评论
    }
}
