package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class ChatPictureTest {

    @Test
    public void aPictureFromTheGalleryIsUploadedSentAndOpensBig() throws Exception {
        Peer me = Peer.login("13900000321");
        Peer friend = Peer.login("13900000322").befriend(me).online();
        ChatFlow.signIn("13900000321");
        // a photo in the gallery
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "field.png");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEklEQVR4nGNgYGD4z8DAxMAAAAtFAQTwnMrJAAAAAElFTkSuQmCC");
        Files.write(photo.toPath(), png);
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        gallery.setResults(new Object[][]{{photo.getPath()}});
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ChatActivity chat = ChatTextTest.open(friend);
        View root = AppFlow.root(chat);
        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(0), 0, 0);
        AppFlow.settle(200);
        ChatFlow.pick("从本地相册选取");
        Intent choose = AppFlow.awaitStart(ChooseImageActivity.class, 5000);
        Activity chooser = AppFlow.open(choose);
        GridView grid = chooser.findViewById(R.id.imageGrid);
        AppFlow.settle(1000); System.out.println("DBG " + grid.getAdapter() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + Environment.getExternalStorageState());
        AppFlow.waitFor("the gallery", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.id_item_select).performClick();
        AppFlow.click(AppFlow.root(chooser), R.id.bar_btn);
        Shadows.shadowOf(chat).receiveResult(choose, Shadows.shadowOf(chooser).getResultCode(),
                Shadows.shadowOf(chooser).getResultIntent());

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
