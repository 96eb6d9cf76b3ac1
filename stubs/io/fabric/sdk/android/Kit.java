// Stand-in for the Fabric SDK (not served by any registry here): keeps state, logs, sends nothing.
package io.fabric.sdk.android;

/** A component (Crashlytics, NDK, ...) registered with {@link Fabric}. */
public abstract class Kit {
}
