package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.LoginActivity;
import com.dorravex.OAConnect.UI.SplashActivity;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.industry.Industry2Activity;
import com.dorravex.OAConnect.UI.industry.Industry3Activity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ServiceServer;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void fromTheLauncherThroughIndustrySelectionToEachTab() {
        AppFlow.launch(SplashActivity.class);
        Activity industry = AppFlow.open(AppFlow.awaitStart(Industry1Activity.class, 5000));
        choose(industry, 0);
        industry = AppFlow.open(AppFlow.awaitStart(Industry2Activity.class, 2000));
        choose(industry, 1);
        industry = AppFlow.open(AppFlow.awaitStart(Industry3Activity.class, 2000));
        choose(industry, 0);
        MainActivity main = (MainActivity) AppFlow.open(AppFlow.awaitStart(MainActivity.class, 2000));
        showTabs(main);

        ServiceServer.get().store.createUser("13900001001").nickName = "老李";
        LoginActivity login = AppFlow.login("13900001001");
        AppFlow.waitFor("login", 20000, login::isFinishing);
        // the next start goes straight to the main screen, logged in
        AppFlow.launch(SplashActivity.class);
        showTabs((MainActivity) AppFlow.open(AppFlow.awaitStart(MainActivity.class, 5000)));
    }

    /** First start: industry 养猪/育肥/自繁自养 from the splash, then the SMS login; returns the main screen. */
    static MainActivity startLoggedIn(String phone) {
        firstStart();
        ServiceServer.get().store.createUser(phone).nickName = "老" + phone.substring(9);
        LoginActivity login = AppFlow.login(phone);
        AppFlow.waitFor("login", 20000, login::isFinishing);
        AppFlow.nextStarted();
        return AppFlow.launch(MainActivity.class);
    }

    /** First start: industry 养猪/育肥/自繁自养 from the splash (the main screen it starts is not opened). */
    public static void firstStart() {
        AppFlow.launch(SplashActivity.class);
        choose(AppFlow.open(AppFlow.awaitStart(Industry1Activity.class, 5000)), 0);
        choose(AppFlow.open(AppFlow.awaitStart(Industry2Activity.class, 2000)), 1);
        choose(AppFlow.open(AppFlow.awaitStart(Industry3Activity.class, 2000)), 0);
        AppFlow.awaitStart(MainActivity.class, 2000);
    }

    static void choose(Activity industry, int position) {
        AppFlow.waitFor("labels", 10000, () -> grid(industry) != null && grid(industry).getChildCount() > position);
        GridView grid = grid(industry);
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppFlow.click(AppFlow.root(industry), R.id.button_submit);
    }

    private static GridView grid(Activity a) {
        return a.findViewById(R.id.industry_label_gridview);
    }

    static void showTabs(FragmentActivity main) {
        for (int tab : new int[] {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5}) {
            AppFlow.click(AppFlow.root(main), tab);
            AppFlow.settle(1000);
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            assertNotNull(shown);
            assertTrue(shown.getView().isShown() && shown.getView().getHeight() > 0);
        }
    }
}
