/*
 * Gets one location fix through the Play Services fused location client and hands it to a
 * LocatorListener. findCurrentLocation checks that Play Services is available and stores the
 * listener. findCurrentLocationFusedAPI then asks for the last known location and also either
 * reuses a cached fix younger than ten minutes or starts a one-shot update request. Every outcome
 * goes through finish, which stops updates, caches the location and notifies the listener once
 * before clearing it, so later arrivals for the same request reach no one. Without location
 * permission, coarse permission is requested from whichever Fragment or Activity was last passed
 * to getInstance.
 */
package com.dranotix.android.shared.system;

import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.PermissionUtil;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * class for utilizing Android Fused Location API to get location info
 */
public class FusedLocator {
    /**
     * 300000 ms is 5 minutes, used as the update interval; 6000 ms (6 s) is the fastest interval;
     * 600000 ms (10 minutes) is the age limit for reusing the cached result.
     */
    private static final int AUX_DELAY_MILLIS = 300000;
    private static final int GPS_DELAY_MILLIS = 6000;
    private static final int LOCATION_EXPIRATION_LIMIT_MILLIS = 600000;

    /**
     * Created on the first getInstance call of any overload and shared by every caller afterwards.
     */
    private static FusedLocator instance;
    /**
     * Set per request and nulled after each delivery, so each listener is called at most once.
     */
    private LocatorListener listener;

    /**
     * Last location passed to finish, kept across requests for reuse; finish(null) clears it.
     */
    private Location result;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest fusedLocationRequest;

    /**
     * Only one of these two is non-null after a context-taking getInstance, since each overload
     * sets its own and nulls the other. They are held weakly so the singleton does not keep a
     * finished screen reachable.
     */
    private WeakReference<Fragment> contextReceived;
    private WeakReference<AppCompatActivity> contextReceivedFromActivity;

