package com.dorravex.OAConnect.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PublicAccountDetailTest {

    @Test
    public void followChatClearShortcutAndUnfollow() {
        Store.User user = PubFlow.loggedIn("13800000631", "老赵");
        PubFlow.chatOnline();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), PublicAccountDetailActivity.class);
        details.putExtra("accountId", "p1");
        PublicAccountDetailActivity detail = AppFlow.launch(PublicAccountDetailActivity.class, details);
        View info = AppFlow.root(detail);
        AppFlow.waitFor("details", 10000, () -> info.findViewById(R.id.me_about_oaconnect_feedback_button1).getVisibility() == View.VISIBLE);
        assertEquals("每天推送全国生猪价格", ((TextView) info.findViewById(R.id.public_account_function_textView)).getText().toString());
        AppFlow.click(info, R.id.me_about_oaconnect_feedback_button1);
        AppFlow.waitFor("follow", 10000, detail::isFinishing);
        assertTrue(ServiceServer.get().store.has(user.id, "attention", "p1"));

        View chat = AppFlow.root(AppFlow.open(AppFlow.awaitStart(PublicChatActivity.class, 2000)));
        AppFlow.click(chat, R.id.layout_exchange);
        AppFlow.type(chat, R.id.chat_tool_input, "价格");
        AppFlow.click(chat, R.id.chat_tool_send);
        AppFlow.waitFor("answer", 15000, () -> PubFlow.texts(chat).contains("今日外三元均价"));
        assertFalse(PublicAccountChatMessageManager.getInstance().getRecentMessages("p1", 0, 20).isEmpty());

        AppFlow.click(chat, R.id.bar_right);
        PublicAccountDetailActivity again = (PublicAccountDetailActivity) AppFlow.open(AppFlow.awaitStart(PublicAccountDetailActivity.class, 2000));
        View root = AppFlow.root(again);
        AppFlow.waitFor("followed details", 10000, () -> root.findViewById(R.id.bar_right).getVisibility() == View.VISIBLE);
        menu(root, 0);
        PubFlow.confirm();
        assertTrue(PublicAccountChatMessageManager.getInstance().getRecentMessages("p1", 0, 20).isEmpty());

        menu(root, 2);
        PubFlow.confirm();
        AppFlow.waitFor("shortcut", 10000, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                        && "猪价早知道".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
                        && "p1".equals(((Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("i2"))));

        menu(root, 1);
        PubFlow.confirm();
        AppFlow.waitFor("unfollow", 10000, again::isFinishing);
        assertFalse(ServiceServer.get().store.has(user.id, "attention", "p1"));
        assertFalse(PublicAccountDal.getInstance().hasAccount("p1"));
    }

    /** Opens the details menu (clear, unfollow, shortcut) and picks an entry. */
    private static void menu(View root, int position) {
        AppFlow.click(root, R.id.bar_right);
        ListView items = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popmenu_listview);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        AppFlow.settle(100);
    }
}
