// Stand-in for the NetEase UIKit's LoginSyncDataStatusObserver: tells when the data of the signed-in
// account is ready. With the IM stand-in there is nothing to sync after signing in, so the data is
// ready as soon as the SDK reports the account signed in.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.LocalCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver INSTANCE = new LoginSyncDataStatusObserver();

    private final List<Observer<Void>> waiting = new ArrayList<Observer<Void>>();
    private boolean watchingStatus;

    private final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.LOGINED) {
                onSyncCompleted();
            }
        }
    };

    public static LoginSyncDataStatusObserver getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when the data is ready already; the observer is then not called. Otherwise the
     * observer is called once, on the main thread, when it becomes ready, and false is returned.
     */
    public boolean observeSyncDataCompletedEvent(Observer<Void> observer) {
        if (LocalCloud.account() != null) {
            return true;
        }
        synchronized (waiting) {
            waiting.add(observer);
            if (!watchingStatus) {
                watchingStatus = true;
                NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
            }
        }
        return false;
    }

    private void onSyncCompleted() {
        List<Observer<Void>> toCall;
        synchronized (waiting) {
            toCall = new ArrayList<Observer<Void>>(waiting);
            waiting.clear();
            watchingStatus = false;
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        for (Observer<Void> observer : toCall) {
            observer.onEvent(null);
        }
    }
}
