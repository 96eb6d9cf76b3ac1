/*
 * Turns coordinates or a place name into Android Address objects by requesting the Google Maps
 * geocode JSON endpoint with a blocking HTTP GET and streaming the reply through a JsonReader.
 * Each public lookup range-checks its arguments, builds a query URI, calls processGeocodeRequest,
 * then trims the list with limitResults. Parsing goes down the tree: each element of results goes
 * to readAddress, which hands address_components and geometry to their own readers, and geometry's
 * location goes on to readLatLon. The locale and the last status are kept on the instance and
 * shared by every call on it.
 */
package com.dranotix.mobile.android.library.location;

import android.content.Context;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dranotix.mobile.android.library.AndroidLibToolkit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * A geocoder backed by Google Maps.
 * <p/>
 * Conforms to the {@link GeocoderInterface} API, however it is also possible to use this
 * class separately to do blocking calls.
 */
public class GMapsGeocoder implements GeocoderInterface {

    /**
     * Given to each Address that is built; when null, processGeocodeRequest fills it from the
     * toolkit on first use and keeps that value for later calls.
     */
    private Locale locale = null;
    /**
     * Overwritten by the top-level status field of each response that has one; a response without
     * that field leaves the previous value in place.
     */
    private String status = "";

    public GMapsGeocoder(Context context, Locale locale){
        this.locale = locale;
    }

    @Override
    public List<Address> getFromLocation(double latitude, double longitude, int maxResults)
            throws IOException {
        // Bounds are inclusive, so 90.0 and -180.0 pass while 90.1 throws before any network work
        // is done.
        if (latitude < -90.0 || latitude > 90.0) {
            throw new IllegalArgumentException("latitude == " + latitude);
        }
        if (longitude < -180.0 || longitude > 180.0) {
            throw new IllegalArgumentException("longitude == " + longitude);
        }
        // Example: (40.7, -74.0) becomes the query latlng=40.7,-74.0, and the parsed list is then
        // cut to maxResults.
        return limitResults(processGeocodeRequest(fromLocationUri(latitude, longitude).build()), maxResults);
    }

    @Override
    public List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        if (locationName == null) {
            throw new IllegalArgumentException("locationName == null");
        }

