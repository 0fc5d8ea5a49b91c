package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ShowChooseImageActivity;
import com.dorravex.OAConnect.circle.CircleFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The picker lists the phone's pictures and hands back the chosen ones; the preview deletes one. */
@RunWith(AppTestRunner.class)
public class ImagePickerTest {

    /** The phone's picture library (MediaStore) with two pictures. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{"/sdcard/DCIM/pig.jpg"});
            c.addRow(new Object[]{"/sdcard/DCIM/corn.png"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void chosenPicturesAreHandedBackAndThePreviewDeletesOne() {
        AppFlow.launch(SplashActivity.class); // the first start records the screen size the preview sizes pictures by
        CircleFlow.loggedIn("13970001170", "小李");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ChooseImageActivity picker = AppFlow.launch(ChooseImageActivity.class);
        GridView grid = picker.findViewById(R.id.imageGrid);
        AppFlow.waitFor("pictures", 5000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
        AppFlow.settle(100);
        AppFlow.click(AppFlow.root(picker), R.id.bar_btn);
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("/sdcard/DCIM/corn.png"), result.getStringArrayListExtra("imageList"));

        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ShowChooseImageActivity.class)
                .putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList("/sdcard/DCIM/pig.jpg", "/sdcard/DCIM/corn.png")));
        Activity show = AppFlow.launch(ShowChooseImageActivity.class, preview);
        TextView page = show.findViewById(R.id.pageNumberTextView);
        assertEquals("1/2", page.getText().toString());
        AppFlow.click(AppFlow.root(show), R.id.pageMenuView);
        CircleFlow.choose(0, "删除");
        assertEquals("1/1", page.getText().toString());
    }
}
