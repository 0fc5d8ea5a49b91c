package com.dorravex.OAConnect.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ChatActivity;
import com.dorravex.OAConnect.UI.IM.FileBrowseActivity;
import com.dorravex.OAConnect.UI.IM.FileLoadActivity;
import com.dorravex.OAConnect.UI.IM.FileUpActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class ChatFileTest {

    @Test
    public void aFileIsPickedUploadedSentAndAReceivedOneDownloadsAndOpens() throws Exception {
        Peer me = Peer.login("13900000371");
        Peer friend = Peer.login("13900000372").befriend(me).online();
        ChatFlow.signIn("13900000371");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sdcard = Environment.getExternalStorageDirectory();
        byte[] text = "harvest plan 2026".getBytes();
        Files.write(new File(sdcard, "plan.txt").toPath(), text);
        ChatActivity chat = ChatTextTest.open(friend);
        View root = AppFlow.root(chat);

        AppFlow.click(root, R.id.chat_tool_more);
        GridView tools = root.findViewById(R.id.chat_tool_more_panel);
        tools.performItemClick(tools.getChildAt(3), 3, 3);
        Intent pick = AppFlow.awaitStart(FileBrowseActivity.class, 5000);
        ActivityController<FileBrowseActivity> browse = Robolectric.buildActivity(FileBrowseActivity.class, pick);
        Field rootPath = FileBrowseActivity.class.getDeclaredField("sdcardRootPath");
        rootPath.setAccessible(true);
        rootPath.set(browse.get(), sdcard.getPath() + "/"); // the phone's SD card
        browse.setup();
        ListView files = AppFlow.root(browse.get()).findViewById(R.id.lsvBrower);
        int row = 0;
        while (!files.getAdapter().getItem(row).toString().contains("plan.txt") && !rowShows(files, row, "plan.txt")) {
            row++;
        }
        files.performItemClick(null, row, row);
        ChatFlow.returnResult(chat, pick, browse.get());

        Intent upIntent = AppFlow.awaitStart(FileUpActivity.class, 5000);
        Activity up = AppFlow.open(upIntent);
        AppFlow.click(AppFlow.root(up), R.id.btnFileUp);
        AppFlow.waitFor("upload", 10000, up::isFinishing);
        ChatFlow.returnResult(chat, upIntent, up);

        Message got = friend.await(20000, m -> "1".equals(m.getBody()));
        Matcher m = Pattern.compile("<m ([^>]*?)/?>").matcher(got.toXML());
        assertTrue(m.find());
        // the friend sends the same file back
        String back = friend.send(me.user.jid(), m.group(1).replaceAll("\\bid=\"[^\"]*\"", ""));
        AppFlow.waitFor("the file stored", 10000, () -> ChatMessageManager.getInstance().getMessageById(back) != null);
        chat.finish();
        View again = AppFlow.root(ChatTextTest.open(friend)); // the received file shows when the chat is opened
        List<View> rows = new ArrayList<>();
        AppFlow.waitFor("the received file row", 10000, () -> {
            rows.clear();
            collect(again, R.id.cha_img_linear, rows);
            return rows.size() == 2;
        });
        rows.get(1).performClick();
        Activity load = AppFlow.open(AppFlow.awaitStart(FileLoadActivity.class, 5000));
        AppFlow.click(AppFlow.root(load), R.id.btnFileLoad);
        AppFlow.waitFor("download", 10000, () -> load.findViewById(R.id.btnFileOpen).getVisibility() == View.VISIBLE);
        assertArrayEquals(text, Files.readAllBytes(new File(AppConstants.fileDir, "plan.txt").toPath()));
        AppFlow.click(AppFlow.root(load), R.id.btnFileOpen);
        Intent view = AppFlow.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    /**
     * An upload cancelled before the server answers returns nothing; uploading again returns the file.
     * (Named to run after the case above, whose file folder is the one of the JVM's first test.)
     */
    @Test
    public void aFileUploadCancelledMidwaySendsNothingAndARetryReturnsTheFile() throws Exception {
        ChatFlow.signIn("13900000373");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sowing.txt");
        Files.write(file.toPath(), "sowing dates".getBytes());
        Activity up = AppFlow.launch(FileUpActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FileUpActivity.class).putExtra("filePath", file.getPath()));
        up.findViewById(R.id.btnFileUp).performClick();
        up.findViewById(R.id.btnFileCancel).performClick(); // the server has not answered yet
        AppFlow.settle(5000);
        assertFalse(up.isFinishing());

        AppFlow.click(AppFlow.root(up), R.id.btnFileUp);
        AppFlow.waitFor("upload", 10000, up::isFinishing);
        assertEquals(50105, Shadows.shadowOf(up).getResultCode());
    }

    private static boolean rowShows(ListView list, int row, String text) {
        return ChatTextTest.shows(list.getAdapter().getView(row, null, list), text);
    }

    private static void collect(View v, int id, List<View> into) {
        if (v.getId() == id && v.isShown()) {
            into.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }
}
