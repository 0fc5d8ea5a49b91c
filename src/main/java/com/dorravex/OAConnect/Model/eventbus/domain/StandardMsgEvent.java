/*
 * Forwards mid, content, datetime and type to MsgEvent and adds nothing else.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

public class StandardMsgEvent extends MsgEvent {

    public StandardMsgEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }
}
