package com.dorravex.OAConnect.Manager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.PublicAccountModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringHelper;
import com.dorravex.OAConnect.im.listener.ChatMessageListListener;
import com.dorravex.OAConnect.im.listener.MessageListActionListener;
import com.dorravex.System.System_Config_CacheManager;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageListManager extends DbTableManager {
    private static ChatMessageListManager instance = null;
    private String logTag = "ChatMessageListManager";

    private MessageListActionListener changeListener; //监听列表更新ui
    private ChatMessageListListener deleteListener; //监听列表更新ui

    private ChatMessageListManager() {
        super("dbn_chat_messagelist");
    }

    @Override
    public String getOwnerField() {
        return "msgList_key";
    }

    private String userNameSelectClause = "(case when b2.contacts_AliasName==null || b2.contacts_AliasName=='' then b2.contacts_nickName" +
            "   else b2.contacts_AliasName end)  as contacts_userName,";

    public static ChatMessageListManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageListManager();
        }
        return instance;
    }

    public synchronized long save(ChatMessageList model) {
        return save(model, true);
    }

    public synchronized long save(ChatMessageList model, boolean isRef) {
        LogUtil.debug(getClassTag() + "----save_dbn_chat_messagelist---" + model.getmsgList_content() + "--isRef:"+isRef);

        ContentValues contentValues = new ContentValues();
        if (model.getmsgList_from().equals(getUserName())) {
            model.setmsgList_Source("0");
        } else {
            model.setmsgList_Source("1");
        }

        model.msgList_Key = buildKey(model);
        long id = 0;
        ChatMessageList baseModel;
        ChatMessageList listModel;

        if (model.getmsgList_account_type().equals(ChatAccountType.Chat.toString())) {
            baseModel = ChatMessageListManager.getInstance().getChatByUsers(model.getmsgList_from(), model.getmsgList_to());
            model.setMsgList_topTimer(baseModel.msgList_topTimer);
            model.setmsgList_top(baseModel.msgList_top);

            listModel = getByKey(model.msgList_Key);
            Contacts_Model contactsModel;

            if (model.getmsgList_Source().equals("0")) {
                contactsModel = ContactsCache.getInstance().getByJid(model.getmsgList_to());
            } else {
                contactsModel = findContactByJid(model.msgList_from, model.msgList_to);
            }

            if (contactsModel != null) {
                model.setmsgList_UserName(contactsModel.getContacts_showName());
                model.setmsgList_headico(contactsModel.getHeadIcon());
            }

            if (listModel == null) {
                if (model.getmsgList_UnReadCount() <= 0 && model.getmsgList_Source().equals("1")) {
                    model.setmsgList_UnReadCount(1);
                }

                if (model.getmsgList_from().equals(AppConstants.currentChatJid)) {
                    if (AppConstants.currentChatType.equals(ChatAccountType.Chat.toString())) {
                        model.setmsgList_UnReadCount(0);
                    }
                }

                model.setmsgList_top(1);
                contentValues = toContentValues(model);
                id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
            } else {
                contentValues = toContentValues(model);
                if (!model.getmsgList_from().equals(getUserName())) {
                    model.setmsgList_UnReadCount(listModel.getmsgList_UnReadCount() + 1);
                }

                if (model.getmsgList_from().equals(AppConstants.currentChatJid)) {
                    if (AppConstants.currentChatType.equals(ChatAccountType.Chat.toString())) {
                        model.setmsgList_UnReadCount(0);
                    }
                }

                if (listModel.getmsgList_id() < 0) {
                    id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
                } else {
                    model.msgList_id = listModel.getmsgList_id();
                    id = update(model);
                }
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())) {
            baseModel = ChatMessageListManager.getInstance().getByPublicId(model.getmsgList_publicid());
            model.setMsgList_topTimer(baseModel.msgList_topTimer);
            model.setmsgList_top(baseModel.msgList_top);

            listModel = getByKey(model.msgList_Key);
            ChatRoomModel RoomModel = ChatRoomDAL.getInstance().getByRoomId(model.getmsgList_publicid());
            if (RoomModel != null) {
                model.setmsgList_UserName(RoomModel.getroom_topic());
                model.setmsgList_headico(RoomModel.getroom_headico());
                LogUtil.info("RoomModel.getroom_headico:" + RoomModel.getroom_headico());
            }

            if (listModel == null) {
                if (model.getmsgList_UnReadCount() <= 0 && model.getmsgList_Source().equals("1")) {
                    model.setmsgList_UnReadCount(1);
                }

                if (model.getmsgList_from().equals(AppConstants.currentChatJid)) {
                    if (AppConstants.currentChatType.equals(ChatAccountType.GroupChat.toString())) {
                        model.setmsgList_UnReadCount(0);
                    }
                }

                model.setmsgList_top(1);
                contentValues = toContentValues(model);
                id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
            } else {
                contentValues = toContentValues(model);
                if (listModel.getmsgList_id() <= 0) {
                    id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
                } else {
                    if (!model.getmsgList_from().equals(getUserName())) {
                        model.setmsgList_UnReadCount(listModel.getmsgList_UnReadCount() + 1);
                    }

                    if (model.getmsgList_from().equals(AppConstants.currentChatJid)) {
                        if (AppConstants.currentChatType.equals(ChatAccountType.GroupChat.toString())) {
                            model.setmsgList_UnReadCount(0);
                        }
                    }
                    model.msgList_id = listModel.getmsgList_id();
                    id = update(model);
                }
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
            baseModel = ChatMessageListManager.getInstance().getByPublicId(model.getmsgList_publicid());
            model.setMsgList_topTimer(baseModel.msgList_topTimer);
            model.setmsgList_top(baseModel.msgList_top);

            listModel = getByKey(model.msgList_Key);

            PublicAccountModel publicModel = PublicAccountDal.getInstance().getByAccountId(model.getmsgList_publicid());
            if (publicModel != null) {
                model.setmsgList_UserName(publicModel.getaccount_name());
                model.setmsgList_headico(publicModel.getaccount_headICO());
            }

            if (listModel == null) {
                if (model.getmsgList_UnReadCount() <= 0 && model.getmsgList_Source().equals("1")) {
                    model.setmsgList_UnReadCount(1);
                }

                if (model.getmsgList_from().equals(AppConstants.currentChatJid)) {
                    if (AppConstants.currentChatType.equals(ChatAccountType.PublicAccount.toString())) {
                        model.setmsgList_UnReadCount(0);
                    }
                }

                model.setmsgList_top(1);
                contentValues = toContentValues(model);
                LogUtil.debug(getClassTag()  + "----save_dbn_chat_messagelist--model2:"+ JsonUtil.toJson(model));
                id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
            } else {
                contentValues = toContentValues(model);
                if (listModel.getmsgList_id() < 0) {
                    id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
                } else {
                    if (!model.getmsgList_from().equals(getUserName())) {
                        model.setmsgList_UnReadCount(listModel.getmsgList_UnReadCount() + 1);
                        LogUtil.debug(getClassTag()  + "----save_dbn_chat_messagelist--UnReadCount1:"+ model.getmsgList_UnReadCount());
                    }

                    if (model.getmsgList_from().equals(AppConstants.currentChatJid)) {
                        if (AppConstants.currentChatType.equals(ChatAccountType.PublicAccount.toString())) {
                            model.setmsgList_UnReadCount(0);
                            LogUtil.debug(getClassTag()  + "----save_dbn_chat_messagelist--UnReadCount2:"+ model.getmsgList_UnReadCount());
                        }
                    }

                    model.msgList_id = listModel.getmsgList_id();

                    LogUtil.debug(getClassTag()  + "----save_dbn_chat_messagelist--model3:"+ JsonUtil.toJson(model));

                    id = update(model);
                }
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.GroupSendChat.toString())) {
            listModel = getByKey(model.msgList_Key);

            if (listModel == null) {
                model.setmsgList_top(1);
                contentValues = toContentValues(model);
                id = SqlDao.getInstance().replaceAndGetId(tableName, contentValues);
            } else {
                model.msgList_id = listModel.getmsgList_id();
                id = update(model);
            }
        }
        //更新MessageTab列表DataSource
        if (id > 0) {
            model.setmsgList_id(Integer.parseInt("" + id));
        }

        if (isRef == true) {
            if (changeListener != null) {
                if (model != null && id > -1) {
                    if (!model.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
                        changeListener.onDeleteLastMessage(model);
                    } else {
                        if (PublicAccountDal.getInstance().getByJid(model.getmsgList_from()) != null) {
                            changeListener.onDeleteLastMessage(model);
                        }
                    }
                }
            }
        }

        return id;
    }

    private Contacts_Model findContactByJid(String fromUser, String toUser){
        try{
            String fromJid = StringHelper.normalize(fromUser);
            String toJid = StringHelper.normalize(toUser);
            if(ContactsManager.getInstance().existsByJid(fromJid)){
                return ContactsManager.getInstance().findByJid(fromJid);
            }
        }catch(Exception ext){
            ext.printStackTrace();
        }

        return null;
    }

    private boolean isPublicAccountSubscribed(ChatMessageList model) {
        try {
            if (PublicAccountDal.getInstance() != null &&
                    model != null &&
                    model.getmsgList_publicid() != null) {
                if (PublicAccountDal.getInstance().hasAccount(model.getmsgList_publicid())) {
                    return true;
                }
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return false;
    }

    public long update(ChatMessageList model) {
        LogUtil.debug(getClassTag() + "----Update--msg_content:" + model.getmsgList_content());
        ContentValues contentValues = new ContentValues();
        long RowIndex = -1;
        try {
            contentValues = toContentValues(model);
            String strField = "msgList_id=?";
            String[] strFieldValueList = {"" + model.msgList_id};
            if (SqlDao.getInstance().updateRows(tableName, contentValues, strField, strFieldValueList) > 0) {
                RowIndex = model.msgList_id;
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return RowIndex;
    }

    public synchronized void updateStateByMsgId(String msgId, int msgState) {
        String sql = "update dbn_chat_messagelist set msgList_state=? where msg_msgid=?";

        SqlDao.getInstance().execUpdate(sql, new Object[]{"" + msgState, msgId});

        if (changeListener != null) {
            String strField = "msg_msgid=?  ";
            String[] strFieldValueList = {msgId};
            List<ChatMessageList> chatModelList = ChatMessageListManager.getInstance().queryList(strField, strFieldValueList, "");
            ChatMessageList ChatMessageList = new ChatMessageList();

            if (chatModelList.size() > 0) {
                ChatMessageList = chatModelList.get(0);
                ChatMessageList.setmsgList_state(msgState);

                changeListener.onSetTopMessage(ChatMessageList);
            }
        }
    }

    /**
     * 处理网络断到恢复的状态
     */
    public int resetSendingStates() {
        ContentValues contentValues = new ContentValues();
        int RowIndex = -1;
        try {
            contentValues.put("msgList_state", "1");

            RowIndex = SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues,
                    "msgList_state='2'", null);
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        return RowIndex;
    }

    public int updatePublicState(String RoomID, int state) {
        ContentValues contentValues = new ContentValues();
        int RowIndex = -1;
        try {
            String strField;
            String[] strFieldValueList;
            contentValues.put("msgList_state", state);

            SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, "msgList_publicid=?", new String[]{"" + RoomID});

            if (changeListener != null) {
                strField = "msgList_publicid=?  ";
                strFieldValueList = new String[]{RoomID};
                List<ChatMessageList> chatModelList = ChatMessageListManager.getInstance().queryList(strField, strFieldValueList, "");
                ChatMessageList ChatMessageList = new ChatMessageList();

                if (chatModelList.size() > 0) {
                    ChatMessageList = chatModelList.get(0);
                    ChatMessageList.setmsgList_state(state);

                    changeListener.onSetTopMessage(ChatMessageList);
                }
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return RowIndex;
    }

    public synchronized int updateTopByPublicId(String publicId, int isTop, long datetime) {
        ContentValues contentValues = new ContentValues();
        int RowIndex = -1;
        try {
            String[] strFieldValueList = {"" + publicId};
            contentValues.put("msgList_top", isTop);
            contentValues.put("msgList_topTimer", datetime);

            if (SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, "msgList_publicid=?", strFieldValueList) > 0) {
                RowIndex = 1;
            }

            System_Config_Model sysModel = new System_Config_Model();
            sysModel.setSystem_Name(publicId);
            sysModel.setSystem_Value("" + isTop);
            System_Config_CacheManager.getInstance().put(sysModel);
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return RowIndex;
    }

    public synchronized int updateTopByUsers(String fromUser, String toUser, int isTop, long datetime) {
        ContentValues contentValues = new ContentValues();

        LogUtil.debug(getClassTag()  + "----toSetMessageListTop--UpdateMsgListTop:"+toUser);

        int RowIndex = -1;
        try {
            contentValues.put("msgList_top", isTop);
            contentValues.put("msgList_topTimer", datetime);
            String[] strFieldValueList = {"" + fromUser, "" + toUser, "" + toUser, "" + fromUser};

            if (SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, "(msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?)", strFieldValueList) > 0) {
                RowIndex = 1;
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        } finally {
            reloadConfig();
        }

        return RowIndex;
    }

    public int updateContentByUsers(String fromUser, String toUser, String content) {
        ContentValues contentValues = new ContentValues();
        int RowIndex = -1;
        try {
            contentValues.put("msgList_content", content);
            String[] strFieldValueList = {"" + fromUser, "" + toUser, "" + toUser, "" + fromUser};

            if (SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, "(msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?)", strFieldValueList) > 0) {
                RowIndex = 1;
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return RowIndex;
    }

    public int updateContentByPublicId(String publicId, String content) {
        ContentValues contentValues = new ContentValues();
        int RowIndex = -1;
        try {
            String strField = "msgList_publicid=?";
            contentValues.put("msgList_content", content);
            contentValues.put("msgList_property", content);
            String[] strFieldValueList = {"" + publicId};

            if (SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, strField, strFieldValueList) > 0) {
                RowIndex = 1;
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return RowIndex;
    }

    public long updateLastContent(ChatMessageList msgListModel) {
        int rowIndex = -1;
        try {
            if (msgListModel.getmsgList_account_type().equals(ChatAccountType.Chat.toString())) {
                rowIndex = updateContentByUsers(msgListModel.getmsgList_from(), msgListModel.getmsgList_to(), msgListModel.getmsgList_content());
            }

            if (msgListModel.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())) {
                rowIndex = updateContentByPublicId(msgListModel.getmsgList_publicid(), msgListModel.getmsgList_content());
            }

            if (msgListModel.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
                rowIndex = updateContentByPublicId(msgListModel.getmsgList_publicid(), msgListModel.getmsgList_content());
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return rowIndex;
    }

    public long clearUnreadForChat(String userFrom, String userTo) {
        long rowIndex = -1;
        try {
            userFrom = StringHelper.normalize(userFrom);
            userTo = StringHelper.normalize(userTo);
            ChatMessageList chatModel = getInstance().findChatByUsers(userFrom, userTo);

            if (chatModel == null || !(chatModel.getmsgList_id() > 0)) {
                return rowIndex;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("msgList_UnReadCount", 0);

            String strField = "((msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?)) and msgList_publicid=''";
            strField += " and msgList_account_type='" + ChatAccountType.Chat.toString() + "'";
            String[] userlist = {"" + userFrom, "" + userTo, "" + userTo, "" + userFrom};

            if (SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, strField, userlist) > 0) {
                chatModel.msgList_UnReadCount = 0;

                if (changeListener != null) {
                    changeListener.onSetTopMessage(chatModel);
                }

                rowIndex = chatModel.getmsgList_id();
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return rowIndex;
    }

    public long clearUnreadForPublic(String pubId) {
        pubId = StringHelper.normalize(pubId);

        ChatMessageList publicModel = getLatestByPublicId(pubId);

        if (publicModel == null || !(publicModel.getmsgList_id() > 0)) {
            return -1;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("msgList_UnReadCount", 0);

        String strField = "msgList_publicid=?";
        String[] userlist = {"" + pubId};

        if (SqlDao.getInstance().updateRows("dbn_chat_messagelist", contentValues, strField, userlist) > 0) {
            publicModel.msgList_UnReadCount = 0;

            if (changeListener != null) {
                changeListener.onSetTopMessage(publicModel);
            }

            return publicModel.getmsgList_id();
        }

        return -1;
    }

    public long delete(ChatMessageList conversation) {
        int RowState = -1;
        String strField;
        String[] strFieldValueList;
        String chatType = conversation.getmsgList_account_type();
        try {
            if (chatType.equals(ChatAccountType.Chat.toString())) {
                RowState = ChatMessageManager.getInstance().deleteConversation(conversation.getmsgList_from(), conversation.getmsgList_to());
            } else if (chatType.equals(ChatAccountType.GroupChat.toString())) {
                RowState = GroupChatMessageManager.getInstance().deleteByRoomId(conversation.getmsgList_publicid());
            } else if (chatType.equals(ChatAccountType.PublicAccount.toString())) {
                RowState = PublicAccountChatMessageManager.getInstance().deleteByAccountId(conversation.getmsgList_publicid());
            }

            //删除msgList表中记录
            strField = "msglist_id=?  ";
            strFieldValueList = new String[]{"" + conversation.getmsgList_id()};
            if (SqlDao.getInstance().deleteWhere("dbn_chat_messagelist", strField, strFieldValueList) > 0) {
                RowState = 1;
                //删除System_Config_Model
                System_Config_CacheManager.getInstance().DeleteSystem_Config_Model(conversation.getmsgList_from(), conversation.getmsgList_to(),
                        conversation.getmsgList_publicid(), conversation.getmsgList_Source(), conversation.getmsgList_account_type());
            }
        } catch (Exception ext) {
            AppLog.logException(this, ext);
        }

        return RowState;
    }

    /**
     * 按列表ID删除一条会话记录
     */
    public int deleteById(String msgListId) {
        int delRowCount = 0;

        if (!StringHelper.isEmpty(msgListId)) {
            ChatMessageList model = getById(Integer.parseInt(msgListId));

            delRowCount = SqlDao.getInstance().deleteWhere(tableName, " msgList_id=?", new String[]{"" + msgListId});

            if (delRowCount > 0) {
                if (deleteListener != null) {
                    deleteListener.onMessageListChanged(model);
                }
            }
        }

        return delRowCount;
    }

    public int deleteChatByUsers(String fromUser, String toUser) {
        int delRowCount = 0;
        if (StringHelper.isEmpty(fromUser) || StringHelper.isEmpty(toUser)) {
            return 0;
        }

        ChatMessageList model = getChatByUsersWithNames(fromUser, toUser);

        delRowCount = SqlDao.getInstance().deleteWhere(tableName,
                "((msgList_from=? and msgList_to=? ) or (msgList_from=? and msgList_to=? )) and msgList_account_type=?",
                new String[]{fromUser, toUser, toUser, fromUser, ChatAccountType.Chat.toString()});

        if (delRowCount > 0) {
            if (model != null) {
                if (deleteListener != null) {
                    deleteListener.onMessageListChanged(model);
                }
            }
        }

        return delRowCount;
    }

    public int deleteByPublicId(String PublicID) {
        int delRowCount = 0;
        if (StringHelper.isEmpty(PublicID)) {
            return 0;
        }
        ChatMessageList model = getPublicByIdWithNames(PublicID);

        delRowCount = SqlDao.getInstance().deleteWhere(tableName,
                "msgList_publicid=? and msgList_publicid!=''",
                new String[]{PublicID});

        if (delRowCount > 0) {
            if (model != null) {
                if (deleteListener != null) {
                    deleteListener.onMessageListChanged(model);
                }
            }
        }

        return delRowCount;
    }

    /**
     * 删除所有记录
     */
    @Override
    public void deleteAll() {
        try {
            SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
                @Override
                public void run(SQLiteDatabase db) {
                    String sql = "delete from dbn_chat_messagelist";
                    db.execSQL(sql);

                    sql = "delete from dbn_groupchat_message";
                    db.execSQL(sql);

                    sql = "delete from dbn_PublicAccount_chat_message";
                    db.execSQL(sql);

                    sql = "delete from dbn_chat_message";
                    db.execSQL(sql);

                    sql = "delete from dbn_GroupSendMessage";
                    db.execSQL(sql);
                }
            });

            if (deleteListener != null) {
                deleteListener.onListRefresh();
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private ContentValues toContentValues(ChatMessageList model) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("msg_msgid", model.msg_msgid);
        initialValues.put("msgList_content", model.msgList_content);
        initialValues.put("msgList_account_type", model.msgList_account_type);
        initialValues.put("msgList_from", StringHelper.normalize(model.msgList_from));
        initialValues.put("msgList_to", StringHelper.normalize(model.msgList_to));
        initialValues.put("msgList_UnReadCount", model.msgList_UnReadCount);
        initialValues.put("msgList_msgType", model.msgList_msgType);
        initialValues.put("msgList_publicid", model.msgList_publicid);

        initialValues.put("msgList_datetime", model.msgList_datetime);

        initialValues.put("msgList_Source", model.msgList_Source);
        initialValues.put("msgList_top", model.msgList_top);
        initialValues.put("msgList_state", model.msgList_state);
        initialValues.put("msgList_type", model.msgList_type);
        initialValues.put("msgList_property", model.msgList_property);
        initialValues.put("msgList_userName", model.msgList_username);
        initialValues.put("msgList_headico", model.msgList_headico);
        initialValues.put("msgList_key", model.msgList_Key);
        initialValues.put("msgList_topTimer", model.msgList_topTimer);

        return initialValues;
    }

    public synchronized List<ChatMessageList> getAll() {
        String sql = buildListSql("");
        List<ChatMessageList> lis = null;
        try {
            if (CommonUtils.getDatabaseName().equals("")) return null;

            lis = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

                @Override
                public Object mapRow(Cursor cursor) {
                    return toModel(cursor);

                }

                public ChatMessageList toModel(Cursor cursor) {
                    return mapCursor(cursor);
                }
            }, sql, null);
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        return lis;
    }

    public synchronized int getUnreadTotal() {
        int count = 0;

        try {
            List<ChatMessageList> allchatmsgmodel = getInstance().getAll();
            if (allchatmsgmodel != null && allchatmsgmodel.size() > 0) {
                for (ChatMessageList chatmsgmodel : allchatmsgmodel) {
                    if (getInstance().shouldNotify(chatmsgmodel)) {
                        count += chatmsgmodel.getmsgList_UnReadCount();
                    }
                }
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
        return count;
    }

    public synchronized ChatMessageList getByPublicId(String roomid) {
        ChatMessageList model = (ChatMessageList) SqlDao.getInstance().queryOne(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public ChatMessageList toModel(Cursor cursor) {
                return mapCursor(cursor);
            }
        }, "select * from " + tableName + " where msgList_publicid=?", new String[]{"" + roomid});

        if (model == null) {
            model = new ChatMessageList();
            model.setmsgList_top(1);
            model.setMsgList_topTimer(0);
        }
        return model;
    }

    public synchronized ChatMessageList getChatByUsers(String fromUser, String toUser) {
        ChatMessageList model = (ChatMessageList) SqlDao.getInstance().queryOne(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public ChatMessageList toModel(Cursor cursor) {
                return mapCursor(cursor);
            }
        }, "select * from " + tableName + " where ((msgList_from=? and msgList_to=?) " +
                "or (msgList_from=? and msgList_to=?)) and  " +
                "msgList_account_type=? ", new String[]{"" + fromUser, "" + toUser, "" + toUser, "" + fromUser, "Chat"});

        if (model == null) {
            model = new ChatMessageList();
            model.setmsgList_top(1);
            model.setMsgList_topTimer(0);
        }

        return model;
    }

    public List<ChatMessageList> queryList(String strField, String[] strFieldValueList, String OrderBy) {
        String sql = "select * from  " + tableName +
                (strField.equals("") ? "" : " where  " + strField) +
                (OrderBy.equals("") ? "" : "order by  " + OrderBy + " desc");

        List<ChatMessageList> list = null;
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public ChatMessageList toModel(Cursor cursor) {
                return mapCursor(cursor);
            }
        }, sql, strFieldValueList);

        return list;
    }

    public List<ChatMessageList> queryListWithNames(String strField, String[] strFieldValueList, String OrderBy) {
        String sql = "select * from  " + tableName +
                (strField.equals("") ? "" : " where  " + strField) +
                (OrderBy.equals("") ? "" : "order by  " + OrderBy + " desc");

        List<ChatMessageList> list = null;
        list = SqlDao.getInstance().queryList(new SqlDao.RowMapper() {

            @Override
            public Object mapRow(Cursor cursor) {
                return toModel(cursor);

            }

            public ChatMessageList toModel(Cursor cursor) {
                return mapCursorWithNames(cursor);
            }
        }, sql, strFieldValueList);

        return list;
    }

    private String buildListSql(String search_value) {
        String order = "msgList_top asc,msgList_topTimer desc,msgList_datetime desc";

        String strSql = "select b1.*," + userNameSelectClause + "b2.contacts_headico as contacts_headico  from " + tableName
                + "  b1 left join dbn_contacts b2 on   ((b1.msgList_from=b2.contacts_jid and b1.msgList_Source=1) or (b1.msgList_to=b2.contacts_jid and b1.msgList_Source=0)) and b1.msgList_account_type='"
                + ChatAccountType.Chat.toString() + "'   where   (b1.msgList_account_type!='"
                + ChatAccountType.GroupChat.toString() + "'  and msgList_account_type!='"
                + ChatAccountType.PublicAccount.toString()
                + "')   and b1.msgList_msgType!='' and (b2.contacts_jid not null and b2.contacts_jid!='')  union all select b3.*,b4.room_topic as contacts_userName,b4.room_headico as contacts_headico from  dbn_chat_messagelist b3 inner join dbn_group_room b4 on   (b3.msgList_publicid=b4.room_roomid and b4.room_roomid!='')  and msgList_account_type='"
                + ChatAccountType.GroupChat.toString()
                + "'      union all select b5.*,b6.account_name as contacts_userName,b6.account_headICO as contacts_headico from "
                + tableName
                + "  b5 inner join dbn_publicAccount b6 on   (b5.msgList_publicid=b6.account_accountid and b6.account_accountid!='')  and msgList_account_type='"
                + ChatAccountType.PublicAccount.toString()
                + "'    and b5.msgList_msgType!=''   union all select *,'' as contacts_userName,'' as contacts_headico from "
                + tableName + " where msgList_account_type='" + ChatAccountType.GroupSendChat.toString() + "'  ";

        if (!search_value.equals("")) {
            strSql = strSql + " where contacts_userName like'%" + search_value + "%'";
        }
        strSql = strSql + " order by " + order;

        return strSql;
    }

    public synchronized ChatMessageList findChatByUsers(String userFrom, String userTo) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        Boolean isSame = false;
        ChatMessageList chatmsgmode = null;

        userFrom = StringHelper.normalize(userFrom);
        userTo = StringHelper.normalize(userTo);

        String strField = "((msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?)) and msgList_account_type=? ";

        String[] userlist = {"" + userFrom, "" + userTo, "" + userTo, "" + userFrom, ChatAccountType.Chat.toString()};
        chatModelList = ChatMessageListManager.getInstance().queryList(strField, userlist, "msgList_datetime");

        for (ChatMessageList chatmodel : chatModelList) {
            if (chatmodel.getmsgList_from().equals(userFrom) && chatmodel.getmsgList_to().equals(userTo)) {
                isSame = true;
                chatmsgmode = chatmodel;
            }

            if (chatmodel.getmsgList_from().equals(userTo) && chatmodel.getmsgList_to().equals(userFrom)) {
                isSame = true;
                chatmsgmode = chatmodel;
            }
        }

        return chatmsgmode;
    }

    public ChatMessageList getLatestByPublicId(String PublicID) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;
        PublicID = StringHelper.normalize(PublicID);
        String strField = " msgList_publicid=? ";
        String[] strFieldValueList = {"" + PublicID};
        chatModelList = ChatMessageListManager.getInstance().queryList(strField, strFieldValueList, "msgList_datetime");
        if (chatModelList.size() > 0) {
            for (int i =0;i<chatModelList.size();i++) {
                if (i>0) {
                    deleteById(chatModelList.get(i).getmsgList_id() + "");
                } else {
                    chatmsgmode = chatModelList.get(i);
                }
            }
        }

        return chatmsgmode;
    }

    /**
     * 根据列表ID获取chatmsglist对象
     */
    public ChatMessageList getById(int msgListModelId) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;

        String strField = " msgList_id=? ";
        String[] strFieldValueList = {"" + msgListModelId};
        chatModelList = ChatMessageListManager.getInstance().queryList(strField, strFieldValueList, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0){
                    chatmsgmode = chatmodel;
                }
            }
        }

        return refreshState(chatmsgmode);
    }

    private ChatMessageList refreshState(ChatMessageList model) {
        try {
            if (model.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())) {
                ChatRoomMessage chatRoomMsg = GroupChatMessageManager.getInstance().getMessageById(model.getmsg_msgid());
                AppLog.info(this, "getmsg_roomid=" + chatRoomMsg.getmsg_roomid() + "-;getmsg_conten=" + chatRoomMsg.getmsg_content() + "-" + chatRoomMsg.msg_fromJID + "-" + chatRoomMsg.getmsg_state());

                ChatMessageListManager.getInstance().updatePublicState(chatRoomMsg.getmsg_roomid(), chatRoomMsg.getmsg_state());
                model.setmsgList_state(chatRoomMsg.getmsg_state());
            } else {
                ChatMessage chatMsg = ChatMessageManager.getInstance().getMessageById(model.getmsg_msgid());
                ChatMessageListManager.getInstance().updateStateByMsgId(chatMsg.getmsg_msgid(), chatMsg.getmsg_state());
                model.setmsgList_state(chatMsg.getmsg_state());
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }

        return model;
    }

    public ChatMessageList getLatestChat(String userFrom, String userTo) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;
        userFrom = StringHelper.normalize(userFrom);
        userTo = StringHelper.normalize(userTo);

        String strField = " (msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?) and msgList_account_type='"
                + ChatAccountType.Chat.toString() + "'";

        String[] userlist = {"" + userFrom, "" + userTo, "" + userTo, "" + userFrom};

        chatModelList = ChatMessageListManager.getInstance().queryList(strField, userlist, "msgList_datetime");

        strField = "((msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?)) ";

        ChatMessageListManager.getInstance().queryList(strField, userlist, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0) {
                    chatmsgmode = chatmodel;
                }
            }
        }

        return chatmsgmode;
    }


    public ChatMessageList getGroupByRoomId(String RoomID) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;

        RoomID = StringHelper.normalize(RoomID);

        String strField = " msgList_publicid=? and msgList_account_type='" + ChatAccountType.GroupChat.toString() + "' ";
        String[] strlist = {"" + RoomID};

        chatModelList = ChatMessageListManager.getInstance().queryList(strField, strlist, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0) {
                    chatmsgmode = chatmodel;

                    LogUtil.verbose("ACTION_CHATLIST_UPDATE-msgList_isNotice=" + chatmsgmode.getmsgList_isNotice());
                }
            }
        }

        return chatmsgmode;
    }

    public ChatMessageList getGroupByRoomIdWithNames(String RoomID) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;

        RoomID = StringHelper.normalize(RoomID);

        String strField = " msgList_publicid=? and msgList_account_type='" + ChatAccountType.GroupChat.toString() + "' ";
        String[] strlist = {"" + RoomID};

        chatModelList = ChatMessageListManager.getInstance().queryListWithNames(strField, strlist, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0) {
                    chatmsgmode = chatmodel;
                }
            }
        }

        return chatmsgmode;
    }

    public ChatMessageList getPublicAccountByPublicId(String publicid) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;

        publicid = StringHelper.normalize(publicid);
        String strField = " msgList_publicid=? and msgList_account_type='" + ChatAccountType.PublicAccount.toString() + "' ";
        String[] userlist = {"" + publicid};

        chatModelList = ChatMessageListManager.getInstance().queryList(strField, userlist, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0) {
                    chatmsgmode = chatmodel;
                }
            }
        }

        return chatmsgmode;
    }

    public ChatMessageList getPublicByIdWithNames(String publicid) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;

        publicid = StringHelper.normalize(publicid);
        String strField = " msgList_publicid=?  ";
        String[] strFieldValueList = {"" + publicid};

        chatModelList = ChatMessageListManager.getInstance().queryListWithNames(strField, strFieldValueList, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0) {
                    chatmsgmode = chatmodel;
                }
            }
        }

        return chatmsgmode;
    }

    public ChatMessageList getChatByUsersWithNames(String fromUser, String toUser) {
        List<ChatMessageList> chatModelList = new ArrayList<ChatMessageList>();
        ChatMessageList chatmsgmode = null;
        Boolean isSame = false;

        String strField = " (msgList_from=? and msgList_to=?) or (msgList_from=? and msgList_to=?)  ";
        String[] strlist = {"" + fromUser, "" + toUser, "" + toUser, "" + fromUser};

        chatModelList = ChatMessageListManager.getInstance().queryListWithNames(strField, strlist, "msgList_datetime");

        if (chatModelList.size() > 0) {
            for (ChatMessageList chatmodel : chatModelList) {
                if(chatmodel.msgList_id>0) {
                    chatmsgmode = chatmodel;
                }
            }
        }

        return chatmsgmode;
    }

    public void setChangeListener(MessageListActionListener cmlistener) {
        changeListener = cmlistener;
    }

    public void setDeleteListener(ChatMessageListListener delListener) {
        deleteListener = delListener;
    }

    /**
     * 判断此用户或服号是否需要提醒(已屏蔽的人或服号不提醒)
     */
    public boolean shouldNotify(ChatMessageList chatModel) {
        System_Config_Model SCModel;
        if (chatModel.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString()) || chatModel.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
            SCModel = System_Config_CacheManager.getInstance().getSystem_Config_Model(
                    chatModel.getmsgList_publicid() + AppConstants.chatMsgListNoticeState);
        } else {
            if (chatModel.getmsgList_Source().equals("0"))//发送
            {
                SCModel = System_Config_CacheManager.getInstance().getSystem_Config_Model(
                        chatModel.getmsgList_to() + AppConstants.chatMsgListNoticeState);
            } else //接收
            {
                SCModel = System_Config_CacheManager.getInstance().getSystem_Config_Model(
                        chatModel.getmsgList_from() + AppConstants.chatMsgListNoticeState);
            }
        }

        if (SCModel != null) {
            return SCModel.getSystem_Value().equals("0");
        } else {
            return true;
        }
    }

    public ChatMessageList mapCursor(Cursor cursor) {
        ChatMessageList msgListModel = new ChatMessageList();
        msgListModel.setmsgList_id(cursor.getInt(cursor.getColumnIndex("msgList_id")));
        msgListModel.setmsg_msgid(cursor.getString(cursor.getColumnIndex("msg_msgid")));
        msgListModel.setmsgList_content(StringHelper.unescapeSql(cursor.getString(cursor.getColumnIndex("msgList_content"))));
        msgListModel.setmsgList_account_type(cursor.getString(cursor.getColumnIndex("msgList_account_type")));
        msgListModel.setmsgList_from(cursor.getString(cursor.getColumnIndex("msgList_from")));
        msgListModel.setmsgList_to(cursor.getString(cursor.getColumnIndex("msgList_to")));
        msgListModel.setmsgList_UnReadCount(cursor.getInt(cursor.getColumnIndex("msgList_UnReadCount")));
        msgListModel.setmsgList_msgType(cursor.getString(cursor.getColumnIndex("msgList_msgType")));
        msgListModel.setmsgList_publicid(cursor.getString(cursor.getColumnIndex("msgList_publicid")));
        msgListModel.setmsgList_datetime(cursor.getLong(cursor.getColumnIndex("msgList_datetime")));

        msgListModel.setmsgList_Source(cursor.getString(cursor.getColumnIndex("msgList_Source")));
        msgListModel.setmsgList_top(cursor.getInt(cursor.getColumnIndex("msgList_top")));
        msgListModel.setmsgList_state(cursor.getInt(cursor.getColumnIndex("msgList_state")));
        msgListModel.setmsgList_type(cursor.getString(cursor.getColumnIndex("msgList_type")));
        msgListModel.setmsgList_property(cursor.getString(cursor.getColumnIndex("msgList_property")));
        msgListModel.setMsgList_topTimer(cursor.getLong(cursor.getColumnIndex("msgList_topTimer")));

        if (cursor.getColumnIndex("contacts_userName") > 0) {
            if ((cursor.getString(cursor.getColumnIndex("contacts_userName")) != null) && !(cursor.getString(cursor.getColumnIndex("contacts_userName")).equals(""))) {
                msgListModel.msgList_username = cursor.getString(cursor.getColumnIndex("contacts_userName"));
            }
        }

        if (msgListModel.msgList_username == null) {
            msgListModel.msgList_username = getDisplayName(msgListModel);
        }

        if (msgListModel.msgList_username.trim().equals("")) {
            msgListModel.msgList_username = getDisplayName(msgListModel);
        }

        if (cursor.getColumnIndex("contacts_headico") > 0) {
            if ((cursor.getString(cursor.getColumnIndex("contacts_headico")) != null) && !(cursor.getString(cursor.getColumnIndex("contacts_headico")).equals(""))) {
                msgListModel.msgList_headico = cursor.getString(cursor.getColumnIndex("contacts_headico"));
            }
        }

        if (msgListModel.msgList_headico == null) {
            msgListModel.msgList_headico = getDisplayIcon(msgListModel);
        }

        if (msgListModel.msgList_headico.trim().equals("")) {
            msgListModel.msgList_headico = getDisplayIcon(msgListModel);
        }

        return msgListModel;
    }

    private ChatMessageList mapCursorWithNames(Cursor cursor) {
        ChatMessageList msgListModel = new ChatMessageList();
        msgListModel.setmsgList_id(cursor.getInt(cursor.getColumnIndex("msgList_id")));
        msgListModel.setmsg_msgid(cursor.getString(cursor.getColumnIndex("msg_msgid")));
        msgListModel.setmsgList_content(StringHelper.unescapeSql(cursor.getString(cursor.getColumnIndex("msgList_content"))));
        msgListModel.setmsgList_account_type(cursor.getString(cursor.getColumnIndex("msgList_account_type")));
        msgListModel.setmsgList_from(cursor.getString(cursor.getColumnIndex("msgList_from")));
        msgListModel.setmsgList_to(cursor.getString(cursor.getColumnIndex("msgList_to")));
        msgListModel.setmsgList_UnReadCount(cursor.getInt(cursor.getColumnIndex("msgList_UnReadCount")));
        msgListModel.setmsgList_msgType(cursor.getString(cursor.getColumnIndex("msgList_msgType")));
        msgListModel.setmsgList_publicid(cursor.getString(cursor.getColumnIndex("msgList_publicid")));
        msgListModel.setmsgList_datetime(cursor.getLong(cursor.getColumnIndex("msgList_datetime")));

        msgListModel.setmsgList_Source(cursor.getString(cursor.getColumnIndex("msgList_Source")));
        msgListModel.setmsgList_top(cursor.getInt(cursor.getColumnIndex("msgList_top")));
        msgListModel.setmsgList_state(cursor.getInt(cursor.getColumnIndex("msgList_state")));
        msgListModel.setmsgList_type(cursor.getString(cursor.getColumnIndex("msgList_type")));
        msgListModel.setmsgList_property(cursor.getString(cursor.getColumnIndex("msgList_property")));
        msgListModel.setMsgList_topTimer(cursor.getLong(cursor.getColumnIndex("msgList_topTimer")));

        if (cursor.getColumnIndex("contacts_userName") > 0) {
            if ((cursor.getString(cursor.getColumnIndex("contacts_userName")) != null) && !(cursor.getString(cursor.getColumnIndex("contacts_userName")).equals(""))) {
                msgListModel.msgList_username = cursor.getString(cursor.getColumnIndex("contacts_userName"));
            }
        }

        String msgListUserName = getDisplayName(msgListModel);

        if (msgListModel.msgList_username == null) {
            msgListModel.msgList_username = msgListUserName;
        }

        if (msgListModel.msgList_username.trim().equals("")) {
            msgListModel.msgList_username = msgListUserName;
        }

        if (msgListUserName != null && !msgListUserName.equals("")) {
            msgListModel.msgList_username = msgListUserName;
        }

        if (cursor.getColumnIndex("contacts_headico") > 0) {
            if ((cursor.getString(cursor.getColumnIndex("contacts_headico")) != null) && !(cursor.getString(cursor.getColumnIndex("contacts_headico")).equals(""))) {
                msgListModel.msgList_headico = cursor.getString(cursor.getColumnIndex("contacts_headico"));
            }
        }

        if (msgListModel.msgList_headico == null) {
            msgListModel.msgList_headico = getDisplayIcon(msgListModel);
        }

        if (msgListModel.msgList_headico.trim().equals("")) {
            msgListModel.msgList_headico = getDisplayIcon(msgListModel);
        }

        return msgListModel;
    }

    private void reloadConfig() {
        try {
            System_Config_CacheManager.getInstance().InitData();
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    private String getDisplayName(ChatMessageList model) {
        String showName = "";
        String jid = "";

        if (model.getmsgList_Source().equals("1")) {
            jid = model.getmsgList_from();
        } else {
            jid = model.getmsgList_to();
        }

        if (model.getmsgList_account_type().equals(ChatAccountType.Chat.toString())) {
            Contacts_Model contactsModel = ContactsCache.getInstance().getByJid(jid);
            if (contactsModel != null) {
                showName = contactsModel.getContacts_showName();
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())) {
            ChatRoomModel RoomModel = ChatRoomDAL.getInstance().getByRoomId(model.getmsgList_publicid());
            if (RoomModel != null) {
                showName = RoomModel.getroom_topic();
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
            PublicAccountModel PublicModel = PublicAccountDal.getInstance().getByJid(jid);
            if (PublicModel != null) {
                showName = PublicModel.getaccount_name();
            }
        }
        return showName;
    }

    private String getDisplayIcon(ChatMessageList model) {
        String userIco = "";
        String jid = "";

        if (model.getmsgList_Source().equals("1")) {
            jid = model.getmsgList_from();
        } else {
            jid = model.getmsgList_to();
        }

        if (model.getmsgList_account_type().equals(ChatAccountType.Chat.toString())) {
            Contacts_Model contactsModel = ContactsCache.getInstance().getByJid(jid);
            if (contactsModel != null) {
                userIco = contactsModel.getHeadIcon();
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())) {
            ChatRoomModel RoomModel = ChatRoomDAL.getInstance().getByRoomId(model.getmsgList_publicid());
            if (RoomModel != null) {
                userIco = RoomModel.room_headico;
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
            PublicAccountModel PublicModel = PublicAccountDal.getInstance().getByJid(jid);
            if (PublicModel != null) {
                userIco = PublicModel.getaccount_headICO();
            }
        }
        return userIco;
    }

    public void deleteForPublicAccounts(final List<PublicAccountModel> PublicAccountList) {
        SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
            @Override
            public void run(SQLiteDatabase db) {
                String sql;
                for (PublicAccountModel pam : PublicAccountList) {
                    sql = "delete from " + ChatMessageListManager.getInstance().tableName + " where msgList_publicid=?";
                    db.execSQL(sql, new Object[]{"" + pam.getaccount_accountid()});
                }
            }
        });
    }

    /**
     * 组装key
     */
    public String buildKey(ChatMessageList model) {
        String key = "";
        key = model.getmsgList_from() + "|" +
                model.getmsgList_to() + "|" +
                model.getmsgList_publicid() + "|" +
                model.getmsgList_Source();

        if (model.getmsgList_account_type().equals(ChatAccountType.Chat.toString())) {
            if (model.getmsgList_Source().equals("1")) {  //ChatList表中key匹配方向：From/To(Source=1);To/From(Source=0)!!!
                key = model.getmsgList_from() + "|" +
                        model.getmsgList_to() + "|" +
                        model.getmsgList_account_type();
            } else
            {
                key = model.getmsgList_to() + "|" +
                        model.getmsgList_from() + "|" +
                        model.getmsgList_account_type();
            }
        } else if (model.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())) {
            key = model.getmsgList_publicid() + "|" +
                    model.getmsgList_account_type();
        } else if (model.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())) {
            key = model.getmsgList_publicid() + "|" +
                    model.getmsgList_account_type();
        }

        return key;
    }

    /**
     * 根据匹配键从会话列表中查找对应的对象
     */
    public synchronized ChatMessageList getByKey(String modelKey) {
        List<ChatMessageList> ChatModelList = ChatMessageListManager.getInstance().getAll();
        ChatMessageList chatMessageListModel = null;

        for (ChatMessageList model : ChatModelList) {
            if (buildKey(model).equals(modelKey)) {
                chatMessageListModel = model;
                break;
            }
        }

        return chatMessageListModel;
    }

    public String buildInsertSql(ChatMessageList model) {
        String sql = " replace  INTO  dbn_chat_messagelist(msg_msgid,msgList_content,msgList_account_type,msgList_from,msgList_to,msgList_UnReadCount,msgList_msgType,msgList_publicid,msgList_datetime,msgList_Source,msgList_top,msgList_state,msgList_type,msgList_property,msgList_key)" +
                " values(" + "'" + model.getmsg_msgid() + "'" + "," + "'" + StringHelper.escapeSql(model.getmsgList_content()) + "'" + ","
                + "'" + model.getmsgList_account_type() + "'" + "," + "'" + model.getmsgList_from() + "'"
                + "," + "'" + model.getmsgList_to() + "'" + "," + model.getmsgList_UnReadCount() +
                "," + "'" + model.getmsgList_msgType() + "'" + "," + "'" + model.getmsgList_publicid() + "'"
                + "," + model.getmsgList_datetime() + "," + "'" + model.getmsgList_Source() + "'"
                + "," + model.getmsgList_top() + "," + model.getmsgList_state() + "," + "'" + model.getmsgList_type() + "',"
                + "'" + model.getmsgList_property() + "',"
                + "'" + model.getmsgList_Key() + "')";

        return sql;
    }

    public String buildUpdateSql(ChatMessageList model) {
        String sql = " update  dbn_chat_messagelist set "
                + "msg_msgid='"
                + model.getmsg_msgid() + "',"
                + "msgList_content='"
                + StringHelper.escapeSql(model.getmsgList_content()) + "',"
                + "msgList_account_type='"
                + model.getmsgList_account_type() + "',"
                + "msgList_from='"
                + model.getmsgList_from() + "',"

                + "msgList_to='"
                + model.getmsgList_to() + "',"
                + "msgList_UnReadCount='"
                + model.getmsgList_UnReadCount() + "',"

                + "msgList_msgType='"
                + model.getmsgList_msgType() + "',"
                + "msgList_publicid='"
                + model.getmsgList_publicid() + "',"
                + "msgList_datetime="
                + model.getmsgList_datetime() + ","
                + "msgList_Source='"
                + model.getmsgList_Source() + "',"
                + "msgList_top="
                + model.getmsgList_top() + ","
                + "msgList_state="
                + model.getmsgList_state() + ","

                + "msgList_property='"
                + model.getmsgList_property() + "',"
                + "msgList_key='"
                + model.getmsgList_Key() + "',"

                + "msgList_type='"
                + model.getmsgList_type() + "' where "
                + "msgList_id=" + model.getmsgList_id();

        return sql;
    }
}
