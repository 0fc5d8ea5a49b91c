package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.AdvertisementDao;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.industry.Industry2Activity;
import com.dorravex.OAConnect.UI.industry.Industry3Activity;
import com.dorravex.OAConnect.UI.industry.PigNewsListActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.main.VersionUpdateService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.HomeApi;
import stubs.server.ServiceServer;

@RunWith(AppTestRunner.class)
public class SplashAdTest {

    /** JOBS 1.5: the ads 010002 sends are stored; the next start shows one with skip, a tap opens Main then the page. */
    @Test
    public void splashAdIsSyncedAndShownOnTheNextStart() {
        LaunchTest.startLoggedIn("13900011001");
        AppFlow.waitFor("ads stored", 10000, () -> AdvertisementDao.getInstance().queryList("", null, "").size() == 1);

        SplashActivity splash = AppFlow.launch(SplashActivity.class);
        View skip = splash.findViewById(R.id.iv_splash_ad_jump);
        AppFlow.waitFor("ad shown", 10000, () -> skip.getVisibility() == View.VISIBLE);
        while (AppFlow.nextStarted() != null) {
        }
        assertTrue(splash.findViewById(R.id.rl_splash_ad).performClick());
        for (Intent i = AppFlow.nextStarted(); i != null; i = AppFlow.nextStarted()) System.out.println("DBG started " + i + " " + i.getExtras());
        AppFlow.awaitStart(MainActivity.class, 1000);
        Intent page = AppFlow.awaitStart(WebViewActivity.class, 1000);
        assertTrue(page.getStringExtra("url").endsWith("/h5/ad/splash"));
        assertTrue(splash.isFinishing());

        // left alone, the ad counts down its showTime and the app goes on to the main screen
        AppFlow.launch(SplashActivity.class);
        AppFlow.awaitStart(MainActivity.class, 8000);
    }
}
