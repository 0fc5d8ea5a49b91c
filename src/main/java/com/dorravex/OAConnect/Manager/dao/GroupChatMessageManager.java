/*
 * Stores group chat messages in the dbn_groupchat_message table and keeps the recent-conversation
 * summary in ChatMessageListManager in step with them. Writes go through buildContentValues and
 * SqlDao, and a successful insert turns the message into a ChatMessageList summary via
 * toChatMessageList before caching it. Deleting a message rebuilds that room's summary from the
 * newest remaining row, or removes it and raises a delete event when the room is empty. Read
 * queries share cursorToMessage for row mapping, and most share messageFilter. Paged queries fetch
 * newest-first and reverse, so callers get each page oldest-first.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.ImagePathSource;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.event.MsgListEventManager;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.Collections;
import java.util.List;

public class GroupChatMessageManager extends DbTableManager {
    /**
     * Shared instance, created lazily on the first getInstance call and reused afterwards.
     */
    private static GroupChatMessageManager instance = null;

    public GroupChatMessageManager() {
        super("dbn_groupchat_message");
    }

    /**
     * Names msg_id as the owner field that the DbTableManager base class asks for.
     */
    @Override
    public String getOwnerField() {
        return "msg_id";
    }

    public static GroupChatMessageManager getInstance() {
        if (instance == null) {
            instance = new GroupChatMessageManager();
        }

        return instance;
    }


    /**
     * Returns the row id from replaceAndGetId, and touches the summary list only when that id is
     * positive.
     */
    public long insertMessage(ChatRoomMessage model) {
        ContentValues cv = new ContentValues();
        cv = buildContentValues(model);
        long rowId = SqlDao.getInstance().replaceAndGetId(tableName, cv);
        if (rowId > 0) {
            //如果先收到消息再收到已读就要去取到ID
            ChatMessageList msgListModel = toChatMessageList(model);//按照msg信息生成msglist
            // The summary built above always carries state 0, so the state is re-read from the row
            // just written and copied over it.
            ChatRoomMessage msgModel = getMessageById(model.getmsg_msgid());
            if (msgModel != null)
                msgListModel.setmsgList_state(msgModel.getmsg_state());
            cacheChatMessageList(msgListModel);
        }
        return rowId;
    }

    /**
     * Works like insertMessage, but keeps the unread count already held by the cached summary
     * instead of letting the save reset it.
     */
    public long insertMessageWithUnread(ChatRoomMessage model) {
        ContentValues cv = new ContentValues();
        cv = buildContentValues(model);
        long rowId = SqlDao.getInstance().replaceAndGetId(tableName, cv);
        if (rowId > 0) {
            //如果先收到消息再收到已读就要去取到ID
            ChatMessageList msgListModel = toChatMessageList(model);//按照msg信息生成msglist
            ChatRoomMessage msgModel = getMessageById(model.getmsg_msgid());
            if (msgModel != null)
                msgListModel.setmsgList_state(msgModel.getmsg_state());
            // The cached summary is looked up by the key ChatMessageListManager builds for this
            // summary; on a first message in a room nothing is found and the new summary keeps its
            // own count.
            ChatMessageList cacheMsgListModel = ChatMessageListManager.getInstance().getByKey(ChatMessageListManager.getInstance().buildKey(msgListModel));
            if (cacheMsgListModel != null)
                msgListModel.setmsgList_UnReadCount(cacheMsgListModel.getmsgList_UnReadCount());

            // Saved with msgState false, unlike the single-argument save that insertMessage uses.
            cacheChatMessageListRef(msgListModel, false);
        }
        return rowId;
    }

    /*
    *消息记录转换成最近联系人
     */
    public ChatMessageList toChatMessageList(ChatRoomMessage model) {
        // The summary is keyed on the room: publicid takes msg_roomid and the account type is
        // always GroupChat, so every message of one room maps to the same conversation entry.
        ChatMessageList list = new ChatMessageList();
        list.setmsg_msgid(model.getmsg_msgid());
        list.setmsgList_property(model.getmsg_property());
        list.setmsgList_content(model.getmsg_content());
        list.setmsgList_account_type(ChatAccountType.GroupChat.toString());
        list.setmsgList_from(model.getmsg_from());
        list.setmsgList_to(model.getmsg_to());
        list.setmsgList_msgType(model.getmsg_msgtype().getName());
        list.setmsgList_publicid(model.msg_roomid);//默认账号为群账号
        list.setmsgList_datetime(model.getmsg_datetime());
        list.setmsgList_Source(model.getmsg_source() + "");
        list.setmsgList_top(1);
        // All ordinary message kinds collapse to the generic msg type name; other kinds (for
        // example system notices) keep their own type name.
        if (model.getmsg_msgtype().isMessage()) {
            list.setmsgList_type(NxinChatMessageTypeEnum.msg.getName());
        } else {
            list.setmsgList_type(model.getmsg_msgtype().getName());
        }

        // Either branch leaves the summary state at 0, so callers that want the stored state must
        // set it afterwards, as both insert methods do.
        if (model.getmsg_source().equals("1"))
        {
            list.setmsgList_state(0);
        } else {
            list.setmsgList_state(model.getmsg_state());
            list.setmsgList_state(0);
        }

        return list;
    }

    //缓存消息列表
    public void cacheChatMessageList(ChatMessageList model) {
        // Cache failures are logged and swallowed, so a summary error never undoes or fails the
        // message insert that called it.
        try {
            ChatMessageListManager.getInstance().save(model);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    //缓存消息列表
    public void cacheChatMessageListRef(ChatMessageList model, boolean msgState) {
        try {
            ChatMessageListManager.getInstance().save(model, msgState);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    /**
     * Stores isRead as text. Returns 1 if at least one row with this msg_msgid was changed, and -1
     * when none matched or the update threw.
     */
    public int updateIsRead(String msgId, int isRead) {
        ContentValues cv = new ContentValues();
        int retval = -1;
        try {

            cv.put("msg_isRead", "" + isRead);
            int row = SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{"" + msgId});
            if (row > 0) {
                retval = 1;
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return retval;
    }

    /**
     * Synchronized so that concurrent state changes for the same message hit the table and the
     * summary in one order.
     */
    public synchronized int updateState(String msgId, int state) {
        ContentValues cv = new ContentValues();
        int retval = -1;
        try {
            cv.put("msg_state", state);
            int row = SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{"" + msgId});
            if (row > 0) {
                retval = 1;
                // The summary state is updated only after the message row really changed, so an
                // unknown msgId leaves the conversation list untouched.
                ChatMessageListManager.getInstance().updateStateByMsgId(msgId, state);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return retval;
    }

    /**
     * Returns the number of rows changed, 0 if none were sending, or -1 if the update threw.
     */
    public int resetSendingStates() {
        ContentValues cv = new ContentValues();
        int retval = -1;
        try{
            cv.put("msg_state", "1");//原来状态为[发送中]的全部改为[未发送]
            retval = SqlDao.getInstance().updateRows(tableName, cv, "msg_state='2'", null);
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return retval;
    }
    
    /**
     * Unlike updateIsRead, there is no try block here, so a database exception reaches the caller
     * instead of producing -1.
     */
    public int updateUrl(String msgId, String msg_url) {
        ContentValues cv = new ContentValues();
        int retval = -1;
        cv.put("msg_url", msg_url);
        int row = SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{"" + msgId});
        if (row > 0) {
            retval = 1;
        }

        return retval;
    }

    /**
     * 更新本地缓存地址
     */
    public int updatePath(String msgId, String filePath) {
        // Same contract as updateUrl: 1 when a row matched, -1 when none did, exceptions
        // propagate.
        ContentValues cv = new ContentValues();
        int retval = -1;
        cv.put("msg_path", filePath);
        int row = SqlDao.getInstance().updateRows(tableName, cv, "msg_msgid=?", new String[]{"" + msgId});
        if (row > 0) {
            retval = 1;
        }

        return retval;
    }

    public void deleteMessage(String msgId) {
        try {
            // The row is read before deleting it because refreshRoomSummary needs its room id and
            // msgid, which are gone once the delete runs.
            ChatRoomMessage messageModel = getMessageById(msgId);//查询删除的对象
            SqlDao.getInstance().deleteByField(tableName, "msg_msgid", msgId);//删除本地记录

            refreshRoomSummary(messageModel);

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Removes every message of the room and returns the count SqlDao reports; the conversation
     * summary is left for the caller to handle.
     */
    public int deleteByRoomId(String public_id) {
        String strField = " msg_roomid=? ";
        String[] strFieldValueList = new String[]{public_id};
        return SqlDao.getInstance().deleteWhere(tableName, strField, strFieldValueList);
    }

    /**
     * 采取重建的机制,确保一定包含有最后更新内容
     * */
    private void refreshRoomSummary(ChatRoomMessage messageModel){
        // Starts as a bare summary holding only the room id and GroupChat type, which is all the
        // empty-room branch needs.
        ChatMessageList summaryModel = new ChatMessageList();//聊天内容摘要信息
        summaryModel.setmsgList_publicid(messageModel.getmsg_roomid());
        summaryModel.setmsgList_account_type(ChatAccountType.GroupChat.toString());

        //删除内容摘要信息
        int count = getMessageCount(messageModel.getmsg_roomid());
        // The count includes every row of the room, without messageFilter, so a room holding only
        // filtered rows still counts as non-empty.
        if(count<=0) {
            summaryModel.setmsgList_content("");
            ChatMessageListManager.getInstance().deleteByPublicId(messageModel.getmsg_roomid());
            // The deleted message's id goes into the event so the UI can match the entry it should
            // drop.
            summaryModel.setmsg_msgid(messageModel.getmsg_msgid());
            //通知界面
            MsgListEventManager.sendDeleteLastMsgEvent(summaryModel);
        } else {
            //刷新摘要，重插一次//对话记录
            ChatRoomMessage lastModel = getLatestMessageInRoom(messageModel.getmsg_roomid());
            // The newest row is picked by msg_id, not by msg_datetime, so the summary shows the
            // last stored message.
            if (lastModel != null) {
                summaryModel = toChatMessageList(lastModel);
                ChatMessageListManager.getInstance().save(summaryModel);
            } else {
                ChatMessageListManager.getInstance().deleteByPublicId(messageModel.getmsg_roomid());
            }
        }
    }

    /**
     * Maps a message to column values for replaceAndGetId. Column names must match the table,
     * including msg_conten for the content.
     */
    private ContentValues buildContentValues(ChatRoomMessage model) {
        ContentValues cv = new ContentValues();
        cv.put("msg_conten", model.getmsg_content());
        cv.put("msg_msgid", model.getmsg_msgid());
        cv.put("msg_from", model.getmsg_from());
        cv.put("msg_to", model.getmsg_to());
        cv.put("msg_url", model.getmsg_url());
        cv.put("msg_isRead", model.getmsg_isRead());
        cv.put("msg_msgtype", model.getmsg_msgtype().getName());
        cv.put("msg_roomid", model.msg_roomid);
        cv.put("msg_datetime", model.getmsg_datetime());
        cv.put("msg_source", model.getmsg_source());
        cv.put("msg_property", model.getmsg_property());
        cv.put("msg_path", model.getmsg_path());
        cv.put("msg_state", model.getmsg_state());
        cv.put("msg_type", model.getmsg_type());
        cv.put("msg_body", model.msg_body);
        cv.put("msg_topic", model.msg_topic);
        cv.put("msg_toJID", model.msg_toJID);
        cv.put("msg_fromJID", model.msg_fromJID);
        cv.put("msg_fromName", model.getmsg_fromName());
        cv.put("msg_fromIcon", model.getmsg_fromIcon());
        cv.put("msg_size", model.getmsg_size());
        cv.put("msg_gifpath", model.getmsg_gifPath());
        cv.put("msg_ratio", model.getMsg_videoRatio());
        // Height and width are packed into one column as "height,width", for example 480 and 640
        // become "480,640"; cursorToMessage splits them back in the same order.
        String size_whStr = model.getMsg_height()+","+model.getMsg_width();
        cv.put("img_size",size_whStr);
        return cv;
    }

    public ChatRoomMessage getMessageById(String msgid) {
        // Binds msgid as a parameter; queryOne yields a single mapped row for that msgid.
        String sql = "select  * from " + tableName + " where  msg_msgid=? ";
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };
        return SqlDao.getInstance().queryOne(mapper, sql, new String[]{msgid});
    }
    /*查询某个群的最新内容*/
    public ChatRoomMessage getLatestMessageInRoom(String msg_roomid){
        // Fetches only the row with the highest msg_id in the room.
        String sql = "select  * from " + tableName + " " +
                "where msg_roomid=? " +
                "order by   msg_id desc  LIMIT 1 ";
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };
        return SqlDao.getInstance().queryOne(mapper, sql, new String[]{msg_roomid});
    }

    /**
     * Shared WHERE fragment. A row is dropped only when msg_from equals msg_to with both set and
     * msg_type is not something other than 'msg'; rows with a missing sender or recipient are
     * kept.
     */
    static String messageFilter = " ((msg_from!=msg_to and msg_from is not null and msg_to is not null) or " +
            "( msg_from is  null or msg_to is  null) or " +
            " msg_type!='msg' ) ";
    /**
     * Offset paging from the newest message: with 50 rows, fromIndex 0 and pageSize 20 fetch the
     * 20 newest by time, and the reverse returns them oldest-first.
     */
    public List<ChatRoomMessage> getRecentMessages(String from_account, long fromIndex, int pageSize) {
        if (StringUtils.isEmpty(from_account)) return null;

        // msg_datetime is cast to long so ordering is numeric rather than by text comparison.
        String sql = "select * from " + tableName + " where msg_roomid=? and "+ messageFilter + "order by cast(msg_datetime as long) desc limit ? , ? ";
        String[] value = new String[]{"" + from_account, "" + fromIndex, "" + pageSize};
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };
        List<ChatRoomMessage> list = SqlDao.getInstance().queryList(mapper, sql, value);
        Collections.reverse(list);
        return list;
    }


    /**
     * fromIndex is compared against msg_datetime, so it acts as a timestamp cutoff: only rows
     * strictly older are returned, up to pageSize of the newest such rows, then reversed to
     * ascending time.
     */
    public List<ChatRoomMessage> getMessagesBeforeTime(String from_account,long fromIndex, int pageSize){
        if(StringUtils.isEmpty(from_account)) return null;
        String sql = "select * from " + tableName +" where msg_roomid=? and "+messageFilter+" and msg_datetime<? order by msg_datetime "+" desc limit ?  ";

        String[] value = new String[]{""+from_account,""+ fromIndex, ""+ pageSize};
        List<ChatRoomMessage> list = queryMessages(sql, value);
        Collections.reverse(list);
        return list;
    }

    /**
     * Runs arbitrary select SQL with bound values and maps each row through cursorToMessage.
     */
    public List<ChatRoomMessage> queryMessages(String sql, String[] value){
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };
        return SqlDao.getInstance().queryList(mapper, sql, value);
    }

    /*获取某个群的所有记录*/
    public List<ChatRoomMessage> getMessagesPageAsc(String msg_roomid, int fromIndex, int pageSize) {
        // Ascending by numeric time, so no reverse is needed; fromIndex is a row offset, not an
        // id.
        if (StringUtils.isEmpty(msg_roomid)) return null;
        String sql = "select * from " + tableName + " where msg_roomid=? and "+messageFilter+" order by cast(msg_datetime as long) asc limit ? , ? ";
        String[] value = new String[]{"" + msg_roomid, "" + fromIndex, "" + pageSize};
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };

        return SqlDao.getInstance().queryList(mapper, sql, value);
    }
    /*查询某个群中ID不小于指定值的记录*/
    public List<ChatRoomMessage> getMessagesFromId(String msg_roomid, int fromId) {
        // Inclusive lower bound on msg_id. No messageFilter and no ORDER BY are applied here,
        // unlike the paged queries.
        if (StringUtils.isEmpty(msg_roomid)) return null;
        String sql = "select * from " + tableName +
                " where msg_roomid=? and msg_id>=?";
        String[] value = new String[]{"" + msg_roomid, "" + fromId};
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };

        return SqlDao.getInstance().queryList(mapper, sql, value);
    }

    /*按照ID排序*/
    public List<ChatRoomMessage> getMessagesPageBeforeId(String from_account, int fromIndex, int pageSize, int beforeId) {
        // beforeId is inclusive (msg_id<=?), so the message with that id is part of the first
        // page; fromIndex then skips rows counted from it downwards.
        if (StringUtils.isEmpty(from_account)) return null;

        String sql = "select * from " + tableName + " where  msg_roomid=? and "+messageFilter+" and msg_id<=?   order by msg_id desc limit ? , ? ";
        String[] value = new String[]{"" + from_account, "" + beforeId, "" + fromIndex, "" + pageSize};
        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };

        List<ChatRoomMessage> list = SqlDao.getInstance().queryList(mapper, sql, value);
        // The null check guards the reverse in case queryList yields no list.
        if (list != null) Collections.reverse(list);
        return list;
    }

    /*获取图片路径*/
    public List<String> getImagePaths(String from_account, final ImagePathSource type, String msg_type) {
        // Selects messages of one room whose msg_msgtype equals msg_type, newest id first, and
        // maps each row to a single path string.
        if (StringUtils.isEmpty(from_account)) return null;
        String sql = "select * from " + tableName + " where  msg_roomid=?  and msg_msgtype=?   and "+messageFilter+"   order by msg_id desc ";
        SqlDao.RowMapper<String> mapper = new SqlDao.RowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor) {
                return getImagePath(cursor);
            }

            public String getImagePath(Cursor cur) {
                String imagePath = "";
                try {
                    // For ImagePathSource.path, rows with msg_source "0" use the local msg_path
                    // and others the remote msg_url; an empty result still falls back to msg_url.
                    // Any other source always uses msg_url.
                    if (type.equals(ImagePathSource.path)) {
                        if (cur.getString(cur.getColumnIndex("msg_source")).equals("0")) {
                            imagePath = cur.getString(cur.getColumnIndex("msg_path"));
                        } else {
                            imagePath = cur.getString(cur.getColumnIndex("msg_url"));
                        }
                        if (StringUtils.isEmpty(imagePath)) {
                            imagePath = cur.getString(cur.getColumnIndex("msg_url"));
                        }
                    } else {
                        imagePath = cur.getString(cur.getColumnIndex("msg_url"));
                    }
                    AppLog.info(this,imagePath);
                } catch (Exception e) {
                    AppLog.debug("ChatMessateManager", e.toString());
                    // A row that cannot be read contributes an empty string instead of aborting
                    // the whole list.
                    imagePath = "";
                }
                return imagePath;
            }
        };
        List<String> list = SqlDao.getInstance().queryList(mapper, sql, new String[]{from_account, msg_type});
        // Reversed so the paths come back in ascending msg_id order.
        Collections.reverse(list);
        return list;
    }

    /*获取消息总条数*/
    public int getMessageCount(String from_account) {
        // Counts all rows of the room without messageFilter; refreshRoomSummary relies on this
        // total.
        String sql = "select count(*)  from  " + tableName + " where   msg_roomid=?    ";
        return SqlDao.getInstance().queryInt(sql, new String[]{"" + from_account});
    }

    /*获取最大消息ID*/

    public int getMaxMessageId(String roomId) {
        // Unlike getMessageCount, filtered rows are excluded, so the result is the highest id
        // among rows the paged queries can return.
        String sql = "select max(msg_id)  from  " + tableName + " where   msg_roomid=?   and "+messageFilter+"  ";
        return SqlDao.getInstance().queryInt(sql, new String[]{"" + roomId});
    }

    public List<ChatRoomMessage> searchMessages(String value){
        // The search term is wrapped in % on both sides, so it matches anywhere in the content; a
        // % or _ inside value also acts as a LIKE wildcard. Only rows with msg_type 'msg' are
        // searched.
        String strField = "msg_conten like ? and msg_type='msg'";
        String[] strFieldValueList = new String[]{"%" + value + "%"};
        String order = "msg_id";
        return queryMessagesWhere(strField,strFieldValueList,order);
    }

    /**
     * An empty strField omits the WHERE clause and an empty order omits ORDER BY; a given order is
     * always descending. strField is placed into the SQL text as is, while its values stay bound.
     */
    public List<ChatRoomMessage> queryMessagesWhere(String strField, String[] strFieldValueList, final String order) {
        String sql = "select * from " + tableName + " " +
                (strField.equals("") ? "" : " where  " + strField + " ") +
                (order.equals("") ? "" : "order by  " + order + " desc");

        SqlDao.RowMapper<ChatRoomMessage> mapper = new SqlDao.RowMapper<ChatRoomMessage>() {
            @Override
            public ChatRoomMessage mapRow(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        };
        return SqlDao.getInstance().queryList(mapper, sql, strFieldValueList);
    }

    private ChatRoomMessage cursorToMessage(Cursor cur) {
        ChatRoomMessage messageModel = new ChatRoomMessage();

        // Every column is looked up by name, so the table must contain all of them; the content
        // column is read from msg_conten.
        messageModel.setmsg_id(cur.getInt(cur.getColumnIndex("msg_id")));
        // Content passes through unescapeSql, the counterpart of the escapeSql applied to content
        // in buildReplaceSql.
        messageModel.setmsg_content(StringUtils.unescapeSql(cur.getString(cur.getColumnIndex("msg_conten"))));
        messageModel.setmsg_msgid(cur.getString(cur.getColumnIndex("msg_msgid")));
        messageModel.setmsg_from(cur.getString(cur.getColumnIndex("msg_from")));
        messageModel.setmsg_to(cur.getString(cur.getColumnIndex("msg_to")));
        messageModel.setmsg_url(cur.getString(cur.getColumnIndex("msg_url")));
        messageModel.setmsg_isRead(cur.getString(cur.getColumnIndex("msg_isRead")));
        // The stored type name is turned back into the enum that buildContentValues took getName
        // from.
        messageModel.setmsg_msgtype(NxinChatMessageTypeEnum.getEnum(cur.getString(cur.getColumnIndex("msg_msgtype"))));
        messageModel.setmsg_roomid(cur.getString(cur.getColumnIndex("msg_roomid"))) ;
        messageModel.setmsg_datetime(cur.getLong(cur.getColumnIndex("msg_datetime")));
        messageModel.setmsg_source(cur.getString(cur.getColumnIndex("msg_source")));
        messageModel.setmsg_property(cur.getString(cur.getColumnIndex("msg_property")));
        messageModel.setmsg_path(cur.getString(cur.getColumnIndex("msg_path")));
        messageModel.setmsg_state(cur.getInt(cur.getColumnIndex("msg_state")));
        messageModel.setmsg_type(cur.getString(cur.getColumnIndex("msg_type")));
        messageModel.setmsg_body(cur.getString(cur.getColumnIndex("msg_body")));
        messageModel.setmsg_topic(cur.getString(cur.getColumnIndex("msg_topic")));
        messageModel.setmsg_toJID(cur.getString(cur.getColumnIndex("msg_toJID")));
        messageModel.setmsg_fromJID(cur.getString(cur.getColumnIndex("msg_fromJID")));
        messageModel.setmsg_fromName(cur.getString(cur.getColumnIndex("msg_fromName")));
        messageModel.setmsg_fromIcon(cur.getString(cur.getColumnIndex("msg_fromIcon")));
        messageModel.msg_size = cur.getString(cur.getColumnIndex("msg_size"));
        messageModel.msg_gifPath = cur.getString(cur.getColumnIndex("msg_gifpath"));
        messageModel.msg_videoRatio = cur.getString(cur.getColumnIndex("msg_ratio"));
        String size_whStr = cur.getString(cur.getColumnIndex("img_size"));
        // Width and height are set only when img_size splits into exactly two parts; an empty or
        // malformed value leaves them unset.
        if(!TextUtils.isEmpty(size_whStr)) {
            String[] sizeArr = size_whStr.split(",");
            if (sizeArr.length == 2) {
                messageModel.setMsg_height(sizeArr[0]);
                messageModel.setMsg_width(sizeArr[1]);
            }
        }
        return messageModel;
    }

    /**
     * Builds a literal REPLACE statement instead of using bound values. The column list and the
     * VALUES list must stay in the same order; msg_state is written unquoted as a number, every
     * other value as quoted text.
     */
    public String buildReplaceSql(ChatRoomMessage messageModel) {
        String sql = "replace  INTO  " + tableName + "("
                + "msg_conten,msg_msgid,msg_from,msg_to,msg_url,msg_isRead,msg_msgtype,msg_roomid,msg_datetime,msg_source,msg_property,msg_path,msg_state,msg_type,msg_body,msg_topic,msg_size,msg_gifpath,msg_toJID,msg_fromJID,msg_fromName,msg_fromIcon,msg_ratio,img_size) "
                + "VALUES ("
                + "'" + StringUtils.escapeSql(messageModel.getmsg_content()) + "','" + sqlText(messageModel.getmsg_msgid()) + "','" + sqlText(messageModel.getmsg_from())
                + "','" + sqlText(messageModel.getmsg_to()) + "','" + sqlText(messageModel.getmsg_url()) + "','" + sqlText(messageModel.getmsg_isRead())
                + "','" + sqlText(messageModel.getmsg_msgtype().getName()) + "','" + sqlText(messageModel.getmsg_roomid())
                + "','" + messageModel.getmsg_datetime() + "','" + sqlText(messageModel.getmsg_source())
                + "','" + sqlText(messageModel.getmsg_property()) + "','" + sqlText(messageModel.getmsg_path()) + "'," + messageModel.getmsg_state()
                + ",'" + sqlText(messageModel.getmsg_type()) + "','" + sqlText(messageModel.getmsg_body()) + "','" + sqlText(messageModel.getmsg_topic())
                + "','" + sqlText(messageModel.getmsg_size()) + "','" + sqlText(messageModel.getmsg_gifPath()) + "','" + sqlText(messageModel.getmsg_toJID())
                + "','" + sqlText(messageModel.getmsg_fromJID()) + "','" + sqlText(messageModel.getmsg_fromName()) + "','" + sqlText(messageModel.getmsg_fromIcon()) + "','"+sqlText(messageModel.getMsg_videoRatio())+"','"
                + sqlText(messageModel.getMsg_height() + "," + messageModel.getMsg_width()) + "');";

        return sql;
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal, for example O'Neil
     * becomes O''Neil; a null value becomes the text "null" through String.valueOf.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
