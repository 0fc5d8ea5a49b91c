package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.server.map.MainServerMapActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ServicesMapTest {

    @Test
    public void servicesTabOpensMapWithNearbyProviders() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AppFlow.login("13900000901");
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        MainActivity main = AppFlow.launch(MainActivity.class);
        View root = AppFlow.root(main);
        AppFlow.click(root, R.id.rl5);
        ListView list = root.findViewById(R.id.fragment_server_listview);
        AppFlow.waitFor("services tab", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        AppFlow.click(list, R.id.fragment_server_item_two_left_layout);
        Activity map = AppFlow.open(AppFlow.awaitStart(MainServerMapActivity.class, 5000));
        AppFlow.settle(3000);
    }
}
