package com.dranotix.android.shared.system;

import android.location.Location;

/**
 * Result of a location request made through FusedLocator.
 */
public interface LocatorListener {

    void locationFound(Location location);

    void locationFailed();
}
