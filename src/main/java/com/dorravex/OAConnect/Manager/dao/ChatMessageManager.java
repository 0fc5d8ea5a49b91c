package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.ImagePathSource;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.event.MsgListEventManager;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.Collections;
import java.util.List;

/**
 * One-to-one chat messages (table dbn_chat_message). A conversation is every row between two
 * users in either direction; saving a message also updates its entry in the conversation list.
 */
public class ChatMessageManager extends DbTableManager {
    private static ChatMessageManager instance = null;

    /**
     * Rows between the two bound users, in either direction.
     */
    private static final String BETWEEN = " ((msg_from=? and msg_to=?) or (msg_from=? and msg_to=?)) ";

    public ChatMessageManager() {
        super("dbn_chat_message");
    }

    @Override
    public String getOwnerField() {
        return "msg_msgid";
    }

    public static ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    /**
     * Saves the message (replacing a row with the same msg_msgid) and, once written, shows it as
     * the last message of its conversation.
     */
    public synchronized long saveMessage(ChatMessage model) {
        return save(model, true);
    }

    /**
     * Like saveMessage, but the conversation list is updated without notifying its listener, for
     * batch sends that refresh the list once at the end.
     */
    public synchronized long saveMessageQuiet(ChatMessage model) {
        return save(model, false);
    }

    private long save(ChatMessage model, boolean isRef) {
        long rowId = SqlDao.getInstance().replaceAndGetId(tableName, toContentValues(model));
        if (rowId > 0) {
            ChatMessageListManager.getInstance().save(toMessageList(model), isRef);
        }
        return rowId;
    }

    /**
     * The conversation-list entry for this message: the two users, its preview and its type
     * ("msg" for every ordinary message kind). Only messages we sent (source "0") carry their
     * send state.
     */
    public ChatMessageList toMessageList(ChatMessage model) {
        ChatMessageList list = new ChatMessageList();
        list.setmsg_msgid(model.getmsg_msgid());
        list.setmsgList_property(model.getmsg_property());
        list.setmsgList_content(model.getmsg_content());
        list.setmsgList_account_type(ChatAccountType.Chat.toString());
        list.setmsgList_from(model.getmsg_from());
        list.setmsgList_to(model.getmsg_to());
        list.setmsgList_msgType(model.getmsg_msgtype().getName());
        list.setmsgList_datetime(model.getmsg_datetime());
        list.setmsgList_Source(model.getmsg_source() + "");
        list.setmsgList_top(1);
        if (model.getmsg_msgtype().isMessage()) {
            list.setmsgList_type(NxinChatMessageTypeEnum.msg.getName());
        } else {
            list.setmsgList_type(model.getmsg_msgtype().getName());
        }
        if ("0".equals(model.getmsg_source())) {
            list.setmsgList_state(model.getmsg_state());
        } else {
            list.setmsgList_state(0);
        }
        return list;
    }

