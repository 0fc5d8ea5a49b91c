// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): the share service can't be reached
// here. It answers whether a platform's client app is installed (from the package manager) and
// keeps the rest of the app's calls working; results handed back to it are only logged.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static UMShareAPI instance;

    private Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Receives the platforms' sign-in and share results; with no platform SDK here there is none to pass them to. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Config.DEBUG) {
            Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        }
    }

    /** Drops the context, so the next get() starts afresh. */
    public void release() {
        context = null;
    }
}
