/*
 * Applies group-chat changes to the local chat room table and the system config store. Room fields
 * are updated through ChatRoomDAL by room id, each method touching one column and returning the
 * DAO result. Icon changes also post an IM event after the database write. The per-room
 * member-name display flag is stored in the config table under the room name and the
 * "isShowMemberName" type, and read back with the same pair.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.im.event.EventIMManager;
import com.dorravex.System.System_ConfigManager;

import java.util.List;

public class GroupChatManager extends BaseManager {
	private static GroupChatManager instance = null;
	private boolean   showMemberName=true;
	private String configType="isShowMemberName";

	private GroupChatManager(){}

	/**
	 * Lazily creates the single instance on first call; the constructor is private so this is the
	 * only way in.
	 */
	public static GroupChatManager getInstance(){
		if(instance==null){
			instance=new GroupChatManager();
		}
		return instance;
	}


	/**
	 * 更新所有群聊的PY
	 */
	public void updateAllChatRoomTopic() {
		// Any exception, including one from a single row, is printed and ends the loop, so later
		// rooms keep their old pinyin.
		try {
			List<ChatRoomModel> chatroom_model = ChatRoomDAL.getInstance().getAllSorted();
			AppLog.debug(this, "UpdateAllChatRoomTopicPY-siez:" + chatroom_model.size());

			for (ChatRoomModel room_model : chatroom_model) {
				// Recomputes each room's pinyin from its current topic.
				ChatRoomDAL.getInstance().updatePinyin(room_model.getroom_roomid(),room_model.getroom_topic());
			}

		} catch (Exception ext) {
			ext.printStackTrace();
		}

	}


	/**
	 * 更新群头像
	 * @param roomId
	 * @param roomIcon
	 */
	public void updateRoomIcon(String roomId,String roomIcon){
		// Both values must be non-empty; otherwise neither the database write nor the icon event
		// happens.
		if ((!TextUtils.isEmpty(roomId))&&(!TextUtils.isEmpty(roomIcon))){
			ChatRoomDAL.getInstance().updateHeadIco(roomId,roomIcon);
			//刷新群头像
			EventIMManager.sendGroupIconEvent(roomId,roomIcon);
		}
	}


	/**
	 * 群聊 是否显示成员名称
	 * @param roomName
	 */
	public boolean isShowMemberName(String roomName) {
		// Reads a per-room config keyed by room name and the "isShowMemberName" type. When no
		// record exists, the default true is returned.
		System_Config_Model model = System_ConfigManager.getInstance().getModel(roomName, configType);
		boolean showMemberName = true;
		if (model != null) {
			// Only the exact string "true" yields true; a stored "false", "TRUE" or any other text
			// yields false.
			showMemberName = model.getSystem_Value().equals("true") ? true : false;
		}
		return showMemberName;
	}


	/**
	 * 设置群聊 是否显示成员名称
	 * @param isShowMemberName
	 * @param roomName
	 */
	public void setShowMemberName(boolean isShowMemberName, String roomName) {
		// The name and type written here are the same pair that isShowMemberName reads, so
		// changing either key part breaks round-tripping.
		System_Config_Model model = new System_Config_Model();
		model.setSystem_Name(roomName);
		model.setSystem_Type(configType);
		if (isShowMemberName) {
			model.setSystem_Value("true");
		} else {
			model.setSystem_Value("false");
		}
		// Writes only to the persistent config, without putting the model into
		// System_Config_CacheManager.
		System_ConfigManager.getInstance().save_System_Config(model);
	}


	/**
	 * 修改群验证方式
	 * @param JoinConfirm
	 * @param strRoomId
	 */
	public boolean updateRoomJoinConfirm(String strRoomId,String JoinConfirm) {
		// Updates only the room_joinConfirm column of the row matching strRoomId and returns
		// whether the DAO reports success.
		ContentValues initialValues = new ContentValues();
		initialValues.put("room_joinConfirm", JoinConfirm);
		return ChatRoomDAL.getInstance().updateByRoomId(strRoomId,initialValues);
	}

	/**
	 * 修改群简介,更新本地
	 * @param newJSON
	 * @param roomId
	 */

	public boolean updateRoomDesc(String roomId,String newJSON) {
		// Stores newJSON unchanged in room_desc for the given room.
		ContentValues initialValues = new ContentValues();
		initialValues.put("room_desc", newJSON);
		return ChatRoomDAL.getInstance().updateByRoomId(roomId,initialValues);
	}

	/**
	 * 修改群认证状态
	 * @param authStatus
	 * @param roomId
	 */
	public boolean updateRoomAuthStatus(String roomId,String authStatus) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("room_authStatus", authStatus);
		return ChatRoomDAL.getInstance().updateByRoomId(roomId, initialValues);
	}



}
