package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Model.SearchUserInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.AddFriendsVerificationActivity;
import com.dorravex.OAConnect.UI.contacts.AddNewFriendsActivity;
import com.dorravex.OAConnect.UI.contacts.ContactsListActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchMainActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchServerUser;
import com.dorravex.OAConnect.UI.contacts.Contacts_UserInfo_V2;
import com.dorravex.OAConnect.chat.ChatFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class AddFriendTest {

    static Store store() {
        return ServiceServer.get().store;
    }

    /** Logs in through the app and waits until the login screen is done; returns the account. */
    static Store.User signIn(String phone) {
        Activity login = login(phone);
        waitFor("login of " + phone, 15000, login::isFinishing);
        return store().byPhone(phone);
    }

    @Test
    public void searchOnTheServerThenAddFromTheCard() {
        Store.User b = store().createUser("13900000002");
        b.nickName = "李四";
        Store.User a = signIn("13900000001");
        Activity hub = launch(Contacts_SearchMainActivity.class);
        click(root(hub), R.id.bar_serach_Layout);
        Activity search = open(awaitStart(Contacts_SearchServerUser.class, 2000));
        type(root(search), R.id.bar_serach_edit, "13900000002");
        ListView list = search.findViewById(R.id.contacts_search_userinfo_listView);
        waitFor("results", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SearchUserInfo && b.archiveId.equals(((SearchUserInfo) item).getarchiveId())) {
                row = i;
            }
        }
        assertTrue("李四 found", row >= 0);
        list.performItemClick(null, row, row);

        Activity card = open(awaitStart(Contacts_UserInfo_V2.class, 2000));
        View add = card.findViewById(R.id.contacts_user_info_addcontacts);
        assertEquals(View.VISIBLE, add.getVisibility());
        click(root(card), R.id.contacts_user_info_addcontacts);
        waitFor("friends", 10000, () -> store().has(a.id, "user", b.jid()) && store().has(b.id, "user", a.jid()));
        waitFor("message button", 5000,
                () -> card.findViewById(R.id.contacts_user_info_sendmsg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestWithVerificationIsAcceptedUnderNewFriends() {
        Store.User b = signIn("13900000012");
        b.nickName = "王五";
        b.isPass = "1";
        Store.User a = signIn("13900000011");
        a.nickName = "赵六";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Contacts_UserInfo_V2.class)
                .putExtra("archiveId", b.archiveId).putExtra("isEnable", "1").putExtra("isJoined", "0");
        Activity card = launch(Contacts_UserInfo_V2.class, i);
        click(root(card), R.id.contacts_user_info_addcontacts);
        Activity verify = open(awaitStart(AddFriendsVerificationActivity.class, 10000));
        type(root(verify), R.id.me_userinfoeditText1, "我是赵六");
        click(root(verify), R.id.bar_btn);
        waitFor("request sent", 10000, verify::isFinishing);
        assertFalse(store().has(a.id, "user", b.jid()));

        ChatFlow.signIn("13900000012"); // with the chat, which brings the server's friend event
        Activity newFriends = launch(AddNewFriendsActivity.class);
        ListView list = newFriends.findViewById(R.id.newfridend_list);
        waitFor("request listed", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.contacts_search_list_item_add_bt).performClick();
        settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.clear_btn_sure).performClick();
        waitFor("friends", 10000, () -> store().has(a.id, "user", b.jid()) && store().has(b.id, "user", a.jid()));
        waitFor("the new friend in the local contacts", 10000,
                () -> a.jid().equals(ContactsManager.getInstance().findByJid(a.jid()).getJid()));
        ListView contacts = launch(ContactsListActivity.class).findViewById(R.id.contacts_listview);
        boolean listed = false;
        for (int r = 0; r < contacts.getAdapter().getCount(); r++) {
            listed |= a.jid().equals(((Map<?, ?>) contacts.getAdapter().getItem(r)).get("jid"));
        }
        assertTrue("赵六 in 王五's contacts", listed);
    }
    @Test
    public void prefilledVerificationIsSentWhenNotEdited() {
        Store.User b = signIn("13900000032");
        b.isPass = "1";
        store().createUser("13900000031").nickName = "孙七";
        signIn("13900000031");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Contacts_UserInfo_V2.class)
                .putExtra("archiveId", b.archiveId).putExtra("isEnable", "1").putExtra("isJoined", "0");
        Activity card = launch(Contacts_UserInfo_V2.class, i);
        click(root(card), R.id.contacts_user_info_addcontacts);
        Activity verify = open(awaitStart(AddFriendsVerificationActivity.class, 10000));
        String prefilled = ((EditText) verify.findViewById(R.id.me_userinfoeditText1)).getText().toString();
        assertEquals("我是孙七", prefilled);
        click(root(verify), R.id.bar_btn);
        waitFor("request sent", 10000, verify::isFinishing);

        ChatFlow.signIn("13900000032");
        ListView list = launch(AddNewFriendsActivity.class).findViewById(R.id.newfridend_list);
        waitFor("request listed", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(prefilled, ((TextView) row.findViewById(R.id.contacts_search_list_item_enterpriseName)).getText().toString());
    }
}
