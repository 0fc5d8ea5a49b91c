package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatVideoRecorderActivity;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class ChatVideoTest {

    @Test
    @Ignore("JOBS 3.6 not working yet: after the 025008 token the Qiniu SDK's upload never reaches the stand-in")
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        Thread.sleep(1100); // the recorder times the clip by the wall clock
        press.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        AppFlow.settle(200);
        AppFlow.click(AppFlow.root(recorder), R.id.chat_video_true);

        AppFlow.settle(15000); // upload, transcode poll and send run through the main looper
        Message got = friend.await(20000, m -> "1".equals(m.getBody()) && m.toXML().toString().contains("type=\"24\""));
        assertTrue(got.toXML().toString(), got.toXML().toString().contains(" url="));

        AppFlow.waitFor("the video row", 5000, () -> ChatTextTest.visible(root, R.id.chat_to_video_image) != null);
        ChatTextTest.visible(root, R.id.chat_to_video_image).performClick();
        AppFlow.awaitStart(VideoPlayActivity.class, 5000);
    }
}
