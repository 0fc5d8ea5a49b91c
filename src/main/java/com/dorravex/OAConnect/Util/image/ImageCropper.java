package com.dorravex.OAConnect.Util.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Util.ToastUtil;

import java.io.File;

/**
 * Starts the system's crop screen for a square picture (avatars, logos). The result comes as
 * request 20103 and the picture is in AppConstants.tempDir + "crop_image.jpg".
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 20103;
    private static final int OUTPUT_SIZE = 300;

    public static void startCrop(Activity activity, Uri source) {
        File dir = new File(AppConstants.tempDir);
        dir.mkdirs();
        File output = new File(dir, "crop_image.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(e.getMessage());
        }
    }

    public static void cropImage(Activity activity, Uri source) {
        startCrop(activity, source);
    }
}
