/*
 * Runs the process-wide setup once at app start and holds static state shared across screens.
 * onCreate stores the application context first, clears stale preference keys and creates the
 * shared MediaPlayer. It restores the session id when a database name exists, then initializes the
 * share SDK, project directories, the speech SDK, Stetho and the uncaught-exception handler.
 * stopService is the static counterpart that stops background services and thread pools.
 */
package com.dorravex.OAConnect.UI;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.ServiceManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.base.exception.ProUncaughtExceptionHandler;
import com.facebook.stetho.Stetho;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class GlobalApplication extends MultiDexApplication {

    public static Context globalContext; //全局变量Context
    public static MediaPlayer mediaPlayer; //音频与视频播放器
    /**
     * Static maps shared by the whole process and kept until it ends; entries are keyed by string,
     * and nothing here clears them.
     */
    public static HashMap<String, ImageView> audioImageView = new HashMap<String, ImageView>();
    public static HashMap<String, String> audioPlayerInfo = new HashMap<String, String>();
    public static Map<String, String> receivedMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other step, so code that reads GlobalApplication.globalContext, such
        // as GuidePageActivity's dot sizing, finds it set.
        globalContext = getApplicationContext();

        dealWithOldData();

        MultiDex.install(globalContext);

        mediaPlayer = new MediaPlayer();

        // The session id is restored only when CommonUtils reports a non-empty database name;
        // otherwise AppConstants.sessionId keeps its current value.
        if (!CommonUtils.getDatabaseName().equals("")) {
            AppConstants.sessionId = LoginConfigManager.loadLoginConfig().getSessionId();
        }

        initUMShareAPI();

        FileUtil2.createProjectDirs();

        //科大讯飞语音
        StringBuffer param = new StringBuffer();
        param.append("appid=" + "YOUR_IFLYTEK_APP_ID");
        SpeechUtility.createUtility(this, param.toString());

        Stetho.initializeWithDefaults(this);

        ProUncaughtExceptionHandler.getInstance().init(this);
    }

    private void initUMShareAPI() {
        UMShareAPI.get(this);
        Config.DEBUG = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    //清理旧版本遗留的数据
    private void dealWithOldData(){
        // Only the title entry is tested. When it is empty, the other three keys are left as they
        // are, and once it has been cleared the check is false on every later start.
        String device_id = MainPrefs.getString("SERVICE_APP_TITLE2_7_4", "");
        if(!TextUtils.isEmpty(device_id)){
            MainPrefs.putString("SERVICE_APP_TITLE2_7_4", "");
            MainPrefs.putString("SERVICE_APP_ICON_SELECT2_7_4", "");
            MainPrefs.putString("SERVICE_APP_ICON_NORMAL2_7_4", "");
            MainPrefs.putString("SERVICE_APP_DESKTOP2_7_4", "");
        }
    }

    public static void stopService(){
        // Services are stopped before the task pools are shut down.
        ServiceManager.getInstance().stopServices();
        ThreadPoolHelper.getTaskManager().shutdownAll();
    }
}
