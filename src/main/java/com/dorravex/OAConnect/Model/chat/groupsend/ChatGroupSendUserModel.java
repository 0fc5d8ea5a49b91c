package com.dorravex.OAConnect.Model.chat.groupsend;

import java.io.Serializable;

/**
 * One recipient of a group-send message: the contact's name and jid, kept as JSON with the
 * message record.
 */
public class ChatGroupSendUserModel implements Serializable {

    private String name;
    private String jid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }
}
