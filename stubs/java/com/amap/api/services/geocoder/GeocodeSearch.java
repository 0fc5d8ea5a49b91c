// Stand-in for AMap search (com.amap.api.services.geocoder.GeocodeSearch): AMap's cloud can't be
// reached here, so a point is named from the place list in core.Places: the places within the
// query's radius, and the area of the nearest place within 50 km. The answer comes to the
// listener on the main thread with code 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.List;

public class GeocodeSearch {

    /** How far the nearest place may be for its province, city and district to be given. */
    private static final double AREA_RADIUS = 50000;

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        // Answers come from the place list, so nothing of the context is needed.
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        List<PoiItem> pois = Places.near(query.getPoint(), query.getRadius());
        PoiItem area = Places.nearest(query.getPoint(), AREA_RADIUS);
        return area == null ? new RegeocodeAddress("", "", "", pois)
                : new RegeocodeAddress(area.getProvinceName(), area.getCityName(), area.getAdName(), pois);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result = new RegeocodeResult(query, getFromLocation(query));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }
}
