/*
 * Keeps a local copy of the device's phone contacts in step with the address book.
 * syncPhoneContacts reads the device contacts, first deletes numbers no longer on the device from
 * the DAO and PhoneContactsCache, then saves names for numbers not yet synced. It returns those
 * new numbers, without the user's own, as a comma-separated string. Separate helpers search the
 * stored contacts, read and write a version number in VersionDao, and keep an added-contacts count
 * in LoginPrefs.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Manager.cache.PhoneContactsCache;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.dao.VersionDao;
import com.dorravex.OAConnect.Manager.contacts.PhoneContactDao;
import com.dorravex.OAConnect.Model.PhoneContacts_Model;
import com.dorravex.OAConnect.Model.Version_Model;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.System.contacts.bll.PhoneContacts;
import com.dorravex.System.contacts.model.ContactInfo;

import java.util.HashMap;
import java.util.List;

public class PhoneContactsManager {
	private static PhoneContactsManager instance;
	private PhoneContactsManager(){}

	public static PhoneContactsManager getInstance(){
		if(instance == null){
			// Double-checked creation that uses PhoneContactsCache.class as its monitor.
			synchronized(PhoneContactsCache.class){
				if(instance == null){
					instance = new PhoneContactsManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 搜索手机通讯录联系人
	 * @param value
	 */
	public List<PhoneContacts_Model> searchContacts(String value){
		// Substring match on name or number: a value of "138" becomes the pattern "%138%" for both
		// columns.
		return PhoneContactDao.getInstance().queryContacts("PhoneContracts_Name like ? or PhoneContracts_PhoneNumber like ?",new String[]{"%"+value+"%","%"+value+"%"},"");
	}

	private Callback callback;

	public interface Callback{
		void onComplete();
	}

	private ClickListener listener;
	public void setListener(ClickListener listener){
		this.listener = listener;
	}
	public interface ClickListener{
		void onClick();
	}



	/**
	 * 同步手机通讯录联系人
	 * @return 电话号码字符串
	 */
	public String syncPhoneContacts(){
		try {
			String Phone = "";
			HashMap<String,String> PhoneContactsList = new HashMap<String,String>();
			// Keyed by phone number; the same keys are compared with the cache and the
			// synced-number check.
			HashMap<String, ContactInfo> ContactsList = PhoneContacts.getInstance().getContacts();
			// Deletions run before new numbers are collected.
			removeDeletedContacts(ContactsList);
			for(String key:ContactsList.keySet()){
				// Numbers already synced are skipped, so only new ones are saved or returned.
				if(!PhoneContactDao.getInstance().isSyncedNumber(key)){
					ContactInfo info = ContactsList.get(key);
					if(info != null){
						PhoneContactsList.put(key, info.getName());
						// 排除自己的号码
						if (!key.equals(LoginConfigManager.loadLoginConfig().getLoginUserInfo().getmobilePhone())) {
							// Prepends a comma to every number after the first: new numbers A and
							// B give "A,B".
							if(!Phone.trim().equals("")){
								Phone += ",";
							}
							Phone += key;
						}
					}
				}
			}
			if(Phone.trim().length() > 0){
				// The cache is reloaded, then the collected name map is saved.
				PhoneContactsCache.getInstance().load();
				PhoneContactDao.getInstance().saveContacts(PhoneContactsList);
			}else{
				// When no new number other than the user's own was found, nothing is saved, the
				// callback runs if set, and "" is returned.
				if(callback!=null){
					callback.onComplete();
				}
				return "";
			}

			return Phone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";


	}



	/**
	 * 移除删除的联系人
	 * @param phoneContacts
	 */
	public void removeDeletedContacts(HashMap<String, ContactInfo> phoneContacts){
		HashMap<String, PhoneContacts_Model> ContactsList = PhoneContactsCache.getInstance().getContacts();
		// A number held in the cache but absent from the device map is deleted from both the DAO
		// and the cache.
		for(String key:ContactsList.keySet()){
			if(phoneContacts.get(key) == null){
				PhoneContactDao.getInstance().deleteByPhone(key);
				PhoneContactsCache.getInstance().removeContact(key);
			}
		}
	}


	/**
	 * 按当前手机通讯录移除已删除的联系人。
	 */
	public void refreshContacts(){
		HashMap<String, ContactInfo> phoneContacts = PhoneContacts.getInstance().getContacts();
		removeDeletedContacts(phoneContacts);
	}


	/**
	 * 获取版本号
	 */

	public String getPhoneContactsVersion(){
		Version_Model version_model = VersionDao.getInstance().findLatestByName("PhoneContractsVersion");
		// "-1" is returned when no "PhoneContractsVersion" record exists.
		return version_model!=null? ""+version_model.getversion_number() :"-1";
	}

	/**
	 * 保存版本号，更新
	 * @param versionNumber
	 */
	public void saveVersion(Long versionNumber){
		Version_Model version_model = new Version_Model();
		version_model.setversion_name("PhoneContractsVersion");
		version_model.setversion_number(versionNumber);
		VersionDao.getInstance().save(version_model);
	}

	/**
	 * 保存新增手机联系人数量
	 * @param number
	 */
	public void savePhoneAddNumber(int number){
		LoginPrefs.putInt("PhoneContractsAddName",number);
	}

	public int getPhoneAddNumber(){
		// Returns 0 when no count has been stored.
		return LoginPrefs.getInt("PhoneContractsAddName",0);
	}
}
