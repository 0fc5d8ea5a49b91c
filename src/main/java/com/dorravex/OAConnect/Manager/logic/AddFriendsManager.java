/*
 * Stores friend-request and contact data that arrives from the server as JSON. verifyAndSave
 * parses a JSON array with AddFriendsParser and passes a non-empty list to AddFriendsDao with read
 * state 1. The two contact methods parse a JSON string with ContactParser, set the joined flag and
 * save the model through ContactsManager. The one instance is created lazily by getInstance.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Context;

import com.dorravex.OAConnect.Manager.contact.AddFriendsParser;
import com.dorravex.OAConnect.Manager.contact.ContactParser;
import com.dorravex.OAConnect.Manager.dao.AddFriendsDao;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.dbn_AddFriends_Model;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.LogUtil;
import com.google.gson.JsonArray;

import java.util.List;

/**
 * 添加好友管理业务类，用于处理各种业务
 */
public class AddFriendsManager {
	private static AddFriendsManager instance = null;
	private final Context context = GlobalApplication.globalContext;

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static AddFriendsManager getInstance() {
		if (instance == null) {
			instance = new AddFriendsManager();
		}

		return instance;
	}

	/*
	 * 验证好友数据
	 */
	public boolean verifyAndSave(JsonArray jsonArray) {
		// Parses every entry of the array into a model before anything is saved.
		List<dbn_AddFriends_Model> modellist = AddFriendsParser.getInstance().parseList(jsonArray);
		LogUtil.info("verify-1-modellist-size:" + modellist.size());
		// Only a non-empty list reaches the DAO, whose result is returned; an empty list returns
		// false without touching storage.
		if (modellist != null && modellist.size() > 0)
			return AddFriendsDao.getInstance().saveAllReadState(modellist, 1);
		else
			return false;
	}

	public void saveContact(String jsondata) {
		ContactParser contactjson_dal = new ContactParser();
		try {
			LogUtil.debug("AddFriendsManagerBLL-jsondata:" + jsondata);
			Contacts_Model model = contactjson_dal.parseContactResult(jsondata);
			if (model != null) {
				// Contacts saved here are marked joined ("1"), while saveContactWithJid marks them
				// "0".
				model.setIsJoined("1");
                ContactsManager.getInstance().saveContact(model);
			}
		}
		catch (Exception e) {
			// Parse and save errors are printed and swallowed, so the caller gets no sign that
			// nothing was stored.
			e.printStackTrace();
		}
	}

	public void saveContactWithJid(String jsondata, String jid) {
		ContactParser contactjson_dal = new ContactParser();
		try {
			Contacts_Model model = contactjson_dal.parseContactResult(jsondata);
			// The jid argument replaces whatever jid the parsed JSON carried.
			model.setJid(jid);
			LogUtil.debug("AddFriendsManagerBLL-contacts_jid:" + jid);
			if (model != null) {
				model.setIsJoined("0");
                ContactsManager.getInstance().saveContact(model);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