        return limitResults(processGeocodeRequest(fromLocationByNameUri(locationName).build()), maxResults);
    }

    @Override
    public List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
        if (locationName == null) {
            throw new IllegalArgumentException("locationName == null");
        }
        // Each corner is range-checked on its own; the corners' order relative to each other is
        // sent on as given.
        if (lowerLeftLatitude < -90.0 || lowerLeftLatitude > 90.0) {
            throw new IllegalArgumentException("lowerLeftLatitude == " + lowerLeftLatitude);
        }
        if (lowerLeftLongitude < -180.0 || lowerLeftLongitude > 180.0) {
            throw new IllegalArgumentException("lowerLeftLongitude == " + lowerLeftLongitude);
        }
        if (upperRightLatitude < -90.0 || upperRightLatitude > 90.0) {
            throw new IllegalArgumentException("upperRightLatitude == "
                    + upperRightLatitude);
        }
        if (upperRightLongitude < -180.0 || upperRightLongitude > 180.0) {
            throw new IllegalArgumentException("upperRightLongitude == "
                    + upperRightLongitude);
        }

        return limitResults(processGeocodeRequest(fromLocationByNameWithBoundsUri(
                locationName, lowerLeftLatitude, lowerLeftLongitude,
                upperRightLatitude, upperRightLongitude).build()), maxResults);
    }

    /**
     * Trims the list in place through a subList view and returns that same list. With five
     * addresses and maxResults 2, the entries at indices 2 to 4 are removed; 0 empties the list; a
     * negative value keeps everything.
     */
    private static List<Address> limitResults(List<Address> addresses, int maxResults) {
        if (maxResults >= 0 && addresses.size() > maxResults) {
            addresses.subList(maxResults, addresses.size()).clear();
        }
        return addresses;
    }

    /**
     * Calls the given {@link Uri} and attempts to parse the result as a geocode request.
     */
    public List<Address> processGeocodeRequest(Uri uri) {
        // Connection and parse errors are caught below, so callers get whatever addresses were
        // read before the error, possibly none, instead of an exception.
        List<Address> addresses = new ArrayList<Address>();

        //check locale to make sure it is not null
        if(locale == null){
            // Must run before parsing, because readAddress passes this locale to every Address it
            // creates.
            locale = AndroidLibToolkit.getInstance().getGeoCoderLocale();
        }

        try {
            URL url = new URL(uri.toString());

            Timber.i("GMapsGeocoder|url:  " + url);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            // Each wait for response data is bounded at 10000 ms; the reading is then caught by
            // the outer handler.
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            InputStream inStream;
            try {
                // logResponse reads the whole body into memory, so disconnecting here does not cut
                // off the JSON parsed below. If it returns null, building the InputStreamReader
                // below throws, and the outer catch returns an empty list.
                inStream = logResponse(urlConnection.getInputStream(), "UTF-8");
            } finally {
                urlConnection.disconnect();
            }

            JsonReader jsonReader = null;
            // Reads the in-memory copy, not the network stream, which is already closed.
            jsonReader = new JsonReader(new InputStreamReader(inStream, "UTF-8"));
            try {
                // top level of the response: the 'results' array and the status
                jsonReader.beginObject();
                String nextName;
                while (jsonReader.hasNext()) {
                    nextName = jsonReader.nextName();
                    if (nextName.equals("results")) {
                        // A results value that is not an array is skipped as a whole, so the
                        // reader stays on the next top-level name.
                        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                addresses.add(readAddress(jsonReader));
                            }
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    // grab the status too
                    else if (nextName.equals("status")) {
                        status = jsonReader.nextString();
                    } else {
                        // Any other top-level key is skipped so the loop can read the next name.
                        jsonReader.skipValue();
                    }
                }
            } catch (Exception e) {
                // The addresses parsed before the failure stay in the list; the finally block
                // still closes the reader.
                e.printStackTrace();
            } finally {
                jsonReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addresses;
    }

    //this is here in the case of need to check incoming stream
    private InputStream logResponse(InputStream responseData, String charset)
    {
        Reader reader = null;
        StringBuffer content = new StringBuffer();
        reader = new BufferedReader(new InputStreamReader(responseData));
        try {
            int read = 0;
            // Reads the whole body in 5 KB chunks, logs it, and re-encodes it as UTF-8 bytes so it
            // can be read again after the connection is closed.
            int blockSize = 5 * 1024;
            char[] block = new char[blockSize];
            while ((read = reader.read(block)) != -1) {
                content.append(block, 0, read);
            }

            Timber.i("GMapsGeocoder.content " + content);

            return new ByteArrayInputStream(content.toString().getBytes("UTF-8"));
        }
        catch (IOException ie) {
            ie.printStackTrace();
            // The caller sees null here and fails when it wraps the stream, which its outer catch
            // handles.
            return null;
        }
        finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Parses the bottom level of the 'result' object.
     */
    private Address readAddress(JsonReader reader) throws IOException {
        // The extras Bundle is attached up front because readAddressComponents stores long names
        // of administrative areas in it.
        Address address = new Address(locale);

        Bundle extras = new Bundle();
        address.setExtras(extras);

        reader.beginObject();
        String name;
        while (reader.hasNext()) {
            name = reader.nextName();
            if (name.equals("address_components")) {
                readAddressComponents(reader, address);
            } else if (name.equals("formatted_address")) {
                address.setAddressLine(0, reader.nextString());
            } else if (name.equals("geometry")) {
                readGeometry(reader, address);
            } else if (name.equals("types")) {
                reader.skipValue();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        Timber.i("GMapsGeocoder|address:  " + address);

        return address;
    }

    /**
     * Parses the array of address components.
     */
    private void readAddressComponents(JsonReader reader, Address address) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            List<String> types = new ArrayList<>();
            String shortName = null;
            String longName = null;
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("long_name")) {
                    longName = reader.nextString();
                } else if (key.equals("short_name")) {
                    shortName = reader.nextString();
                } else if (key.equals("types")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        String type = reader.nextString();
                        types.add(type);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            // Only the first matching type in this chain is applied to a component, so a component
            // listing both postal_code and locality sets only the postal code. A later component
            // with the same type overwrites the earlier value.
            if (types.contains("postal_code")) {
                address.setPostalCode(shortName);
            } else if (types.contains("country")) {
                address.setCountryName(longName);
                address.setCountryCode(shortName);
            } else if (types.contains("administrative_area_level_1")) {
                address.setAdminArea(shortName);
                // Administrative areas keep the short name in the Address field and the long name
                // in extras under the type string as key.
                address.getExtras().putString("administrative_area_level_1", longName);
            } else if (types.contains("administrative_area_level_2")) {
                address.setSubAdminArea(shortName);
                address.getExtras().putString("administrative_area_level_2", longName);
            } else if (types.contains("locality")) {
                address.setLocality(shortName);
            } else if (types.contains("route")) {
                address.setThoroughfare(shortName);
            } else if (types.contains("street_number")) {
                address.setSubThoroughfare(shortName);
            }
            reader.endObject();
        }
        reader.endArray();
    }

    /**
     * Parses the geometry object.
     */
    private void readGeometry(JsonReader reader, Address address) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Only location is used; other geometry members are skipped whole.
            if (name.equals("location")) {
                readLatLon(reader, address);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Parses the lat/lon of the location.
     */
    private void readLatLon(JsonReader reader, Address address) throws IOException {
        // The -1 starting values never reach the Address, because each setter runs only when its
        // key appears; a missing lat or lng leaves that coordinate unset.
        double lat = -1;
        double lon = -1;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("lat")) {
                lat = reader.nextDouble();
                address.setLatitude(lat);
            } else if (key.equals("lng")) {
                lon = reader.nextDouble();
                address.setLongitude(lon);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    // now some scary encodings of the URL endpoint

    private static final String GMAPS_GEOCODE_ENDPOINT = "https://maps.googleapis.com/maps/api/geocode/json";


    /**
     * appendQueryParameter percent-encodes the value, so the comma in "40.7,-74.0" is sent
     * encoded.
     */
    private static Uri.Builder fromLocationUri(double latitude, double longitude) {
        return Uri.parse(GMAPS_GEOCODE_ENDPOINT).buildUpon()
                .appendQueryParameter("latlng", encodeLatLon(latitude, longitude));
    }

    /**
     * The name is sent as given; spaces and other reserved characters are encoded by
     * appendQueryParameter.
     */
    private static Uri.Builder fromLocationByNameUri(String locationName) {
        return Uri.parse(GMAPS_GEOCODE_ENDPOINT).buildUpon()
                .appendQueryParameter("address", locationName);
    }

    private static Uri.Builder fromLocationByNameWithBoundsUri(String locationName,
                                                               double lowerLeftLatitude, double lowerLeftLongitude,
                                                               double upperRightLatitude, double upperRightLongitude) {
        // The bounds value joins the two corners with a pipe, lower-left first, e.g.
        // "34.0,-118.5|34.3,-118.1" before encoding.
        return Uri.parse(GMAPS_GEOCODE_ENDPOINT).buildUpon()
                .appendQueryParameter("address", locationName)
                .appendQueryParameter("bounds",
                        encodeLatLon(lowerLeftLatitude, lowerLeftLongitude)
                                + "|"
                                + encodeLatLon(upperRightLatitude, upperRightLongitude));
    }

    /**
     * The Google geocode endpoint uses a comma delimited order: "latitude,longitude"
     */
    private static String encodeLatLon(double lat, double lng) {
        // Double.toString gives "40.7" for 40.7 and "-74.0" for -74, but scientific form such as
        // "1.0E-4" for very small magnitudes.
        return Double.toString(lat) + "," + Double.toString(lng);
    }
}