    private FusedLocator() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(SharedToolkit.getApplicationContext());
    }

    /**
     * Gets singleton instance.
     *
     * @return singleton instance.
     */
    public static FusedLocator getInstance() {
        if (instance == null) {
            instance = new FusedLocator();
        }
        return instance;
    }

    public static FusedLocator getInstance(Fragment context) {
        if (instance == null) {
            instance = new FusedLocator();
        }
        instance.contextReceived = new WeakReference<>(context);
        instance.contextReceivedFromActivity = null;
        return instance;
    }

    public static FusedLocator getInstance(AppCompatActivity context) {
        if (instance == null) {
            instance = new FusedLocator();
        }
        instance.contextReceivedFromActivity = new WeakReference<>(context);
        instance.contextReceived = null;
        return instance;
    }

    /**
     * Builds the request only once and reuses it; the priority is chosen from the Wi-Fi state at
     * that first build and is not revisited. With setNumUpdates(1), the client delivers one fix
     * and then ends the request.
     */
    protected void createLocationRequest() {
        Timber.d("-----FusedLocator** creating the locton request");
        if (fusedLocationRequest == null) {
            fusedLocationRequest = new LocationRequest();

            fusedLocationRequest.setInterval(AUX_DELAY_MILLIS);
            fusedLocationRequest.setFastestInterval(GPS_DELAY_MILLIS);
            // Sets the maximum time when batched location updates are delivered. Updates may be
            // delivered sooner than this interval.
            fusedLocationRequest.setMaxWaitTime(600000);

            fusedLocationRequest.setNumUpdates(1);

            if (SharedToolkit.isConnectedWiFi()){
                fusedLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            } else {
                fusedLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            }
        }
    }

    /**
     * tool should find the current location and notify the passed {@link LocatorListener}
     *
     * @param listener listener interface to receive location results
     */
    public void findCurrentLocation(LocatorListener listener) {
        // When Play Services is unavailable, nothing is stored and the listener is never called.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(SharedToolkit.getApplicationContext())
                == ConnectionResult.SUCCESS) {
            setListener(listener);
            /*-- Fused Google Play Services Location API Implementation --*/
            findCurrentLocationFusedAPI();
        }
    }

    public void findCurrentLocationFusedAPI() {
        Timber.d("**FusedLocator** finding current location");
        try {
            if (PermissionUtil.hasCoarseLocationPermission() || PermissionUtil.hasFineLocationPermission()) {
                /* Asks for the last known location first, as it is faster, and hands it to the listener.
                 * If a previously found location is still recent, it is delivered right away;
                 * otherwise a single location update is requested from the device.
                 */
                fusedLocationClient.getLastLocation()
                        .addOnSuccessListener(response -> {
                            // The last-location callback can arrive after another path has already
                            // finished and nulled the listener; the check makes it a no-op then.
                            if (listener != null) {
                                if (response != null) { // If last location is not null, just return it to the listener.
                                    finish(response);
                                } else {
                                    Timber.d("**FusedLocator** no last location, waiting for the requested update");
                                }
                            }
                        })
                        .addOnFailureListener(r -> {
                            if (listener != null) {
                                Timber.d("**FusedLocator** last location failed, waiting for the requested update");
                            }
                        });

                // This runs as soon as getLastLocation is queued, before its callback. For
                // example, with a cached fix taken 4 minutes ago, 240000 < 600000 and it is
                // delivered at once; at 11 minutes a fresh update is requested instead. If both
                // paths later call finish, only the first reaches the listener, though each still
                // overwrites result.
                if (result != null && (System.currentTimeMillis() - result.getTime()) < LOCATION_EXPIRATION_LIMIT_MILLIS) {
                    finish(result);
                } else {
                    startLocationUpdates();
                }
            } else {
                actIfNoPermissionOrCaughtException();
            }
        } catch (SecurityException ex) {
            actIfNoPermissionOrCaughtException();
        }
    }

    /**
     * Requests coarse permission from the Fragment if one is still alive, else from the Activity;
     * with neither alive, nothing happens and the listener is never called.
     */
    private void actIfNoPermissionOrCaughtException(){
        if (contextReceived != null && contextReceived.get() != null) {
            PermissionUtil.requestCoarseLocationPermission(contextReceived.get());
        } else if (contextReceivedFromActivity != null && contextReceivedFromActivity.get() != null) {
            PermissionUtil.requestCoarseLocationPermission(contextReceivedFromActivity.get());
        }
    }

    /**
     * set the subscriber for the location result
     *
     * @param listener listener interface to receive location results
     */
    public void setListener(LocatorListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the coordinates in user preferences and passes the fix to the shared location tracker
     * before notifying the listener.
     */
    private void fireLocationUpdate() {
        Timber.d("**FusedLocator** fireLocationUpdate, listener=" + listener);
        if (listener == null) {
            return;
        }

        if (result != null) {
            UserPreference.setCurrentLocation(SharedToolkit.getApplicationContext(), result.getLatitude(), result.getLongitude());
            SharedToolkit.getLocationTracker().locationChange(result);
            listener.locationFound(result);

        } else {
            listener.locationFailed();
        }

        listener = null;
    }

    private void fireLocationFailed() {
        Timber.d("**FusedLocator** fireLocationFailed, listener=" + listener);
        if (listener != null) {
            listener.locationFailed();
        }

        listener = null;
    }

    /**
     * cancels any in process location updates
     */
    public void cancel() {
        if (fusedLocationClient != null) {
            stopLocationUpdates();
        }
    }

    /**
     * Updates are stopped before the listener is told, so a pending request cannot deliver a
     * second fix into this request.
     */
    public void finish(Location location) {
        cancel();

        result = location;

        if (result != null) {
            Timber.d("**FusedLocator**  Location found :" + location);
            fireLocationUpdate();
        } else {
            Timber.d("**FusedLocator** NO LOCATION FOUND.");
            fireLocationFailed();
        }
    }

    /**
     * Permission is checked again here; a missing permission or a SecurityException leads to the
     * permission request instead of an update.
     */
    private void startLocationUpdates() {
        createLocationRequest();

        if (fusedLocationClient != null) {
            Timber.d("-----FusedLocator** starting the location updates");

            try {
                if (PermissionUtil.hasCoarseLocationPermission() || PermissionUtil.hasFineLocationPermission()) {
                    fusedLocationClient.requestLocationUpdates(fusedLocationRequest,
                            locationCallback, Looper.myLooper());
                } else {
                    actIfNoPermissionOrCaughtException();
                }
            } catch (SecurityException exception) {
                actIfNoPermissionOrCaughtException();
            }
        }
    }

    protected void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
        Timber.d("-----FusedLocator** location updates stopped");
    }

    /**
     * onLocationResult passes the newest location of the batch to finish; onLocationAvailability
     * passes null.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Timber.d("**FusedLocator** onLocationResult location found:" + locationResult.getLastLocation());
            finish(locationResult.getLastLocation());
        }

        /**
         * Finishes without a location when location is reported as unavailable.
         */
        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            super.onLocationAvailability(availability);
            Timber.d("**FusedLocator** onLocationAvailability :" + availability.isLocationAvailable());
            // finish(null) reports failure to the listener and also drops the cached result, so
            // the next request cannot reuse a stale fix.
            if (!availability.isLocationAvailable()) {
                Timber.i("**FusedLocator** onLocationAvailability: Location not found due to some device's settings or environment.");
                finish(null);
            }
        }
    };

}
