package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.area.ChooseAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class ChooseAddressTest {

    @Test
    public void nearbyPlaceBecomesTheAddress() {
        ServiceFlow.loggedIn("13900000905");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class)
                .putExtra("source", "IssueServiceActivity");
        ChooseAddressActivity screen = AppFlow.launch(ChooseAddressActivity.class, intent);
        ListView list = AppFlow.root(screen).findViewById(R.id.circle_fragment_listview);
        // the city from the fix (-Doaconnect.location, Zhengzhou), then the places within 2 km
        AppFlow.waitFor("POI search", 10000, () -> list.getAdapter().getCount() - list.getFooterViewsCount() > 1);
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(200, shadow.getResultCode());
        Intent picked = shadow.getResultIntent();
        assertTrue(picked.getStringExtra("address").startsWith("郑州市•"));
        double lat = Double.parseDouble(picked.getStringExtra("lat"));
        assertTrue(Math.abs(lat - 34.7762) < 0.02);
    }
}
