package com.dorravex.OAConnect.me;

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

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PraiseAndCoverTest {

    @Test
    public void praisesReceivedAreListedAndACoverIsBoughtWithPoints() throws Exception {
        Store store = ServiceServer.get().store;
        Store.User user = PubFlow.loggedIn("13800000861", "老郑");
        Store.User fan = store.createUser("13800000862");
        fan.nickName = "小冯";
        // what a praise from fan's card (016001) records; Gson of the stand-in's own class loader
        String praise = "{\"fromArchiveId\":\"" + fan.archiveId + "\",\"nickName\":\"小冯\",\"headIcon\":\"\","
                + "\"anonymous\":\"0\",\"remark\":\"养得好\",\"time\":" + System.currentTimeMillis() + "}";
        Class<?> json = Class.forName("com.google.gson.JsonObject", true, Store.class.getClassLoader());
        Object item = Class.forName("com.google.gson.JsonParser", true, Store.class.getClassLoader())
                .getMethod("parseString", String.class).invoke(null, praise);
        Store.class.getMethod("record", String.class, String.class, String.class, json, boolean.class)
                .invoke(store, user.id, "praise", fan.id, item, true);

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
    }
}
