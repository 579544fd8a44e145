// Stand-in for Google app indexing's AppIndexApi (com.google.android.gms.appindexing): there is no
// index service here, so starting and ending an action record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/** Reports actions to the app index. */
public class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
