/*
 * Keeps an in-memory map of chat message-list rows keyed by conversation, filled from
 * ChatMessageListManager when the single instance is built and refilled whole on any lookup miss.
 * Every key comes from buildKey, so a model is found only by one with the same identifying fields.
 */
package com.dorravex.OAConnect.Manager.cache;

import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class ChatMessageListCache {
	private static ChatMessageListCache instance = null;
	static final byte[] lock = new byte[0];
	private HashMap<String, ChatMessageList> cache;
	String tag="ChatMessageListCacheManager";
	
	public static synchronized ChatMessageListCache getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new ChatMessageListCache();
			}
			return instance;
		}
	}

	private ChatMessageListCache() {
		cache = new HashMap<String, ChatMessageList>();
		loadData();
	}

	/**
	 * The map is cleared only after a non-null list arrives, so a null result keeps the old
	 * entries; an exception is printed and swallowed, which can leave the map partly refilled.
	 */
	public void loadData() {
		try {
			LogUtil.debug(tag+"-InitData-1");
			List<ChatMessageList> ChatModelList = ChatMessageListManager
					.getInstance().getAll();
			if (ChatModelList != null) {
				cache.clear();
				for (ChatMessageList model : ChatModelList) {
					String key = buildKey(model);
					cache.put(key, model);
				}
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	public synchronized ChatMessageList getModel(String key) {

		LogUtil.debug(tag+"-getModel-key=" + key);
		ChatMessageList model = cache.get(key);
		// A miss reloads the whole table rather than one row; if the key is still absent
		// afterwards, null is returned.
		if (model == null) {
			loadData();
			LogUtil.debug(tag+"-getModel-is null" + key);
			model = cache.get(key);
		}else{
			LogUtil.debug(tag+"-getModel-not null" + key);
		}
		return model;
	}

	public synchronized void removeModel(String key) {
		boolean isContains = cache.containsKey(key);
		LogUtil.debug(tag+"-Delete-key=" + key+";isContains="+isContains);
		if (isContains) {
			cache.remove(key);
		}
	}
	
	public void clear(){
		cache.clear();
	}
	
	/**
	 * Only zeroes the unread count on the cached object; an absent key does nothing.
	 */
	public void markRead(ChatMessageList model){
		String key=buildKey(model);
		if(cache.containsKey(key)){
			cache.get(key).setmsgList_UnReadCount(0);
		}
	}

	public synchronized void addModel(ChatMessageList model) {
		String key=buildKey(model);
		LogUtil.debug(tag+"-Add-key=" + key+"-uncount:"+model.getmsgList_UnReadCount());
		removeModel(key);
		cache.put(key, model);
	}
	
	public String buildKey(ChatMessageList offlineChatMessageModel){
		String key= offlineChatMessageModel.getmsgList_from()+"|"
				+offlineChatMessageModel.getmsgList_to()+"|"
				+offlineChatMessageModel.getmsgList_publicid()+"|"
				+offlineChatMessageModel.getmsgList_Source();
		
		// One-to-one chat keys order the parties by source: source "1" with from "a" and to "b"
		// gives "a|b|" plus the account type, and a row with source "0", from "b" and to "a" gives
		// the same "a|b|" key, so both directions share one entry.
		if(offlineChatMessageModel.getmsgList_account_type().equals(ChatAccountType.Chat.toString())){
			if(offlineChatMessageModel.getmsgList_Source().equals("1")){
    			key =offlineChatMessageModel.getmsgList_from()+"|"+offlineChatMessageModel.getmsgList_to()+"|"+offlineChatMessageModel.getmsgList_account_type();
    		}else{
				key = offlineChatMessageModel.getmsgList_to()+"|"+offlineChatMessageModel.getmsgList_from()+"|"+offlineChatMessageModel.getmsgList_account_type();
    		}
		}else if(offlineChatMessageModel.getmsgList_account_type().equals(ChatAccountType.GroupChat.toString())){
			// Group chats, like public accounts below, key only on public id and type; a type
			// matching none of the three keeps the four-part from|to|publicid|source key built
			// above.
			key =offlineChatMessageModel.getmsgList_publicid()+"|"+offlineChatMessageModel.getmsgList_account_type();
		}else if(offlineChatMessageModel.getmsgList_account_type().equals(ChatAccountType.PublicAccount.toString())){
			key =offlineChatMessageModel.getmsgList_publicid()+"|"+offlineChatMessageModel.getmsgList_account_type();
		}
		
		
		return key;
	}
}
