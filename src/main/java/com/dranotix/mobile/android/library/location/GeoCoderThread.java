/*
 * Runs one address lookup on its own thread and posts the result to a handler, so it must be
 * started with start(); calling run() directly would block the caller. The constructor used sets
 * the mode: a non-null locationName means a lookup by name, otherwise a lookup by coordinates. run
 * gets a geocoder from getGeocoder, copies any non-empty result into an ArrayList and puts it, or
 * null, into a Bundle under a private key. Only getBundleAddress reads that key back on the
 * receiving side.
 */
package com.dranotix.mobile.android.library.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranotix.mobile.android.library.AndroidLibToolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Looks up addresses off the main thread, for a place name or for coordinates, and posts them to
 * the given handler in the message's data (read them with getBundleAddress). The platform geocoder
 * is used when the device has one, the Google Maps geocoder otherwise. A failed or empty lookup
 * still posts a message, without addresses.
 */
public class GeoCoderThread extends Thread {

    private static final String KEY_ADDRESSES = "addresses";
    /**
     * At most five addresses are requested, in either mode.
     */
    private static final int MAX_RESULTS = 5;

    private final Context context;
    private final Handler handler;
    private final String locationName;
    private final double latitude;
    private final double longitude;

    public GeoCoderThread(Context context, String locationName, Handler handler) {
        // Only the application context is kept, so a passed-in Activity is not held while the
        // lookup runs.
        this.context = context.getApplicationContext();
        this.locationName = locationName;
        // A null locationName here would make run look up the coordinates 0, 0 instead.
        this.latitude = 0;
        this.longitude = 0;
        this.handler = handler;
    }

    public GeoCoderThread(Context context, double latitude, double longitude, Handler handler) {
        this.context = context.getApplicationContext();
        // The null locationName is what makes run choose the coordinate lookup.
        this.locationName = null;
        this.latitude = latitude;
        this.longitude = longitude;
        this.handler = handler;
    }

    @Override
    public void run() {
        ArrayList<Address> addresses = null;
        try {
            GeocoderInterface geocoder = getGeocoder();
            // For example, "Paris" gives getFromLocationName("Paris", 5); coordinates 48.85, 2.35
            // give getFromLocation(48.85, 2.35, 5).
            List<Address> found = locationName != null
                    ? geocoder.getFromLocationName(locationName, MAX_RESULTS)
                    : geocoder.getFromLocation(latitude, longitude, MAX_RESULTS);
            // A null or empty result leaves addresses null, so the receiver gets null rather than
            // an empty list.
            if (found != null && !found.isEmpty()) {
                addresses = new ArrayList<>(found);
            }
        } catch (Exception e) {
            // Any failure, such as an IOException from the geocoding service, is only logged, and
            // a message without addresses is still sent.
            Timber.i("GeoCoderThread lookup failed: " + e.getMessage());
        }
        // With no handler the result is dropped and nothing is posted.
        if (handler != null) {
            Message message = handler.obtainMessage();
            Bundle data = new Bundle();
            // A null list is stored as well, so getBundleAddress returns null for it.
            data.putParcelableArrayList(KEY_ADDRESSES, addresses);
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    private GeocoderInterface getGeocoder() {
        AndroidLibToolkit toolkit = AndroidLibToolkit.getInstance();
        // Uses the toolkit's locale when the toolkit exists and has one set, otherwise the device
        // default.
        Locale locale = toolkit != null && toolkit.getGeoCoderLocale() != null
                ? toolkit.getGeoCoderLocale() : Locale.getDefault();
        // Geocoder.isPresent is false when the device has no geocoding backend.
        if (!Geocoder.isPresent()) {
            return new GMapsGeocoder(context, locale);
        }
        final Geocoder platform = new Geocoder(context, locale);
        // Wraps the platform geocoder so that run calls both kinds of geocoder the same way.
        return new GeocoderInterface() {
            @Override
            public List<Address> getFromLocation(double lat, double lon, int maxResults) throws java.io.IOException {
                return platform.getFromLocation(lat, lon, maxResults);
            }

            @Override
            public List<Address> getFromLocationName(String name, int maxResults) throws java.io.IOException {
                return platform.getFromLocationName(name, maxResults);
            }

            @Override
            public List<Address> getFromLocationName(String name, int maxResults, double llLat, double llLon,
                                                     double urLat, double urLon) throws java.io.IOException {
                return platform.getFromLocationName(name, maxResults, llLat, llLon, urLat, urLon);
            }
        };
    }

    /**
     * @return the addresses a GeoCoderThread posted, or null when the lookup found none
     */
    public static ArrayList<Address> getBundleAddress(Bundle data) {
        // A null bundle also gives null.
        return data == null ? null : data.<Address>getParcelableArrayList(KEY_ADDRESSES);
    }
}
