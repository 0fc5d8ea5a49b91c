/*
 * Spherical-Earth geodesy on GeoPoint values in degrees, using a mean radius of 6371009 meters.
 * Distances go through centralAngle, which converts to radians and applies the haversine helpers
 * in GeoMath; distanceMeters and pathLength scale that angle by the radius. bearing, destination
 * and crossingPoint solve forward and inverse great-circle problems, and interpolate moves along
 * the great circle between two points. Polygon area sums one term per edge, scales it by radius
 * squared and takes its sign from vertex order.
 */
package com.dorravex.OAConnect.location.geo;

import java.util.List;

public class AreaCalculator {

    /**
     * Radius in meters; every distance input and output here is in meters.
     */
    static final double EARTH_RADIUS = 6371009;

    private AreaCalculator() {}

    /**
     * Initial great-circle heading from `from` to `to`, in degrees clockwise from north, wrapped
     * to [-180, 180); for example, (0,0) to (0,1) gives atan2(sin 1°, 0) = 90.
     */
    public static double bearing(GeoPoint from, GeoPoint to) {
        double lat1 = Math.toRadians(from.lat);
        double lng1 = Math.toRadians(from.lng);
        double lat2 = Math.toRadians(to.lat);
        double lng2 = Math.toRadians(to.lng);
        double dLng = lng2 - lng1;
        return GeoMath.wrapRange(
                Math.toDegrees(Math.atan2(
                        Math.sin(dLng)*Math.cos(lat2),
                        Math.cos(lat1)*Math.sin(lat2)
                                - Math.sin(lat1)*Math.cos(lat2)*Math.cos(dLng))),
                -180, 180);
    }

