/*
 * Carries local like and comment refresh notices for the appraise module by extending MsgEvent
 * with the appraised item, the tapped review and three enum tags. Each of the four constructors
 * passes mid, content, datetime and type to MsgEvent and then fills its own subset of the extra
 * fields. Any field a constructor leaves out stays null, so a receiver must know which constructor
 * built the event before it reads replyId, clickReplyInfo, appraiseNoteSource or appraiseDataType.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.appraise.AppraiseInfo;
import com.dorravex.OAConnect.Model.appraise.AppraiseReviewInfo;

import java.util.Date;

/**服务模块，点赞评论本地通知
 */
public class AppraiseMsgEvent extends MsgEvent {

    /**
     * Stays null when the event comes from the constructor that takes only an AppraiseType, which
     * refreshes all data.
     */
    public AppraiseInfo appraiseInfo; //当前的服务信息
    public AppraiseReviewInfo clickReplyInfo; //当前点评论的那条数据信息
    public AppraiseType appraiseType; //当前类型
    public AppraiseNoteSource appraiseNoteSource; //当前通知类型
    public AppraiseDataType appraiseDataType; //当前数据类型
    /**
     * Only the reply constructor sets this and replyContent; every other constructor leaves both
     * null.
     */
    public String replyId;
    public String replyContent;

    //刷新点赞数据源
    public AppraiseMsgEvent(String mid, String content, Date datetime, int type,
                            AppraiseInfo appraiseInfo, AppraiseType appraiseType) {
        super(mid, content, datetime, type);
        this.appraiseInfo = appraiseInfo;
        this.appraiseType = appraiseType;
    }

    //刷新评论数据源
    public AppraiseMsgEvent(String mid, String content, Date datetime, int type,
                            AppraiseInfo appraiseInfo, AppraiseType appraiseType,AppraiseNoteSource appraiseNoteSource) {
        super(mid, content, datetime, type);
        this.appraiseInfo = appraiseInfo;
        this.appraiseType = appraiseType;
        this.appraiseNoteSource = appraiseNoteSource;
    }

    //刷新评论回复的数据源
    public AppraiseMsgEvent(String mid, String content, Date datetime, int type,String replyId, String replyContent,
                            AppraiseReviewInfo clickReplyInfo, AppraiseInfo appraiseInfo,
                            AppraiseType appraiseType,AppraiseNoteSource appraiseNoteSource, AppraiseDataType appraiseDataType) {
        super(mid, content, datetime, type);
        this.replyId = replyId;
        this.replyContent = replyContent;
        this.clickReplyInfo = clickReplyInfo;
        this.appraiseInfo = appraiseInfo;
        this.appraiseType = appraiseType;
        this.appraiseNoteSource = appraiseNoteSource;
        this.appraiseDataType = appraiseDataType;
    }

    //刷新全部数据源
    public AppraiseMsgEvent(String mid, String content, Date datetime, int type,
                            AppraiseType appraiseType) {
        super(mid, content, datetime, type);
        this.appraiseType = appraiseType;
    }

    /**
     * Every constructor assigns appraiseType from its argument, so receivers can branch on it for
     * any event of this class.
     */
    public enum AppraiseType {
        Service,  //服务
        Shop    //店铺
    }

    /**
     * Only the reply constructor assigns a data type.
     */
    public enum AppraiseDataType {
        Praise,  //点赞
        Comment    //评论
    }

    public enum AppraiseNoteSource {
        AppraiseDetailsActivity,  //进入服务详情
        AppraiseAllActivity    //进入服务列表
    }
}
