/*
 * Stores and reads per-conversation notification settings in the system config table. Each setting
 * is keyed by the chat or room id followed by the chatMsgListNoticeState suffix. Save methods
 * write to both the persistent config and its cache. The read methods go through
 * System_ConfigManager.getModel.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.System.System_ConfigManager;
import com.dorravex.System.System_Config_CacheManager;

public class ChatNotifyManager {

	/**
	 * 保存消息定制信息.
	 */
	public static void saveNewGroupChatNotify(String strChatRoomID, String isNewChatNotify){
		// Null or blank room ids are ignored, so no record with a bare suffix key is written.
		if (strChatRoomID==null || strChatRoomID.trim().equals("")){return;}
		System_Config_Model model = new System_Config_Model();
		// Uses the same key scheme as single chats; only System_Type ("NewGroupChat" versus
		// "NewChat") tells the two records apart.
		model.setSystem_Name(strChatRoomID + AppConstants.chatMsgListNoticeState);
		model.setSystem_Value("" + isNewChatNotify);
		model.setSystem_Type("NewGroupChat");
		model.setSystem_Enable("true");
		System_ConfigManager util = System_ConfigManager.getInstance();
		util.save_System_Config(model);
		System_Config_CacheManager.getInstance().put(model);

	}
	/**
	 * 保存消息定制信息.
	 */
	public static void saveNewChatNotify(String strJID, String isNewChatNotify) {
		// Blank JIDs are ignored; unlike the group variant there is no null check.
		if (strJID.trim().equals("")){return;}
		System_Config_Model model = new System_Config_Model();
		model.setSystem_Name(strJID + AppConstants.chatMsgListNoticeState);
		model.setSystem_Value("" + isNewChatNotify);
		model.setSystem_Type("NewChat");
		model.setSystem_Enable("true");
		System_ConfigManager util = System_ConfigManager.getInstance();
		util.save_System_Config(model);
		System_Config_CacheManager.getInstance().put(model);
	}

	/**
	 * 是否显示消息通知.
	 */
	public static boolean shouldShowNotify(String strJID) {
		System_Config_Model Chat_model = System_ConfigManager.getInstance().getModel(strJID + AppConstants.chatMsgListNoticeState);
		System_Config_Model System_model = System_ConfigManager.getInstance().getModel("me_new_message_notice_slidButton");
		// True when no per-chat record exists; otherwise only when the chat value is "0" and the
		// global "me_new_message_notice_slidButton" value is "true". For example, a chat value of
		// "1" gives false whatever the global switch says.
		return Chat_model==null||(Chat_model.getSystem_Value().equals("0") && System_model.getSystem_Value().equals("true"));
	}


	public static boolean isNewChatNotifyOn(String strJID) {
		System_Config_Model Chat_model = System_ConfigManager.getInstance().getModel(strJID + AppConstants.chatMsgListNoticeState);
		// True only for a stored value of exactly "1"; a missing record gives false.
		return (Chat_model!=null&&Chat_model.getSystem_Value().equals("1"));
	}

	public static System_Config_Model getChatNotifyConfig(String strJID) {
		return System_ConfigManager.getInstance().getModel(strJID + AppConstants.chatMsgListNoticeState);

	}

	public static System_Config_Model getChatRoomNotifyConfig(String strChatRoomID) {
		System_Config_Model Chat_model=null;
		// A blank room id skips the lookup and returns null.
		if (strChatRoomID.trim().equals("")==false){
			 Chat_model = System_ConfigManager.getInstance().getModel(strChatRoomID + AppConstants.chatMsgListNoticeState);
		}
		return Chat_model;
	}
}
