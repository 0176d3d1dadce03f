/*
 * Stand-in for Google Maps / Play services (not served in a version with this API, and a real map
 * needs the Play services app): only the members the app calls, and what a test needs to act as a
 * finger on the map and see what it shows.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
