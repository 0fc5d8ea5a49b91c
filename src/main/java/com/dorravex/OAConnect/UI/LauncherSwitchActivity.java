/*
 * Routes an external launch to the right screen once the splash ends. onSplashFinished waits 500
 * ms, starts services for a logged-in user, then picks a route from the integer "i1" extra and
 * always finishes this activity afterwards. Each route starts MainActivity with a "source" extra,
 * or sends the user to LoginActivity when a login is required and missing. The meaning of extras
 * "i2" to "i4" depends on the route.
 */
package com.dorravex.OAConnect.UI;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.bll.label.UserLabelCache;
import com.dorravex.OAConnect.Manager.logic.ServiceManager;
import com.dorravex.OAConnect.Model.eventbus.domain.MainActivityEvent;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.Util.AppConfig;
import com.dorravex.OAConnect.Util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class LauncherSwitchActivity extends SplashAdActivity {

    private void openMain() {
        startActivity(new Intent(mContext, MainActivity.class));
    }

    private void openPublicChat() {
        if (isLogin()) {
            LogUtil.log(initTag() + "------toPublicChat---" + getIntent().getStringExtra("i2"));
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("source", "PublicChat");
            intent.putExtra("accountId", getIntent().getStringExtra("i2"));
            startActivity(intent);
        } else {
            openLogin();
        }
    }

    private void openWebView() {
        // 0无需登录， 1需要登录
        int loginRequired = 1; //默认跳转需要登录
        if (getIntent().hasExtra("i4")) {
            loginRequired = getIntent().getIntExtra("i4", 1);
        }

        // && binds before ||, so the page opens when a login is required and present, or when none
        // is required. Any other value, for example 2, falls through to openLogin.
        if (loginRequired == 1 && isLogin() || loginRequired == 0) {
            String url = getIntent().getStringExtra("i3");
            // An empty or absent "i3" address falls back to the plain main screen.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("source", "webview");
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                this.openMain();
            }
        } else {
            this.openLogin();
        }
    }

    private void openLabelPage() {
        // Here "i2" to "i4" are read as integers for the three label levels, unlike the string
        // extras other routes use. When neither condition holds, nothing is started, yet the
        // activity still finishes.
        int level1 = getIntent().getIntExtra("i2", 0);
        //标签值与用户已有标签一致，或不校验时，保存标签值并打开首页
        if((UserLabelCache.getUserLabel() != null && level1 == UserLabelCache.getUserLabel().getLevel1() && AppConfig.isValidBuild()) || !AppConfig.isValidBuild()){
            int level2 = getIntent().getIntExtra("i3", 0);
            int level3 = getIntent().getIntExtra("i4", 0);
            UserLabelCache.saveUserLabelLevels(level1, level2, level3);
            EventBus.getDefault().post(new MainActivityEvent(new Date(), 2, MainActivityEvent.MainActivityEventType.ServerIsNullFragment, null));
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("source", "launcher");
            startActivity(intent);
        }
    }

    private void openSourceB(){
        int loginRequired = 1; //默认跳转需要登录
        if (getIntent().hasExtra("i4")) {
            loginRequired = getIntent().getIntExtra("i4", 1);
        }

        // Same login rule as openWebView: 1 needs a logged-in user, 0 needs none, anything else
        // goes to login.
        if (loginRequired == 1 && isLogin() || loginRequired == 0) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("source", "B");
            startActivity(intent);
        } else {
            this.openLogin();
        }
    }

    private void openLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // LoginActivity checks "from" in onBackPressed and opens MainActivity on Back when it is
        // set.
        intent.putExtra("from", "launcher");
        startActivity(intent);
    }

    @Override
    protected void onSplashFinished() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isLogin()) {
                    // 已登录时启动服务
                    ServiceManager.getInstance().startServicesIfSynced();
                }
                // -1 when the extra is missing, which takes the default route to MainActivity.
                int scType = getIntent().getIntExtra("i1", -1);
                switch (scType) {
                    case 1:
                        openPublicChat();
                        break;
                    case 2:
                        openWebView();
                        break;
                    case 5:
                        openLabelPage();
                        break;
                    case 6:
                        openSourceB();
                        break;
                    default:
                        openMain();
                        break;
                }

                // Runs after every branch, including openLabelPage when it started nothing.
                finish();
            }

        }, 500);


    }

}
