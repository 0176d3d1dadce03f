package th.co.dratevio.transafetymap;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/**
 * Geocoder results for a place search, set by the test: Robolectric's own geocoder shadow keeps
 * them per instance, and the screens make their own Geocoder. Null fails the search, as with no
 * network.
 */
@Implements(Geocoder.class)
public class GeocoderResults {
    static List<Address> results;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        if (results == null) {
            throw new IOException("no network");
        }
        return results.subList(0, Math.min(maxResults, results.size()));
    }

    static Address place(String line, double latitude, double longitude) {
        Address address = new Address(java.util.Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
