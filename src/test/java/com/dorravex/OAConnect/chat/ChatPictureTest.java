package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.URL;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(AppTestRunner.class)
public class ChatPictureTest {

    @Test
    public void aPhotoIsUploadedSentAndOpensBig() throws Exception {
        Peer me = Peer.login("13900000321");
        Peer friend = Peer.login("13900000322").befriend(me).online();
        ChatFlow.signIn("13900000321");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
        byte[] png = photo.toByteArray();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ChatActivity chat = ChatTextTest.open(friend);
        View root = AppFlow.root(chat);
        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        AppFlow.settle(200);
        ChatFlow.pick("立即拍照");
        Intent camera = AppFlow.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Files.write(new File(AppConstants.cachedValueCs).toPath(), png); // the camera app saves the photo
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        Message got = friend.await(20000, m -> "1".equals(m.getBody()) && m.toXML().toString().contains("type=\"3\""));
        Matcher url = Pattern.compile(" url=\"([^\"]+)\"").matcher(got.toXML());
        url.find();
        String address = new String(Base64.getDecoder().decode(url.group(1)));
        assertArrayEquals(png, new URL(address).openStream().readAllBytes());

        AppFlow.waitFor("the picture row", 5000, () -> ChatTextTest.visible(root, R.id.chat_image) != null);
        ChatTextTest.visible(root, R.id.chat_image).performClick();
        assertEquals(ImageShowBigActivity.class.getName(),
                AppFlow.awaitStart(ImageShowBigActivity.class, 5000).getComponent().getClassName());
    }
}
