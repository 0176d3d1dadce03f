/*
 * Stand-in for Google Maps / Play services (not served in a version with this API, and a real map
 * needs the Play services app): only the members the app calls, and what a test needs to act as a
 * finger on the map and see what it shows.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** The map view's fixed size in pixels; the world is 256 pixels wide at zoom 0. */
    static final int WIDTH = 1080, HEIGHT = 1920;
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    /** The box the camera shows: its target at the centre, its span from the zoom. */
    public VisibleRegion getVisibleRegion() {
        double degrees_per_pixel = 360 / (256 * Math.pow(2, camera.zoom));
        double half_lon = WIDTH * degrees_per_pixel / 2;
        double half_lat = HEIGHT * degrees_per_pixel * Math.cos(Math.toRadians(camera.target.latitude)) / 2;
        LatLng target = camera.target;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - half_lat, target.longitude - half_lon),
                new LatLng(target.latitude + half_lat, target.longitude + half_lon)));
    }
}
