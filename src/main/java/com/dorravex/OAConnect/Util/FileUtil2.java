package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Local files: the app's folders, names, sizes, icons, assets and plain downloads.
 */
public class FileUtil2 {

    /** Creates the app's folders on external storage. */
    public static void createProjectDirs() {
        String[] dirs = {AppConstants.appDir, AppConstants.mediaDir, AppConstants.imageDir,
                AppConstants.videoDir, AppConstants.voiceDir, AppConstants.fileDir, AppConstants.logDir,
                AppConstants.tempDir, AppConstants.downloadDir, AppConstants.exceptionDir};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                LogUtil.warn("createProjectDirs: cannot create " + dir);
            }
        }
    }

    public static boolean fileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The part after the last "/". */
    public static String getFileName(String path) {
        return StringUtils.getFileName(path);
    }

    /** The part after the last ".", or "" when there is none. */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** A size in B, KB, MB or GB with up to one decimal, e.g. "1.5MB". */
    public static String formatFileSize(long size) {
        return format(size, "%.1f");
    }

    /** A size with two decimals, e.g. "1.50MB". */
    public static String formatFileSizeFixed(long size) {
        return format(size, "%.2f");
    }

    private static String format(long size, String pattern) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, pattern, value);
        if (pattern.equals("%.1f") && text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /** The icon for a file name, by its extension. */
    public static int getFileIconRes(String name) {
        String ext = getFileExtension(name).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.file_icon_image;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
            case "m4a":
                return R.drawable.file_icon_audio;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
                return R.drawable.file_icon_video;
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
                return R.drawable.file_icon_document;
            case "zip":
            case "rar":
            case "7z":
            case "apk":
                return R.drawable.file_icon_archive;
            default:
                return R.drawable.file_browse_file;
        }
    }

    public static int getFileIcon(String name) {
        return getFileIconRes(name);
    }

    /** The text of an asset file (UTF-8). */
    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.error("readAssetFile " + name + ": " + e);
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Tells the media store about a new file, so the gallery shows it. */
    public static void scanFile(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        GlobalApplication.globalContext.sendBroadcast(intent);
    }

    /**
     * Downloads url to localPath on the calling thread. The handler then gets what 500 with the
     * local path as obj, or 404 when the download failed.
     */
    public static void downloadFile(String url, String localPath, Handler handler) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            File file = new File(localPath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            handler.obtainMessage(500, localPath).sendToTarget();
        } catch (Exception e) {
            LogUtil.error("downloadFile " + url + ": " + e);
            handler.sendEmptyMessage(404);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
