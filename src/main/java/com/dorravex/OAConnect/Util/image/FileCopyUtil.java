package com.dorravex.OAConnect.Util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files and writes pictures for upload: scaled down to at most MAX_SIDE pixels on the long
 * side and saved as JPEG. Each method reports success, and never throws.
 */
public class FileCopyUtil {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /** Copies the bytes of src to dst. */
    public static boolean copyFile(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        File parent = new File(dst).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            LogUtil.error("copyFile " + src + ": " + e);
            return false;
        }
    }

    /** The picture at src, scaled to fit maxWidth x maxHeight, as JPEG at dst. */
    public static boolean compress(String src, String dst, int maxWidth, int maxHeight) {
        Bitmap bitmap = decode(src, maxWidth, maxHeight);
        return bitmap != null && saveBitmap(bitmap, dst, QUALITY);
    }

    public static boolean compress(String src, String dst) {
        return compress(src, dst, MAX_SIDE, MAX_SIDE);
    }

    /** The picture prepared for upload (see {@link #compress(String, String)}). */
    public static boolean copy(String src, String dst) {
        return compress(src, dst);
    }

    /**
     * The picture cropped around its centre to width / height = ratio (no crop when ratio is 0
     * or less), then prepared for upload.
     */
    public static boolean copy(double ratio, String src, String dst) {
        Bitmap bitmap = decode(src, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return false;
        }
        if (ratio > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropWidth = width;
            int cropHeight = (int) Math.round(width / ratio);
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = (int) Math.round(height * ratio);
            }
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    Math.max(1, cropWidth), Math.max(1, cropHeight));
        }
        return saveBitmap(bitmap, dst, QUALITY);
    }

    /** The picture at path, scaled down to about the screen's size; null when unreadable. */
    public static Bitmap loadBitmap(String path) {
        int side = Math.max(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
        return decode(path, side, side);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 90);
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.error("saveBitmap " + path + ": " + e);
            return false;
        }
    }

    /** Decodes with a sample size so that the result is not much larger than maxWidth x maxHeight, then scales to fit. */
    private static Bitmap decode(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }
}
