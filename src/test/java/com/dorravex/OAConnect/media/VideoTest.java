package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.dorravex.OAConnect.view.video.PlayVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CircleSeed;
import stubs.server.ServiceServer;
import stubs.server.Store;

/** A video message is downloaded and played; its menu forwards, saves and bookmarks it. */
@RunWith(AppTestRunner.class)
public class VideoTest {

    @Test
    public void videoIsDownloadedPlayedForwardedSavedAndBookmarked() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001150", "小李");
        String url = "http://127.0.0.1:" + ServiceServer.get().port() + "/seed/news1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("type", "chat").putExtra("fromJId", me.jid()).putExtra("url", url)
                .putExtra("perImg", url).putExtra("size", "2048").putExtra("property", "8");
        VideoPlayActivity play = AppFlow.launch(VideoPlayActivity.class, intent);
        PlayVideoView video = AppFlow.root(play).findViewById(R.id.video_view);
        AppFlow.waitFor("download", 10000, () -> video.startButton.isClickable());

        video.textureViewContainer.performLongClick();
        CircleFlow.choose(0, PlayVideoView.MENU_SEND);
        assertEquals(url, AppFlow.awaitStart(ShiftSendListActivity_V2.class, 3000).getStringExtra("videoUrl"));
        video.textureViewContainer.performLongClick();
        CircleFlow.choose(0, PlayVideoView.MENU_SAVE);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("视频已存至"));
        video.textureViewContainer.performLongClick();
        CircleFlow.choose(0, PlayVideoView.MENU_COLLECT);
        AppFlow.waitFor("bookmark", 10000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        String saved = CircleSeed.call(me, "026002", null, "datetime", "0");
        assertTrue(saved, saved.contains(url) && saved.contains("\"msgType\":5"));
    }
}
