package com.dorravex.OAConnect.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.OCR.BitmapQrDecoder;
import com.dorravex.OAConnect.OCR.activity.CaptureActivity;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.PublicAccount.PublicAccountDetailActivity;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class QrScanTest {

    private static BitMatrix qr(String text, int side) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    /** The camera's preview frame shows a public account's code: 011001 resolves it and its page opens. */
    @Test
    public void scanningAPublicAccountCodeOpensTheAccount() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppFlow.login("13900001061");
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        CaptureActivity capture = AppFlow.launch(CaptureActivity.class);
        SurfaceView surface = capture.findViewById(R.id.preview_view);
        capture.surfaceCreated(surface.getHolder());
        Object cameraManager = ReflectionHelpers.getField(capture, "cameraManager");
        Camera camera = ReflectionHelpers.getField(cameraManager, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a grey-scale (Y plane) frame with the code in the middle, where the user aims
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = qr("http://127.0.0.1:" + System.getProperty("OACONNECT_PORT") + "/scanPublicAccount.action?code=p1", side);
        int x0 = (size.width - code.getWidth()) / 2, y0 = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y0 + y) * size.width + x0 + x] = 0;
                }
            }
        }
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
        Intent opened = AppFlow.awaitStart(PublicAccountDetailActivity.class, 15000);
        assertEquals("p1", opened.getStringExtra("accountId"));
    }

    /** A picture's code is read; a picture with none gives null. */
    @Test
    public void recognisesACodeInAPicture() throws Exception {
        BitMatrix code = qr("http://znt.service.example/scanUserInfo.action?code=42", 300);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffffffff);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    picture.setPixel(50 + x, 50 + y, 0xff000000);
                }
            }
        }
        assertEquals("http://znt.service.example/scanUserInfo.action?code=42", BitmapQrDecoder.decode(picture));
        picture.eraseColor(0xffffffff);
        assertNull(BitmapQrDecoder.decode(picture));
    }
}
