/*
 * Caches contacts in two maps, one keyed by normalized jid and one by archive id, loaded together
 * from ContactsManager when the instance is built. Lookups that miss fall back to a single-record
 * query and store the hit, so both maps keep filling as contacts are read.
 */
package com.dorravex.OAConnect.Manager.cache;

import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ContactsCache {
	private static HashMap<String, Contacts_Model> contactsByJid;
    private static HashMap<String, Contacts_Model> contactsByArchiveId;
	private static ContactsCache instance = null;
	 
	
	public ContactsCache(){
		contactsByJid = new HashMap<String, Contacts_Model>();
        contactsByArchiveId = new HashMap<String, Contacts_Model>();
		load();
	}

	public static ContactsCache getInstance(){
		if(instance == null){
			instance = new ContactsCache();
		}
		
		return instance;
	}

	/**
	 * Load contacts into cache from local database
	 */
	public void load(){
		// Any exception, including one from a null list, is printed and ends the load, leaving
		// whatever entries were added before it.
		try {
			List<Contacts_Model> Contacts_ModelList = ContactsManager.getInstance().findAll();
			int size = Contacts_ModelList.size();
			for (int i = 0; i < size; i++) {
				contactsByJid.put(
						StringUtils.normalizeJid(Contacts_ModelList.get(i).getJid()),
						Contacts_ModelList.get(i));
                contactsByArchiveId.put(
                        Contacts_ModelList.get(i).getArchiveId(),
                        Contacts_ModelList.get(i));
			}
		} catch (Exception ext) {
			ext.printStackTrace();
		}
	}

	public Contacts_Model getByJid(String jid) {
		// The jid is used exactly as passed, while load stores normalized jids, so a caller
		// passing an unnormalized form misses here and goes to the database.
		Contacts_Model model = contactsByJid.get(jid);
		if (model == null) {
			model = ContactsManager.getInstance().findByJid(jid);
			if (model != null) {
				// putContact records the hit under this jid and under the model's archive id, so a
				// later getByArchiveId finds it without a query.
				putContact(jid, model);
			}
		}
		return model;
	}

    public Contacts_Model getByArchiveId(String archiveId) {
        Contacts_Model model = contactsByArchiveId.get(archiveId);
        if (model == null) {
            model = ContactsManager.getInstance().findByArchiveId(archiveId);
            if (model != null) {
                putArchiveContact(archiveId, model);
            }
        }
        return model;
    }

    /**
     * Counts only the jid map; the archive map can hold a different number of entries.
     */
    public int count() {
        return contactsByJid != null ? contactsByJid.size() : 0;
    }
    	
    /**
     * Clear all contacts in cache
     */
	public void clear(){
        if (contactsByJid != null) {
            contactsByJid.clear();
        }

        if (contactsByArchiveId != null) {
            contactsByArchiveId.clear();
        }
		
	}

    /**
     * Only the jid map is touched, so the same contact can still be found by archive id.
     */
    public void removeByJid(String jid) {
        if (contactsByJid != null) {
            contactsByJid.remove(jid);
        }
    }

    public void removeByArchiveId(String archiveId) {
        if (contactsByArchiveId != null) {
            contactsByArchiveId.remove(archiveId);
        }
    }

    public void putContact(String jid, Contacts_Model model) {
        if (contactsByJid != null) {
            contactsByJid.put(jid, model);
        }

        if (contactsByArchiveId != null) {
            putArchiveContact(model.getArchiveId(), model);
        }
    }

    public void putArchiveContact(String archiveId, Contacts_Model model) {
        if (contactsByArchiveId != null) {
            contactsByArchiveId.put(archiveId, model);
        }
    }
}
