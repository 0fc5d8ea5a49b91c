/*
 * Carries like, delete and comment notices for circle posts between screens. Every constructor
 * forwards mid, content, datetime and type to MsgEvent. The single-item, comment and full-refresh
 * constructors then each fill their own set of extra fields, while the four-argument one fills
 * none. Fields a constructor skips keep their defaults, so postion is 0 and the object fields are
 * null, and a receiver uses source and dataType to know which fields were filled.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.circle.circle_list_model;
import com.dorravex.OAConnect.Model.circle.details.CircleDetailsReviewInfo;

import java.util.Date;

/**圈子模块，点赞评论本地通知
 */
public class CircleNoteMsgEvent extends MsgEvent {

    /**
     * Defaults to 0, the same value a caller passes for the first list item, so a 0 alone does not
     * show that a position was set.
     */
    public int postion = 0;
    public circle_list_model model; //当前的事件模型
    public CircleDetailsReviewInfo reviewInfo; //当前点评论的那条数据信息
    public CircleNoteSource source; //通知来源
    public CircleDataType dataType; //数据类型
    public String id;
    public String replyContent;

    public CircleNoteMsgEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }

    //刷新单个数据源
    public CircleNoteMsgEvent(String mid, String content, Date datetime, int type,
                              int postion, CircleDetailsReviewInfo reviewInfo,
                              CircleNoteSource source,CircleDataType dataType) {
        super(mid, content, datetime, type);
        this.postion = postion;
        this.reviewInfo = reviewInfo;
        this.source = source;
        this.dataType = dataType;
    }

    //刷新评论数据源
    public CircleNoteMsgEvent(String mid, String content, Date datetime, int type,
                              int postion, String id,String replyContent, CircleNoteSource source, CircleDataType dataType) {
        super(mid, content, datetime, type);
        this.postion = postion;
        this.id = id;
        this.replyContent = replyContent;
        this.source = source;
        this.dataType = dataType;
    }

    //刷新全部数据源
    public CircleNoteMsgEvent(String mid, String content, Date datetime, int type,
                              circle_list_model model, CircleNoteSource source) {
        super(mid, content, datetime, type);
        this.model = model;
        this.source = source;
    }


    // 通知来源
    public enum CircleNoteSource {
        CircleDetails,  //进入圈子详情
        CircleMyListFragment,
        CirclePostList,
        CircleFragmentMyList, //我的界面
        CircleJobPost,  //招聘帖子列表
        CircleRecruitPost, //求职帖子列表
        CirclePost,  //圈子帖子列表
        CircleReviewDetails,  //圈子帖子头
        CircleFriendList,  //圈子好友列表
        CircleMyIndustryLabel, //我的推荐圈子
        CircleTrends,  //圈子动态 循环获取最新的数据
        NxinChatMessagePacketReceiveNotify,//接收到消息时
        CircleSupplyPost, //供应帖子列表

    }
    /**
     * Set by the single-item and comment constructors; the full-refresh and four-argument
     * constructors leave it null.
     */
    public enum CircleDataType {
        Observation,
        Support,  //点赞
        Delete,  //删除
    }
}
