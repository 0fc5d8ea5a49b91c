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
import com.dorravex.OAConnect.Manager.cache.PhoneContactsCache;
import com.dorravex.OAConnect.Manager.contacts.PhoneContactDao;
import com.dorravex.OAConnect.Model.PhoneContacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.PhoneContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PhoneContactsTest {

    /** The phone's address book: the given entries, else two. */
    static class AddressBook extends ContentProvider {
        private final Object[][] rows;

        AddressBook() {
            this(new Object[] {"孙八", "+86 139-0000-0032"}, new Object[] {"周九", "13900000039"});
        }

        AddressBook(Object[]... rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows) {
                c.addRow(row);
            }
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

    /** Each test signs in a new account on a fresh phone: no phone contacts cached yet, as in a new process. */
    @Before
    public void freshPhone() {
        PhoneContactsCache.getInstance().clear();
    }

    /** Opens the phone contacts screen of a new account and waits for its rows. */
    static ListView openWithAddressBook(String phone, AddressBook book, int rows) {
        signIn(phone);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, book);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        return showList(rows);
    }

    static ListView showList(int rows) {
        Activity screen = launch(PhoneContactsActivity.class);
        ListView list = screen.findViewById(R.id.phone_contacts_list);
        waitFor("phone contacts shown", 10000, () -> list.getCount() == rows);
        return list;
    }

    @Test
    public void aSearchWithNoMatchTakesTheOldRowsAway() {
        ListView list = openWithAddressBook("13900000033", new AddressBook(), 2);
        type(list.getRootView(), R.id.edtMessageSearch, "王");
        settle(100);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aRowShownWhileTheListReloadsCanBeTapped() {
        ListView list = openWithAddressBook("13900000034", new AddressBook(), 2);
        type(list.getRootView(), R.id.edtMessageSearch, "周");
        settle(100);
        assertEquals(1, list.getCount());

        type(list.getRootView(), R.id.edtMessageSearch, "");
        list.getChildAt(0).findViewById(R.id.phone_list_item_button).performClick();
        assertTrue(nextStarted().getData().toString().endsWith("13900000039"));
        waitFor("the whole list again", 10000, () -> list.getCount() == 2);
    }

    @Test
    public void reopenedWithNothingNewTheListShowsAgain() {
        store().createUser("13900000042").nickName = "吴十";
        ListView first = openWithAddressBook("13900000041", new AddressBook(new Object[] {"吴十", "13900000042"}), 1);
        ((Activity) first.getContext()).finish();
        settle(100);
        showList(1);
    }

    static int state(String number) {
        return PhoneContactDao.getInstance().queryContacts("PhoneContracts_PhoneNumber=?", new String[] {number}, "")
                .get(0).getPhoneContacts_State();
    }

    @Test
    public void aFriendAddedWhileTheListIsSearchedIsStoredAsAdded() {
        store().createUser("13900000052").nickName = "孙八";
        store().createUser("13900000053").nickName = "周九";
        ListView list = openWithAddressBook("13900000051",
                new AddressBook(new Object[] {"孙八", "13900000052"}, new Object[] {"周九", "13900000053"}), 2);
        row(list, "13900000052").findViewById(R.id.phone_list_item_button).performClick();
        type(list.getRootView(), R.id.edtMessageSearch, "周"); // before the 006001 and 002009 replies are handled
        waitFor("a contact stored as added", 10000, () -> state("13900000052") == 3 || state("13900000053") == 3);
        assertEquals(3, state("13900000052"));
        assertEquals(2, state("13900000053"));
    }

    @Test
    public void aFailedSyncStillShowsTheAddressBook() {
        Map<String, ServiceServer.Api> apis = ReflectionHelpers.getField(ServiceServer.get(), "apis");
        ServiceServer.Api sync = apis.get("002015");
        ServiceServer.get().api("002015", true, call -> {
            throw new ServiceServer.Failure(1, "系统繁忙");
        });
        try {
            openWithAddressBook("13900000061", new AddressBook(), 2);
        } finally {
            apis.put("002015", sync);
        }
    }
}
