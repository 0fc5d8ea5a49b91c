package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.collect.CollectActivity;
import com.dorravex.OAConnect.UI.collect.CollectionInfoActivity;
import com.dorravex.OAConnect.circle.CircleFlow;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Favourites are synced (026002), opened (CollectionInfoActivity) and deleted (026003). */
@RunWith(AppTestRunner.class)
public class FavouritesTest {

    private static String text(String id, String text) {
        return "{collectID:'" + id + "',collectType:4,originId:'x',originName:'老王',datetime:'"
                + System.currentTimeMillis() + "',data:{msgType:1,data:{text:'" + text + "'}}}";
    }

    @Test
    public void syncedFavouriteOpensAndADeletedOneLeavesTheList() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001101", "小李");
        CircleSeed.call(me, "026001", "{collect:[" + text("c1", "明天打疫苗") + "," + text("c2", "饲料涨价了") + "]}");

        Activity collect = AppFlow.launch(CollectActivity.class);
        ListView list = AppFlow.root(collect).findViewById(R.id.listview);
        AppFlow.waitFor("favourites", 10000, () -> CircleFlow.rows(list).contains("饲料涨价了"));
        CircleFlow.clickRow(list, "明天打疫苗");
        Activity info = AppFlow.open(AppFlow.awaitStart(CollectionInfoActivity.class, 3000));
        assertTrue(CircleFlow.texts(AppFlow.root(info)).contains("明天打疫苗"));

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (CircleFlow.texts(list.getAdapter().getView(i, null, list)).contains("饲料涨价了")) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
        CircleFlow.choose(0, "删除");
        AppFlow.waitFor("deleted", 10000, () -> !CircleFlow.rows(list).contains("饲料涨价了"));
        assertTrue(CircleFlow.rows(list).contains("明天打疫苗"));
        String left = CircleSeed.call(me, "026002", null, "datetime", "0");
        assertFalse(left, left.contains("饲料涨价了"));
    }
}
