/*
 * Holds only an int code. TYPE_FINISH is 1 here, not the 1000 used by IndustryEvent.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

/** 猪价行情界面的选择页面的通知*/
public class PigMapTradeEvent {

    public static final int TYPE_FINISH = 1;
    public int type; //事件类型

    public PigMapTradeEvent(int type) {
        this.type = type;
    }
}
