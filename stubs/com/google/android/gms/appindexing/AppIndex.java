// Stand-in for Play services App Indexing (not served by any registry here): works on the device, sends nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.standin.LocalApi;

/** Entry point of the App Indexing API for GoogleApiClient. */
public final class AppIndex {
    /** Adding it to a GoogleApiClient needs no Play services connection. */
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApi.create("AppIndex.API");

    private AppIndex() {
    }
}
