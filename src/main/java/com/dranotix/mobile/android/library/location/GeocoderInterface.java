/*
 * Declares the geocoder lookups GeoCoderThread uses, so either a wrapped platform Geocoder or
 * GMapsGeocoder can serve them; the thread calls only the first two.
 */
package com.dranotix.mobile.android.library.location;

import android.location.Address;

import java.io.IOException;
import java.util.List;

/**
 * The lookups of android.location.Geocoder, so another geocoder can stand in for it.
 */
public interface GeocoderInterface {

    List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException;

    List<Address> getFromLocationName(String locationName, int maxResults) throws IOException;

    /**
     * Limits the name search to the box given by its lower-left and upper-right corners, in
     * degrees.
     */
    List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                      double lowerLeftLongitude, double upperRightLatitude,
                                      double upperRightLongitude) throws IOException;
}
