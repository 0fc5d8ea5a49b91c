/*
 * Holds an int code and an optional JSON string and does not extend MsgEvent. The one-argument
 * constructor leaves jsonStr null.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

/**
 * 企联网 主动刷新界面的通信
 */
public class QLWEvent {

    public static final int TYPE_REFRESH_CLIENT = 1000; //刷新客户出货反馈
    public static final int TYPE_REFRESH_ORGANIZATION = 1000; //刷新组织结构

    public int type; //事件类型
    public String jsonStr;

    public QLWEvent(int type) {
        this.type = type;
    }

    public QLWEvent(int type,String jsonStr) {
        this.type = type;
        this.jsonStr = jsonStr;
    }
}
