/*
 * Public account screen notice that adds one int position, set only by its constructor.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

/**
 * 更新公众号界面的消息
 */
public class PublicAccountEvent extends MsgEvent {


    public int position;

    public PublicAccountEvent(String mid, String content, Date datetime, int type, int position) {
        super(mid, content, datetime, type);
        this.position=position;
    }
}
