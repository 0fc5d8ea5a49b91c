package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.PublicChatActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.Me_All_Setting;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
import com.dorravex.OAConnect.UI.me.MyPraiseListActivity;
import com.dorravex.OAConnect.pub.PubFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsCountersServicesAndEntries() {
        Store.User user = PubFlow.loggedIn("13800000811", "老王");
        PubFlow.follow("p1");
        PubFlow.follow("p2");
        View root = AppFlow.root(AppFlow.launch(MainActivity.class));
        AppFlow.click(root, R.id.rl4);
        AppFlow.waitFor("counters", 10000, () -> "100".equals(((TextView) root.findViewById(R.id.jf_number)).getText().toString()));
        assertEquals("0", ((TextView) root.findViewById(R.id.zan_number)).getText().toString());
        assertEquals("老王", ((TextView) root.findViewById(R.id.me_user_name)).getText().toString());

        GridView grid = root.findViewById(R.id.gridview);
        AppFlow.waitFor("services grid", 5000, () -> grid.getAdapter().getCount() == 3);
        int p1 = PubFlow.texts(grid.getAdapter().getView(0, null, grid)).startsWith("猪价早知道") ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(p1, null, grid), p1, p1);
        assertEquals("p1", AppFlow.awaitStart(PublicChatActivity.class, 2000).getStringExtra("accountId"));

        longPress(grid, p1, R.id.layout2);
        AppFlow.waitFor("shortcut", 10000, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                        && "猪价早知道".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))));

        longPress(grid, p1, R.id.layout3);
        PubFlow.confirm();
        AppFlow.waitFor("unfollowed", 10000, () -> grid.getAdapter().getCount() == 2);
        assertFalse(ServiceServer.get().store.has(user.id, "attention", "p1"));

        AppFlow.click(root, R.id.me_zan_layout);
        AppFlow.awaitStart(MyPraiseListActivity.class, 2000);
        AppFlow.click(root, R.id.me_user_photo);
        AppFlow.awaitStart(Me_UserInfo_V2.class, 2000);
        AppFlow.click(root, R.id.btn_qrcode);
        AppFlow.awaitStart(Me_All_Setting.class, 2000);
    }

    private static void longPress(GridView grid, int position, int entry) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(position, null, grid), position, position);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        AppFlow.settle(100);
    }
}
