package com.dorravex.OAConnect.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class PublicChatTest {

    @Test
    public void menuOpensPagesAndSendsCommandsThatTheAccountAnswers() {
        PubFlow.loggedIn("13800000621", "老张");
        PubFlow.chatOnline();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), PublicAccountDetailActivity.class);
        details.putExtra("accountId", "p1");
        View info = AppFlow.root(AppFlow.launch(PublicAccountDetailActivity.class, details));
        AppFlow.waitFor("details", 10000, () -> info.findViewById(R.id.me_about_oaconnect_feedback_button1).getVisibility() == View.VISIBLE);
        AppFlow.click(info, R.id.me_about_oaconnect_feedback_button1);

        PublicChatActivity chat = (PublicChatActivity) AppFlow.open(AppFlow.awaitStart(PublicChatActivity.class, 10000));
        View root = AppFlow.root(chat);
        ViewGroup menu = root.findViewById(R.id.layout_custommenu);
        assertEquals(View.VISIBLE, root.findViewById(R.id.publicMenu).getVisibility());
        assertEquals("今日猪价|服务|", PubFlow.texts(menu));

        menu.getChildAt(0).performClick();
        Intent page = AppFlow.awaitStart(WebViewActivity.class, 2000);
        assertTrue(page.getStringExtra("url").endsWith("/h5/price"));

        menu.getChildAt(1).performClick();
        PopupWindow sub = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = sub.getContentView().findViewById(R.id.popmenu_listview);
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        AppFlow.waitFor("the account's answer", 15000, () -> PubFlow.texts(root).contains("今日外三元均价15.20元"));

        AppFlow.click(root, R.id.bar_right);
        assertEquals("p1", AppFlow.awaitStart(PublicAccountDetailActivity.class, 2000).getStringExtra("accountId"));
    }
}
