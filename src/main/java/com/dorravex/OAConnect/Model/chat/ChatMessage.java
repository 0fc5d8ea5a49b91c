/*
 * Extends the base chat message with an extra string and a joined flag. It also defines string
 * constants naming message elements and attributes, none of which are read inside this class.
 */
package com.dorravex.OAConnect.Model.chat;

/*
 * 代表一条message
 */
public class ChatMessage extends BaseChatMessage{
    private static final long serialVersionUID = -3534011924540651632L;

    public static final String ELEMENT_NAME = "dbnTalk";
    public static final String URL = "url";
    public static final String ELEMENT_DELAY_NAME = "delay";
    public static final String ELEMENT_CHAT_NAME = "dbnChat";
    public static final String CONTENT = "content";
    public static final String isOwn = "isOwn";
    public static final String MSG_TYPE = "msgType";
    public static final String STAMP = "stamp";
    public static final String PUBLICID = "publicId";
    public static final String Type = "type";
    public static final String PROPERTY = "property";
    public static final String extra = "extra";
    public static final String isJoined = "isJoined";

    /**
     * msg_extra defaults to an empty string and msg_isJoined to "1". Both getters return the raw
     * field, so a null set through a setter comes back as null.
     */
    public String msg_extra = "";  //message 扩展

    public String msg_isJoined = "1";

    public void setmsg_extra(String value) {
        this.msg_extra = value;
    }

    public String getmsg_extra () {
        return msg_extra;
    }

    public void setmsg_isJoined(String value) {
        this.msg_isJoined = value;
    }

    public String getmsg_isJoined() {
        return msg_isJoined;
    }
}
