package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Model.chat.ChatMessage;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.collect.CollectActivity;
import com.dorravex.OAConnect.UI.collect.CollectionInfoActivity;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.dorravex.OAConnect.view.video.PlayVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.CircleSeed;
import stubs.server.ServiceServer;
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

    /** Taps the favourite video and plays it to the end of its download; returns the screen's intent. */
    private static Intent playFavourite(ListView list) {
        int before = ShadowDialog.getShownDialogs().size();
        CircleFlow.clickRow(list, "老张");
        if (ShadowDialog.getShownDialogs().size() > before) {
            CircleFlow.confirm(); // off Wi-Fi the app asks first
        }
        Intent started = AppFlow.awaitStart(VideoPlayActivity.class, 3000);
        Activity play = AppFlow.open(started);
        PlayVideoView video = AppFlow.root(play).findViewById(R.id.video_view);
        AppFlow.waitFor("download", 10000, () -> video.startButton.isClickable());
        play.finish();
        AppFlow.settle(100);
        return started;
    }

    @Test
    public void aChatVideoPlayedLaterLeavesTheFavouriteVideoItsOwnFile() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001102", "小李");
        String base = "http://127.0.0.1:" + ServiceServer.get().port() + "/seed/";
        CircleSeed.call(me, "026001", "{collect:[{collectID:'v1',collectType:4,originId:'x',originName:'老张',datetime:'"
                + System.currentTimeMillis() + "',data:{msgType:5,data:{url:'" + base + "news1.png',preImg:'" + base
                + "news1.png',size:'2048',property:'8'}}}]}");
        Activity collect = AppFlow.launch(CollectActivity.class);
        ListView list = AppFlow.root(collect).findViewById(R.id.listview);
        AppFlow.waitFor("favourites", 10000, () -> CircleFlow.rows(list).contains("老张"));
        playFavourite(list);
        String saved = playFavourite(list).getStringExtra("path");
        assertTrue(saved, saved != null && saved.endsWith(".mp4"));

        // a video in a chat is played the way the chat list starts it
        ChatMessage msg = new ChatMessage();
        msg.setmsg_msgid("m-video-1");
        msg.setmsg_url(base + "ad-home1.png");
        msg.setmsg_content(base + "ad-home1.png");
        Intent chatVideo = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("url", base + "ad-home1.png").putExtra("perImg", base + "ad-home1.png")
                .putExtra("isCollect", false).putExtra("chatMsg", msg).putExtra("type", "single");
        Activity play = AppFlow.launch(VideoPlayActivity.class, chatVideo);
        PlayVideoView video = AppFlow.root(play).findViewById(R.id.video_view);
        AppFlow.waitFor("chat video download", 10000, () -> video.startButton.isClickable());
        play.finish();
        AppFlow.settle(100);

        assertEquals(saved, playFavourite(list).getStringExtra("path"));
    }
}
