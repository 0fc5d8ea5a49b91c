package com.dorravex.OAConnect.group;

import static com.dorravex.OAConnect.AppFlow.*;
import static com.dorravex.OAConnect.group.GroupFlow.signIn;
import static com.dorravex.OAConnect.group.GroupFlow.store;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.dorravex.OAConnect.UI.group.GroupFileActivity;
import com.dorravex.OAConnect.UI.group.GroupFileUpActivity;
import com.dorravex.OAConnect.chat.ChatFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class GroupFileTest {

    static int row(ListView list, String name) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getAdapter().getItem(p);
            if (item instanceof RoomfileManager_Model && name.equals(((RoomfileManager_Model) item).getfile_Name())) {
                return p;
            }
        }
        return -1;
    }

    @Test
    public void aMemberUploadsAFileThatTheGroupListShowsAndDeletesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "种植手册.txt");
        Activity files = openGroupFiles("13900000091", file, "玉米 小麦");
        Activity up = open(awaitStart(GroupFileUpActivity.class, 2000));
        click(root(up), R.id.btnFileUp);
        waitFor("upload done", 15000, () -> up.findViewById(R.id.txtUpingSuccess).getVisibility() == View.VISIBLE);

        ListView list = files.findViewById(R.id.lsvFileList);
        waitFor("file listed", 10000, () -> row(list, file.getName()) >= 0);

        int p = row(list, file.getName()); // the uploader deletes it
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
        ChatFlow.pick("删除");
        waitFor("file deleted", 10000, () -> row(list, file.getName()) < 0);
    }

    /** An upload cancelled before the server answers puts nothing in the group; uploading again puts the file there. */
    @Test
    public void anUploadCancelledMidwayPutsNothingInTheGroupAndARetryPutsTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "施肥表.txt");
        Activity files = openGroupFiles("13900000097", file, "尿素 复合肥");
        Activity up = open(awaitStart(GroupFileUpActivity.class, 2000));
        up.findViewById(R.id.btnFileUp).performClick();
        up.findViewById(R.id.btnFileCancel).performClick(); // the server has not answered yet
        settle(5000);
        ListView list = files.findViewById(R.id.lsvFileList);
        assertNotEquals(View.VISIBLE, up.findViewById(R.id.btnFileSure).getVisibility()); // no "done"
        assertTrue(row(list, file.getName()) < 0);

        click(root(up), R.id.btnFileUp);
        waitFor("upload done", 15000, () -> up.findViewById(R.id.btnFileSure).getVisibility() == View.VISIBLE);
        waitFor("file listed", 10000, () -> row(list, file.getName()) >= 0);
    }

    /** A new group's file list, with the file (written with the text) picked to upload. */
    private static Activity openGroupFiles(String phone, File file, String text) throws Exception {
        Store.User a = signIn(phone);
        Store.Room room = store().createRoom(a.jid());
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupFileActivity.class).putExtra("chatRoomID", room.id);
        Activity files = launch(GroupFileActivity.class, i);
        click(root(files), R.id.btnUploadFile);
        Intent browse = nextStarted(); // FileBrowseActivity: the file picked
        Shadows.shadowOf(files).receiveResult(browse, 50104, new Intent().putExtra("filePath", file.getPath()));
        return files;
    }
}
