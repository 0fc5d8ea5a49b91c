package com.dorravex.OAConnect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorravex.OAConnect.AppFlow;
import com.dorravex.OAConnect.AppTestRunner;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.map.MapGeoAreaActivity;
import com.dorravex.OAConnect.location.geo.AreaCalculator;
import com.dorravex.OAConnect.location.geo.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class MapGeoAreaTest {

    @Test
    public void walkedBoundaryGivesAreaInMu() {
        ServiceFlow.loggedIn("13900000981");
        String start = System.getProperty("oaconnect.location");
        try {
            walk(34.7700, 113.6700); // the first fix closes the "locating" dialog
            MapGeoAreaActivity screen = AppFlow.launch(MapGeoAreaActivity.class);
            TextView area = AppFlow.root(screen).findViewById(R.id.area_value);
            AppFlow.settle(500);
            // a rhombus, each edge changing both latitude and longitude
            walk(34.7710, 113.6710);
            walk(34.7720, 113.6700);
            walk(34.7710, 113.6690);
            List<GeoPoint> shape = Arrays.asList(new GeoPoint(34.7700, 113.6700), new GeoPoint(34.7710, 113.6710),
                    new GeoPoint(34.7720, 113.6700), new GeoPoint(34.7710, 113.6690));
            double mu = AreaCalculator.area(shape) / 666.66; // about 2 x 111 m x 91 m
            assertEquals(30.5, mu, 0.2);
            assertEquals(mu, Double.parseDouble(area.getText().toString()), 0.01);
            assertTrue(((TextView) AppFlow.root(screen).findViewById(R.id.zhouchang_value)).getText().toString().startsWith("4"));
        } finally {
            System.setProperty("oaconnect.location", start);
        }
    }

    /** One fix every 2 s: the next fix comes from the new place. */
    private static void walk(double lat, double lng) {
        System.setProperty("oaconnect.location", lat + "," + lng);
        AppFlow.settle(2100);
    }

    @Test
    public void areaRuleOnKnownPolygons() {
        // the octant between the equator and the meridians 0° and 90°: an eighth of the sphere, π R² / 2
        List<GeoPoint> octant = Arrays.asList(new GeoPoint(0, 0), new GeoPoint(0, 90), new GeoPoint(90, 0));
        double expected = Math.PI * 6371009.0 * 6371009.0 / 2;
        assertEquals(expected, AreaCalculator.area(octant), expected * 1e-9);
        // either walking direction, and the closing edge is implied
        List<GeoPoint> reversed = Arrays.asList(octant.get(2), octant.get(1), octant.get(0));
        assertEquals(expected, AreaCalculator.area(reversed), expected * 1e-9);
        assertEquals(-AreaCalculator.signedArea(octant), AreaCalculator.signedArea(reversed), 1);
        // a line encloses nothing
        assertEquals(0, AreaCalculator.area(octant.subList(0, 2)), 0);
    }
}
