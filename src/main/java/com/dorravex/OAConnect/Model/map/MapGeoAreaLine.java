package com.dorravex.OAConnect.Model.map;

/**
 * One edge of a measured area: the segment between two points. Two edges are equal when both
 * ends are.
 */
public class MapGeoAreaLine {

    private MapLatLng startPoint;
    private MapLatLng endPoint;

    public MapLatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(MapLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public MapLatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(MapLatLng endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MapGeoAreaLine that = (MapGeoAreaLine) o;
        return (startPoint == null ? that.startPoint == null : startPoint.equals(that.startPoint))
                && (endPoint == null ? that.endPoint == null : endPoint.equals(that.endPoint));
    }

    @Override
    public int hashCode() {
        int result = startPoint == null ? 0 : startPoint.hashCode();
        return 31 * result + (endPoint == null ? 0 : endPoint.hashCode());
    }
}
