// Stand-in for AMap search, old API (com.amap.api.services.poisearch.PoiSearch): AMap's cloud
// can't be reached here, so a search answers from the place list in core.Places, filtered by
// keyword, category ("a|b" means either), city and bound, one page at a time (pages count from 0).
// The answer comes to the listener on the main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public PoiResult searchPOI() {
        List<PoiItem> matches = new ArrayList<>();
        for (PoiItem item : Places.all()) {
            if (query.matches(item) && (bound == null || bound.includes(item))) {
                matches.add(item);
            }
        }
        if (bound != null && bound.isDistanceSort()) {
            Places.sortByDistance(matches);
        }
        int size = Math.max(1, query.getPageSize());
        int pageCount = (matches.size() + size - 1) / size;
        int from = Math.min(matches.size(), query.getPageNum() * size);
        ArrayList<PoiItem> page = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + size)));
        return new PoiResult(query, bound, page, pageCount);
    }

    public void searchPOIAsyn() {
        final PoiResult result = searchPOI();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    public static class Query {

        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.query = query != null ? query : "";
            this.category = category != null ? category : "";
            this.city = city != null ? city : "";
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }

        public int getPageNum() {
            return pageNum;
        }

        boolean matches(PoiItem item) {
            if (!city.isEmpty() && !item.getCityName().startsWith(city) && !item.getAdName().startsWith(city)) {
                return false;
            }
            if (!query.isEmpty() && !item.getTitle().contains(query) && !item.getSnippet().contains(query)) {
                return false;
            }
            if (category.isEmpty()) {
                return true;
            }
            for (String type : category.split("\\|")) {
                if (!type.isEmpty() && item.getTypeDes().startsWith(type)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        boolean includes(PoiItem item) {
            double d = Places.distance(center, item.getLatLonPoint());
            item.setDistance((int) Math.round(d));
            return d <= range;
        }
    }
}
