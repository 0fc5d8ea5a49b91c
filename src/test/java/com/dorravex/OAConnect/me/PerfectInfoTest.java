package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.me.UserPerfectInfoActivity;
import com.dorravex.OAConnect.pub.PubFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class PerfectInfoTest {

    @Test
    public void shakeAsksForACompleteProfileFirst() throws IOException {
        Store.User user = PubFlow.loggedIn("13800000831", "新农人");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View me = AppFlow.root(AppFlow.launch(MainActivity.class));
        AppFlow.click(me, R.id.rl4);
        AppFlow.click(me, R.id.me_shake_icon);
        PubFlow.confirm();

        UserPerfectInfoActivity perfect = (UserPerfectInfoActivity) AppFlow.open(AppFlow.awaitStart(UserPerfectInfoActivity.class, 2000));
        ShadowActivity shadow = Shadows.shadowOf(perfect);
        View root = AppFlow.root(perfect);
        AppFlow.click(root, R.id.fl_user_perfect_info_image);
        PubFlow.choose(1);
        Intent pick = next(shadow);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(
                picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg")))));
        Intent crop = next(shadow);
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        AppFlow.settle(2000); // the upload

        AppFlow.type(root, R.id.et_user_perfect_info_nickname, "王大山");
        AppFlow.click(root, R.id.tv_user_perfect_info_area_name);
        Intent[] area = {next(shadow)};
        Activity[] screen = {AppFlow.open(area[0])};
        while (true) { // province, city, county: the first row each time
            ListView rows = screen[0].findViewById(R.id.area_listview);
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
            AppFlow.settle(100);
            if (screen[0].isFinishing()) {
                break;
            }
            screen[0] = AppFlow.open(next(Shadows.shadowOf(screen[0])));
        }
        ShadowActivity chosen = Shadows.shadowOf(screen[0]);
        shadow.receiveResult(area[0], chosen.getResultCode(), chosen.getResultIntent());
        AppFlow.click(root, R.id.bt_user_perfect_info_submit);
        AppFlow.waitFor("profile completed", 10000, perfect::isFinishing);
        assertEquals("王大山", user.nickName);
        assertEquals(chosen.getResultIntent().getStringExtra("areaID"), user.areaId);
        assertFalse(user.headIcon.isEmpty());
    }

    private static Intent next(ShadowActivity shadow) {
        for (ShadowActivity.IntentForResult i = shadow.getNextStartedActivityForResult(); i != null; i = shadow.getNextStartedActivityForResult()) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.intent.getAction())) {
                return i.intent;
            }
        }
        throw new AssertionError("nothing started");
    }

    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
