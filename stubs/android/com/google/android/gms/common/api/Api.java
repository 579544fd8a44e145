// Stand-in for Google Play services' Api (com.google.android.gms.common.api): the type of
// AppIndex.API, which GoogleApiClient.Builder.addApi takes. It only carries a name here.
package com.google.android.gms.common.api;

/** A Play services API a client can be built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
