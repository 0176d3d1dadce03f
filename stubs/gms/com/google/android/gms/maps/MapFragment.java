/*
 * Stand-in for Google Maps / Play services (not served in a version with this API, and a real map
 * needs the Play services app): only the members the app calls, and what a test needs to act as a
 * finger on the map and see what it shows.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MapFragment extends Fragment {
    private GoogleMap map;

    /** The map's view, holding the zoom control (view 1) and the my-location button (view 2). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        RelativeLayout controls = new RelativeLayout(getActivity());
        for (int id = 1; id <= 2; id++) {
            View control = new View(getActivity());
            control.setId(id);
            controls.addView(control, new RelativeLayout.LayoutParams(48, 48));
        }
        root.addView(controls);
        return root;
    }

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
