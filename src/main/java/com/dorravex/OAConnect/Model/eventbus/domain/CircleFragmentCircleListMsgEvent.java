/*
 * Notifies the circle list screen and can carry the changed circle_info and a source string. The
 * three constructors build on each other, each adding one more optional field and leaving the rest
 * null.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.circle.circle_info;

import java.util.Date;

/**circle界面
 */
public class CircleFragmentCircleListMsgEvent extends MsgEvent {
    public static final int TYPE_UPDATE_CIRCLEINFO = 5;//更新对象
    /**
     * Null unless the second or third constructor is used.
     */
    public circle_info circleInfo = null; //当前的事件模型
    public String source;//事件来源


    public CircleFragmentCircleListMsgEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }

    public CircleFragmentCircleListMsgEvent(String mid, String content, Date datetime, int type, circle_info circleInfo) {
        super(mid, content, datetime, type);
        this.circleInfo = circleInfo;
    }

    public CircleFragmentCircleListMsgEvent(String mid, String content, Date datetime, int type, circle_info circleInfo, String source) {
        super(mid, content, datetime, type);
        this.circleInfo = circleInfo;
        this.source = source;
    }



}
