package com.dorravex.OAConnect.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The big image viewer's menu shares, saves and recognises the code in the picture. */
@RunWith(AppTestRunner.class)
public class ImagesTest {

    @Test
    public void bigImageIsSentToAFriendSavedAndItsCodeRecognised() throws Exception {
        CircleFlow.loggedIn("13970001160", "小李");
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1:" + System.getProperty("OACONNECT_PORT")
                + "/scanPublicAccount.action?code=p1", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowBigActivity.class)
                .putExtra("type", "collect").putExtra("imageUri", file.getPath());
        Activity viewer = AppFlow.launch(ImageShowBigActivity.class, intent);

        AppFlow.click(AppFlow.root(viewer), R.id.pageMenuView);
        CircleFlow.choose(0, "分享");
        Dialog share = ShadowDialog.getLatestDialog();
        ((LinearLayout) share.findViewById(R.id.button_dialog_action_row)).getChildAt(0).performClick();
        AppFlow.settle(300);
        assertEquals(file.getPath(), AppFlow.awaitStart(ShiftSendListActivity_V2.class, 3000).getStringExtra("keyShiftContent"));

        AppFlow.click(AppFlow.root(viewer), R.id.pageMenuView);
        CircleFlow.choose(0, "保存图片");
        AppFlow.waitFor("saved", 5000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已存至"));

        AppFlow.click(AppFlow.root(viewer), R.id.pageMenuView);
        AppFlow.waitFor("code found", 5000,
                () -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().contains("识别图中二维码"));
        CircleFlow.choose(0, "识别图中二维码");
        assertEquals("p1", AppFlow.awaitStart(PublicAccountDetailActivity.class, 10000).getStringExtra("accountId"));
    }
}
