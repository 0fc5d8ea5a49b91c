package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ShortcutManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.CircleSeed;
import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class CompanyHomeTest {

    /**
     * Logged in, Home's industry switch submits 企业 (003010); Home is then the company
     * page with the user's companies (103008) and a switcher.
     */
    @Test
    public void switchingToTheCompanyIndustryShowsTheCompanyHome() throws Exception {
        MainActivity main = LaunchTest.startLoggedIn("13900011006");
        Store store = ServiceServer.get().store;
        Store.User u = store.byPhone("13900011006");
        CircleSeed.call(u, "103009", null, "title", "甲养殖公司");
        CircleSeed.call(u, "103009", null, "title", "乙饲料公司");

        AppFlow.click(AppFlow.root(main), R.id.rl3);
        AppFlow.waitFor("home", 10000, () -> main.findViewById(R.id.change_left) != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppFlow.click(AppFlow.root(main), R.id.change_left);
        Activity industry = AppFlow.open(AppFlow.awaitStart(Industry1Activity.class, 1000));
        LaunchTest.choose(industry, 2);
        AppFlow.waitFor("submit", 10000, industry::isFinishing);
        assertEquals("5", u.place.get("level1"));
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        AppFlow.waitFor("shortcut", 10000, () -> shortcuts.getPinnedShortcuts().size() == 1);
        assertEquals(5, shortcuts.getPinnedShortcuts().get(0).getIntent().getIntExtra("i1", 0));

        MainActivity company = main;
        AppFlow.click(AppFlow.root(company), R.id.rl1);
        AppFlow.click(AppFlow.root(company), R.id.rl3);
        TextView name = company.findViewById(R.id.company_name);
        AppFlow.waitFor("companies", 10000, () -> name != null && "甲养殖公司".equals(name.getText().toString()));
        AppFlow.click(AppFlow.root(company), R.id.company_switch);
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.popmenu_listview);
        list.performItemClick(null, 1, 1);
        assertEquals("乙饲料公司", name.getText().toString());
    }
}
