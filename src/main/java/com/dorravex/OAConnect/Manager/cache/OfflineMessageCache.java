package com.dorravex.OAConnect.Manager.cache;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.TaggedBase;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Model.chat.ChatOfflineMessageCacheHashModel;
import com.dorravex.OAConnect.Model.chat.ChatOfflineMessageCacheModel;
import com.dorravex.OAConnect.Model.chat.ChatRoomMessage;
import com.dorravex.OAConnect.Model.chat.PublicAccount_ChatMessage;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.im.event.EventIMManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Collects incoming offline messages and writes them in one batch through saveToDatabase, keeping
 * message-list unread counts consistent with the in-memory list cache.
 */
public class OfflineMessageCache extends TaggedBase {
	// 离线消息
	private List<String> sqlList;
	private HashMap<String, String> sqlMap;
	private HashMap<String, Integer> unreadCounts;
	private static OfflineMessageCache instance = null;
	/**
	 * Static and replaced by each new instance, so records of ids seen so far are shared and reset
	 * on construction.
	 */
	private static Set<String> processedMsgIds;
	
	public OfflineMessageCache()
	{
		processedMsgIds = new HashSet<String>();
		sqlList = new ArrayList<String>();
		sqlMap = new HashMap<String, String>();
		unreadCounts = new HashMap<String, Integer>();
	}
	
	public static synchronized OfflineMessageCache getInstance(){
		if(instance == null){
			instance = new OfflineMessageCache();
		}
		return instance;
	}
	
	public void clearMsgIds() {
		if (processedMsgIds != null) {
			processedMsgIds.clear();
		}
	}
	
	/**
	 * Each message adds one replace statement and updates its list entry. An unknown source is
	 * ignored except that an empty id is recorded.
	 */
	public synchronized void addMessage(ChatOfflineMessageCacheModel model){
		String msgid = "";
		ChatOfflineMessageCacheHashModel offlineHashModel=new ChatOfflineMessageCacheHashModel();
		offlineHashModel.setContent(model.getContent());
		offlineHashModel.setFromJID(model.getFromJID());
		offlineHashModel.setMsgSource(model.getMsgSource());
		offlineHashModel.setMsgType(model.getMsgType());
		offlineHashModel.setObject(model.getObject());
		offlineHashModel.setRoomID(model.getRoomID());
		offlineHashModel.setToJID(model.getToJID());
		
		//单聊消息
		LogUtil.debug(getClassTag()+"---model:"+model.getContent()+"---msgSources:"+model.getMsgSource());
		if(model.getMsgSource().equals("NewChat")){
			ChatMessage chatModel = (ChatMessage)model.getObject();
			sqlList.add(ChatMessageManager.getInstance().toReplaceSql(chatModel));
			msgid = chatModel.getmsg_msgid();
			//消息列表
			ChatMessageList offlineChatMessageModel= ChatMessageManager.getInstance().toMessageList(chatModel);
			updateChatList(offlineChatMessageModel);
			AppLog.info(getClassTag()+"---fromL:"+offlineHashModel.getFromJID()
					+";to:"+offlineHashModel.getToJID()
					+";Count:"+offlineChatMessageModel.getmsgList_UnReadCount());
		} 
		//群聊消息
		else if(model.getMsgSource().equals("NewGroupChat")){
			ChatRoomMessage chatModel = (ChatRoomMessage)model.getObject();
			LogUtil.debug(getClassTag()+"----chatModel:"+chatModel.getmsg_content());
			sqlList.add(GroupChatMessageManager.getInstance().buildReplaceSql(chatModel));
			msgid = chatModel.getmsg_msgid();
			LogUtil.debug(getClassTag()+"----Offline_SQL_List.size:"+sqlList.size());
			//消息列表
			ChatMessageList offlineChatMessageModel= GroupChatMessageManager.getInstance().toChatMessageList(chatModel);
			updateChatList(offlineChatMessageModel);
		}
		//公众号消息
		else if(model.getMsgSource().equals("NewPublicChat")){
			PublicAccount_ChatMessage chatModel = (PublicAccount_ChatMessage)model.getObject();
			sqlList.add(PublicAccountChatMessageManager.getInstance().buildReplaceSql(chatModel));
			msgid = chatModel.getmsg_msgid();
			 
			//消息列表
			ChatMessageList offlineChatMessageModel= PublicAccountChatMessageManager.getInstance().toChatMessageList(chatModel);
			updateChatList(offlineChatMessageModel);
			AppLog.info("//////fromL:"+offlineHashModel.getFromJID()
					+";to:"+offlineHashModel.getToJID()
					+";publicID:"+offlineHashModel.getRoomID()
					+";Count:"+offlineChatMessageModel.getmsgList_UnReadCount());
		}
		
		processedMsgIds.add(msgid);
	}
	
