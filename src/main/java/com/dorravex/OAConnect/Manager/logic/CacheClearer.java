/*
 * Empties the in-memory caches for phone contacts, chat message lists, offline message ids and
 * contacts in one call, so session data does not carry over.
 */
package com.dorravex.OAConnect.Manager.logic;

import com.dorravex.OAConnect.Manager.cache.ChatMessageListCache;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.cache.OfflineMessageCache;
import com.dorravex.OAConnect.Manager.cache.PhoneContactsCache;

public class CacheClearer {



    public static void clearAll(){

        PhoneContactsCache.getInstance().clear();

        ChatMessageListCache.getInstance().clear();
        // Only the stored message ids of the offline cache are cleared here.
        OfflineMessageCache.getInstance().clearMsgIds();
        ContactsCache.getInstance().clear();
    }
}
