// Stand-in for the Play Install Referrer library (not served by any registry here), which the link SDK asks where
// the app's install came from: the store's service answers on the main thread, and here it has no referrer.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    /** The service's answers to a connection. */
    public @interface InstallReferrerResponse {
        int OK = 0;
    }

    private InstallReferrerClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects to the service, which answers later on the main thread. */
    public void startConnection(InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    /** The referrer of this install: none. */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
