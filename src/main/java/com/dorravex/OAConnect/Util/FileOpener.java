package com.dorravex.OAConnect.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a received file in another app chosen by its type.
 */
public class FileOpener {

    private final Context context;

    private FileOpener(Context context) {
        this.context = context;
    }

    public static FileOpener getInstance(Context context) {
        return new FileOpener(context);
    }

    public void openFile(File file) {
        String ext = FileUtil2.getFileExtension(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, UiConstants.fileProviderAuthority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.toast_no_open);
        }
    }
}
