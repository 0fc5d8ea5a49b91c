package com.dorravex.OAConnect.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.industry.Industry1Activity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.ServiceServer;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class CompanyHomeTest {

    /**
     * JOBS 1.4, 1.8: logged in, Home's industry switch submits 企业 (003010); Home is then the company
     * page with the user's companies (103008) and a switcher.
     */
    @Test
    public void switchingToTheCompanyIndustryShowsTheCompanyHome() {
        MainActivity main = LaunchTest.startLoggedIn("13900011006");
        Store store = ServiceServer.get().store;
        Store.User u = store.byPhone("13900011006");
        company(store, u, "o1", "甲公司");
        company(store, u, "o2", "乙公司");

        AppFlow.click(AppFlow.root(main), R.id.rl3);
        AppFlow.waitFor("home", 10000, () -> main.findViewById(R.id.change_left) != null);
        AppFlow.click(AppFlow.root(main), R.id.change_left);
        LaunchTest.choose(AppFlow.open(AppFlow.awaitStart(Industry1Activity.class, 1000)), 2);
        Intent home = AppFlow.awaitStart(MainActivity.class, 10000);
        assertEquals("5", u.place.get("level1"));

        MainActivity company = (MainActivity) AppFlow.open(home);
        AppFlow.click(AppFlow.root(company), R.id.rl3);
        TextView name = company.findViewById(R.id.company_name);
        AppFlow.waitFor("companies", 10000, () -> name != null && "甲公司".equals(name.getText().toString()));
        AppFlow.click(AppFlow.root(company), R.id.company_switch);
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.popmenu_listview);
        list.performItemClick(null, 1, 1);
        assertEquals("乙公司", name.getText().toString());
    }

    private static void company(Store store, Store.User u, String id, String title) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", title);
        store.record(u.id, "organize", id, item, true);
    }
}
