/*
 * Static helpers that an Android client calls directly, most of them needing a Context. The
 * keyboard and screen-width helpers cast that Context to Activity. Helpers cover the soft
 * keyboard, dp/px conversion, foreground detection, reading one string field from a response's
 * "data" object, and posting chat lists to a Handler. Others cover Umeng events and package and
 * permission checks. getDatabaseName is the only one with shared state: it reads the stored name
 * under a private lock and passes it through stripDbSuffix before putting the "_db" ending back.
 */
package com.dorravex.OAConnect.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * 隐藏键盘
     *
     * @param cxt activity
     */
    public static void hideKeyboard(Context cxt) {
        // The cast to Activity throws ClassCastException for any other Context; the catch below
        // absorbs it, so the call then only prints a stack trace.
        try {
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // happens.
            if (cxt != null && ((Activity) cxt).getCurrentFocus() != null) {
                InputMethodManager inputManager =
                        (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager
                        .hideSoftInputFromWindow(((Activity) cxt).getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }

    }

    /** 隐藏指定组件的键盘 */
    public static void hideKeyboardFor(Context cxt, EditText edi) {
        try {
            // Only the Context is checked; a null EditText throws inside the try and is swallowed
            // by the catch.
            if (cxt != null) {
                InputMethodManager inputManager =
                        (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager
                        .hideSoftInputFromWindow(edi.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }

    }

    // 显示软键盘
    public static void showKeyboard(Context cxt,EditText editText) {
        // There is no try/catch here, unlike the hide methods, so a null Context throws to the
        // caller. SHOW_IMPLICIT marks the request as not explicitly made by the user, so the input
        // method may decline it.
        InputMethodManager imm = (InputMethodManager)cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 根据手机的分辨率px to dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so adding 0.5 rounds non-negative results to the nearest int: 46px
        // at density 3.0 gives 15.33 + 0.5 = 15.83, which becomes 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率dp to px
     */
    public static int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as pxToDp: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取手机屏幕宽度
     *
     * @param context activity
     * @return 屏幕宽
     */
    public static int getScreenWidth(Context context) {
        // The Context must be an Activity; there is no check or catch, so any other Context throws
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 判断当前应用是否是后台(锁屏时也视为后台)
     *
     * @param cxt context
     * @return 后台：true   前台：false
     */
    public static boolean isAppInBackground(Context cxt) {
        // Stays false, so the app counts as foreground, when ActivityManager or the process list
        // is null or no process name matches.
        boolean isBackGround = false;
        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) cxt.getSystemService(Context.KEYGUARD_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos =
                    activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                    // The first process whose name begins with the package name decides the
                    // result, and the break stops the scan there.
                    if (processInfo.processName.startsWith(cxt.getPackageName())) {
                        // Only FOREGROUND and VISIBLE importance count as foreground; any lower
                        // importance, such as a foreground service, counts as background.
                        isBackGround =
                                processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                        && processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                        // While the lock screen restricts input this returns true, so even a
                        // visible app is reported as background.
                        boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                        isBackGround = isBackGround || isLockedState;
                        break;
                    }
                }
            }
        }
        return isBackGround;
    }


    /**
     * 从json当中解析出标题
     *
     * @param result json
     * @return 标题
     */
    public static String parseTitle(String result) {
        // Stays empty when the JSON does not parse, has no "data" object, or its title is missing
        // or empty.
        String title = "";
        try {
            JSONObject json = new JSONObject(result);
            // getJSONObject throws JSONException when "data" is missing or is not an object, so
            // data is never null here and that case ends in the catch.
            JSONObject data = json.getJSONObject("data");
            if (data != null && data.has("title")
                    && StringUtils.isNotEmpty(data.getString("title"))) {
                // title is still "" at this point, so += gives the same result as a plain
                // assignment.
                title += data.getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return title;
    }

    /**
     * 从json当中解析出内容
     *
     * @param result json
     * @return 内容
     */
    public static String parseContent(String result) {
        String content = "";
        try {
            JSONObject json = new JSONObject(result);
            // A missing or non-object "data" throws here, and the catch leaves content as "".
            JSONObject data = json.getJSONObject("data");
            if (data != null && data.has("content")
                    && StringUtils.isNotEmpty(data.getString("content"))) {
                content = data.getString("content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 从json当中解析出功能
     *
     * @param result json
     * @return 功能
     */
    public static String parseFunction(String result) {
        String function = "";
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.getJSONObject("data");
            if (data != null && data.has("function")
                    && StringUtils.isNotEmpty(data.getString("function"))) {
                function = data.getString("function");
            }
        } catch (JSONException ignored) {
        }
        // Unlike parseTitle and parseContent, a parse failure here is swallowed without printing a
        // stack trace.
        return function;
    }

    /**
     * The whole list goes in as the single element of an ArrayList stored under the key named by
     * bundle, so receivers must take element 0 of getParcelableArrayList(bundle) to get ls back.
     */
    public static void sendChatListMessage(Handler handler, String bundle, int what,
                                           List<ChatMessageList> ls) {
        Message msg = new Message();
        msg.what = what;

        Bundle data = new Bundle();
        ArrayList updatelist = new ArrayList<>();
        updatelist.add(ls);
        data.putParcelableArrayList(bundle, updatelist);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Zero-length array used only as the monitor for getDatabaseName.
     */
    private final static byte[] LOCK = new byte[0];

    /**
     * 读取并保存数据库名称前将_db及@服务器域名替换成空
     *
     * @param username 用户名
     * @return username
     */
    private static String stripDbSuffix(String username) {
        // Removes every "@" + ServerConfig.imBaseUrl and then every "_db": with imBaseUrl "host",
        // "alice_db@host" becomes "alice_db" and then "alice".
        username = username.replace("@" + ServerConfig.imBaseUrl, "");
        return username.replace("_db", "");
    }

    /**
     * 数据库名称从SharedPrefrences中读取
     *
     * @return 数据库名称
     */
    public static String getDatabaseName() {
        // Serializes concurrent readers of the stored name; no other shown code takes this lock.
        synchronized (LOCK) {
            String username =
                    LoginPrefs.getString("databasename", null);
            if (StringUtils.isNotEmpty(username)) {
                username = stripDbSuffix(username);
            } else {
                // Used when the preference is missing (null default) or empty.
                username = "znt_public";
            }
            username = StringUtils.normalize(username);
            // contains rather than endsWith: stored "alice_db@host" is stripped to "alice" and
            // leaves here as "alice_db". A name that still holds "_db" anywhere after normalize
            // gets no suffix.
            if(!username.contains("_db")){ //确保数据库名称以_db结尾
                username = username+"_db";
            }
            return username;
        }
    }


    /**
     * 判断任意对象是否为null
     *
     * @param object 任意对象
     * @return true:不为null ,false:为null
     */
    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean containsSpecialChar(String content) {
        // Needs a non-null content; true as soon as any one of these ten characters appears
        // anywhere in it.
        return content.contains("!") ||
                content.contains("@") ||
                content.contains("#") ||
                content.contains("$") ||
                content.contains("&") ||
                content.contains("*") ||
                content.contains(")") ||
                content.contains("(") ||
                content.contains("~") ||
                content.contains("%");

    }

    /** 封装友盟统计事件 */
    public static void logUmengEvent(Context mContext, String id) {
        MobclickAgent.onEvent(mContext, id);
    }

    public static void logUmengEventWithParam(Context mContext, String id,String parameter) {
        // parameter is sent as the event's single label value in MobclickAgent.onEvent.
        MobclickAgent.onEvent(mContext, id,parameter);
    }

    /**
     * 判断手机中是否 安装了某包名的应用
     * @param context
     * @param packName 待判断的app 包名
     * @return 如果安装了返回true,否则返回false
     */
    public static boolean isPackageInstalled(Context context,String packName) {
        // Flag 0 requests no extra package details, since only package names are compared.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        // 判断packageNames中是否有指定包名
        return packageNames.contains(packName);
    }

    /**
     * 返回一串随机数组
     * @param iCount 数组数量
     * @param iEnd 数组最大排除下标
     * @return 随机数组
     */
    public static ArrayList<Integer> randomIndices(int iCount, int iEnd) {
        // If iCount exceeds iEnd, returns every index 0..iEnd-1 in order: iCount 5, iEnd 3 gives
        // [0, 1, 2]. Otherwise returns iCount distinct values from [0, iEnd) in draw order. iCount
        // 0 returns an empty list.
        Random r = new Random();
        ArrayList<Integer> indices = new ArrayList<>();
        if(iCount > iEnd) {
            for(int i=0;i<iEnd;i++) {
                indices.add(i);
            }
        } else {
            int count = 0;
            while(count < iCount) {
                int num = r.nextInt(iEnd);
                // Rejection sampling: a repeated draw is thrown away, so retries grow as iCount
                // nears iEnd. iCount equal to iEnd loops until every index has been drawn.
                if (indices.contains(num)) {
                    continue;
                } else {
                    indices.add(num);
                    count++;
                }
            }
        }
        return indices;
    }

    /**
     * 判断是否拥有该权限
     * @param context
     * @param strPermission 权限名称
     * @return 拥有返回true
     */
    public static boolean hasPermission(Context context,String strPermission) {
        PackageManager pm = context.getPackageManager();
        // Checks the permission for this app's own package name, not for the calling process.
        return PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(strPermission, context.getPackageName());
    }
}