	/**
	 * Messages are written before list rows, each batch in its own transaction. A failing
	 * statement is logged and skipped without aborting the rest. The buffers are cleared only
	 * after both runs and the update event.
	 */
	public synchronized void saveToDatabase(){
		LogUtil.info(getClassTag()+"---saveToDataBase----size1:"+sqlList.size()+"---size2:"+sqlMap.size());
		//消息记录 数据库事务
		SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
			@Override
			public void run(SQLiteDatabase database) {
				for(int i=0;i<sqlList.size();i++){
					try{
						if(StringUtils.isNotEmpty(sqlList.get(i))){
							database.execSQL(sqlList.get(i));
                        }
					}catch(Exception ext){
						ext.printStackTrace();
					}
                    
				}
			}
		});
		 
		//消息列表
		SqlDao.getInstance().runInTransaction(new SqlDao.TransactionCallback() {
			@Override
			public void run(SQLiteDatabase database) {
				// sqlMap holds at most one statement per list key, so only the latest state of
				// each conversation is written.
				for (Iterator<String> it = sqlMap.keySet().iterator(); it.hasNext();) {
					try{
						String key = it.next();
						LogUtil.debug("offline_list_SQL-key:"+key);
						LogUtil.debug("offline_list_SQL-value:"+sqlMap.get(key));
						if(StringUtils.isNotEmpty(sqlMap.get(key))){
							database.execSQL(sqlMap.get(key));
                        }
					}catch(Exception ext){
						ext.printStackTrace();
					}
                    
				}
			}
		});
		EventIMManager.sendListUpdateEvent();
		sqlMap.clear();
		sqlList.clear();
	}
	
	/**
	 * 更新对应消息列表
	 * @param offlineChatMessageModel
	 */
	private synchronized void updateChatList(ChatMessageList offlineChatMessageModel){
		String key= ChatMessageListCache.getInstance().buildKey(offlineChatMessageModel);
		offlineChatMessageModel.setmsgList_Key(key);
		ChatMessageList chatmsglistmodel = ChatMessageListCache.getInstance().getModel(key);
		LogUtil.debug(getClassTag()+"--setChatListMsg---msgContent:"+offlineChatMessageModel.getmsgList_content());
		int unCount=0;
		String strSQL;
		if(chatmsglistmodel!=null){
			unCount = chatmsglistmodel.getmsgList_UnReadCount();
			LogUtil.info(getClassTag()+"---chatmsglistmodel:1-1-uncount:"+chatmsglistmodel.getmsgList_UnReadCount());
			unCount++;
			offlineChatMessageModel.setmsgList_UnReadCount(unCount);
			offlineChatMessageModel.setmsgList_id(chatmsglistmodel.getmsgList_id());
			long currentTime = offlineChatMessageModel.getmsgList_datetime();
			long preTime = chatmsglistmodel.getmsgList_datetime();
			LogUtil.debug(getClassTag()+"---currentTime:"+currentTime+"---preTime:"+preTime+"--dx:"+ (currentTime-preTime)+"--unCount:"+unCount);

			// 判断是否更新msgList_content
			if(currentTime >= preTime){
				strSQL =ChatMessageListManager.getInstance().buildUpdateSql(offlineChatMessageModel);
			}else{
				offlineChatMessageModel.setmsgList_content(chatmsglistmodel.getmsgList_content());
				strSQL =ChatMessageListManager.getInstance().buildUpdateSql(offlineChatMessageModel);
			}
			chatmsglistmodel.setmsgList_UnReadCount(unCount);
			// The cached datetime is overwritten even when the message is older, so the next
			// comparison uses this message's time.
			chatmsglistmodel.setmsgList_datetime(offlineChatMessageModel.getmsgList_datetime());
			chatmsglistmodel.setmsgList_content(offlineChatMessageModel.getmsgList_content());
			ChatMessageListCache.getInstance().addModel(chatmsglistmodel);
		}else{
			LogUtil.info(getClassTag()+"---setChatListMsg-chatmsglistmodel = null");
			if(sqlMap.containsKey(key)){
				// Relies on unreadCounts having an entry whenever sqlMap has the key; both are put
				// for the same key below.
				unCount = unreadCounts.get(key)+1;
			}else{
				unCount = 1;
			}
			offlineChatMessageModel.setmsgList_UnReadCount(unCount);
			LogUtil.info(getClassTag()+"---chatmsglistmodel:3-uncount:"+offlineChatMessageModel.getmsgList_UnReadCount());
			strSQL =ChatMessageListManager.getInstance().buildInsertSql(offlineChatMessageModel);
		}
		unreadCounts.put(key, unCount);

		if(!TextUtils.isEmpty(strSQL)) {
			sqlMap.put(key,strSQL);
		}

		if(sqlMap.containsKey(key)){
			LogUtil.debug(getClassTag()+"---setChatListMsg-"+key+";unCount="+offlineChatMessageModel.getmsgList_UnReadCount());
			LogUtil.info(getClassTag()+"---setChatListMsg-sql:"+sqlMap.get(key));
		}else{
			LogUtil.debug(getClassTag()+"---setChatListMsg-"+key+";unCount="+offlineChatMessageModel.getmsgList_UnReadCount());
			LogUtil.info(getClassTag()+"----setChatListMsg-sql:"+sqlMap.get(key));
		}
	}
}
