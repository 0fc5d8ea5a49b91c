package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.contacts.AddFriendTest.signIn;
import static com.dorravex.OAConnect.contacts.AddFriendTest.store;
import static com.dorravex.OAConnect.contacts.ContactCardTest.card;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.ContactsListActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class ContactsListTest {

    /** A and a new friend B (added from B's card); returns B. */
    static Store.User friends(String phoneA, String phoneB, String nameB) {
        Store.User b = store().createUser(phoneB);
        b.nickName = nameB;
        Store.User a = signIn(phoneA);
        Activity card = card(b);
        click(root(card), R.id.contacts_user_info_addcontacts);
        waitFor("friends on the card", 10000, () -> store().has(a.id, "user", b.jid())
                && card.findViewById(R.id.contacts_user_info_addcontacts).getVisibility() == View.GONE);
        card.finish();
        return b;
    }

    @Test
    public void messagesTabOpensTheContactsListWithTheFriend() {
        Store.User b = friends("13900000041", "13900000042", "Wu Shi");
        Activity main = launch(MainActivity.class);
        click(root(main), R.id.rl1);
        click(root(main), R.id.bar_main_chatmsglist_btn1);
        Activity contacts = open(awaitStart(ContactsListActivity.class, 2000));
        ListView list = contacts.findViewById(R.id.contacts_listview);
        ListAdapter adapter = list.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (b.jid().equals(((Map<?, ?>) adapter.getItem(i)).get("jid"))) {
                row = i;
            }
        }
        assertTrue("friend listed", row >= 0);
        list.performItemClick(null, row, row);
        Intent card = awaitStart(Contacts_UserInfo_V2.class, 2000);
        assertEquals(b.jid(), card.getStringExtra("jid"));
    }
}
