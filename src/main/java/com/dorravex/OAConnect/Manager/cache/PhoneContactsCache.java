/*
 * Holds phone contacts in a map keyed by phone number, filled from PhoneContactDao by load when
 * empty and changed by addContact, removeContact and setContacts.
 */
package com.dorravex.OAConnect.Manager.cache;

import com.dorravex.OAConnect.Manager.contacts.PhoneContactDao;
import com.dorravex.OAConnect.Model.PhoneContacts_Model;

import java.util.HashMap;
import java.util.List;

public class PhoneContactsCache {
    private HashMap<String, PhoneContacts_Model> contacts = new HashMap<>();

    private static PhoneContactsCache instance;

    private PhoneContactsCache() {}

    /**
     * The class lock is taken only while no instance exists, and the second null check stops two
     * threads that both passed the first from each building an instance.
     */
    public static PhoneContactsCache getInstance() {
        if(instance == null) {
            synchronized(PhoneContactsCache.class) {
                if(instance == null)
                    instance = new PhoneContactsCache();
            }
        }

        return instance;
    }

	/**
	 * Load contacts into cache from local database
	 */
	public void load(){
        // Loading happens only while the map is empty, so a later call after contacts were added
        // fetches nothing.
        if (contacts.size() <= 0) {
            List<PhoneContacts_Model> phoneContactsList = PhoneContactDao.getInstance().queryContacts("",new String[]{},"");
            for (PhoneContacts_Model model : phoneContactsList ) {
                addContact(model);
            }
        }
	}

    /**
     * Replaces the map reference itself; later lookups use the supplied map, and getContacts hands
     * out the live map, so changes made through it show in the cache.
     */
    public void setContacts(HashMap<String, PhoneContacts_Model> ContactsList) {
		this.contacts = ContactsList;
	}

    public HashMap<String, PhoneContacts_Model> getContacts() {
        return contacts;
    }

    public PhoneContacts_Model getByPhoneNumber(String phoneNumber) {
        return contacts.get(phoneNumber);
	}

    public PhoneContacts_Model getByArchivesId(String ArchivesID) {
        // Linear scan over all contacts; returns the first match in map iteration order, or null
        // when none matches.
        for (PhoneContacts_Model model : contacts.values()) {
            if (model.getPhoneContacts_ArchivesID().equals(ArchivesID)) {
                return model;
            }
        }

        return null;
    }

    public boolean addContact(PhoneContacts_Model model) {
        // A contact whose phone number is already present replaces the earlier one; the method
        // returns true in every case.
        contacts.put(model.getPhoneContacts_PhoneNumber(), model);
        return true;
    }

    public boolean removeContact(String phoneNumber) {
        contacts.remove(phoneNumber);
        return true;
    }

	public void clear(){
        contacts.clear();
	}

    public boolean containsPhoneNumber(String phoneNumber) {
        PhoneContacts_Model model = getByPhoneNumber(phoneNumber);
        return model != null ? true : false;
    }
}
