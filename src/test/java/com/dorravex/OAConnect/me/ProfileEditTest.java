package com.dorravex.OAConnect.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void editAvatarNicknameGenderAndCompany() throws IOException {
        Store.User user = PubFlow.loggedIn("13800000821", "老李");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Me_UserInfo_V2 profile = AppFlow.launch(Me_UserInfo_V2.class);
        ShadowActivity shadow = Shadows.shadowOf(profile);
        View root = AppFlow.root(profile);

        // avatar: from the album, through the system's crop screen, uploaded and saved (002010)
        AppFlow.click(root, R.id.me_user_icon_layout);
        PubFlow.choose(1);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        AppFlow.settle(3000); System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + LoginConfigManager.loadLoginConfig().getLoginUserInfo().getheadIcon());
        AppFlow.waitFor("avatar saved", 15000, () -> !user.headIcon.isEmpty()
                && user.headIcon.equals(LoginConfigManager.loadLoginConfig().getLoginUserInfo().getheadIcon()));

        // nickname (002014)
        AppFlow.click(root, R.id.nickname_layout);
        Me_EditNickName nick = (Me_EditNickName) AppFlow.open(shadow.getNextStartedActivity());
        AppFlow.type(AppFlow.root(nick), R.id.me_userinfoeditText1, "李大壮");
        AppFlow.click(AppFlow.root(nick), R.id.bar_btn);
        AppFlow.waitFor("nickname saved", 10000, nick::isFinishing);
        assertEquals("李大壮", user.nickName);
        assertEquals("李大壮", ((TextView) root.findViewById(R.id.me_user_nickname)).getText().toString());

        // gender (002012)
        AppFlow.click(root, R.id.me_sex_layout);
        ShadowActivity.IntentForResult gender = shadow.getNextStartedActivityForResult();
        GenderActivity choose = (GenderActivity) AppFlow.open(gender.intent);
        AppFlow.click(AppFlow.root(choose), R.id.rlFemale);
        shadow.receiveResult(gender.intent, Shadows.shadowOf(choose).getResultCode(), Shadows.shadowOf(choose).getResultIntent());
        AppFlow.waitFor("gender saved", 10000, () -> "0".equals(user.sex));

        // company (002013) through the card editor
        ListView card = root.findViewById(R.id.me_user_card_info_list);
        card.performItemClick(card.getAdapter().getView(1, null, card), 1, 1);
        Intent company = shadow.getNextStartedActivityForResult().intent;
        assertEquals("公司", company.getStringExtra("type"));
        Me_UserInfo_Editor editor = (Me_UserInfo_Editor) AppFlow.open(company);
        AppFlow.type(AppFlow.root(editor), R.id.me_userinfoeditText1, "丰收养殖场");
        AppFlow.click(AppFlow.root(editor), R.id.bar_btn);
        AppFlow.waitFor("company saved", 10000, editor::isFinishing);
        assertEquals("丰收养殖场", user.enterpriseName);
        assertTrue(LoginConfigManager.loadLoginConfig().getLoginUserInfo().getenterpriseName().equals("丰收养殖场"));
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
