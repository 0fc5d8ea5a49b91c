/*
 * Wraps one Contacts_Model in a MsgEvent. The model is set once in the constructor and exposed
 * only through a getter, with no setter.
 */
package com.dorravex.OAConnect.Model.eventbus.domain;

import com.dorravex.OAConnect.Model.contact.Contacts_Model;

import java.util.Date;

/**
 * 通讯录增、删、改后的通知
 */
public class ContactsEvent extends MsgEvent {
    private Contacts_Model model; //联系人的model

    public ContactsEvent(String mid, String content, Date datetime, int type,Contacts_Model model) {
        super(mid, content, datetime, type);
        this.model = model;
    }

    public Contacts_Model getContacts_Model() {
        return model;
    }

}
