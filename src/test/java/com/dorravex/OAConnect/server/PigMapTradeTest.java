package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.map.PigMapFilterActivity;
import com.dorravex.OAConnect.UI.map.PigMapTradeActivity;
import com.dorravex.OAConnect.circle.CircleFlow;
import com.dorravex.OAConnect.view.dialog.PigFarmMapDialog;
import com.dorravex.OAConnect.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PigMapTradeTest {

    /** The page's hand-over (WebViewActivity, JS 19223): category tabs, the start category and place. */
    private static Intent page(String category) {
        String tabs = "[{\"param\":\"21\",\"name\":\"种猪\",\"level\":\"12\"},"
                + "{\"param\":\"22\",\"name\":\"商品猪\",\"level\":\"12\",\"filter\":[{\"form\":2,\"formControl\":1,\"param\":\"beginPrice\","
                + "\"name\":\"最低价\",\"data\":[{\"placeholder\":\"元/公斤\",\"inputType\":1}]}]},"
                + "{\"param\":\"23\",\"name\":\"仔猪\",\"level\":\"12\"},{\"param\":\"25\",\"name\":\"竞价\"}]";
        String data = "{\"filter\":" + tabs + ",\"categoryId\":\"" + category + "\",\"lat\":\"34.753\",\"lon\":\"113.613\","
                + "\"level\":\"12\",\"areaName\":\"郑州\",\"locate_fail_lat\":\"34.75\",\"locate_fail_lon\":\"113.65\",\"urls\":{}}";
        return new Intent(RuntimeEnvironment.getApplication(), PigMapTradeActivity.class).putExtra("data", data);
    }

    @Test
    public void farmsOnTheMapSearchFilterAndAuctionList() {
        ServiceFlow.loggedIn("13900000971");
        PigMapTradeActivity map = AppFlow.launch(PigMapTradeActivity.class, page("22"));
        View root = AppFlow.root(map);
        MapView mapView = root.findViewById(R.id.map);
        AppFlow.settle(3000);

        // market pigs near Zhengzhou (ZJS001): 中原生猪养殖合作社; its pigs for sale (ZJS011)
        tapFarm(mapView, 34.753, 113.613);
        AppFlow.waitFor("ZJS011", 10000, () -> ShadowDialog.getLatestDialog() instanceof PigFarmMapDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog farm = ShadowDialog.getLatestDialog();
        assertTrue(CircleFlow.texts(farm.getWindow().getDecorView()).contains("中原生猪养殖合作社"));
        farm.dismiss();

        // search by name (ZJS006): none of 金水's farms sells market pigs
        AppFlow.type(root, R.id.pig_search_edittext, "金水");
        AppFlow.click(root, R.id.map_pig_search_btn_layout);
        AppFlow.waitFor("ZJS006", 10000, () -> map.getString(R.string.map_pig_not_data).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // what everyone searches (ZJS003): tapping the empty search box lists 金水
        AppFlow.type(root, R.id.pig_search_edittext, "");
        AppFlow.settle(1500);
        AppFlow.click(root, R.id.pig_search_edittext);
        AppFlow.waitFor("ZJS003", 10000, () -> {
            PopupWindow hot = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return hot != null && hot.isShowing() && CircleFlow.texts(hot.getContentView()).contains("金水");
        });
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // filter: from 20 yuan a kilo (PigMapFilterActivity → ZJS001 beginPrice): 中原's pigs go from the map
        AppFlow.click(root, R.id.map_pig_right_menu_layout);
        Intent filter = AppFlow.awaitStart(PigMapFilterActivity.class, 3000);
        PigMapFilterActivity filterScreen = (PigMapFilterActivity) AppFlow.open(filter);
        View f = AppFlow.root(filterScreen);
        AppFlow.type(f.findViewWithTag("beginPrice"), R.id.text1, "20");
        AppFlow.click(f, R.id.btn_confirm);
        CircleFlow.returnResult(filterScreen, map, filter);
        AppFlow.settle(2000);
        tapFarm(mapView, 34.753, 113.613);
        AppFlow.settle(2000);
        assertTrue(ShadowDialog.getLatestDialog() == farm);

        // the auction list (ZJS012 filters, ZJS013 pigs in category 25): three farms' lots
        PigMapTradeActivity auction = AppFlow.launch(PigMapTradeActivity.class, page("25"));
        ListView lots = ((PullToRefreshListView) AppFlow.root(auction).findViewById(R.id.map_pig_jingjia_list)).getAdapterView();
        AppFlow.waitFor("ZJS013", 10000, () -> lots.getAdapter().getCount() - lots.getFooterViewsCount() - lots.getHeaderViewsCount() == 3);
        assertEquals(View.GONE, AppFlow.root(auction).findViewById(R.id.map).getVisibility());
    }

    /** A hand-over without the fallback point (no locate_fail_lat/lon): location updates keep the map open. */
    @Test
    public void mapWithoutFallbackPointTakesLocationUpdates() {
        ServiceFlow.loggedIn("13900000972");
        String data = page("22").getStringExtra("data").replace(",\"locate_fail_lat\":\"34.75\",\"locate_fail_lon\":\"113.65\"", "");
        PigMapTradeActivity map = AppFlow.launch(PigMapTradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PigMapTradeActivity.class).putExtra("data", data));
        AppFlow.settle(3000);
        assertFalse(map.isFinishing());
    }

    private static void tapFarm(MapView mapView, double lat, double lng) {
        Point at = mapView.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        AppFlow.tap(mapView, at.x, at.y - 10);
    }
}
