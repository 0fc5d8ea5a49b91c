/*
 * Ends the user session and returns to the main activity. logout clears the stored login state and
 * then starts MainActivity with the logout type and message as extras. clearLoginData first
 * records the outgoing user's icon, login name and login type in the logout config. It then clears
 * credentials, cookies, caches and ad prefs, stops the background service, closes the database and
 * posts a logout event. Instance methods are synchronized and the clearing also holds the static
 * lock.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.database.SqlDao;
import com.dorravex.OAConnect.Manager.bll.event.EventPoster;
import com.dorravex.OAConnect.Manager.dao.LogOutConfigManager;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LogOutConfigModel;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.AdPrefs;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.LoginPrefs;
import com.dorravex.OAConnect.Util.StringUtils;

public class LogoutManager {
    static LogoutManager instance;
    /**
     * Zero-length array used only as a monitor object for creating the instance and for clearing
     * login data.
     */
    static final byte[] lock = new byte[0];

    /**
     * Double-checked creation: the unsynchronized check skips locking once the instance exists,
     * and the inner check stops two threads that both saw null from creating two instances.
     */
    public static LogoutManager getInstance() {
        if (instance==null){
            synchronized (lock){
                if (instance==null){
                    instance = new LogoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * 退出
     * @param type 退出类型，3为token失效
     */
    public synchronized void logout(int type) {
        String info = "";
        // Type 3 attaches the token_expired string; any other type passes an empty message.
        if (type == 3) {
            info = GlobalApplication.globalContext.getString(R.string.token_expired);
        }
        clearLoginData();
        startLoginActivity(type, info);
    }

    public synchronized void logout(int type, String info){
        clearLoginData();
        startLoginActivity(type, info);
    }

    public synchronized void clearLoginData(){
        synchronized (lock){
            LogUtil.info("---logout---clear--start---");
            //退出成功操作
            //1，保存退出后的信息
            LoginConfig logincofig = LoginConfigManager.loadLoginConfig();
            // The whole cleanup runs only when a config with a non-empty session id is stored;
            // otherwise only the two log lines run.
            if (logincofig != null && StringUtils.isNotEmpty(logincofig.getSessionId())) {
                // Built before clearLoginConfig because its values are read from the config that
                // is about to be removed.
                LogOutConfigModel logoutModel = new LogOutConfigModel();
                logoutModel.setLogOutICO(logincofig.getUserLogoPath());
                logoutModel.setLogOutName(logincofig.getWebLoginName());
                logoutModel.setLoginType(logincofig.getLoginType());
                LogOutConfigManager.getInstance().saveLogOutConfig(logoutModel);
                AppConstants.currentJid = "";
                AppConstants.currentJidPwd = "";
                LoginPrefs.putString("databasename", "");

                UserCookieManager.getInstance().clearCookies();
                LoginConfigManager.clearLoginConfig();
                //清除cache
                CacheClearer.clearAll();

                AdPrefs.clear();

                // createInstance must precede CookieSyncManager.getInstance, which throws if no
                // instance was created.
                CookieSyncManager.createInstance(GlobalApplication.globalContext);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
                GlobalApplication.stopService();
                // The database is closed after the service is stopped.
                if (SqlDao.getInstance() != null) {
                    SqlDao.getInstance().close();
                }
                EventPoster.postLogout();
            }
            LogUtil.info("---logout---clear--end---");
        }
    }
    private void startLoginActivity(int type, String info) {
        Intent intent = new Intent(GlobalApplication.globalContext, MainActivity.class);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("logout_type",type);
        intent.putExtra("logout_type_info",info);
        GlobalApplication.globalContext.startActivity(intent);
    }
}
