// Stand-in for AMap search (com.amap.api.services.geocoder.GeocodeResult): the answer to a search
// of a place by name. The app only names it as the argument of
// OnGeocodeSearchListener.onGeocodeSearched and never starts such a search.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
