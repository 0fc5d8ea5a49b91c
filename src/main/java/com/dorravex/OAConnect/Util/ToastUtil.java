package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorravex.OAConnect.UI.GlobalApplication;

/**
 * Shows toasts from any thread (they are posted to the main thread). An empty text shows
 * nothing. The short and long forms differ only in duration; the other names are the same short
 * toast under the names the screens use.
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context != null ? context.getApplicationContext() : GlobalApplication.globalContext;
        if (appContext == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }

    private static String text(int resId) {
        return GlobalApplication.globalContext.getString(resId);
    }

    // ---------------------------------------------------------------- short

    public static void show(String msg) {
        show(null, msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(text(resId));
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showShortToast(String msg) {
        show(msg);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToastShort(String msg) {
        show(msg);
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showTip(String msg) {
        show(msg);
    }

    public static void showTip(int resId) {
        show(resId);
    }

    public static void showNotice(String msg) {
        show(msg);
    }

    public static void showWarning(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showErrorToast(String msg) {
        show(msg);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showSuccessToast(String msg) {
        show(msg);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showToastById(int resId) {
        show(resId);
    }

    public static void showMessageById(int resId) {
        show(resId);
    }

    public static void showShortToastRes(int resId) {
        show(resId);
    }

    public static void showInContext(Context context, String msg) {
        show(context, msg);
    }

    public static void showWithContext(Context context, String msg) {
        show(context, msg);
    }

    public static void showContextToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showContextMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showToastWithContext(Context context, String msg) {
        show(context, msg);
    }

    // ---------------------------------------------------------------- long

    public static void showLong(String msg) {
        show(null, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        showLong(text(resId));
    }

    public static void showLongToast(String msg) {
        showLong(msg);
    }

    public static void showLongToast(int resId) {
        showLong(resId);
    }

    public static void showToastLong(String msg) {
        showLong(msg);
    }
}
