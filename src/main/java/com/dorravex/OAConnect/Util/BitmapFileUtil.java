package com.dorravex.OAConnect.Util;

import android.graphics.Bitmap;

import com.dorravex.OAConnect.Data.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps (e.g. QR code cards) to JPEG files in the temp folder.
 */
public class BitmapFileUtil {

    /** Saves the bitmap as a new JPEG in the temp folder and returns its path, or null on failure. */
    public static String saveToTempFile(Bitmap bitmap) {
        File dir = new File(AppConstants.tempDir);
        dir.mkdirs();
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.error("saveToTempFile: " + e);
            return null;
        }
    }

    public static String saveToFile(Bitmap bitmap) {
        return saveToTempFile(bitmap);
    }

    public static String saveBitmapToFile(Bitmap bitmap) {
        return saveToTempFile(bitmap);
    }
}
