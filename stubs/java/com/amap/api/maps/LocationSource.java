// Stand-in for AMap 3D map (com.amap.api.maps.LocationSource): a caller's own source of fixes for
// the map's location layer; the map activates it when the layer starts and deactivates it when
// the layer stops.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
