package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatVideoRecorderActivity;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.view.video.PlayVideoView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class ChatVideoTest {

    @Test
    public void aShortVideoIsRecordedUploadedSentAndPlays() throws Exception {
        Peer me = Peer.login("13900000361");
        Peer friend = Peer.login("13900000362").befriend(me).online();
        ChatFlow.signIn("13900000361");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo(); // the phone's back camera
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0)); // every clip lasts 1.5 s
        View root = AppFlow.root(ChatTextTest.open(friend));

        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        Activity recorder = AppFlow.open(AppFlow.awaitStart(ChatVideoRecorderActivity.class, 5000));
        SurfaceView surface = recorder.findViewById(R.id.video_surfaceview);
        for (SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder()); // the camera preview comes up
        }
        View press = recorder.findViewById(R.id.video_press);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppFlow.settle(300);
        Field f = ChatVideoRecorderActivity.class.getDeclaredField("videoRecorder");
        f.setAccessible(true);
        Object nx = f.get(recorder);
        Field p = nx.getClass().getDeclaredField("videoPath");
        p.setAccessible(true);
        String path = (String) p.get(nx);
        byte[] mp4 = "....ftypmp42 clip".getBytes();
        Files.write(new File(path).toPath(), mp4); // what the camera recorded
        Thread.sleep(1100); // the recorder times the clip by the wall clock
        press.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        AppFlow.waitFor("the clip kept", 5000, () -> recorder.findViewById(R.id.chat_video_true).isShown());
        AppFlow.click(AppFlow.root(recorder), R.id.chat_video_true);

        AppFlow.waitFor("the video sent", 40000, () -> ChatTextTest.visible(root, R.id.chat_to_video_image) != null
                && ChatTextTest.visible(root, R.id.chat_notif_bar) == null);
        Message got = friend.await(10000, m -> "1".equals(m.getBody()) && m.toXML().toString().contains("type=\"24\""));
        Matcher m = Pattern.compile("<m ([^>]*?)/?>").matcher(got.toXML());
        assertTrue(m.find());
        friend.send(me.user.jid(), m.group(1).replaceAll("\\bid=\"[^\"]*\"", "")); // the friend sends the video back

        View[] received = new View[1];
        AppFlow.waitFor("the received video row", 10000,
                () -> (received[0] = ChatTextTest.visible(root, R.id.chat_from_video_image)) != null);
        received[0].performClick();
        MaterialDialog mobileData = (MaterialDialog) ShadowDialog.getLatestDialog(); // not on Wi-Fi: play anyway
        assertEquals("继续播放", mobileData.getActionButton(DialogAction.POSITIVE).getText().toString());
        mobileData.getActionButton(DialogAction.POSITIVE).performClick();
        PlayVideoView video = AppFlow.open(AppFlow.awaitStart(VideoPlayActivity.class, 5000)).findViewById(R.id.video_view);
        AppFlow.waitFor("the video downloaded", 10000, () -> video.currentState == JCVideoPlayer.CURRENT_STATE_PREPARING);
        JCMediaManager.textureView.getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 480); // the video's surface comes up
        AppFlow.waitFor("the video playing", 10000, () -> video.isPlaying);
        assertArrayEquals(mp4, Files.readAllBytes(new File(JCMediaManager.CURRENT_PLAYING_URL).toPath()));
    }
}
