package com.dorravex.System.contacts.bll;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.System.contacts.model.ContactInfo;

import java.util.HashMap;

/**
 * Reads the phone's address book (READ_CONTACTS).
 */
public class PhoneContacts {

    private static PhoneContacts instance;

    public static synchronized PhoneContacts getInstance() {
        if (instance == null) {
            instance = new PhoneContacts();
        }
        return instance;
    }

    /**
     * Every number in the address book, keyed by the number without spaces, dashes and a
     * leading +86 (e.g. "+86 138-0013-8000" gives "13800138000"). Empty when it cannot be read.
     */
    public HashMap<String, ContactInfo> getContacts() {
        HashMap<String, ContactInfo> contacts = new HashMap<>();
        ContentResolver resolver = GlobalApplication.globalContext.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = normalize(cursor.getString(1));
                if (number.length() > 0) {
                    contacts.put(number, new ContactInfo(name == null ? number : name, number));
                }
            }
        } catch (SecurityException e) {
            return contacts;
        }
        return contacts;
    }

    private static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[\\s\\-()]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return digits;
    }
}
