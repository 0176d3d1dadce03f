/*
 * Stand-in for Google Maps / Play services (not served in a version with this API, and a real map
 * needs the Play services app): only the members the app calls, and what a test needs to act as a
 * finger on the map and see what it shows.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update; an update without a target keeps the current one. */
    CameraPosition apply(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target, zoom);
    }
}
