/*
 * Stores group-send messages in dbn_GroupSendMessage and mirrors each new one into the chat
 * message list. insert replaces a row holding the content, the user list as JSON and the send
 * time, then, when the row id is positive, turns the model into a text ChatMessageList entry with
 * buildChatMessage and passes it to ChatMessageListManager through saveChatMessage. listPage reads
 * one slice newest-first and reverses it, and readModel rebuilds each model, parsing the user JSON
 * with Gson. getInstance creates the shared instance on first call.
 */
package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendMessageModel;
import com.dorravex.OAConnect.Model.chat.groupsend.ChatGroupSendUserModel;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * 群发消息表dbn_GroupSendMessage的数据访问
 */
public class GroupSendMessageDao extends DbTableManager {

    private static GroupSendMessageDao instance = null;
    String logTag = "ChatGroupMsgSendListActivity---";
    LoginConfig loginConfig;

    public GroupSendMessageDao() {
        super("dbn_GroupSendMessage");
        // The login config is read once when the object is built; buildChatMessage reloads it, so
        // a later login files entries under the current user.
        loginConfig = LoginConfigManager.loadLoginConfig();
    }

    @Override
    public String getOwnerField() {
        // The owner field is the table's own id column, the same one listPage sorts on.
        return "id";
    }

    public static GroupSendMessageDao getInstance() {
        if (instance == null) {
            instance = new GroupSendMessageDao();
        }
        return instance;
    }

    public long insert(ChatGroupSendMessageModel model) {
        long long_id = SqlDao.getInstance().replaceAndGetId(tableName,
                toContentValues(model));
        // The chat list entry is built only after a positive row id; the id is written into the
        // model first because buildChatMessage uses it as the entry's message id.
        if (long_id > 0) {
            model.setId((int) long_id);
            ChatMessageList chatMsgListModel = buildChatMessage(model);
            saveChatMessage(chatMsgListModel);
        }
        return long_id;
    }

    public ChatMessageList buildChatMessage(ChatGroupSendMessageModel model) {
        ChatMessageList chatMsgList = new ChatMessageList();
        // The message id is the group-send row id as text, so row 42 gives "42", tying the chat
        // entry to this row.
        chatMsgList.setmsg_msgid(model.getId() + "");
        chatMsgList.setmsgList_content(model.getMessagContent());
        chatMsgList.setmsgList_account_type(ChatAccountType.GroupSendChat.toString());
        chatMsgList.setmsgList_from(getUserName());//当前发送人
        // The username comes from a freshly loaded login config rather than the loginConfig field,
        // so it follows the current login.
        chatMsgList.msgList_username = LoginConfigManager.loadLoginConfig().getUserName();
        chatMsgList.setmsgList_to("");//被发送人，没有展示设为空串("")
        chatMsgList.setmsgList_msgType(DBNMsgTypeEnum.text.toString());
        chatMsgList.setmsgList_publicid("");
        chatMsgList.setmsgList_datetime(model.getSendTimer());
        chatMsgList.setmsgList_Source("");
        chatMsgList.setmsgList_top(1);
        chatMsgList.setmsgList_state(0);
        return chatMsgList;
    }

    /**
     * Exceptions from ChatMessageListManager.save are logged and swallowed, so insert still
     * returns its row id when the chat entry is not saved.
     */
    public void saveChatMessage(ChatMessageList msgList) {
        try {
            ChatMessageList chat_messageListModel = msgList;

            AppLog.error(this, "ChatGroupSendMessageManager=====save_dbn_chat_messagelist-msgList_1");
            ChatMessageListManager.getInstance().save(chat_messageListModel);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }
    }

    /**
     * 获取表中含有的字段
     */
    private ContentValues toContentValues(ChatGroupSendMessageModel model) {
        // id is not set, so the database assigns it and insert reads it back.
        ContentValues initialValues = new ContentValues();
        initialValues.put("msgcontent", model.getMessagContent());
        initialValues.put("senduser", model.getUserModelJson());
        initialValues.put("senddate", model.getSendTimer());
        return initialValues;
    }

    /**
     * 分页获取群发消息记录
     */
    public List<ChatGroupSendMessageModel> listPage(int startNum, int pageSize) {
        // startNum is a row offset, not a page number: startNum 20 with pageSize 10 returns rows
        // 21 to 30 counting down from the highest id.
        int fromIndex = startNum;
        String temTableName = tableName;
        String sql = "select * from " + temTableName + "  order by id"
                + " desc limit ? , ?";

        LogUtil.debug(logTag + "---getList.SQL:" + sql);

        List<ChatGroupSendMessageModel> list = SqlDao.getInstance().queryList(
                new SqlDao.RowMapper<ChatGroupSendMessageModel>() {
                    @Override
                    public ChatGroupSendMessageModel mapRow(Cursor cursor) {
                        return GroupSendMessageDao.this.readModel(cursor);
                    }
                }, sql, new String[]{"" + fromIndex, "" + pageSize});
        // The query fetches newest first so the page holds the latest rows, and the reverse puts
        // them oldest first, so ids 30..21 become 21..30.
        Collections.reverse(list);//集合反转
        return list;
    }

    private ChatGroupSendMessageModel readModel(Cursor cursor) {

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();

        ChatGroupSendMessageModel model = new ChatGroupSendMessageModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setMessagContent(cursor.getString(cursor.getColumnIndex("msgcontent")));
        model.setSendTimer(cursor.getLong(cursor.getColumnIndex("senddate")));

       String userJsonData = cursor.getString(cursor.getColumnIndex("senduser"));
        Type listType = new TypeToken<List<ChatGroupSendUserModel>>() {}.getType();
        // senduser is parsed as a JSON array of ChatGroupSendUserModel; Gson returns null for a
        // null column value, leaving the model's user list null.
        List<ChatGroupSendUserModel> userList = gson.fromJson(userJsonData, listType);
        model.setUserModelList(userList);
        return model;
    }
}
