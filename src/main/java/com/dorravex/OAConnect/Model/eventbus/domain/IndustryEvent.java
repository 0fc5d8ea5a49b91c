/*
 * Holds only an int code; unlike MsgEvent subclasses it has no mid, content or time.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

/** 意见行业页面的选择页面的通知*/
public class IndustryEvent{

    public static final int TYPE_FINISH = 1000;
    public int type; //事件类型

    public IndustryEvent(int type) {
        this.type = type;
    }
}
