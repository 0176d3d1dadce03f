/*
 * Reads a position once, at construction, into two public fields that callers read afterwards; it
 * asks for no updates, so the values do not change after the constructor returns.
 */
package th.co.dratevio.transafetymap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position, from GPS, else from the network; 0,0 when there is none or no
 * permission to read it.
 */
public class GPSTracker {
    public double latitude;
    public double longitude;

    public GPSTracker(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager location_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; the network provider is asked only when GPS has no stored fix.
        Location location = location_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }
}
