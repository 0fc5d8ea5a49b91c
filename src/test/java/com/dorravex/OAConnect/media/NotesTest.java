package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.company.CompanyHomeActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.note.NoteAnyTimeActivity;
import com.dorravex.OAConnect.UI.note.credit.NoteAddCreditActivity;
import com.dorravex.OAConnect.UI.note.fragment.NoteCreditFragment;
import com.dorravex.OAConnect.UI.note.fragment.NoteRecordFragment;
import com.dorravex.OAConnect.UI.note.record.NoteAddRecordActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.CircleSeed;
import stubs.server.Store;

/** Notes about a contact or an organization (103001-103003, pictures through Qiniu) and the contact's credentials (103004, 103005). */
@RunWith(AppTestRunner.class)
public class NotesTest {

    private static String call(Store.User me, Store.User friend) {
        try {
            return CircleSeed.call(me, "103005", null, "toArchiveId", friend.archiveId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void notesAreAddedListedAndDeletedAndACredentialPictureSaved() throws Exception {
        Store.User friend = CircleSeed.user("13970001121", "老赵");
        Store.User me = CircleFlow.loggedIn("13970001120", "小李");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteAnyTimeActivity.class)
                .putExtra("archiveId", friend.archiveId);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NoteAnyTimeActivity notes = AppFlow.launch(NoteAnyTimeActivity.class, intent);
        AppFlow.settle(1000);

        AppFlow.click(AppFlow.root(notes), R.id.iv_note_add);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list_dialog_list);
        choices.performItemClick(null, 3, 3);
        Activity add = AppFlow.open(AppFlow.awaitStart(NoteAddRecordActivity.class, 3000));
        AppFlow.type(AppFlow.root(add), R.id.edit_note_add, "给猪打了疫苗");
        AppFlow.click(AppFlow.root(add), R.id.bar_btn);
        AppFlow.waitFor("note saved", 10000, add::isFinishing);
        ListView records = ((PullToRefreshListView) CircleFlow.fragment(notes, NoteRecordFragment.class)
                .findViewById(R.id.note_record_lv)).getRefreshableView();
        AppFlow.settle(300);
        assertTrue(CircleFlow.rows(records), CircleFlow.rows(records).contains("给猪打了疫苗"));
        String stored = CircleSeed.call(me, "103003", null, "toArchiveId", friend.archiveId, "rid", "");
        assertTrue(stored, stored.contains("给猪打了疫苗"));

        CircleFlow.row(records, "给猪打了疫苗").findViewById(R.id.notes_delete_tv).performClick();
        CircleFlow.confirm();
        AppFlow.waitFor("note deleted", 10000,
                () -> !CircleFlow.rows(records).contains("给猪打了疫苗"));
        stored = CircleSeed.call(me, "103003", null, "toArchiveId", friend.archiveId, "rid", "");
        assertFalse(stored, stored.contains("给猪打了疫苗"));

        AppFlow.click(AppFlow.root(notes), R.id.tv_note_credit_tab);
        AppFlow.settle(1000);
        ListView credits = CircleFlow.fragment(notes, NoteCreditFragment.class).findViewById(R.id.note_credit_lv);
        assertTrue(CircleFlow.rows(credits), CircleFlow.rows(credits).contains("营业执照"));
        CircleFlow.clickRow(credits, "营业执照");
        Activity credit = AppFlow.open(AppFlow.awaitStart(NoteAddCreditActivity.class, 3000));
        assertTrue(CircleFlow.texts(AppFlow.root(credit)).contains("营业执照"));
        ListView slots = credit.findViewById(R.id.note_add_credit_lv);
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.note_add_credit_iv).performClick();
        Intent[] camera = new Intent[1];
        AppFlow.waitFor("camera", 3000, () -> {
            Intent i = AppFlow.nextStarted();
            camera[0] = i != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) ? i : camera[0];
            return camera[0] != null;
        });
        try (FileOutputStream out = new FileOutputStream(AppConstants.cachedValueCs)) {
            Bitmap.createBitmap(70, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(credit).receiveResult(camera[0], Activity.RESULT_OK, null);
        AppFlow.waitFor("credential saved", 15000, () -> call(me, friend).contains("\"code\":\"license\",\"defaultUrl\":\"\",\"title\":\"营业执照\",\"url\":\"http"));

        // a picture from the album goes up to Qiniu and the note carries its address
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppFlow.click(AppFlow.root(notes), R.id.tv_note_record_tab);
        AppFlow.click(AppFlow.root(notes), R.id.iv_note_add);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list_dialog_list)).performItemClick(null, 2, 2);
        Intent album = AppFlow.awaitStart(ChooseImageActivity.class, 3000);
        Shadows.shadowOf(notes).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(picture.getPath()))));
        add = AppFlow.open(AppFlow.awaitStart(NoteAddRecordActivity.class, 3000));
        AppFlow.type(AppFlow.root(add), R.id.edit_note_add, "新猪圈");
        AppFlow.click(AppFlow.root(add), R.id.bar_btn);
        AppFlow.waitFor("picture note saved", 15000, add::isFinishing);
        String withPicture = CircleSeed.call(me, "103003", null, "toArchiveId", friend.archiveId, "rid", "");
        assertTrue(withPicture, withPicture.contains("新猪圈") && withPicture.contains("http://127.0.0.1"));
    }

    @Test
    public void notesAboutACompanyFromItsPage() throws Exception {
        Store.User me = CircleFlow.loggedIn("13970001122", "小李");
        Activity company = AppFlow.launch(CompanyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyHomeActivity.class).putExtra("i1", "o1"));
        GridView window = company.findViewById(R.id.gv_company_enterprise_window);
        AppFlow.waitFor("the company window", 10000, () -> window.getAdapter().getCount() > 0);
        window.performItemClick(null, 0, 0);
        Activity notes = AppFlow.open(AppFlow.awaitStart(NoteAnyTimeActivity.class, 3000));
        AppFlow.settle(1000);
        AppFlow.click(AppFlow.root(notes), R.id.iv_note_add);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_list_dialog_list)).performItemClick(null, 3, 3);
        Activity add = AppFlow.open(AppFlow.awaitStart(NoteAddRecordActivity.class, 3000));
        AppFlow.type(AppFlow.root(add), R.id.edit_note_add, "签了饲料合同");
        AppFlow.click(AppFlow.root(add), R.id.bar_btn);
        AppFlow.waitFor("note saved", 10000, add::isFinishing);
        String stored = CircleSeed.call(me, "103003", null, "toArchiveId", "o1", "rid", "");
        assertTrue(stored, stored.contains("签了饲料合同"));
    }
}
