package com.dorravex.OAConnect.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.PublicAccountDal;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.NoAttentionPublic.NoAttentionPublicActivity;
import com.dorravex.OAConnect.UI.NoAttentionPublic.SearchPublicActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class FollowPublicTest {

    @Test
    public void browseFollowAndSearchPublicAccounts() {
        Store store = ServiceServer.get().store;
        Store.User user = store.createUser("13800000611");
        user.nickName = "小李";
        LoginActivity login = AppFlow.login(user.mobilePhone);
        AppFlow.waitFor("sync", 20000, login::isFinishing);
        View me = AppFlow.root(AppFlow.launch(MainActivity.class));
        AppFlow.click(me, R.id.rl4);
        AppFlow.click(me, R.id.bar_right);

        NoAttentionPublicActivity browse = (NoAttentionPublicActivity) AppFlow.open(AppFlow.awaitStart(NoAttentionPublicActivity.class, 5000));
        View root = AppFlow.root(browse);
        AppFlow.waitFor("category list", 10000, () -> root.findViewById(R.id.listview) != null
                && ((ListView) root.findViewById(R.id.listview)).getAdapter().getCount() > 1);
        ListView list = root.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("猪价早知道", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        row.findViewById(R.id.button).performClick();
        Intent chat = AppFlow.awaitStart(PublicChatActivity.class, 10000);
        assertEquals("p1", chat.getStringExtra("accountId"));
        assertTrue(PublicAccountDal.getInstance().hasAccount("p1"));
        assertTrue(store.has(user.id, "attention", "p1"));

        AppFlow.click(root, R.id.bar_right);
        SearchPublicActivity search = (SearchPublicActivity) AppFlow.open(AppFlow.awaitStart(SearchPublicActivity.class, 5000));
        View sroot = AppFlow.root(search);
        AppFlow.type(sroot, R.id.bar_serach_edit, "兽医");
        ListView results = sroot.findViewById(R.id.listview);
        AppFlow.waitFor("search result", 10000, () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());
        View hit = results.getAdapter().getView(0, null, results);
        assertEquals("兽医在线", ((TextView) hit.findViewById(R.id.text1)).getText().toString());
    }
}
