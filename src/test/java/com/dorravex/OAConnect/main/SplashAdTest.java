package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Manager.dao.AdvertisementDao;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.WebViewActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SplashAdTest {

    /** The ads 010002 sends are stored; the next start shows one with skip, a tap opens Main then the page. */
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
        // the page opens on top of the main screen (the last start comes first)
        Intent page = AppFlow.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/h5/ad/splash"));
        assertTrue(splash.isFinishing());

        // left alone, the ad counts down its showTime and the app goes on to the main screen
        AppFlow.launch(SplashActivity.class);
        AppFlow.awaitStart(MainActivity.class, 8000);
    }
}
