package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;

/**
 * Business-level contact operations layered over the DAO class Manager.contacts.ContactsManager,
 * called by its full name.
 */
public class ContactsLogicManager extends BaseManager {
	private static ContactsLogicManager instance = null;

	private ContactsLogicManager()
	{}

	public static ContactsLogicManager getInstance()
	{
		if(instance == null)
		{
			ContactsLogicManager tempinstance = new ContactsLogicManager();
			instance = tempinstance;
		}
		return instance;
	}

	
	/**
	 * 添加联系人.
	 */
	public boolean addContact(Contacts_Model model){
		// Returns true on both paths, whether the contact was newly saved or already existed.
		boolean iscontaction = false;
		model.setIsJoined("1");
		// Saves only when neither the jid/archiveId pair nor the archiveId alone is stored yet; a
		// new contact is also put in the cache under its jid.
		if(!com.dorravex.OAConnect.Manager.contacts.ContactsManager.getInstance().existsByJidAndArchiveId(model.getJid(),model.getArchiveId()) && !com.dorravex.OAConnect.Manager.contacts.ContactsManager.getInstance().existsByArchiveId(model.getArchiveId())){
			com.dorravex.OAConnect.Manager.contacts.ContactsManager.getInstance().saveContact(model);
			ContactsCache.getInstance().putContact(model.getJid(), model);
			iscontaction = true;
		}else{
			Contacts_Model model_info =com.dorravex.OAConnect.Manager.contacts.ContactsManager.getInstance().findByJid(model.getJid());
			if(model_info.getcontacts_state().equals("2")){
				model_info.setcontacts_state("1");
				com.dorravex.OAConnect.Manager.contacts.ContactsManager.getInstance().updateContactById(model_info);
			}
			iscontaction = true;
		}

		return iscontaction;
	}
}
