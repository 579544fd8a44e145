// Stand-in for Umeng's UMShareAPI (com.umeng.socialize): no share app is installed here, so no
// share app ever returns a result for it to forward.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** Entry point of the share service. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Takes an activity result meant for a share app; there is none here, so nothing happens. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
