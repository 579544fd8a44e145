// Stand-in for Google app indexing's AppIndex (com.google.android.gms.appindexing): the API handle
// a GoogleApiClient is built with, and the (no-op) AppIndexApi.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/** App indexing entry points. */
public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
