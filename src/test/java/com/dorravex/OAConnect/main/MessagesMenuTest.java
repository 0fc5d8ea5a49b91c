package com.dorravex.OAConnect.main;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.contacts.Contacts_SearchMainActivity;
import com.dorravex.OAConnect.UI.group.ChatCreateGroupActivity_V3;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.circle.CircleFlow;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MessagesMenuTest {

    /** The Messages tab's "+" (FragmentMsg.showPopMenu): each row opens its screen. */
    @Test
    public void plusMenuOpensItsScreens() {
        CircleFlow.loggedIn("13900011007", "老赵");
        MainActivity main = AppFlow.launch(MainActivity.class);
        AppFlow.click(AppFlow.root(main), R.id.rl1);
        AppFlow.click(AppFlow.root(main), R.id.bar_main_chatmsglist_btn3);
        AppFlow.menu(main.getString(R.string.add_fri));
        AppFlow.awaitStart(Contacts_SearchMainActivity.class, 1000);
        AppFlow.click(AppFlow.root(main), R.id.bar_main_chatmsglist_btn3);
        AppFlow.menu(main.getString(R.string.pop_build_group));
        AppFlow.awaitStart(ChatCreateGroupActivity_V3.class, 1000);
    }
}
