package com.dorravex.OAConnect.contacts;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.contacts.ContactsListTest.friends;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Model.search.SearchModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Own class: a second MainActivity in one JVM meets the first one's leftovers. */
@RunWith(AppTestRunner.class)
public class LocalSearchTest {

    @Test
    public void localSearchFindsTheFriend() {
        friends("13900000043", "13900000044", "郑十");
        Activity main = launch(MainActivity.class);
        click(root(main), R.id.rl1);
        click(root(main), R.id.bar_main_chatmsglist_btn2);
        Activity search = open(awaitStart(SearchActivity.class, 2000));
        type(root(search), R.id.bar_serach_edit, "郑");
        ListView list = search.findViewById(R.id.search_list);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchModel m = (SearchModel) list.getAdapter().getItem(i);
            found |= "郑十".equals(m.getTitle());
        }
        assertTrue("friend found", found);
    }
}
