// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): there
// are no Play services here, so connecting and disconnecting do nothing.
package com.google.android.gms.common.api;

import android.content.Context;

/** Client of Play services APIs. */
public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    /** Builds a client. */
    public static class Builder {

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
