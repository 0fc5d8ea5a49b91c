// Stand-in for AMap 3D map (com.amap.api.maps.model.MarkerOptions): what a new marker looks like.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private boolean visible = true;
    private boolean draggable;
    private boolean gps;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) {
            icons.add(icon);
        }
        return this;
    }

    /** The point of the icon that sits on the position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** Whether the position is a raw GPS coordinate. */
    public MarkerOptions setGps(boolean gps) {
        this.gps = gps;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isGps() {
        return gps;
    }
}
