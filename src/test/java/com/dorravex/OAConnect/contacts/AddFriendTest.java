package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchMainActivity;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchServerUser;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;

@RunWith(AppTestRunner.class)
public class AddFriendTest {

    @Test
    public void searchFindsAUserOnTheServer() {
        ServiceServer.get().store.createUser("13900000002").nickName = "李四";
        login("13900000001");
        awaitStart(MainActivity.class, 15000);
        Activity hub = launch(Contacts_SearchMainActivity.class);
        click(root(hub), R.id.bar_serach_Layout);
        Activity search = open(awaitStart(Contacts_SearchServerUser.class, 2000));
        type(root(search), R.id.bar_serach_edit, "13900000002");
        click(root(search), R.id.contacts_search_button);
        ListView list = search.findViewById(R.id.contacts_search_userinfo_listView);
        waitFor("results", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }
}