    public static GeoPoint destination(GeoPoint from, double distance, double heading) {
        // Meters become an angle in radians on the sphere.
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.lat);
        double fromLng = Math.toRadians(from.lng);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        double sinLat = cosDistance*sinFromLat + sinDistance*cosFromLat*Math.cos(heading);
        double dLng = Math.atan2(
                sinDistance*cosFromLat*Math.sin(heading),
                cosDistance - sinFromLat*sinLat);
        // Longitude is not wrapped, so starting at 179 and moving 2° of longitude east gives 181.
        return new GeoPoint(Math.toDegrees(Math.asin(sinLat)),
                Math.toDegrees(fromLng + dLng));
    }

    /**
     * Returns the starting point from which travelling the given distance at the given heading
     * ends at {@code to}, or null if there is no such point.
     */
    public static GeoPoint crossingPoint(GeoPoint to, double distance, double heading) {
        heading = Math.toRadians(heading);
        distance /= EARTH_RADIUS;
        double n1 = Math.cos(distance);
        double n2 = Math.sin(distance)*Math.cos(heading);
        double n3 = Math.sin(distance)*Math.sin(heading);
        double n4 = Math.sin(Math.toRadians(to.lat));
        double n12 = n1*n1;
        double discr = n2*n2*n12 + n12*n12 - n12*n4*n4;
        if(discr < 0) {
            return null;  // No solution
        }
        // Takes the + root first; if its latitude lies outside ±π/2, x is recomputed with the −
        // root and atan2 is evaluated again.
        double x = n2*n4 + Math.sqrt(discr);
        x /= n1*n1 + n2*n2;
        double y = (n4 - n2*x) / n1;
        double lat3 = Math.atan2(y, x);
        if(lat3<-Math.PI/2 || lat3>Math.PI/2) {
            x = n2*n4 - Math.sqrt(discr);
            x /= n1*n1 + n2*n2;
            lat3 = Math.atan2(y, x);
        }
        if(lat3<-Math.PI/2 || lat3>Math.PI/2) {
            return null;  // No solution with a valid latitude
        }
        // The start longitude is the target longitude minus the longitude travelled along the
        // path; the result is not wrapped.
        double lng3 = Math.toRadians(to.lng) - Math.atan2(n3,
                Math.cos(lat3)*n1 - Math.sin(lat3)*n2);
        return new GeoPoint(Math.toDegrees(lat3), Math.toDegrees(lng3));
    }

    /**
     * Returns the point at fraction f along the great circle, so f = 0 gives `from` and f = 1
     * gives `to`, using spherical linear interpolation of unit vectors.
     */
    public static GeoPoint interpolate(GeoPoint from, GeoPoint to, double f) {
        double lat1 = Math.toRadians(from.lat),  lng1 = Math.toRadians(from.lng);
        double lat2 = Math.toRadians(to.lat),    lng2 = Math.toRadians(to.lng);
        double cosLat1 = Math.cos(lat1), cosLat2 = Math.cos(lat2);
        double d = centralAngle(from, to);
        double sinD = Math.sin(d);
        // Coincident or antipodal points make sinD near zero. Points that are very close are
        // interpolated linearly; for antipodal points the from instance itself is returned.
        if(sinD < 1e-6) {
            // Separates coincident points (d near 0) from antipodal ones (d near π), since both
            // make sinD tiny.
            if(d < Math.PI/2) {
                double dLng = GeoMath.wrapRange(to.lng - from.lng, -180, 180);
                return new GeoPoint(from.lat + f*(to.lat - from.lat),
                        GeoMath.wrapRange(from.lng + f*dLng, -180, 180));
            }
            return from;
        }
        double a = Math.sin((1-f)*d) / sinD;
        double b = Math.sin(f*d) / sinD;
        double x = a*cosLat1*Math.cos(lng1) + b*cosLat2*Math.cos(lng2);
        double y = a*cosLat1*Math.sin(lng1) + b*cosLat2*Math.sin(lng2);
        double z = a*Math.sin(lat1) + b*Math.sin(lat2);
        // Converts the blended Cartesian vector back to latitude and longitude; its length does
        // not matter to atan2.
        double lat3 = Math.atan2(z, Math.sqrt(x*x + y*y));
        double lng3 = Math.atan2(y, x);
        return new GeoPoint(Math.toDegrees(lat3), Math.toDegrees(lng3));
    }


    /**
     * Central angle in radians between radian coordinates via the haversine form, which stays
     * accurate for very close points.
     */
    private static double haversineAngle(double lat1, double lng1,
                                         double lat2, double lng2) {
        return GeoMath.archav(GeoMath.havDistance(lat1, lat2, lng1-lng2));
    }

    static double centralAngle(GeoPoint from, GeoPoint to) {
        return haversineAngle(
                Math.toRadians(from.lat), Math.toRadians(from.lng),
                Math.toRadians(to.lat), Math.toRadians(to.lng));
    }


    /**
     * Example: points one degree of latitude apart on one meridian give π/180 × 6371009 ≈ 111195
     * m.
     */
    public static double distanceMeters(GeoPoint from, GeoPoint to) {
        return EARTH_RADIUS * centralAngle(from, to);
    }


    /**
     * Sums the segment lengths of an open polyline; fewer than two points give 0.
     */
    public static double pathLength(List<GeoPoint> points) {
        int n = points.size();
        if(n < 2) {
            return 0.0;
        }
        double theta = 0.0;
        GeoPoint p1 = points.get(0);
        double lng1 = Math.toRadians(p1.lng);
        double lat1 = Math.toRadians(p1.lat);
        // The loop starts on the first point itself, so the first term is zero and each later term
        // adds one consecutive segment.
        for(GeoPoint p2 : points) {
            double lng2 = Math.toRadians(p2.lng);
            double lat2 = Math.toRadians(p2.lat);
            theta += haversineAngle(lat1, lng1, lat2, lng2);
            lat1=lat2;
            lng1=lng2;
        }
        return EARTH_RADIUS * theta;
    }


    /**
     * Unsigned polygon area in square meters.
     */
    public static double area(List<GeoPoint> points) {
        return Math.abs(signedArea(points));
    }


    /**
     * The sign follows vertex order, and reversing the list negates it.
     */
    public static double signedArea(List<GeoPoint> points) {
        return sphericalArea(points, EARTH_RADIUS);
    }

    /** Computes the area of a spherical polygon, on a sphere of specified radius. */
    static double sphericalArea(List<GeoPoint> points, double radius) {
        int n = points.size();
        if (n<3) {
            return 0.0;
        }
        double area = 0.0;
        // Starting from the last vertex includes the closing edge back to the first; a repeated
        // closing point adds a zero term.
        GeoPoint p1 = points.get(n-1);
        // Tangent of half the colatitude: 0 at the North Pole and 1 at the equator.
        double x1 = Math.tan((Math.PI/2 - Math.toRadians(p1.lat)) / 2);
        double lng1 = Math.toRadians(p1.lng);
        for(GeoPoint p2 : points) {
            double x2 = Math.tan((Math.PI/2 - Math.toRadians(p2.lat)) / 2);
            double lng2 = Math.toRadians(p2.lng);
            area += areaTerm(x2, lng2, x1, lng1);
            x1 = x2;
            lng1 = lng2;
        }
        return radius * radius * area;
    }

    /** Returns the term for one edge in the spherical area calculation. */
    private static double areaTerm(
            double x1, double lng1, double x2, double lng2) {
        double dLng = lng1-lng2;
        double u = x1 * x2;
        // Signed area on the unit sphere of the triangle formed by this edge and the North Pole;
        // summed over all edges, the pole's contributions cancel.
        return 2 * Math.atan2(Math.sin(dLng)*u,  1 + Math.cos(dLng)*u);
    }

}
