/*
 * Holds one chat message's fields and derives a view type code from them. getType reads msg_source
 * to pick a direction (0 sent, 1 received, 2 time marker), then reads the message type. For json
 * messages it parses msg_content through MsgDataJsonManager to choose among forwarding, file,
 * card, notice, push, html and system codes. The result is cached in the public type field, which
 * setType can also write. Many string getters substitute defaults such as an empty string or "0"
 * for missing values, so getType never sees a null source or msgtype.
 */
package com.dorravex.OAConnect.Model.chat;

import android.text.TextUtils;

import com.dorravex.OAConnect.Data.MsgDataJsonChildTypeEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonDataSystemFunctionEnum;
import com.dorravex.OAConnect.Data.MsgDataJsonEnum;
import com.dorravex.OAConnect.Manager.contact.MsgDataJsonManager;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.io.Serializable;

/**
 * Message 基类
 */
public abstract class BaseChatMessage implements Serializable{
    private static final long serialVersionUID = 8983370559251899773L;

    /** message 类型标记 */
    public static final int SEND_MSG = 1;	//send text message
    /**
     * From 1 to 14, each kind has an odd send code followed by an even receive code. Later codes
     * break that pattern: 16, 19, 21, 22 and 25 to 27 are receive-only, 20 is a time marker and
     * error receive is 0. Don't derive direction from parity.
     */
    public static final int RECEIVER_MSG = 2;	//receiver text message
    
    public static final int SEND_IMG = 3;	//send image message
    public static final int RECEIVER_IMG = 4;	//receiver image message
    
    public static final int SEND_AUDIO = 5;	//send audio message
    public static final int RECEIVER_AUDIO = 6;	//receiver audio message

    public static final int SEND_VIDEO = 7;	//send video message
    public static final int RECEIVER_VIDEO = 8;	//receiver video message

    public static final int SEND_FACE = 9;	//send face message
    public static final int RECEIVER_FACE = 10;	//receiver face message

    public static final int SEND_LOCATION = 11;	//send location message
    public static final int RECEIVER_LOCATION = 12;	//receiver location message

    public static final int SEND_FORWARDING = 13;	//send forwarding message
    public static final int RECEIVER_FORWARDING = 14;	//receiver forwarding message

    public static final int SEND_ERROR = 15;	//send error message
    public static final int RECEIVER_ERROR = 0;	//receiver error message

    public static final int RECEIVER_HTML = 16;	//receiver html message

    public static final int SEND_FILE = 17;	//send file message
    public static final int RECEIVER_FILE = 18;	//receiver file message

    public static final int RECEIVER_NOTIFY = 19;	//receiver notify message
    public static final int NOTIFY_TIME = 20;	//time notify message

    public static final int RECEIVER_PUSH = 21;	//receiver push message
    public static final int RECEIVER_NOTICE = 22;	//receiver notice message

    public static final int SEND_Card = 23;	//send card message
    public static final int RECEIVER_Card = 24;	//receiver card message

    public static final int RECEIVER_SYSTEM_NOTICE = 25;//receiver notice message
    public static final int RECEIVER_SYSTEM_PRAISES = 26;//receiver praises message
    public static final int RECEIVER_SYSTEM_UPGRADE = 27;//receiver upgrade message

    /**
     * Starts at 0, which equals RECEIVER_ERROR. getType only overwrites it when a branch matches,
     * so an unmatched message returns whatever was stored before, which is 0 unless setType or an
     * earlier match changed it.
     */
    public int type;  //message 类型标记

    public String msg_type;

    public int msg_id;

    public String msg_msgid;  //message 的MessageId

    public String msg_content;  //message content
    public String msg_url;

    public NxinChatMessageTypeEnum msg_msgtype;
    public String msg_isRead = "0";
    public long msg_datetime;

    public String msg_from;
    public String msg_to;

    public String msg_property;
    public String msg_source;
    public String msg_path;

    public int msg_state = 0;
    public String msg_body;

    /**
     * Set through setIsOwn and read through getIsOwn. getType does not consult it and takes
     * direction from msg_source instead.
     */
    public boolean isOwnbol = false;  //message 是否本人message
    public String msg_size = "0";
    public String msg_gifPath = "";

    public String msg_videoRatio = "";

    public String msg_height = "0";
    public String msg_width = "0";

