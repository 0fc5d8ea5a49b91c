package com.dorravex.OAConnect.Util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;

import java.io.File;

/**
 * Screen sizes and dp conversion, device facts sent at login, and the system screens the app
 * opens (dialer, camera, album, GPS settings, installer).
 * <p>
 * Request codes answered in onActivityResult: 20101 photo taken, 20102 picked from the album,
 * 20103 media picked, 20104 photo for a batch, 20106 photo for an upload, 100 / 20107 images
 * chosen in ChooseImageActivity (extra "imageList"). A photo is written to the file whose path
 * is left in {@link AppConstants#cachedValueCs}.
 */
public class DensityUtil {

    private static Context context() {
        return GlobalApplication.globalContext;
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    // ---------------------------------------------------------------- sizes

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int toRadiusPx(float dp) {
        return dpToPx(dp);
    }

    /** A leading margin given in dp, in pixels. */
    public static int convertMargin(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : dpToPx(24f);
    }

    /** Width in pixels of the text drawn at the given size in sp. */
    public static float measureTextWidth(String text, float sp) {
        Paint paint = new Paint();
        paint.setTextSize(sp * metrics().scaledDensity);
        return paint.measureText(text == null ? "" : text);
    }

    // ---------------------------------------------------------------- device

    /** The device id sent as "imei": the phone's IMEI when readable, else the Android id. */
    @SuppressWarnings("deprecation")
    public static String getImei() {
        String id = null;
        try {
            if (ContextCompat.checkSelfPermission(context(), Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                id = tm == null ? null : tm.getDeviceId();
            }
        } catch (Exception e) {
            LogUtil.error("getImei: " + e);
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsName() {
        return getOs();
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when the installed app is a debuggable build. */
    public static boolean isDebuggable() {
        Context context = context();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebuggable();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // ---------------------------------------------------------------- system screens

    private static void start(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(e.getMessage());
        }
    }

    private static void startForResult(Context context, Intent intent, int requestCode) {
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(e.getMessage());
        }
    }

    public static void callPhone(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Opens the url in the app's web page screen. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        start(context, intent);
    }

    public static void openGpsSettings(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void installApk(File apk) {
        Context context = context();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, UiConstants.fileProviderAuthority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        start(context, intent);
    }

    /** A camera intent writing to a new file in the temp folder, whose path goes to cachedValueCs. */
    private static Intent cameraIntent(Context context) {
        File dir = new File(AppConstants.tempDir);
        dir.mkdirs();
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        AppConstants.cachedValueCs = photo.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, UiConstants.fileProviderAuthority, photo);
        } else {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    private static Intent chooseImagesIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, ChooseImageActivity.class);
        intent.putExtra("imageAllSize", maxCount);
        return intent;
    }

    public static void takePhoto(Context context) {
        startForResult(context, cameraIntent(context), 20101);
    }

    public static void openCamera(Context context) {
        takePhoto(context);
    }

    public static void takePicture(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity()), 20101);
    }

    public static void pickPhoto(Context context) {
        startForResult(context, albumIntent(), 20102);
    }

    public static void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(albumIntent(), 20102);
    }

    public static void pickFromAlbum(Context context) {
        pickPhoto(context);
    }

    public static void openAlbum(Context context) {
        pickPhoto(context);
    }

    /** Picks a video (or other media) file; answered with request 20103. */
    public static void openVideo(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startForResult(context, intent, 20103);
    }

    public static void openBatchCamera(Context context) {
        startForResult(context, cameraIntent(context), 20104);
    }

    public static void takePhotoWithLimit(Context context) {
        openBatchCamera(context);
    }

    public static void openQiniuCamera(Context context) {
        startForResult(context, cameraIntent(context), 20106);
    }

    public static void takePhotoForUpload(Context context) {
        openQiniuCamera(context);
    }

    public static void pickPhotosWithLimit(Context context, int maxCount) {
        startForResult(context, chooseImagesIntent(context, maxCount), 100);
    }

    public static void pickPhotosForUpload(Context context, int maxCount) {
        startForResult(context, chooseImagesIntent(context, maxCount), 20107);
    }
}