    /**
     * Returns 1 if the row changed, else -1.
     */
    public int updateIsRead(String msgId, int isRead) {
        ContentValues cv = new ContentValues();
        cv.put("msg_isRead", "" + isRead);
        return SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{msgId}) > 0 ? 1 : -1;
    }

    /**
     * The conversation list follows only when the message row itself changed. Returns 1 if it did,
     * else -1.
     */
    public synchronized int updateState(String msgId, int state) {
        ContentValues cv = new ContentValues();
        cv.put("msg_state", state);
        if (SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{msgId}) > 0) {
            ChatMessageListManager.getInstance().updateStateByMsgId(msgId, state);
            return 1;
        }
        return -1;
    }

    /**
     * At start-up nothing can still be sending: every row left in state 2 (sending) becomes 1
     * (failed). Returns the number of rows changed.
     */
    public int resetSendingState() {
        ContentValues cv = new ContentValues();
        cv.put("msg_state", "1");
        return SqlDao.getInstance().updateRows(tableName, cv, "msg_state=?", new String[]{"2"});
    }

    public int updateUrl(String msgId, String url) {
        ContentValues cv = new ContentValues();
        cv.put("msg_url", url);
        return SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{msgId}) > 0 ? 1 : -1;
    }

    public int updatePath(String msgId, String filePath) {
        ContentValues cv = new ContentValues();
        cv.put("msg_path", filePath);
        return SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{msgId}) > 0 ? 1 : -1;
    }

    /**
     * Deletes one message, then shows the newest remaining message of the conversation in the
     * list, or empties the entry and sends the delete-last-message event when none is left.
     */
    public void deleteMessage(String msgId) {
        ChatMessage deleted = getMessageById(msgId);
        SqlDao.getInstance().deleteByField(tableName, "msg_msgid", msgId);
        if (deleted == null) {
            return;
        }
        ChatMessage latest = getLatestMessage(deleted.getmsg_from(), deleted.getmsg_to());
        if (latest != null) {
            ChatMessageListManager.getInstance().save(toMessageList(latest));
        } else {
            ChatMessageList model = toMessageList(deleted);
            model.setmsgList_content("");
            ChatMessageListManager.getInstance().updateLastContent(model);
            MsgListEventManager.sendDeleteLastMsgEvent(model);
        }
    }

    /**
     * Deletes every message between the two users. Returns the number of rows deleted.
     */
    public int deleteConversation(String fromUser, String toUser) {
        return SqlDao.getInstance().deleteWhere(tableName, BETWEEN, pair(fromUser, toUser));
    }

    public ChatMessage getMessageById(String msgId) {
        return SqlDao.getInstance().queryOne(mapper, "select * from " + tableName + " where msg_msgid=?",
                new String[]{msgId});
    }

    private ChatMessage getLatestMessage(String user1, String user2) {
        return SqlDao.getInstance().queryOne(mapper,
                "select * from " + tableName + " where " + BETWEEN + " order by msg_id desc limit 1",
                pair(user1, user2));
    }

    /**
     * The pageSize messages of the conversation sent before beforeTime (milliseconds), oldest
     * first.
     */
    public List<ChatMessage> getOlderMessages(String user1, String user2, long beforeTime, int pageSize) {
        String sql = "select * from " + tableName + " where " + BETWEEN
                + " and msg_datetime<? order by msg_datetime desc limit ?";
        List<ChatMessage> list = SqlDao.getInstance().queryList(mapper, sql,
                new String[]{user1, user2, user2, user1, "" + beforeTime, "" + pageSize});
        Collections.reverse(list);
        return list;
    }

    /**
     * The messages of the conversation from the row fromId on (a search hit and what follows it).
     */
    public List<ChatMessage> getMessagesFromId(String user1, String user2, int fromId) {
        String sql = "select * from " + tableName + " where " + BETWEEN + " and msg_id>=? order by msg_id asc";
        return SqlDao.getInstance().queryList(mapper, sql, new String[]{user1, user2, user2, user1, "" + fromId});
    }

    public int getMaxMessageId(String user1, String user2) {
        return SqlDao.getInstance().queryInt("select max(msg_id) from " + tableName + " where " + BETWEEN,
                pair(user1, user2));
    }

    public int getMessageCount(String user1, String user2) {
        return SqlDao.getInstance().queryInt("select count(*) from " + tableName + " where " + BETWEEN,
                pair(user1, user2));
    }

    /**
     * Picture paths of the conversation, oldest first. With ImagePathSource.path, pictures we sent
     * give their local file when there is one; otherwise (and for net) the uploaded URL.
     */
    public List<String> getImagePaths(String user1, String user2, ImagePathSource type) {
        return getPaths(user1, user2, DBNMsgTypeEnum.img.toString(), type);
    }

    public List<String> getVideoPaths(String user1, String user2, ImagePathSource type) {
        return getPaths(user1, user2, NxinChatMessageTypeEnum.video.getName(), type);
    }

    private List<String> getPaths(String user1, String user2, String msgType, final ImagePathSource type) {
        String sql = "select * from " + tableName + " where " + BETWEEN + " and msg_msgtype=? order by msg_id desc";
        List<String> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor) {
                String path = cursor.getString(cursor.getColumnIndex("msg_url"));
                if (type.equals(ImagePathSource.path)
                        && "0".equals(cursor.getString(cursor.getColumnIndex("msg_source")))) {
                    String localPath = cursor.getString(cursor.getColumnIndex("msg_path"));
                    if (!TextUtils.isEmpty(localPath)) {
                        path = localPath;
                    }
                }
                return StringUtils.nullToEmpty(path);
            }
        }, sql, new String[]{user1, user2, user2, user1, msgType});
        Collections.reverse(list);
        return list;
    }

    /**
     * Ordinary messages whose text contains value, newest first.
     */
    public List<ChatMessage> searchMessages(String value) {
        String sql = "select * from " + tableName + " where msg_content like ? and msg_type=? order by msg_id desc";
        return SqlDao.getInstance().queryList(mapper, sql,
                new String[]{"%" + value + "%", NxinChatMessageTypeEnum.msg.getName()});
    }

    private static String[] pair(String user1, String user2) {
        return new String[]{user1, user2, user2, user1};
    }

    private final SqlDao.RowMapper<ChatMessage> mapper = new SqlDao.RowMapper<ChatMessage>() {
        @Override
        public ChatMessage mapRow(Cursor cursor) {
            return cursorToMessage(cursor);
        }
    };

    private ContentValues toContentValues(ChatMessage model) {
        ContentValues cv = new ContentValues();
        cv.put("msg_msgid", model.getmsg_msgid());
        cv.put("msg_content", model.getmsg_content());
        cv.put("msg_url", model.getmsg_url());
        cv.put("msg_from", StringUtils.nullToEmpty(model.getmsg_from()));
        cv.put("msg_to", StringUtils.nullToEmpty(model.getmsg_to()));
        cv.put("msg_property", model.getmsg_property());
        cv.put("msg_isRead", model.getmsg_isRead());
        cv.put("msg_datetime", model.getmsg_datetime());
        cv.put("msg_source", model.getmsg_source());
        cv.put("msg_path", model.getmsg_path());
        cv.put("msg_state", model.getmsg_state());
        cv.put("msg_body", model.getmsg_body());
        cv.put("msg_msgtype", model.getmsg_msgtype().getName());
        cv.put("msg_type", model.getmsg_type());
        cv.put("msg_size", model.getmsg_size());
        cv.put("msg_gifpath", model.getmsg_gifPath());
        cv.put("msg_ratio", model.getMsg_videoRatio());
        // Picture size as "height,width", as the group message table keeps it.
        cv.put("img_size", model.getMsg_height() + "," + model.getMsg_width());
        return cv;
    }

    private ChatMessage cursorToMessage(Cursor cur) {
        ChatMessage model = new ChatMessage();
        model.setmsg_id(cur.getInt(cur.getColumnIndex("msg_id")));
        model.setmsg_msgid(cur.getString(cur.getColumnIndex("msg_msgid")));
        model.setmsg_content(cur.getString(cur.getColumnIndex("msg_content")));
        model.setmsg_url(cur.getString(cur.getColumnIndex("msg_url")));
        model.setmsg_from(cur.getString(cur.getColumnIndex("msg_from")));
        model.setmsg_to(cur.getString(cur.getColumnIndex("msg_to")));
        model.setmsg_property(cur.getString(cur.getColumnIndex("msg_property")));
        model.setmsg_isRead(cur.getString(cur.getColumnIndex("msg_isRead")));
        model.setmsg_datetime(cur.getLong(cur.getColumnIndex("msg_datetime")));
        model.setmsg_source(cur.getString(cur.getColumnIndex("msg_source")));
        model.setmsg_path(cur.getString(cur.getColumnIndex("msg_path")));
        model.setmsg_state(cur.getInt(cur.getColumnIndex("msg_state")));
        model.setmsg_body(cur.getString(cur.getColumnIndex("msg_body")));
        model.setmsg_msgtype(NxinChatMessageTypeEnum.getEnum(cur.getString(cur.getColumnIndex("msg_msgtype"))));
        model.setmsg_type(cur.getString(cur.getColumnIndex("msg_type")));
        model.msg_size = cur.getString(cur.getColumnIndex("msg_size"));
        model.msg_gifPath = cur.getString(cur.getColumnIndex("msg_gifpath"));
        model.msg_videoRatio = cur.getString(cur.getColumnIndex("msg_ratio"));
        String size = cur.getString(cur.getColumnIndex("img_size"));
        if (!TextUtils.isEmpty(size)) {
            String[] hw = size.split(",");
            if (hw.length == 2) {
                model.setMsg_height(hw[0]);
                model.setMsg_width(hw[1]);
            }
        }
        return model;
    }

    /**
     * The same row as saveMessage writes, as one REPLACE statement for the offline batch, which
     * runs plain SQL text: each text value is quoted, with its quotes doubled.
     */
    public String toReplaceSql(ChatMessage t) {
        return "replace into " + tableName + "(msg_msgid,msg_content,msg_url,msg_from,msg_to,msg_property,"
                + "msg_isRead,msg_datetime,msg_source,msg_path,msg_state,msg_body,msg_msgtype,msg_type,msg_size,"
                + "msg_gifpath,msg_ratio,img_size) values ("
                + sqlLiteral(t.getmsg_msgid()) + "," + sqlLiteral(t.getmsg_content()) + ","
                + sqlLiteral(t.getmsg_url()) + "," + sqlLiteral(StringUtils.nullToEmpty(t.getmsg_from())) + ","
                + sqlLiteral(StringUtils.nullToEmpty(t.getmsg_to())) + "," + sqlLiteral(t.getmsg_property()) + ","
                + sqlLiteral(t.getmsg_isRead()) + "," + t.getmsg_datetime() + ","
                + sqlLiteral(t.getmsg_source()) + "," + sqlLiteral(t.getmsg_path()) + ","
                + t.getmsg_state() + "," + sqlLiteral(t.getmsg_body()) + ","
                + sqlLiteral(t.getmsg_msgtype().getName()) + "," + sqlLiteral(t.getmsg_type()) + ","
                + sqlLiteral(t.getmsg_size()) + "," + sqlLiteral(t.getmsg_gifPath()) + ","
                + sqlLiteral(t.getMsg_videoRatio()) + ","
                + sqlLiteral(t.getMsg_height() + "," + t.getMsg_width()) + ");";
    }

    /**
     * A null becomes SQL NULL; any other value is quoted with its single quotes doubled.
     */
    private static String sqlLiteral(Object value) {
        if (value == null) {
            return "null";
        }
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
