package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.map.MapNavigationLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class MapNavigationTest {

    @Test
    public void placeIsHandedToTheInstalledMapApp() {
        ServiceFlow.loggedIn("13900000951");
        // AMap is installed, Baidu Map is not
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        // the services map's "去这里" (ZntServerMapBottomTopView)
        Intent go = new Intent(RuntimeEnvironment.getApplication(), MapNavigationLocationActivity.class)
                .putExtra("lat", "34.7800").putExtra("lon", "113.6700").putExtra("poiname", "中原植保队");
        MapNavigationLocationActivity screen = AppFlow.launch(MapNavigationLocationActivity.class, go);
        View root = AppFlow.root(screen);
        assertEquals("中原植保队", ((TextView) root.findViewById(R.id.map_postion_adre)).getText().toString());
        AppFlow.settle(1000);
        while (AppFlow.nextStarted() != null) {
            // earlier starts (the login's screens)
        }

        AppFlow.click(root, R.id.map_postion_adre_icon);
        ListView maps = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        maps.performItemClick(null, 0, 0); // 高德地图
        AppFlow.settle(100);
        Intent amapNavi = AppFlow.nextStarted();
        assertEquals("com.autonavi.minimap", amapNavi.getPackage());
        Uri uri = amapNavi.getData();
        assertEquals("androidamap", uri.getScheme());
        assertEquals("34.78", uri.getQueryParameter("lat"));
        assertEquals("113.67", uri.getQueryParameter("lon"));

        // Baidu Map installed too: from the fix to the place, in Baidu's coordinates (about +0.006, +0.0065)
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        AppFlow.click(root, R.id.map_postion_adre_icon);
        maps = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        maps.performItemClick(null, 1, 1);
        AppFlow.settle(100);
        Intent baiduNavi = AppFlow.nextStarted();
        assertEquals("com.baidu.BaiduMap", baiduNavi.getPackage());
        String[] to = baiduNavi.getData().toString().replaceAll(".*destination=latlng:([0-9.]+),([0-9.]+).*", "$1,$2").split(",");
        assertEquals(34.7860, Double.parseDouble(to[0]), 0.002);
        assertEquals(113.6765, Double.parseDouble(to[1]), 0.002);
        assertTrue(baiduNavi.getData().toString().contains("origin=latlng:34.78"));
    }
}