    /**
     * Re-derives the code on every call and writes it to type before returning it.
     */
    public int getType() {

        // getmsg_source turns a null or empty source into "0", so such messages are classified as
        // sent. A non-numeric source makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(getmsg_source())==0){
            // getmsg_msgtype falls back to text, so a message with no msgtype counts as text here
            // and in the received branch.
            if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.text.toString())){
                type = SEND_MSG;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.img.toString())){
                type = SEND_IMG;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.audio.toString())){
                type = SEND_AUDIO;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.location.toString())){
                type = SEND_LOCATION;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.video.toString())){
                type = SEND_VIDEO;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.json.toString())){

                // When parsing gives null or a model without a type, the method returns the
                // current type unchanged.
                MsgDataJsonModel item = MsgDataJsonManager.getInstance().parse(getmsg_content());
                if (item == null) {
                    return type;
                }

                if (item.getType() == null) {
                    return type;
                }

                // A forwarding payload whose child type is file becomes SEND_FILE; every other
                // forwarding child becomes SEND_FORWARDING.
                if (item.getType().toString().equals(MsgDataJsonEnum.forwarding.toString())){
                    if (item.getChildType().equals(MsgDataJsonChildTypeEnum.file)){
                        type = SEND_FILE;
                    }else {
                        type = SEND_FORWARDING;
                    }
                }else if (item.getType().toString().equals(MsgDataJsonEnum.card.toString())){
                    type = SEND_Card;
                }

            }
        }else if (Integer.parseInt(getmsg_source()) == 1) {

            if (getmsg_msgtype() == null){
                return type;
            }

            // Received messages map both notify and verified to RECEIVER_NOTIFY. The sent branch
            // has no case for either, so there they leave the stored type in place.
            if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.text.toString())){
                type = RECEIVER_MSG;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.img.toString())){
                type = RECEIVER_IMG;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.audio.toString())){
                type = RECEIVER_AUDIO;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.video.toString())){
                type = RECEIVER_VIDEO;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.location.toString())){
                type = RECEIVER_LOCATION;
            }else if(getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.notify.toString())){
                type = RECEIVER_NOTIFY;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.verified.toString())){
                type = RECEIVER_NOTIFY;
            }else if (getmsg_msgtype().getName().equals(NxinChatMessageTypeEnum.json.toString())){

                MsgDataJsonModel item = MsgDataJsonManager.getInstance().parse(getmsg_content());
                if (item == null) {
                    return type;
                }

                if (item.getType() == null) {
                    return type;
                }

                if (item.getType().toString().equals(MsgDataJsonEnum.notice.toString())){
                    type = RECEIVER_NOTICE;
                }else if (item.getType().toString().equals(MsgDataJsonEnum.push.toString())){
                    type = RECEIVER_PUSH;
                }else if (item.getType().toString().equals(MsgDataJsonEnum.card.toString())){
                    type = RECEIVER_Card;
                }else if (item.getType().toString().equals(MsgDataJsonEnum.system.toString())){

                    // Only the first data element decides the system code, and it is cast to
                    // MsgDataJsonItemSystemModel. jing, unknown functions and an empty data list
                    // all become RECEIVER_SYSTEM_NOTICE. For example, a system payload whose first
                    // element has function upgrade yields 27.
                    if (item.getData().size()>0){
                        MsgDataJsonItemSystemModel system_model = (MsgDataJsonItemSystemModel) item.getData().get(0);

                        if (system_model.getFunction().toString().equals(MsgDataJsonDataSystemFunctionEnum.notice.toString())){
                            type = RECEIVER_SYSTEM_NOTICE;
                        }else if (system_model.getFunction().toString().equals(MsgDataJsonDataSystemFunctionEnum.praises.toString())){
                            type = RECEIVER_SYSTEM_PRAISES;
                        }else if (system_model.getFunction().toString().equals(MsgDataJsonDataSystemFunctionEnum.jing.toString())){
                            type = RECEIVER_SYSTEM_NOTICE;
                        }else if (system_model.getFunction().toString().equals(MsgDataJsonDataSystemFunctionEnum.upgrade.toString())){
                            type = RECEIVER_SYSTEM_UPGRADE;
                        }else {
                            type = RECEIVER_SYSTEM_NOTICE;
                        }

                    }else {
                        type = RECEIVER_SYSTEM_NOTICE;
                    }


                }else if (item.getType().toString().equals(MsgDataJsonEnum.forwarding.toString())){
                    if (item.getChildType().equals(MsgDataJsonChildTypeEnum.file)){
                        type = RECEIVER_FILE;
                    }else {
                        type = RECEIVER_FORWARDING;
                    }
                }else if (item.getType().toString().equals(MsgDataJsonEnum.html.toString())){
                    type = RECEIVER_HTML;
                }

            }
        }else if (Integer.parseInt(getmsg_source()) == 2){
            // Source 2 marks a time separator whatever its msgtype. Any other number leaves type
            // as it was.
            type = NOTIFY_TIME;
        }

        return type;
    }
    
    public String getMsg_videoRatio() {
        return msg_videoRatio;
    }

    public void setMsg_videoRatio(String msg_videoRatio) {
        this.msg_videoRatio = msg_videoRatio;
    }

    /**
     * A value set here lasts only until the next getType call with a matching branch, since that
     * call overwrites type.
     */
    public void setType(int type) {
        this.type = type;
    }
    
    public void setmsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getmsg_id () {
        return msg_id;
    }

    public void setmsg_msgid(String msg_msgid) {
        this.msg_msgid = msg_msgid;
    }

    /**
     * msgid, content, url and property return an empty string for null or empty values, so callers
     * can compare them without null checks.
     */
    public String getmsg_msgid () {
        return StringUtils.isNotEmpty(msg_msgid) ? msg_msgid : "";
    }

    public void setmsg_content(String msg_content) {
        this.msg_content = msg_content;
    }
    public String getmsg_content () {
        return !TextUtils.isEmpty(msg_content) ? msg_content : "";
    }
    
    public void setmsg_url(String msg_url) {
        this.msg_url = msg_url;
    }
    public String getmsg_url () {
        return StringUtils.isNotEmpty(msg_url) ? msg_url : "";
    }
    
    public void setmsg_from(String msg_from) {
        this.msg_from = msg_from;
    }
    public String getmsg_from () {
        // from and to go through StringUtils.toSafeString rather than the isNotEmpty fallback used
        // by the neighbouring getters.
        return StringUtils.toSafeString(msg_from);
    }
    
    public void setmsg_to(String msg_to) {
        this.msg_to = msg_to;
    }
    public String getmsg_to () {
        return StringUtils.toSafeString(msg_to);
    }
    
    public void setmsg_property(String msg_property) {
        this.msg_property = msg_property;
    }
    public String getmsg_property() {
        return StringUtils.isNotEmpty(msg_property) ? msg_property : "";
    }

    public void setmsg_isRead(String msg_isRead) {
        this.msg_isRead = msg_isRead;
    }

    /**
     * Defaults to "0" when empty, matching the field's initial value.
     */
    public String getmsg_isRead() {
        return StringUtils.isNotEmpty(msg_isRead) ? msg_isRead : "0";
    }
    
    public void setmsg_datetime(long msg_datetime) {
        this.msg_datetime = msg_datetime;
    }
    public long getmsg_datetime() {
        return msg_datetime;
    }
    
    public void setmsg_source(String msg_source) {
        this.msg_source = msg_source;
    }
    public String getmsg_source() {
        // This "0" default is what routes unsourced messages into getType's sent branch.
        return StringUtils.isNotEmpty(msg_source) ? msg_source : "0";
    }
    
    public void setmsg_path(String msg_path) {
        this.msg_path = msg_path;
    }
    
    public String getmsg_path() {
        return msg_path == null ? "" : msg_path;
    }

    public void setmsg_state(int msg_state) {
        this.msg_state = msg_state;
    }
    public int getmsg_state() {
        return msg_state;
    }
    
    public void setmsg_body(String msg_body) {
        this.msg_body = msg_body;
    }
    
    public String getmsg_body() {
        return msg_body == null ? "" : msg_body;
    }

    public void setmsg_msgtype(NxinChatMessageTypeEnum msg_msgtype) {
        this.msg_msgtype = msg_msgtype;
    }
    public NxinChatMessageTypeEnum getmsg_msgtype() {
        return msg_msgtype == null ? NxinChatMessageTypeEnum.text : msg_msgtype;
    }

    public void setIsOwn(boolean isOwn) {
        this.isOwnbol = isOwn;
    }
    public boolean getIsOwn() {
        return isOwnbol;
    }
    
    public void setmsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
    
    public String getmsg_type() {
        // Falls back to "msg" when unset or empty.
        return StringUtils.isNotEmpty(msg_type) ? msg_type : "msg";
    }
    
    public String getmsg_size() {
        // The field starts as "0", which is not empty, so a new message returns "0". Only a null
        // or empty value set through setmsg_size gives "0KB".
        return StringUtils.isNotEmpty(msg_size) ? msg_size : "0KB";
    }
    
    public void setmsg_size(String msg_size) {
        this.msg_size = msg_size;
    }

    public String getmsg_gifPath() {
        // gifPath, height and width are returned as stored with no fallback, so setting null
        // yields null, unlike path and body.
        return msg_gifPath;
    }

    public void setmsg_gifPath(String msg_gifPath) {
        this.msg_gifPath = msg_gifPath;
    }

    public String getMsg_height() {
        return msg_height;
    }

    public void setMsg_height(String msg_height) {
        this.msg_height = msg_height;
    }

    public String getMsg_width() {
        return msg_width;
    }

    public void setMsg_width(String msg_width) {
        this.msg_width = msg_width;
    }
}
