/*
 * Stand-in for Google Maps / Play services (not served in a version with this API, and a real map
 * needs the Play services app): only the members the app calls, and what a test needs to act as a
 * finger on the map and see what it shows.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings ui_settings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int map_type = MAP_TYPE_NORMAL;
    private OnCameraChangeListener on_camera_change;
    private OnMarkerClickListener on_marker_click;
    private OnMapLongClickListener on_map_long_click;

    /** Sets the camera, then tells the camera-change listener once the current call has returned. */
    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (on_camera_change != null) {
                    on_camera_change.onCameraChange(position);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The move is not animated here; the app passes no callback. */
    public void animateCamera(CameraUpdate update, int duration_ms, CancelableCallback callback) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera);
    }

    public UiSettings getUiSettings() {
        return ui_settings;
    }

    public void setMapType(int map_type) {
        this.map_type = map_type;
    }

    public int getMapType() {
        return map_type;
    }

    /** There is no device position here to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        on_camera_change = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        on_marker_click = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        on_map_long_click = listener;
    }

    /** A plain tap on the map is not one of the acts this stand-in offers. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /** Nothing loads here: there are no tiles. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers now on the map. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The polylines now on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** A finger taps a marker. */
    public boolean clickMarker(Marker marker) {
        return on_marker_click != null && on_marker_click.onMarkerClick(marker);
    }

    /** A finger presses long at a place. */
    public void longClick(LatLng point) {
        if (on_map_long_click != null) {
            on_map_long_click.onMapLongClick(point);
        }
    }
}
