package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.me.Me_IM_SettingActivity;
import com.dorravex.OAConnect.view.ChatToolBoxView;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class ChatVoiceTest {

    @Test
    public void aVoiceIsRecordedUploadedSentAndPlaysOnSpeakerOrEarpiece() throws Exception {
        Peer me = Peer.login("13900000341");
        Peer friend = Peer.login("13900000342").befriend(me).online();
        ChatFlow.signIn("13900000341");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View root = AppFlow.root(ChatTextTest.open(friend));

        AppFlow.click(root, R.id.chat_tool_voice);
        View record = root.findViewById(R.id.chat_tool_record);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field path = ChatToolBoxView.class.getDeclaredField("recordPath");
        path.setAccessible(true);
        String file = (String) path.get(root.findViewById(R.id.chatToolBoxView));
        byte[] amr = "#!AMR\n voice".getBytes();
        Files.write(new File(file).toPath(), amr); // what the microphone recorded
        Thread.sleep(1100); // the recorder times the voice by the wall clock
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));

        Message got = friend.await(20000, m -> "1".equals(m.getBody()) && m.toXML().toString().contains("type=\"2\""));
        Matcher url = Pattern.compile(" url=\"([^\"]+)\"").matcher(got.toXML());
        assertTrue(url.find());
        assertArrayEquals(amr, new URL(new String(Base64.getDecoder().decode(url.group(1)))).openStream().readAllBytes());
        AppFlow.waitFor("receipt", 10000, () -> ChatTextTest.stateOf(got.getStanzaId()) == 0);

        // play: speaker by default; the receiver switch of the IM settings moves it to the earpiece
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1500, 0));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AppFlow.waitFor("the voice row", 5000, () -> ChatTextTest.visible(root, R.id.chat_video_linear) != null);
        ChatTextTest.visible(root, R.id.chat_video_linear).performClick();
        AppFlow.settle(100);
        assertTrue(GlobalApplication.mediaPlayer.isPlaying());
        assertTrue(audio.isSpeakerphoneOn());

        View settings = AppFlow.root(AppFlow.launch(Me_IM_SettingActivity.class));
        ((CompoundButton) settings.findViewById(R.id.switch_toggle)).setChecked(true);
        ChatTextTest.visible(root, R.id.chat_video_linear).performClick(); // stops
        assertFalse(GlobalApplication.mediaPlayer.isPlaying());
        ChatTextTest.visible(root, R.id.chat_video_linear).performClick();
        AppFlow.settle(100);
        assertTrue(GlobalApplication.mediaPlayer.isPlaying());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }
}
