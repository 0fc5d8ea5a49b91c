/*
 * A MsgEvent with no extra fields; the constructor passes its four arguments straight through.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import java.util.Date;

public class DefaultMsgEvent extends MsgEvent {

    public DefaultMsgEvent(String mid, String content, Date datetime, int type) {
        super(mid, content, datetime, type);
    }
}
