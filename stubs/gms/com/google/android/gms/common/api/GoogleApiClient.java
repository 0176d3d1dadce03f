/*
 * Stand-in for Google Maps / Play services (not served in a version with this API, and a real map
 * needs the Play services app): only the members the app calls, and what a test needs to act as a
 * finger on the map and see what it shows.
 */
package com.google.android.gms.common.api;

import android.content.Context;

/** A client that never connects: there is no Play services app here. */
public class GoogleApiClient {

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
