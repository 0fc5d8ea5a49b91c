package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.contacts.AddFriendTest.signIn;
import static com.dorravex.OAConnect.contacts.AddFriendTest.store;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Model.PhoneContacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.PhoneContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PhoneContactsTest {

    /** The phone's address book: two entries. */
    static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"孙八", "+86 139-0000-0032"});
            c.addRow(new Object[] {"周九", "13900000039"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static View row(ListView list, String number) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (number.equals(((PhoneContacts_Model) adapter.getItem(i)).getPhoneContacts_PhoneNumber())) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + number);
    }

    @Test
    public void usersAreAddedAndOthersInvitedBySms() {
        Store.User b = store().createUser("13900000032");
        b.nickName = "孙八";
        Store.User a = signIn("13900000031");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity screen = launch(PhoneContactsActivity.class);
        ListView list = screen.findViewById(R.id.phone_contacts_list);
        waitFor("address book matched (002015)", 10000, () -> list.getAdapter().getCount() == 2);

        row(list, "13900000032").findViewById(R.id.phone_list_item_button).performClick();
        waitFor("friends", 10000, () -> store().has(a.id, "user", b.jid()));
        assertTrue(store().current(a.id, "relation").toString().contains("孙八"));

        row(list, "13900000039").findViewById(R.id.phone_list_item_button).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getData().toString().endsWith("13900000039"));
    }
}
