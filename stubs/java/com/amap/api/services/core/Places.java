// Part of the AMap stand-ins (not an AMap class): the small place list that PoiSearch,
// GeocodeSearch and AMapLocationClient answer from, in place of AMap's cloud. Each line:
// id|title|address|type|province|city|district|latitude|longitude.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    private static final String[] LINES = {
            "B000A001|中关村创业大厦|海淀区中关村大街1号|商务住宅|北京市|北京市|海淀区|39.979000|116.316200",
            "B000A002|知春里小区|海淀区知春路5号|商务住宅|北京市|北京市|海淀区|39.978100|116.317500",
            "B000A003|知春路农家菜馆|海淀区知春路12号|餐饮服务|北京市|北京市|海淀区|39.977200|116.315000",
            "B000A004|苏州街面馆|海淀区苏州街20号|餐饮服务|北京市|北京市|海淀区|39.980100|116.309800",
            "B000A005|海淀区农业服务中心|海淀区中关村南大街8号|政府机构及社会团体|北京市|北京市|海淀区|39.972000|116.320500",
            "B000B001|金水花园小区|金水区花园路16号|商务住宅|河南省|郑州市|金水区|34.776200|113.669000",
            "B000B002|农科路餐厅|金水区农科路3号|餐饮服务|河南省|郑州市|金水区|34.779000|113.672000",
            "B000B003|郑州市畜牧兽医站|金水区经三路9号|政府机构及社会团体|河南省|郑州市|金水区|34.774500|113.680500",
            "B000B004|花园路生猪交易市场|金水区花园路88号|公司企业|河南省|郑州市|金水区|34.783000|113.666000",
            "B000B005|建设路饲料公司|中原区建设路50号|公司企业|河南省|郑州市|中原区|34.752000|113.612000",
    };

    private Places() {
    }

    /** Every place, in list order (fresh copies, so callers may change them). */
    public static List<PoiItem> all() {
        List<PoiItem> copy = new ArrayList<>();
        for (String line : LINES) {
            String[] f = line.split("\\|");
            PoiItem item = new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[7]), Double.parseDouble(f[8])),
                    f[1], f[2]);
            item.setTypeDes(f[3]);
            item.setProvinceName(f[4]);
            item.setCityName(f[5]);
            item.setAdName(f[6]);
            copy.add(item);
        }
        return copy;
    }

    /** The places within radius metres of the point, nearest first, each with its distance set. */
    public static List<PoiItem> near(LatLonPoint point, double radius) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : all()) {
            double d = distance(point, item.getLatLonPoint());
            if (d <= radius) {
                item.setDistance((int) Math.round(d));
                found.add(item);
            }
        }
        sortByDistance(found);
        return found;
    }

    /** The place nearest to the point, or null when none lies within radius metres. */
    public static PoiItem nearest(LatLonPoint point, double radius) {
        List<PoiItem> found = near(point, radius);
        return found.isEmpty() ? null : found.get(0);
    }

    public static void sortByDistance(List<PoiItem> items) {
        Collections.sort(items, (a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
