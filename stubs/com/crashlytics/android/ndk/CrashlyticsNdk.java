// Stand-in for the Crashlytics NDK kit (not served by any registry here): keeps state, logs, sends nothing.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/** Native crash reporting kit; registering it with Fabric is all the app does with it. */
public class CrashlyticsNdk extends Kit {
    public CrashlyticsNdk() {
    }
}
