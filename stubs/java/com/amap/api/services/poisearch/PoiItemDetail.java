// Stand-in for AMap search, old API (com.amap.api.services.poisearch.PoiItemDetail): a place with
// its details, the argument of OnPoiSearchListener.onPoiItemDetailSearched.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        super(poiId, latLonPoint, title, snippet);
    }
}
