/*
 * Stores public-account chat messages in the dbn_PublicAccount_chat_message table through the
 * SqlDao singleton, and keeps the conversation list held by ChatMessageListManager in step with
 * that table. Writes go through toContentValues, and reads go back through cursorToMessage, so
 * both must stay in step with the table's columns. Inserting a message or changing its state also
 * writes a ChatMessageList entry built by toChatMessageList. Deleting by msgid rebuilds that entry
 * from whatever messages are left. Most page queries filter on msg_publicid and sort newest first,
 * then reverse the result so callers receive the page oldest first.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.ImagePathSource;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.event.MsgListEventManager;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.dorravex.OAConnect.im.message.nxin.NxinChatMessageTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicAccountChatMessageManager extends DbTableManager {
    private static PublicAccountChatMessageManager instance = null;
    /**
     * Column list shared by the paged queries. It must name every column that cursorToMessage
     * reads by name, because an absent column makes getColumnIndex return -1 for that read.
     */
    private static String MESSAGE_COLUMNS = "msg_id,msg_msgid,msg_content,msg_url,msg_from,msg_to,msg_property,msg_isRead,msg_datetime,msg_source,msg_path,msg_state,msg_body,msg_msgtype,msg_publicid,msg_size,msg_gifpath,msg_ratio";

    public PublicAccountChatMessageManager() {
        // Hands the table name to DbTableManager. The statements in this class also spell the same
        // name out literally, so a rename must change both.
        super("dbn_PublicAccount_chat_message");
    }

    @Override
    public String getOwnerField() {
        // Names msg_msgid, the per-message id string, as the owner field reported to
        // DbTableManager.
        return "msg_msgid";
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static PublicAccountChatMessageManager getInstance() {
        if (instance == null) {
            instance = new PublicAccountChatMessageManager();
        }
        return instance;
    }

    /**
     * msg_from must be non-null, since equals is called on it. msg_msgtype and msg_source are also
     * dereferenced further down.
     */
    public synchronized long insertMessage(PublicAccount_ChatMessage model) {
        ContentValues initialValues = new ContentValues();

        // The source has to be set before toContentValues and toChatMessageList run, because both
        // read it. A sender equal to getUserName() gets "0", and any other sender gets "1".
        if (model.getmsg_from().equals(getUserName()))
            model.setmsg_source("0");
        else
            model.setmsg_source("1");

        initialValues = toContentValues(model);
        long ret = SqlDao.getInstance().replaceAndGetId("dbn_PublicAccount_chat_message",
                initialValues);
        // The conversation list is written only when replaceAndGetId returns a positive row id. A
        // failed write therefore leaves the list untouched, and that row id is returned to the
        // caller either way.
        if (ret > 0) {
            ChatMessageList chatMsgListModel = toChatMessageList(model);
            insertChatMessageList(chatMsgListModel);
        }
        return ret;
    }

    /**
     * Builds the conversation-list entry for a message. It copies ids, content and addressing,
     * tags the entry as a public account and always sets top to 1.
     */
    public ChatMessageList toChatMessageList(PublicAccount_ChatMessage model) {
        ChatMessageList chatMsgList = new ChatMessageList();
        chatMsgList.setmsg_msgid(model.getmsg_msgid());
        chatMsgList.setmsgList_property(model.getmsg_property());
        chatMsgList.setmsgList_content(model.getmsg_content());
        chatMsgList.setmsgList_account_type(ChatAccountType.PublicAccount.toString());
        chatMsgList.setmsgList_from(model.getmsg_from());
        chatMsgList.setmsgList_to(model.getmsg_to());
        chatMsgList.setmsgList_msgType(model.getmsg_msgtype().getName());
        chatMsgList.setmsgList_publicid(model.getmsg_publicid());
        chatMsgList.setmsgList_datetime(model.getmsg_datetime());
        // String concatenation turns a null source into the text "null" instead of throwing.
        chatMsgList.setmsgList_Source(model.getmsg_source() + "");
        chatMsgList.setmsgList_top(1);
        // Every message type that reports isMessage() collapses to the single list type
        // NxinChatMessageTypeEnum.msg. Any other type keeps its own name.
        if (model.getmsg_msgtype().isMessage())
            chatMsgList.setmsgList_type(NxinChatMessageTypeEnum.msg.getName());
        else
            chatMsgList.setmsgList_type(model.getmsg_msgtype().getName());
        // Only source "0" rows carry their state into the list; all others show 0. For example, a
        // source "0" message with state 2 lists as 2, while the same message with source "1" lists
        // as 0.
        if (model.getmsg_source().equals("0"))
            chatMsgList.setmsgList_state(model.getmsg_state());
        else
            chatMsgList.setmsgList_state(0);
        return chatMsgList;
    }

    /**
     * Goes straight to ChatMessageListManager.save. Being synchronized, it holds this manager's
     * lock while saving.
     */
    public synchronized void insertChatMessageList(ChatMessageList chatMsgList) {
        ChatMessageListManager.getInstance().save(chatMsgList);
    }

    /**
     * Rewrites every mapped column of the row whose msg_id matches. It returns that msg_id when at
     * least one row changed and -1 otherwise, and it does not touch the conversation list.
     */
    public long updateMessage(PublicAccount_ChatMessage model) {
        ContentValues initialValues = new ContentValues();
        long RowIndex = -1;
        initialValues = toContentValues(model);
        // The id is concatenated straight into the where clause, so msg_id must already hold the
        // target row's key.
        if (SqlDao.getInstance().updateRows("dbn_PublicAccount_chat_message", initialValues,
                "msg_id=" + model.getmsg_id(), null) > 0) {
            RowIndex = model.getmsg_id();
        }
        return RowIndex;
    }

    /**
     * Returns 1 when any row with this msgid changed and -1 when none did, not the number of rows.
     * The conversation list is left as it is.
     */
    public int updateIsRead(String msg_msgid, int msg_isRead) {
        ContentValues initialValues = new ContentValues();
        int RowIndex = -1;
        initialValues.put("msg_isRead", msg_isRead);
        if (SqlDao.getInstance().updateRows("dbn_PublicAccount_chat_message", initialValues,
                "msg_msgid=?", new String[]{"" + msg_msgid}) > 0) {
            RowIndex = 1;
        }
        return RowIndex;
    }

    /**
     * On a successful row update, the same state is pushed to the conversation list. If the
     * message update throws, -1 comes back. If only the list update throws, 1 still comes back,
     * because RowIndex was already set.
     */
    public synchronized int updateState(String msg_msgid, int msg_state) {
        ContentValues initialValues = new ContentValues();
        int RowIndex = -1;
        try {
            initialValues.put("msg_state", msg_state);
            if (SqlDao.getInstance().updateRows("dbn_PublicAccount_chat_message", initialValues,
                    "msg_msgid=?", new String[]{"" + msg_msgid}) > 0) {
                RowIndex = 1;
                //对话列表中消息的状态更新
                ChatMessageListManager.getInstance().updateStateByMsgId(msg_msgid, msg_state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Sets msg_state to "1" on every row whose state is "2", across all public accounts at once.
     * It returns 1 if any row changed and -1 otherwise, including when an exception is caught.
     */
    public int resetSendingState() {
        ContentValues initialValues = new ContentValues();
        int RowIndex = -1;
        try {
            initialValues.put("msg_state", "1");
            if (SqlDao.getInstance().updateRows("dbn_PublicAccount_chat_message", initialValues,
                    " msg_state='2'", null) > 0) {
                RowIndex = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Replaces only msg_url for the given msgid, with the same 1 or -1 result as updateIsRead.
     * Exceptions are printed and yield -1.
     */
    public int updateUrl(String msg_msgid, String msg_url) {
        ContentValues initialValues = new ContentValues();
        int RowIndex = -1;
        try {
            initialValues.put("msg_url", msg_url);
            if (SqlDao.getInstance().updateRows("dbn_PublicAccount_chat_message", initialValues,
                    "msg_msgid=?", new String[]{"" + msg_msgid}) > 0) {
                RowIndex = 1;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Replaces only msg_path for the given msgid, with the same 1 or -1 result and the same
     * exception handling as updateUrl.
     */
    public int updatePath(String msg_msgid, String filePath) {
        ContentValues initialValues = new ContentValues();
        int RowIndex = -1;
        try {
            initialValues.put("msg_path", filePath);
            if (SqlDao.getInstance().updateRows("dbn_PublicAccount_chat_message", initialValues,
                    "msg_msgid=?", new String[]{"" + msg_msgid}) > 0) {
                RowIndex = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RowIndex;
    }

    /**
     * Removes the row by its numeric msg_id. Unlike deleteByMsgId, it leaves the conversation list
     * as it was.
     */
    public void deleteById(String msg_id) {
        SqlDao.getInstance().deleteByField("dbn_PublicAccount_chat_message",
                "msg_id", msg_id);
    }

    /**
     * Removes every message of one public account and returns nothing. deleteByAccountId does the
     * same through deleteWhere and reports the deleted count.
     */
    public void deleteByPublicId(String publicid) {
        SqlDao.getInstance().deleteByField("dbn_PublicAccount_chat_message",
                "msg_publicid", publicid);
    }

    /**
     * The row is fetched before the delete because updateChatListAfterDelete needs the sender,
     * receiver, publicid and msgid of the removed message. Any exception along the way is printed
     * and swallowed.
     */
    public void deleteByMsgId(String msg_msgId) {
        PublicAccount_ChatMessage msg_model;
        try {
            msg_model = getByMsgId(msg_msgId);
            SqlDao.getInstance().deleteByField("dbn_PublicAccount_chat_message",
                    "msg_msgid", msg_msgId);
            //删除后更新对话列表
            updateChatListAfterDelete(msg_model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        // Clears the whole table for every account, without touching the conversation list.
        String sql = "delete from dbn_PublicAccount_chat_message";
        SqlDao.getInstance().execSql(sql);

    }

    public int deleteByAccountId(String AccountID) {
        String whereClause = " msg_publicid=? ";
        String[] whereArgs = {AccountID};
        // The id is bound as a parameter, and the number of rows deleteWhere removed is returned.
        return SqlDao.getInstance().deleteWhere("dbn_PublicAccount_chat_message", whereClause, whereArgs);
    }

    /**
     * Deletes the messages in both directions between the two users. An empty or null fromUser
     * skips the delete and returns 0, while toUser is not checked.
     */
    public int deleteChatBetween(String fromUser, String toUser) {
        int n = 0;
        if (!StringUtils.isEmpty(fromUser)) {
            String whereClause = "(msg_from=? and msg_to=? )" +
                    "or (msg_from=? and msg_to=?) ";
            String[] whereArgs = {"" + fromUser, "" + toUser, "" + toUser, "" + fromUser};
            n = SqlDao.getInstance().deleteWhere("dbn_PublicAccount_chat_message", whereClause, whereArgs);
        }
        return n;
    }

    /**
     * Repairs the conversation entry after a delete. If no messages remain between the pair, the
     * entry's content is blanked and a delete-last event carries the removed msgid. Otherwise the
     * newest remaining message of the account becomes the entry.
     */
    private void updateChatListAfterDelete(PublicAccount_ChatMessage msg_model) {
        ChatMessageList model = new ChatMessageList();
        model.setmsgList_publicid(msg_model.getmsg_publicid());
        model.setmsgList_account_type(ChatAccountType.PublicAccount.toString());
        // countBetween matches both directions, so passing to and from in swapped order counts the
        // same rows. For example, a pair with one message left gives 1 and takes the else branch.
        if (countBetween(msg_model.getmsg_to(), msg_model.getmsg_from()) <= 0) {
            model.setmsgList_content("");
            ChatMessageListManager.getInstance().updateLastContent(model);
            String msgid = msg_model.getmsg_msgid();
            model.setmsg_msgid(msgid);
            MsgListEventManager.sendDeleteLastMsgEvent(model);
        } else {
            // Here "newest" means the highest msg_id for the public account, not the pair's latest
            // datetime.
            PublicAccount_ChatMessage chatmodel = getLatestByPublicId(msg_model.getmsg_publicid());
            if (chatmodel != null) {
                model = toChatMessageList(chatmodel);
                ChatMessageListManager.getInstance().save(model);
            } else {
                model.setmsgList_content("");
                ChatMessageListManager.getInstance().updateLastContent(model);
            }
        }
    }

    /**
     * msg_id is left out, so an insert gets its id from the database and an update keeps the
     * existing one. Null senders and receivers are stored as empty strings, and the type is stored
     * by getName().
     */
    private ContentValues toContentValues(PublicAccount_ChatMessage model) {
        ContentValues initialValues = new ContentValues();
//        初始化数据
        initialValues.put("msg_msgid", model.getmsg_msgid());
        initialValues.put("msg_content", model.getmsg_content());
        initialValues.put("msg_url", model.getmsg_url());
        initialValues.put("msg_from", StringUtils.nullToEmpty(model.getmsg_from()));
        initialValues.put("msg_to", StringUtils.nullToEmpty(model.getmsg_to()));
        initialValues.put("msg_property", model.getmsg_property());
        initialValues.put("msg_isRead", model.getmsg_isRead());
        initialValues.put("msg_datetime", model.getmsg_datetime());
        initialValues.put("msg_source", model.getmsg_source());
        initialValues.put("msg_path", model.getmsg_path());
        initialValues.put("msg_state", model.getmsg_state());
        initialValues.put("msg_body", model.getmsg_body());
        initialValues.put("msg_msgtype", model.getmsg_msgtype().getName());
        initialValues.put("msg_publicid", model.getmsg_publicid());
        initialValues.put("msg_size", model.getmsg_size());
        initialValues.put("msg_gifpath", model.getmsg_gifPath());
        initialValues.put("msg_ratio", model.getMsg_videoRatio());
        return initialValues;
    }

    public PublicAccount_ChatMessage getByMsgId(String msg_msgid) {// 根据msgid获取消息
        String sql = "select * from dbn_PublicAccount_chat_message where  msg_msgid=? ";
        // queryOne maps a single row through the anonymous RowMapper. Its mapRow only forwards to
        // cursorToMessage; the extra mapMessage method can be reached only from inside that
        // object. The other queries below use the same pattern.
        PublicAccount_ChatMessage ret = (PublicAccount_ChatMessage) SqlDao.getInstance().queryOne(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, sql, new String[]{msg_msgid});
        return ret;
    }

    public PublicAccount_ChatMessage getLatestByPublicId(String publicid) {// 获取公众号的最新一条消息
        // The newest message is chosen by the highest msg_id, which follows insert order rather
        // than msg_datetime.
        String sql = "select * from dbn_PublicAccount_chat_message where msg_publicid=? order by  msg_id desc  LIMIT 1 ";

        PublicAccount_ChatMessage ret = (PublicAccount_ChatMessage) SqlDao.getInstance().queryOne(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, sql, new String[]{"" + publicid});
        return ret;
    }

    /**
     * Returns null for an empty id. In "limit ?, ?" the first value is the offset and the second
     * is the count. For example, fromIndex 40 and pageSize 20 skip the 40 newest messages by
     * datetime, take the next 20, and reverse them to oldest first.
     */
    public List<PublicAccount_ChatMessage> getRecentMessages(String publicAccountID, long fromIndex, int pageSize) {
        List<PublicAccount_ChatMessage> msgList = null;
        String strSql;
        if (!StringUtils.isEmpty(publicAccountID)) {
            strSql = "select " + MESSAGE_COLUMNS
                    + " from dbn_PublicAccount_chat_message where msg_publicid=? order by cast(msg_datetime as long) desc limit ? , ? ";
            msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
                @Override
                public Object mapRow(Cursor c) {
                    return mapMessage(c);
                }

                public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                    return cursorToMessage(cursor);
                }
            }, strSql, new String[]{publicAccountID, "" + fromIndex, "" + pageSize});
            Collections.reverse(msgList);
        }
        return msgList;
    }

    /**
     * Despite its name, fromIndex is a timestamp here: only rows strictly older than it qualify.
     * The newest pageSize of those are reversed to ascending order, and this ordering uses no
     * cast.
     */
    public List<PublicAccount_ChatMessage> getMessagesBeforeTime(String publicAccountID, long fromIndex, int pageSize) {
        String sql = "select " + MESSAGE_COLUMNS
                + " from dbn_PublicAccount_chat_message where msg_publicid=? and msg_datetime<?  order by msg_datetime desc limit ?";
        String[] values = {publicAccountID, "" + fromIndex, "" + pageSize};
        List<PublicAccount_ChatMessage> msgList = queryMessages(sql, values);
        Collections.reverse(msgList);
        return msgList;
    }

    /**
     * Runs any select whose columns include those that cursorToMessage reads, mapping every row to
     * a message. The values fill the ? placeholders in order.
     */
    public List<PublicAccount_ChatMessage> queryMessages(String sql, String[] values) {
        List<PublicAccount_ChatMessage> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, sql, values);
        return list;
    }

    /**
     * Returns null for an empty id. It pages oldest first directly, with fromIndex as the offset
     * and pageSize as the count, so no reverse is needed.
     */
    public List<PublicAccount_ChatMessage> getMessagesAscending(String publicAccountID, int fromIndex, int pageSize) {
        if (StringUtils.isEmpty(publicAccountID))
            return null;
        String strSql = "select " + MESSAGE_COLUMNS
                + " from dbn_PublicAccount_chat_message where msg_publicid=? order by cast(msg_datetime as long) asc limit ? , ? ";
        List<PublicAccount_ChatMessage> msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, strSql,
                new String[]{publicAccountID, "" + fromIndex, "" + pageSize});
        return msgList;
    }

    /**
     * Returns every message of the account whose msg_id is at least the given one. There is no
     * order by, so the row order is whatever SQLite yields.
     */
    public List<PublicAccount_ChatMessage> getMessagesFromId(String publicAccountID, int msg_id) {
        if (StringUtils.isEmpty(publicAccountID))
            return null;
        String sql = "select " + MESSAGE_COLUMNS
                + " from dbn_PublicAccount_chat_message where msg_publicid=? and msg_id>=?";
        List<PublicAccount_ChatMessage> list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, sql, new String[]{publicAccountID, "" + msg_id});
        return list;
    }

    /**
     * Returns null for an empty id. A positive maxid pages by datetime among rows whose msg_id is
     * at most maxid + 1; for example, maxid 50 admits msg_id 51. Otherwise it falls back to
     * getLatestMessages, which sorts by id.
     */
    public List<PublicAccount_ChatMessage> getMessagesPage(String publicAccountID, int fromIndex, int pageSize, int maxid) {
        if (StringUtils.isEmpty(publicAccountID))
            return null;
        List<PublicAccount_ChatMessage> msgList = new ArrayList<PublicAccount_ChatMessage>();
        if (maxid > 0) {
            String strSql = "select " + MESSAGE_COLUMNS
                    + " from dbn_PublicAccount_chat_message where msg_publicid=? and msg_id<=? order by cast(msg_datetime as long) desc limit ? , ? ";
            msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
                @Override
                public Object mapRow(Cursor c) {
                    return mapMessage(c);
                }

                public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                    return cursorToMessage(cursor);
                }
            }, strSql,
                    new String[]{publicAccountID, "" + (maxid + 1), "" + fromIndex, "" + pageSize});
            // A null list from the query is passed through unreversed.
            if (msgList != null)
                Collections.reverse(msgList);
        } else {
            msgList = getLatestMessages(publicAccountID, fromIndex, pageSize);
         }
        return msgList;
    }

    /**
     * minpage is the offset and maxpage the count. For example, 0 and 20 give the 20 highest
     * msg_ids, reversed so the smallest comes first.
     */
    public List<PublicAccount_ChatMessage> getLatestMessages(String publicid, int minpage, int maxpage) {

        String strSql = "select  " + MESSAGE_COLUMNS
                + "  from dbn_PublicAccount_chat_message where msg_publicid=?   order by msg_id desc limit ? , ? ";

        List<PublicAccount_ChatMessage> msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, strSql, new String[]{"" + publicid, "" + minpage, "" + maxpage});

        Collections.reverse(msgList);
        return msgList;
    }

    /**
     * Returns null for an empty publicid. It filters on type text, state and account, then
     * reverses the msg_id descending result into ascending id order.
     */
    public List<PublicAccount_ChatMessage> getMessagesByType(DBNMsgTypeEnum msg_msgtype, String msg_state, String msg_publicid) {
        List<PublicAccount_ChatMessage> msgList = null;
        if (StringUtils.isEmpty(msg_publicid))
            return msgList;
        String strSql = "select  " + MESSAGE_COLUMNS
                + "  from dbn_PublicAccount_chat_message where msg_publicid=? and msg_msgtype=?  and msg_state=?  order by msg_id desc  ";
        msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, strSql, new String[]{"" + msg_publicid, "" + msg_msgtype.toString(), "" + msg_state});
        Collections.reverse(msgList);
        return msgList;
    }

    /**
     * Returns null for an empty publicid. It yields one path per image row in ascending msg_id
     * order.
     */
    public List<String> getImagePaths(String msg_publicid, final ImagePathSource type) {
        final List<String> list = null;
        if (StringUtils.isEmpty(msg_publicid))
            return list;
        String strSql = "select  " + MESSAGE_COLUMNS
                + "  from dbn_PublicAccount_chat_message where msg_publicid=? and msg_msgtype=?    order by msg_id desc  ";
        List<String> msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return readPath(c);
            }

            public String readPath(Cursor cursor) {
                String path = "";
                try {
                    // With the path source, a source "0" row reads msg_path, and any other row
                    // reads msg_url. An empty msg_path still falls back to msg_url. Any other
                    // source type always reads msg_url.
                    if (type.equals(ImagePathSource.path)) {
                        if (cursor.getString(cursor.getColumnIndex("msg_source")).equals("0"))
                            path = cursor.getString(cursor.getColumnIndex("msg_path"));
                        else
                            path = cursor.getString(cursor.getColumnIndex("msg_url"));
                        if (StringUtils.isEmpty(path))
                            path = cursor.getString(cursor.getColumnIndex("msg_url"));
                    } else
                        path = cursor.getString(cursor.getColumnIndex("msg_url"));
                } catch (Exception e) {
                    AppLog.debug("ChatMessateManager", e.toString());
                    path = "";
                }
                return path;
            }

        }, strSql, new String[]{"" + msg_publicid, "" + DBNMsgTypeEnum.img.toString()});
        Collections.reverse(msgList);
        return msgList;
    }

    /**
     * Returns null for an empty publicid. Otherwise it gives the same per-row path choice as
     * getImagePaths, but for rows whose type is the video type name.
     */
    public List<String> getVideoPaths(String msg_publicid, final ImagePathSource type) {
        final List<String> list = null;
        if (StringUtils.isEmpty(msg_publicid))
            return list;
        String strSql = "select  " + MESSAGE_COLUMNS
                + "  from dbn_PublicAccount_chat_message where msg_publicid=? and msg_msgtype=?    order by msg_id desc  ";
        List<String> msgList = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return readPath(c);
            }

            public String readPath(Cursor cursor) {
                String path = "";
                try {
                    if (type.equals(ImagePathSource.path)) {
                        if (cursor.getString(cursor.getColumnIndex("msg_source")).equals("0"))
                            path = cursor.getString(cursor.getColumnIndex("msg_path"));
                        else
                            path = cursor.getString(cursor.getColumnIndex("msg_url"));
                        if (StringUtils.isEmpty(path))
                            path = cursor.getString(cursor.getColumnIndex("msg_url"));
                    } else
                        path = cursor.getString(cursor.getColumnIndex("msg_url"));
                } catch (Exception e) {
                    AppLog.debug("ChatMessateManager", e.toString());
                    path = "";
                }
                return path;
            }

        }, strSql, new String[]{"" + msg_publicid, "" + NxinChatMessageTypeEnum.video.toString()});
        Collections.reverse(msgList);
        return msgList;
    }

    /**
     * The two direction matches are grouped, so state and type apply to both.
     */
    public int countByStateAndType(PublicAccount_ChatMessage model) {
        // The state and type are bound as text through concatenation. The type therefore goes in
        // as whatever its toString() returns.
        String sql = "select count(*)  from dbn_PublicAccount_chat_message where msg_state=? and msg_msgtype=? and ((msg_from=? and msg_to=? ) or (msg_from=? and msg_to=?))";
        return SqlDao.getInstance().queryInt(sql
                , new String[]{"" + model.getmsg_state(), "" + model.getmsg_msgtype(), model.getmsg_from(), "" + model.getmsg_to(),
                        "" + model.getmsg_to(), "" + model.getmsg_from()});

    }

    /**
     * Counts the messages exchanged in either direction, so swapping from and to gives the same
     * total.
     */
    public int countBetween(String from, String to) {
        String sql = "select count(*)  from dbn_PublicAccount_chat_message  where   ((msg_from=? and msg_to=? ) or (msg_from=? and msg_to=?))";
        return SqlDao.getInstance().queryInt(sql
                , new String[]{from, "" + to, "" + to, "" + from});

    }

    /**
     * Same two-way match as countBetween, further limited to one msgtype string.
     */
    public int countByType(String msgtype, String from, String to) {
        String sql = "select count(*)  from dbn_PublicAccount_chat_message  where  msg_msgtype=? and ((msg_from=? and msg_to=? ) or (msg_from=? and msg_to=?))";
        return SqlDao.getInstance().queryInt(sql
                , new String[]{"" + msgtype, from, "" + to, "" + to, "" + from});

    }

    /**
     * Counts every message of one public account; a null id is bound as the text "null".
     */
    public int countByPublicId(String publicid) {
        int ret = 0;
        String sql = "select count(*)  from dbn_PublicAccount_chat_message  where   msg_publicid=?";
        ret = SqlDao.getInstance().queryInt(sql
                , new String[]{"" + publicid});
        return ret;
    }

    /**
     * Takes the largest msg_id in either direction between the two users.
     */
    public int getMaxIdBetween(String from, String to) {
        String sql = "select max(msg_id)  from dbn_PublicAccount_chat_message  where   ((msg_from=? and msg_to=? ) or (msg_from=? and msg_to=?))";
        return SqlDao.getInstance().queryInt(sql
                , new String[]{from, "" + to, "" + to, "" + from});

    }

    public List<PublicAccount_ChatMessage> searchByContent(String value) {
        String strField = "msg_content like ? ";
        // Wraps the value in % signs for a substring match. Any % or _ inside the value still acts
        // as a LIKE wildcard. Results come newest msg_id first.
        return queryWithCondition(strField, new String[]{"%" + value + "%"}, "msg_id");
    }

    /**
     * An empty strField drops the where clause, and an empty order drops the sort; otherwise the
     * sort is always descending. For example, searchByContent builds "where  msg_content like ?
     * order by  msg_id desc". This relies on strField ending with a space.
     */
    public List<PublicAccount_ChatMessage> queryWithCondition(String strField, String[] strFieldValueList, String order) {
        String strSQL = "select * from dbn_PublicAccount_chat_message " +
                (strField.equals("") ? "" : " where  " + strField) +
                (order.equals("") ? "" : "order by  " + order + " desc");

        return SqlDao.getInstance().queryList(new SqlDao.RowMapper() {
            @Override
            public Object mapRow(Cursor c) {
                return mapMessage(c);
            }

            public PublicAccount_ChatMessage mapMessage(Cursor cursor) {
                return cursorToMessage(cursor);
            }
        }, strSQL, strFieldValueList);
    }

    /**
     * 将游标转为模型
     *
     * @param cursor
     * @return
     */
    private PublicAccount_ChatMessage cursorToMessage(Cursor cursor) {
        PublicAccount_ChatMessage model = new PublicAccount_ChatMessage();
        model.setmsg_id(cursor.getInt(cursor.getColumnIndex("msg_id")));
        model.setmsg_msgid(cursor.getString(cursor.getColumnIndex("msg_msgid")));
        // Unescaping reverses the escape that buildReplaceSql applies to content. Rows written
        // through toContentValues carry no such escape.
        model.setmsg_content(StringUtils.unescape(cursor.getString(cursor.getColumnIndex("msg_content"))));
        model.setmsg_url(cursor.getString(cursor.getColumnIndex("msg_url")));
        model.setmsg_from(cursor.getString(cursor.getColumnIndex("msg_from")));
        model.setmsg_to(cursor.getString(cursor.getColumnIndex("msg_to")));
        model.setmsg_property(cursor.getString(cursor.getColumnIndex("msg_property")));
        model.setmsg_isRead(cursor.getString(cursor.getColumnIndex("msg_isRead")));
        // The datetime and state are read as numbers, and the type is rebuilt from its stored name
        // through NxinChatMessageTypeEnum.getEnum.
        model.setmsg_datetime(cursor.getLong(cursor.getColumnIndex("msg_datetime")));
        model.setmsg_source(cursor.getString(cursor.getColumnIndex("msg_source")));
        model.setmsg_path(cursor.getString(cursor.getColumnIndex("msg_path")));
        model.setmsg_state(cursor.getInt(cursor.getColumnIndex("msg_state")));
        model.setmsg_body(cursor.getString(cursor.getColumnIndex("msg_body")));
        model.setmsg_msgtype(NxinChatMessageTypeEnum.getEnum(cursor.getString(cursor.getColumnIndex("msg_msgtype"))));
        model.setmsg_publicid(cursor.getString(cursor.getColumnIndex("msg_publicid")));
        // These three columns are assigned to the model's fields directly rather than through
        // setters.
        model.msg_size = cursor.getString(cursor.getColumnIndex("msg_size"));
        model.msg_gifPath = cursor.getString(cursor.getColumnIndex("msg_gifpath"));
        model.msg_videoRatio = cursor.getString(cursor.getColumnIndex("msg_ratio"));

        return model;
    }

    /**
     * Only builds the text of one REPLACE statement, without running it. The column list and the
     * value list must stay in the same order; here msg_size and msg_gifpath come before
     * msg_publicid, unlike in toContentValues.
     */
    public String buildReplaceSql(final PublicAccount_ChatMessage t) {
        StringBuilder buf = new StringBuilder();
        buf.append("replace  INTO  dbn_PublicAccount_chat_message(");
//        初始化数据
        buf.append("msg_msgid,");
        buf.append("msg_content,");
        buf.append("msg_url,");
        buf.append("msg_from,");
        buf.append("msg_to,");
        buf.append("msg_property,");
        buf.append("msg_isRead,");
        buf.append("msg_datetime,");
        buf.append("msg_source,");
        buf.append("msg_path,");
        buf.append("msg_state,");
        buf.append("msg_body,");
        buf.append("msg_msgtype,");
        buf.append("msg_size,");
        buf.append("msg_gifpath,");
        buf.append("msg_publicid,");
        buf.append("msg_ratio");
        buf.append(")VALUES (");
        buf.append(sqlLiteral(t.getmsg_msgid()) + ",");
        buf.append(sqlLiteral(StringUtils.escape(t.getmsg_content())) + ",");
        buf.append(sqlLiteral(t.getmsg_url()) + ",");
        buf.append(sqlLiteral(t.getmsg_from()) + ",");
        buf.append(sqlLiteral(t.getmsg_to()) + ",");
        buf.append(sqlLiteral(t.getmsg_property()) + ",");
        buf.append(sqlLiteral(t.getmsg_isRead()) + ",");
        // msg_datetime and msg_state are appended unquoted as numbers. Every other value is quoted
        // by sqlLiteral, and content is escaped first.
        buf.append(t.getmsg_datetime() + ",");
        buf.append(sqlLiteral(t.getmsg_source()) + ",");
        buf.append(sqlLiteral(t.getmsg_path()) + ",");
        buf.append(t.getmsg_state() + ",");
        buf.append(sqlLiteral(t.getmsg_body()) + ",");
        buf.append(sqlLiteral(t.getmsg_msgtype().getName()) + ",");
        buf.append(sqlLiteral(t.getmsg_size()) + ",");
        buf.append(sqlLiteral(t.getmsg_gifPath()) + ",");
        buf.append(sqlLiteral(t.getmsg_publicid()) + ",");
        buf.append(sqlLiteral(t.getMsg_videoRatio()) + ");");
        return buf.toString();
    }

    private static String sqlLiteral(Object value) {
        // Quotes any value as an SQL string by doubling its single quotes. For example, it's
        // becomes 'it''s', and null becomes the text 'null'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
