/*
 * Splash screen that, on creation, stores the screen size once and turns on analytics only in
 * builds that are not debuggable. When the splash finishes, onSplashFinished routes the user on.
 * An empty label JSON goes to the industry picker with from="splash". A logged-in user without a
 * nickname goes to NicknameActivity, and everyone else goes to MainActivity. The splash then
 * finishes so Back does not return to it.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Model.LoginConfig;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ChannelUtil;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends SplashAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveScreenSizeOnFirstLaunch();
        LogUtil.info("jordan isApkDebugable1");
        // Analytics run only when the build is not debuggable.
        if (!DensityUtil.isDebuggable()) {
            LogUtil.info("jordan isApkDebugable2");
            initAnalytics();

        }
        LogUtil.info("jordan isApkDebugable3");
    }

    private void initAnalytics() {
        MobclickAgent.openActivityDurationTrack(true);
        // The channel reported to analytics comes from ChannelUtil for this context.
        MobclickAgent.updateOnlineConfig(this);
        AnalyticsConfig.setChannel(ChannelUtil.getChannel(mContext));
    }

    private void saveScreenSizeOnFirstLaunch() {
        // 首次加载APP时记录屏幕显示尺寸
        if (MainPrefs.getBoolean("a7", true)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            MainPrefs.putInt("a1", dm.widthPixels);
            MainPrefs.putInt("a2", dm.heightPixels);
            MainPrefs.putBoolean("a7", false);
        }

    }

    @Override
    protected void onSplashFinished() {
        // Only an exactly empty string counts here; a null label JSON does not match and falls
        // through to the login check.
        if("".equals(UserLabelCache.getUserLabelJson())){
            Intent intent;
            intent = new Intent(mContext,Industry1Activity.class);
            intent.putExtra("from","splash");
            startActivity(intent);
        }else if(isLogin()){
            LoginConfig loginConfig = LoginConfigManager.loadLoginConfig();
            if (TextUtils.isEmpty(loginConfig.getNickname())) {
                startActivity(new Intent(mContext, NicknameActivity.class));
            } else {
                startActivity(new Intent(mContext, MainActivity.class));
            }
        }else{
            startActivity(new Intent(mContext, MainActivity.class));
        }
        // Finishing removes the splash from the back stack after whichever screen was started.
        finish();
    }
}
