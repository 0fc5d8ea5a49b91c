package com.dorravex.OAConnect.pub;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class CardEffectsTest {

    @Test
    public void anAccountsCardsPlayTheirAudioAndSpeakTheirText() {
        Store.User user = PubFlow.loggedIn("13800000641", "老钱");
        PubFlow.chatOnline();
        String audio = "http://127.0.0.1:" + ServiceServer.get().port() + "/seed/price.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        card(user, "{\"type\":\"notice\",\"data\":{\"title\":\"早间播报\",\"content\":\"听今日猪价\"},"
                + "\"card\":{\"function\":\"1\",\"expand\":\"" + audio + "\",\"topTitle\":\"早间播报\"}}");
        AppFlow.waitFor("audio playing", 10000, () -> !players.isEmpty()
                && Shadows.shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(audio), Shadows.shadowOf(players.get(0)).getDataSource());

        card(user, "{\"type\":\"notice\",\"data\":{\"title\":\"提醒\",\"content\":\"防疫\"},"
                + "\"card\":{\"function\":\"2\",\"expand\":\"明天降温，注意猪舍保暖\"}}");
        AppFlow.waitFor("speech engine", 10000, () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech engine = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the device's engine is ready
        AppFlow.waitFor("speech", 10000, () -> "明天降温，注意猪舍保暖".equals(engine.getLastSpokenText()));
    }

    /** A card message (json, body 5) that account p1 pushes to the user. */
    private static void card(Store.User to, String json) {
        ServiceServer.get().chat.component().push(to.jid(), 5, "p1@nxincomponent." + Store.IM_DOMAIN,
                Map.of("type", "5", "publicId", "p1", "content", json));
    }
}
