package com.dorravex.OAConnect;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.dorravex.OAConnect.Manager.dao.AdvertisementDao;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.industry.Industry2Activity;
import com.dorravex.OAConnect.UI.industry.Industry3Activity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import stubs.server.ServiceServer;

/**
 * The start command (README): runs the app from the manifest's launcher under Robolectric with the
 * stand-ins, walks splash, industry selection, the main screen's tabs, logs in and shows the tabs
 * again, saving a PNG of each screen under target/screens/. Not a test (no *Test name).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final int[] TABS = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5};
    private static final String[] TAB_NAMES = {"messages", "circle", "home", "me", "services"};
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shot(AppFlow.launch(SplashActivity.class), "splash");
        Activity industry = AppFlow.open(AppFlow.awaitStart(Industry1Activity.class, 5000));
        choose(industry, 0, "industry1");
        choose(AppFlow.open(AppFlow.awaitStart(Industry2Activity.class, 5000)), 1, "industry2");
        choose(AppFlow.open(AppFlow.awaitStart(Industry3Activity.class, 5000)), 0, "industry3");
        tabs((MainActivity) AppFlow.open(AppFlow.awaitStart(MainActivity.class, 5000)), "logged-out");

        ServiceServer.get().store.createUser("13800000001").nickName = "张三";
        LoginActivity login = AppFlow.login("13800000001");
        shot(login, "login");
        AppFlow.waitFor("login", 30000, login::isFinishing);
        // ads are kept per account: the main screen after the login syncs them (010002) into its store
        AppFlow.nextStarted();
        AppFlow.launch(MainActivity.class);
        AppFlow.waitFor("ads stored", 15000, () -> AdvertisementDao.getInstance().queryList("", null, "").size() > 0);

        // the next start: the splash shows the synced ad, with its countdown
        SplashActivity splash = AppFlow.launch(SplashActivity.class);
        View skip = splash.findViewById(R.id.iv_splash_ad_jump);
        AppFlow.waitFor("splash ad", 10000, () -> skip.getVisibility() == View.VISIBLE);
        shot(splash, "splash-ad");
        tabs((MainActivity) AppFlow.open(AppFlow.awaitStart(MainActivity.class, 15000)), "logged-in");
        System.out.println("[host] " + shots + " screens saved in " + dir.getAbsolutePath());
    }

    private void choose(Activity industry, int position, String name) throws IOException {
        AppFlow.waitFor("labels", 10000, () -> grid(industry) != null && grid(industry).getChildCount() > position);
        GridView grid = grid(industry);
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppFlow.settle(500);
        shot(industry, name);
        AppFlow.click(AppFlow.root(industry), R.id.button_submit);
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.industry_label_gridview);
    }

    private void tabs(MainActivity main, String state) throws IOException {
        for (int i = 0; i < TABS.length; i++) {
            AppFlow.click(AppFlow.root(main), TABS[i]);
            AppFlow.settle(3000);
            shot(main, "main-" + state + "-" + TAB_NAMES[i]);
        }
    }

    private void shot(Activity activity, String name) throws IOException {
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        AppFlow.png(activity, file);
        System.out.println("[host] " + file);
    }
}
