package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.UI.me.GenderActivity;
import com.dorravex.OAConnect.UI.me.Me_EditNickName;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_Editor;
import com.dorravex.OAConnect.UI.me.Me_UserInfo_V2;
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
public class ProfileEditTest {

    @Test
    public void editAvatarNicknameGenderAndEmail() throws IOException {
        Store.User user = PubFlow.loggedIn("13800000821", "老李");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Me_UserInfo_V2 profile = AppFlow.launch(Me_UserInfo_V2.class);
        ShadowActivity shadow = Shadows.shadowOf(profile);
        View root = AppFlow.root(profile);

        // avatar: from the album, through the system's crop screen, uploaded and saved (002010)
        AppFlow.click(root, R.id.me_user_icon_layout);
        PubFlow.choose(1);
        Intent pick = next(shadow, null);
        File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = next(shadow, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        AppFlow.waitFor("avatar saved", 15000, () -> !user.headIcon.isEmpty()
                && user.headIcon.equals(LoginConfigManager.loadLoginConfig().getLoginUserInfo().getheadIcon()));

        // nickname (002014)
        AppFlow.click(root, R.id.nickname_layout);
        Me_EditNickName nick = (Me_EditNickName) AppFlow.open(next(shadow, Me_EditNickName.class));
        AppFlow.type(AppFlow.root(nick), R.id.me_userinfoeditText1, "李大壮");
        AppFlow.click(AppFlow.root(nick), R.id.bar_btn);
        AppFlow.waitFor("nickname saved", 10000, nick::isFinishing);
        assertEquals("李大壮", user.nickName);
        assertEquals("李大壮", ((TextView) root.findViewById(R.id.me_user_nickname)).getText().toString());

        // gender (002012)
        AppFlow.click(root, R.id.me_sex_layout);
        Intent gender = next(shadow, GenderActivity.class);
        GenderActivity choose = (GenderActivity) AppFlow.open(gender);
        AppFlow.click(AppFlow.root(choose), R.id.rlFemale);
        shadow.receiveResult(gender, Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());
        AppFlow.waitFor("gender saved", 10000, () -> "0".equals(user.sex));

        // e-mail (002011) through the card editor
        ListView card = root.findViewById(R.id.me_user_card_info_list);
        card.performItemClick(card.getAdapter().getView(5, null, card), 5, 5);
        Intent email = next(shadow, Me_UserInfo_Editor.class);
        assertEquals("邮箱", email.getStringExtra("type"));
        Me_UserInfo_Editor editor = (Me_UserInfo_Editor) AppFlow.open(email);
        AppFlow.type(AppFlow.root(editor), R.id.me_userinfoeditText1, "li@farm.example");
        AppFlow.click(AppFlow.root(editor), R.id.bar_btn);
        AppFlow.waitFor("e-mail saved", 10000, editor::isFinishing);
        assertEquals("li@farm.example", user.email);
        assertEquals("li@farm.example", LoginConfigManager.loadLoginConfig().getLoginUserInfo().getemail());

        // company (002013): a user who signed up (type "0") edits it too
        card.performItemClick(card.getAdapter().getView(1, null, card), 1, 1);
        Me_UserInfo_Editor company = (Me_UserInfo_Editor) AppFlow.open(next(shadow, Me_UserInfo_Editor.class));
        AppFlow.type(AppFlow.root(company), R.id.me_userinfoeditText1, "丰收牧业");
        AppFlow.click(AppFlow.root(company), R.id.bar_btn);
        AppFlow.waitFor("company saved", 10000, () -> "丰收牧业".equals(user.enterpriseName));
    }

    /** The next screen started for a result, past the permission requests. */
    private static Intent next(ShadowActivity shadow, Class<?> screen) {
        for (ShadowActivity.IntentForResult i = shadow.getNextStartedActivityForResult(); i != null; i = shadow.getNextStartedActivityForResult()) {
            if (screen == null ? !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.intent.getAction())
                    : i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(screen.getName())) {
                return i.intent;
            }
        }
        throw new AssertionError("not started: " + screen);
    }

    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
