package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.MyPraiseListActivity;
import com.dorravex.OAConnect.pub.PubFlow;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PraiseAndCoverTest {

    @Test
    public void praisesReceivedAreListedAndACoverIsBoughtWithPoints() {
        Store store = ServiceServer.get().store;
        Store.User user = PubFlow.loggedIn("13800000861", "老郑");
        Store.User fan = store.createUser("13800000862");
        fan.nickName = "小冯";
        JsonObject praise = new JsonObject(); // what a praise from fan's card (016001) records
        praise.addProperty("fromArchiveId", fan.archiveId);
        praise.addProperty("nickName", fan.nickName);
        praise.addProperty("headIcon", "");
        praise.addProperty("anonymous", "0");
        praise.addProperty("remark", "养得好");
        praise.addProperty("time", System.currentTimeMillis());
        store.record(user.id, "praise", fan.id, praise, true);

        View me = AppFlow.root(AppFlow.launch(MainActivity.class));
        AppFlow.click(me, R.id.rl4);
        AppFlow.waitFor("praise counter", 10000, () -> "1".equals(((TextView) me.findViewById(R.id.zan_number)).getText().toString()));
        AppFlow.click(me, R.id.me_zan_layout);
        View praises = AppFlow.root(AppFlow.open(AppFlow.awaitStart(MyPraiseListActivity.class, 2000)));
        AppFlow.waitFor("praise list", 10000, () -> PubFlow.texts(praises).contains("小冯") && PubFlow.texts(praises).contains("养得好"));

        AppFlow.click(me, R.id.me_user_layout);
        GridView covers = me.findViewById(R.id.gv_cover_image_gridView);
        AppFlow.waitFor("covers", 10000, () -> covers != null && covers.getAdapter().getCount() == 4);
        covers.performItemClick(covers.getAdapter().getView(2, null, covers), 2, 2);
        AppFlow.settle(300);
        assertTrue(PubFlow.texts(me).contains("猪场晨光"));
        AppFlow.click(me, R.id.bt_cover_image_detalis_set);
        PubFlow.confirm();
        AppFlow.waitFor("cover in use", 10000, () -> user.backgroundImg.endsWith("/seed/cover-farm.png"));
        AppFlow.settle(500);
        AppFlow.click(me, R.id.rl4);
        AppFlow.waitFor("points spent", 10000, () -> "50".equals(((TextView) me.findViewById(R.id.jf_number)).getText().toString()));
    }
}
