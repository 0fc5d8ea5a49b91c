package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.Register.NicknameActivity;
import com.dorravex.OAConnect.UI.main.MainActivity;
import com.dorravex.OAConnect.UI.server.map.MainServerMapActivity;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class ServicesMapTest {

    @Test
    public void servicesTabOpensMapWithNearbyProviders() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AppFlow.login("13900000901");
        AppFlow.awaitStart(NicknameActivity.class, 20000);
        MainActivity main = AppFlow.launch(MainActivity.class);
        View root = AppFlow.root(main);
        AppFlow.click(root, R.id.rl5);
        ListView list = root.findViewById(R.id.fragment_server_listview);
        AppFlow.waitFor("services tab", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        AppFlow.click(list, R.id.fragment_server_item_two_right_layout);
        Activity map = AppFlow.open(AppFlow.awaitStart(MainServerMapActivity.class, 5000));
        View mapRoot = AppFlow.root(map);
        MapView mapView = mapRoot.findViewById(R.id.map);
        AppFlow.settle(3000);
        // the map opens on Beijing (no centring on the fix): the seeded planting service in Haidian
        Point at = mapView.getMap().getProjection().toScreenLocation(new LatLng(39.972, 116.3205));
        AppFlow.tap(mapView, at.x, at.y - 20); // the icon stands above its point
        LinearLayout panel = mapRoot.findViewById(R.id.zntserver_map_bottom_goodslist_layout);
        AppFlow.waitFor("bottom panel", 10000, () -> panel.getChildCount() > 0);
        // one row per offered item (机械耕地, 无人机植保)
        assertEquals(2, panel.getChildCount());
        assertEquals(View.VISIBLE, mapRoot.findViewById(R.id.server_bottom).getVisibility());
    }
}
