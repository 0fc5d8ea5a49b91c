package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.map.MapPositionMarkActivity;
import com.dorravex.OAConnect.UI.server.SupplyDemandActivity;
import com.dorravex.OAConnect.UI.server.SupplyDetailsActivity;
import com.dorravex.OAConnect.circle.CircleFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.CircleSeed;
import stubs.server.Store;

@RunWith(AppTestRunner.class)
public class SupplyDemandTest {

    @Test
    public void supplyPostWithPlaceAndAreaShowsInItsDetails() {
        ServiceFlow.loggedIn("13900000961");
        Store.User me = CircleSeed.user("13900000961", "老王");
        CircleSeed.join(me, "3"); // 农资供求 offers supply and buy posts
        // as CircleSelectPostTypeActivity starts it for a supply post
        Intent supply = new Intent(RuntimeEnvironment.getApplication(), SupplyDemandActivity.class)
                .putExtra("from", 0).putExtra("i1", 5).putExtra("i2", "3");
        SupplyDemandActivity form = AppFlow.launch(SupplyDemandActivity.class, supply);
        View root = AppFlow.root(form);
        assertEquals("13900000961", ((TextView) root.findViewById(R.id.ed_dh)).getText().toString());
        AppFlow.type(root, R.id.ed_mc, "长白仔猪");
        AppFlow.type(root, R.id.ed_sl, "100");
        AppFlow.type(root, R.id.ed_dj, "800");
        AppFlow.type(root, R.id.cir_content, "已防疫，25公斤左右，可送货");

        // my place: the map's centre, named by the reverse geocode
        AppFlow.click(root, R.id.address_layout2);
        Intent pick = AppFlow.awaitStart(MapPositionMarkActivity.class, 3000);
        MapPositionMarkActivity map = (MapPositionMarkActivity) AppFlow.open(pick);
        TextView place = AppFlow.root(map).findViewById(R.id.map_postion_adre);
        // the user pans and zooms onto the farm's yard (建设路饲料公司); the map's centre is the place
        MapView mapView = AppFlow.root(map).findViewById(R.id.map);
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.752, 113.612), 17));
        AppFlow.settle(500);
        AppFlow.waitFor("place name", 10000, () -> place.getText().length() > 0);
        AppFlow.click(AppFlow.root(map), R.id.bar_btn);
        CircleFlow.returnResult(map, form, pick);
        assertTrue(((TextView) root.findViewById(R.id.address)).getText().toString().contains("建设路饲料公司"));
        // the supply area (AreaChoice* answers as it does)
        AppFlow.click(root, R.id.supply_layout);
        Intent area = AppFlow.awaitStart(AreaChoiceProvinceActivity.class, 3000);
        Shadows.shadowOf(form).receiveResult(area, 10101,
                new Intent().putExtra("areaFullName", "河南省郑州市金水区").putExtra("areaID", "410105"));

        AppFlow.click(root, R.id.bar_btn);
        AppFlow.waitFor("080001", 10000, form::isFinishing);

        // its details (080002)
        Intent show = new Intent(RuntimeEnvironment.getApplication(), SupplyDetailsActivity.class)
                .putExtra("id", String.valueOf(CircleSeed.lastPost(me)));
        SupplyDetailsActivity details = AppFlow.launch(SupplyDetailsActivity.class, show);
        View d = AppFlow.root(details);
        TextView name = d.findViewById(R.id.tv_supply_details_product_name);
        AppFlow.waitFor("080002", 10000, () -> name.getText().length() > 0);
        assertEquals("长白仔猪", name.getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.tv_supply_details_price)).getText().toString().contains("800"));
        assertTrue(((TextView) d.findViewById(R.id.tv_supply_details_area)).getText().toString().contains("金水区"));

        // "编辑" → delete (080003): the details then tell that the post is gone
        AppFlow.click(d, R.id.bar_btn);
        SupplyDemandActivity edit = (SupplyDemandActivity) AppFlow.open(AppFlow.awaitStart(SupplyDemandActivity.class, 3000));
        assertEquals("长白仔猪", ((TextView) AppFlow.root(edit).findViewById(R.id.ed_mc)).getText().toString());
        AppFlow.click(AppFlow.root(edit), R.id.button_delete);
        CircleFlow.confirm();
        AppFlow.waitFor("080003", 10000, edit::isFinishing);
        View gone = AppFlow.root(AppFlow.launch(SupplyDetailsActivity.class, show));
        String warning = details.getString(R.string.supply_details_info_delete_warning);
        AppFlow.waitFor("deleted post", 10000, () -> CircleFlow.texts(gone).contains(warning));
    }
}
