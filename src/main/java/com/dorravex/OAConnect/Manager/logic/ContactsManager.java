package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;

/**
 * Business-level contact operations layered over the DAO class with the same simple name, hence
 * the fully qualified calls.
 */
public class ContactsManager extends BaseManager {
	private static ContactsManager instance = null;

	private ContactsManager()
	{}

	public static ContactsManager getInstance()
	{
		if(instance == null)
		{
			ContactsManager tempinstance = new ContactsManager();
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
				model_info.setcontacts_state("2");
				com.dorravex.OAConnect.Manager.contacts.ContactsManager.getInstance().updateContactById(model_info);
			}
			iscontaction = true;
		}

		return iscontaction;
	}
}
