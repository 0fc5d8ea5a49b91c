package com.dorravex.OAConnect.Util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths of the app's picture files, the file behind a picked picture, and pictures of views.
 */
public class ImagePathUtil {

    private static final int MAX_CHAT_IMAGE_DP = 120;

    // ---------------------------------------------------------------- new paths

    /** A new, unused .jpg path in the temp folder. */
    public static String createTempPath() {
        File dir = new File(AppConstants.tempDir);
        dir.mkdirs();
        return new File(dir, "img_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg").getAbsolutePath();
    }

    public static String getTempPath() {
        return createTempPath();
    }

    public static String createNewPath() {
        return createTempPath();
    }

    public static String newImagePath() {
        return createTempPath();
    }

    public static String getCachePath() {
        return createTempPath();
    }

    public static String getOutputPath() {
        return createTempPath();
    }

    public static String getTargetPath() {
        return createTempPath();
    }

    public static String getUploadImagePath() {
        return createTempPath();
    }

    /** The user's cover picture, kept in one file in the image folder. */
    public static String getCoverImagePath() {
        File dir = new File(AppConstants.imageDir);
        dir.mkdirs();
        return new File(dir, "cover_image.jpg").getAbsolutePath();
    }

    public static String createCoverPath() {
        return getCoverImagePath();
    }

    public static String createImagePath() {
        return getCoverImagePath();
    }

    /** Where speech synthesis writes its audio. */
    public static String getAudioPath() {
        File dir = new File(AppConstants.voiceDir);
        dir.mkdirs();
        return new File(dir, "tts.wav").getAbsolutePath();
    }

    // ---------------------------------------------------------------- picked files

    /**
     * The file path of a picked picture: a file uri gives its path; a content uri gives the
     * media store's path, or else a copy of its content in the temp folder. Null when unreadable.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.error("getPath " + uri + ": " + e);
        }
        String copy = createTempPath();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return copy;
        } catch (Exception e) {
            LogUtil.error("getPath copy " + uri + ": " + e);
            return null;
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getRealPath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    // ---------------------------------------------------------------- bitmaps

    /** A picture of the view as it is drawn (laid out first when it has no size yet). */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return viewToBitmap(view);
    }

    /** Saves the bitmap as JPEG at the given full path. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return FileCopyUtil.saveBitmap(bitmap, path);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Sizes the view for a chat picture of width x height pixels: scaled to fit within
     * 120dp x 120dp, keeping its shape (a square of that size when the size is unknown).
     */
    public static ImageView fitSize(ImageView imageView, int height, int width) {
        int max = DensityUtil.dpToPx(MAX_CHAT_IMAGE_DP);
        int w = max;
        int h = max;
        if (width > 0 && height > 0) {
            float scale = Math.min((float) max / width, (float) max / height);
            w = Math.max(1, Math.round(width * scale));
            h = Math.max(1, Math.round(height * scale));
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        imageView.setLayoutParams(params);
        return imageView;
    }
}
