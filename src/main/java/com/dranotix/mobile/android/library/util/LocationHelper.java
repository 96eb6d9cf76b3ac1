/*
 * Resolves the device location and turns place searches into filtered, display-ready suggestions,
 * all through one Google Play services client that is connected on demand. A location request goes
 * getLocation, then getLastLocation, then the fused locator, and comes back through locationFound
 * or locationFailed, which post results on the default EventBus. When location services are off,
 * the request goes through a settings check first. The isResolvingLocationInBackgrond flag ties
 * these steps together: it blocks new requests while one is active and decides whether a found
 * location is posted. Place-search predictions and geocoded addresses are kept only when their
 * country fits the geocoder locale's region.
 */
package com.dranotix.mobile.android.library.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.system.FusedLocator;
import com.dranotix.android.shared.system.LocatorListener;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LocationHelper implements LocatorListener
{
    /**
     * Marks int values meant to hold one of the four action constants declared below it.
     */
    public @interface RetryActionCode
    {
    }

    /**
     * Action codes carried by GoogleApiUnavailableEvent, so that a receiver can tell which
     * operation its retry string belongs to.
     */
    public static final int FETCH_NON_ZIPCODE_LOCATION_SUGGESTIONS = 0;
    public static final int GEOCODE_LOCATION_SUGGESTION = 1;
    public static final int FETCH_SEARCH_SUGGESTIONS = 2;
    public static final int FETCH_ZIPCODE_LOCATION_SUGGESTIONS = 3;

    /**
     * Country names and codes that the isCountrySuggested helpers compare case-insensitively
     * against the country part of a suggestion. GB, UK and IE are also compared with the locale's
     * country in isCountrySuggestedValid.
     */
    private final String US = "US";
    private final String USA = "USA";
    private final String UNITED_STATES = "United States";
    private final String UNITED_STATES_IN_FRENCH = "États-Unis";
    private final String UNITED_STATES_IN_SPANISH = "Estados Unidos";
    
    private final String EN_AU = "en_au";
    private final String AUSTRALIA = "Australia";
    private final String AUSTRALIA_IN_FRENCH = "Australie";
    
    private final String EN_NZ = "en_nz";
    private final String NEW_ZEALAND = "New Zealand";
    private final String NEW_ZEALAND_IN_SPANISH = "Nueva Zelanda";
    private final String NEW_ZEALAND_IN_FRENCH = "nouvelle Zélande";
    
    private final String GB = "GB";
    private final String UK = "UK";
    private final String UNITED_KINGDOM = "United Kingdom";
    private final String UNITED_KINGDOM_IN_FRENCH = "Royaume-Uni";
    private final String UNITED_KINGDOM_IN_SPANISH = "Reino Unido";
    
    private final String IE = "IE";
    private final String IRELAND = "Ireland";
    private final String IRELAND_IN_SPANISH = "Irlanda";
    private final String IRELAND_IN_FRENCH = "Irlande";
    
    private final String CA = "CA";
    private final String CANADA = "Canada";
    private final String CANADA_IN_SPANISH = "Canadá";
    
    /**
     * Only the newest suggestions request is kept here, because each fetch overwrites it;
     * stopFetchingLocationSuggestions cancels this one.
     */
    private PendingResult<AutocompletePredictionBuffer> locationSuggestionsPendingResult;

    /**
     * One client carries both the location services API and the Places geo-data API. It is not
     * connected here; each method that needs it connects it and then re-runs itself.
     */
    private GoogleApiClient fusedLocationClient;
    private LocationRequest fusedLocationRequest;
    private LocationSettingsRequest.Builder builder;
    private FusedLocator fusedLocator;
    /**
     * True from the moment getLastLocation starts the fused locator until a result arrives or the
     * lookup is stopped or cancelled. getLocation does nothing while it is true, and locationFound
     * posts only while it is true.
     */
    private boolean isResolvingLocationInBackgrond;
    /**
     * Updated only by setPermissionsResult; it stays false until a result for request code 100 has
     * been seen.
     */
    private boolean hasDeniedLocationPermission;

    public LocationHelper()
    {
        // The request's priority is chosen once, from the WiFi state at construction time. The
        // settings check reuses this request for the life of the helper.
        createLocationRequest();
        fusedLocationClient = new GoogleApiClient.Builder(SharedToolkit.getApplicationContext())
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
        fusedLocator = FusedLocator.getInstance();
        stopBackgroundLocationResolution();
    }

    /**
     * While disconnected, each call registers a one-shot connection callback that re-runs this
     * check once the client connects.
     */
    public void checkLocationSettingsStatus()
    {
        if(fusedLocationClient.isConnected())
        {
            // The builder is created once and then reused, so every later settings check sends the
            // same request.
            if(builder == null) builder = new LocationSettingsRequest.Builder().addLocationRequest(fusedLocationRequest);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(fusedLocationClient, builder.build());
            result.setResultCallback(new LocationSettingsResultCallback());
        }
        else
        {
            fusedLocationClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
            {
                @Override
                public void onConnected(@Nullable Bundle bundle)
                {
                    fusedLocationClient.unregisterConnectionCallbacks(this);
                    checkLocationSettingsStatus();
                }

                // A suspension is ignored, and the callback stays registered until the next
                // onConnected.
                @Override
                public void onConnectionSuspended(int i)
                {

                }
            });

            fusedLocationClient.connect();
        }
    }

    /**
     * Turns the outcome of the settings check into the next step. Status codes other than the
     * three handled here are dropped without any event.
     */
    class LocationSettingsResultCallback implements ResultCallback<LocationSettingsResult>
    {
        @Override
        public void onResult(@NonNull LocationSettingsResult locationSettingsResult)
        {
            Status status = locationSettingsResult.getStatus();
            switch(status.getStatusCode())
            {
                // Settings satisfy the request, so the lookup can go ahead; getLastLocation still
                // checks isLocationEnabled itself.
                case LocationSettingsStatusCodes.SUCCESS:
                    getLastLocation();
                    break;
                // The Status is passed along, so that a receiver can start the system resolution
                // dialog from it.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    EventBus.getDefault().post(new ShowLocationSettingsPopup(status));
                    break;
                // The user cannot fix the settings, so the pending lookup is abandoned and the
                // flag is cleared; a later getLocation can then run again.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    EventBus.getDefault().post(new LocationSettingsDeniedEvent());
                    stopBackgroundLocationResolution();
                    break;
            }
        }
    }

    /**
     * Returns nothing: a found location arrives later as a LocationFoundEvent, and a failure
     * arrives as a posted LocationUnavailableException. Permission is checked before network
     * connectivity, so a device with neither throws NoLocationPermissionsException. A call made
     * while a lookup is active returns without doing anything.
     */
    public void getLocation() throws LocationUnavailableException, NoLocationPermissionsException
    {
        if (!isResolvingLocationInBackgrond)
        {
            if (!hasLocationPermissions())
            {
                throw new NoLocationPermissionsException();
            }
            else if (!SharedToolkit.isConnected())
            {
                throw new LocationUnavailableException();
            } else if (fusedLocationClient.isConnected())
            {
                getLastLocation();
            } else
            {
                fusedLocationClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                {
                    @Override
                    public void onConnected(@Nullable Bundle bundle)
                    {
                        fusedLocationClient.unregisterConnectionCallbacks(this);
                        getLastLocation();
                    }

                    @Override
                    public void onConnectionSuspended(int i)
                    {

                    }
                });

                fusedLocationClient.connect();
            }
        }
    }

    /**
     * When location services are off, this goes through the settings check, which returns here on
     * SUCCESS. The flag is set before the locator starts, so that locationFound sees it as true.
     */
    private void getLastLocation()
    {
        if(!isLocationEnabled())
        {
            checkLocationSettingsStatus();
            return;
        }

        isResolvingLocationInBackgrond = true;
        fusedLocator.findCurrentLocation(this);
    }

    /**
     * After this, any method that needs the client finds it disconnected and reconnects it.
     */
    public void disconnectLocationClient()
    {
        fusedLocationClient.disconnect();
    }

    public boolean isLocationEnabled()
    {
        return SharedToolkit.isLocationEnabled();
    }

    public boolean hasLocationPermissions()
    {
        return PermissionUtil.hasCoarseLocationPermission();
    }

    /**
     * Request code 100 must match the check in setPermissionsResult, or the result is ignored
     * there.
     */
    public PermissionsRequest getLocationPermissionRequest()
    {
        return new PermissionsRequest(100, getLocationPermission());
    }

    public String getLocationPermission()
    {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    /**
     * Results for other request codes are ignored. Only the entry for the fine-location permission
     * counts, and a grant clears an earlier denial. If that permission is not in the arrays, the
     * flag is left as it was.
     */
    public void setPermissionsResult(PermissionsRequest.PermissionsResult permissionsResult)
    {
        if(100 != permissionsResult.requestCode) return;

        for(int i = 0, length = permissionsResult.permissions.length; i < length; i++)
        {
            String permission = permissionsResult.permissions[i];
            if(getLocationPermission().equals(permission))
            {
                hasDeniedLocationPermission = permissionsResult.grantResults[i] == PackageManager.PERMISSION_DENIED;
                break;
            }
        }
    }

    @Nullable
    @WorkerThread
    public List<Address> lookupAddressFromLocationName(@NonNull String name)
    {
        // Clearing the flag here means that a fused-locator result arriving after this call is not
        // posted.
        stopBackgroundLocationResolution();
        Geocoder geocoder = new Geocoder(SharedToolkit.getApplicationContext(), AndroidLibToolkit.getInstance().getGeoCoderLocale());
        List<Address> addresses = null;

        try
        {
            // Blocking call that asks for at most one match. The method returns null only when
            // this throws IOException; otherwise it returns the geocoder's list.
            addresses = geocoder.getFromLocationName(name, 1);
        } catch (IOException e)
        {
            Timber.i("IOException while looking up address" + e);
            Crashlytics.logException(e);
        }

        return addresses;
    }

    public boolean hasDeniedLocationPermission()
    {
        return hasDeniedLocationPermission;
    }

    /**
     * Reverse lookup with the same locale, at most one result and null on IOException. Unlike the
     * name lookup, it leaves the background flag alone.
     */
    @Nullable
    @WorkerThread
    public List<Address> lookupAddressFromLocation(Location location)
    {
        Geocoder geocoder = new Geocoder(SharedToolkit.getApplicationContext(), AndroidLibToolkit.getInstance().getGeoCoderLocale());
        List<Address> addressList = null;
        try
        {
            addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch(IOException e)
        {
            Timber.i("IOException while looking up address from LatLng" + e);
            Crashlytics.logException(e);
        }

        return addressList;
    }

    /**
     * Asks for city predictions with null bounds, so the results are not biased to any area. When
     * the client is not connected, it registers a one-shot connection callback that repeats the
     * call with the same arguments. The callback receives the raw buffer, which
     * handleAutoCompletePredictions releases.
     */
    public void fetchLocationSearchSuggestions(final String keyword, final ResultCallback<AutocompletePredictionBuffer> callback)
    {
        if (fusedLocationClient.isConnected())
        {
            AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build();

            locationSuggestionsPendingResult = Places.GeoDataApi
                    .getAutocompletePredictions(fusedLocationClient, keyword, null, filter);
            locationSuggestionsPendingResult.setResultCallback(callback);
        } else
        {
            fusedLocationClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
            {
                @Override
                public void onConnected(@Nullable Bundle bundle)
                {
                    fusedLocationClient.unregisterConnectionCallbacks(this);
                    fetchLocationSearchSuggestions(keyword, callback);
                }

                @Override
                public void onConnectionSuspended(int i)
                {

                }
            });

            fusedLocationClient.connect();
        }
    }

    /**
     * Builds one "primary, secondary" string per prediction and keeps only those whose country
     * passes isPredictionValid. The buffer is released on both return paths, so the caller must
     * not use it afterwards. Returns null when the status is not a success, and an empty list when
     * no prediction is kept.
     */
    @Nullable
    public ArrayList<String> handleAutoCompletePredictions(AutocompletePredictionBuffer buffer)
    {
        if (!buffer.getStatus().isSuccess())
        {
            //Handle the error.
            buffer.release();
            return null;
        }
        ArrayList<String> suggestions = new ArrayList<>();
        for (AutocompletePrediction p : buffer)
        {
            String primaryText = p.getPrimaryText(null).toString();
            String primaryAddress = p.getSecondaryText(null).toString();
            String suggestion = "";
            if (!TextUtils.isEmpty(primaryText))
            {
                suggestion += primaryText;
            }
            if (!TextUtils.isEmpty(primaryAddress))
            {
                Locale geoCoderLocale = AndroidLibToolkit.getInstance().getGeoCoderLocale();
                if ("US".equalsIgnoreCase(geoCoderLocale.getCountry()) ||  "Canada".equalsIgnoreCase(geoCoderLocale.getCountry()))
                {
                    // Example: primary "Austin" and secondary "TX, USA" give "Austin, TX".
                    String uSStateCode = primaryAddress.substring(0, 2).toUpperCase(); //state code
                    uSStateCode = ", " + uSStateCode;
                    suggestion += uSStateCode;
                }
                else
                {
                    int indexOfComma = primaryAddress.indexOf(",");
                    //keep only the part before the first comma
                    primaryAddress = (indexOfComma == -1) ? primaryAddress : primaryAddress.substring(0, indexOfComma);
                    // Example: primary "Leeds" and secondary "West Yorkshire, UK" give "Leeds,
                    // West Yorkshire".
                    primaryAddress = ", " + primaryAddress;
                    suggestion += primaryAddress;
                }
            }
            if(isPredictionValid(p))
            {
                suggestions.add(suggestion);
            }
        }
        buffer.release();

        return suggestions;
    }

    /**
     * Example: full text "Toronto, ON, Canada" gives the country "Canada". A text without a comma
     * is tested as a whole.
     */
    private boolean isPredictionValid(AutocompletePrediction prediction)
    {
        String fullText = prediction.getFullText(null).toString();
        //the last token of the full text is the country
        String[] tokens = fullText.split(",");
        String countrySuggested = tokens[tokens.length - 1].trim();

        return isCountrySuggestedValid(countrySuggested);
    }

    /**
     * Cancels only the most recent request, and does nothing before the first fetch.
     */
    public void stopFetchingLocationSuggestions()
    {
        if(locationSuggestionsPendingResult != null)
        {
            locationSuggestionsPendingResult.cancel();
        }
    }

    public boolean isLocationBeingResolvedInBackground()
    {
        return isResolvingLocationInBackgrond;
    }

    private void createLocationRequest()
    {
        fusedLocationRequest = new LocationRequest();
        // On WiFi, balanced accuracy is requested; otherwise low power.
        if(SharedToolkit.isConnectedWiFi())
        {
            fusedLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        else
        {
            fusedLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }
    }

    /**
     * Accepts an address only if it has a locality or sub-locality and its country name fits the
     * locale's region.
     */
    public boolean isAddressSuggestionValid(Address address)
    {
        AndroidLibToolkit.getInstance().getGeoCoderLocale();
        return (!TextUtils.isEmpty(address.getLocality()) || (!TextUtils.isEmpty(address.getSubLocality()))) && isCountrySuggestedValid(address.getCountryName());
    }

    /**
     * The accepted countries depend on the geocoder locale. US-like or Canadian country codes
     * accept both the US and Canada. Australia and New Zealand are matched on the whole locale
     * string, so only en_AU or en_NZ qualify, in any letter case. GB or UK accept only the UK, and
     * IE accepts only Ireland. Any other locale rejects every country. Example: with locale en_US,
     * "Estados Unidos" is accepted and "Mexico" is rejected.
     */
    private boolean isCountrySuggestedValid(String country)
    {
        //get the country locale code
        Locale geoCoderLocale = AndroidLibToolkit.getInstance().getGeoCoderLocale();
        //if the current country you are in is US or Canada we only accept suggestions from these countries
        if ("US".equalsIgnoreCase(geoCoderLocale.getCountry())  ||  "Canada".equalsIgnoreCase(geoCoderLocale.getCountry()) ||  "USA".equalsIgnoreCase(geoCoderLocale.getCountry()) ||  "CA".equalsIgnoreCase(geoCoderLocale.getCountry()))
        {
            if (isCountrySuggestedUnitedStates(country) || isCountrySuggestedCanada(country)) return true;
        }
        //if the current country you are in is Australia we only accept suggestions from there
        else if (geoCoderLocale.toString().equalsIgnoreCase(EN_AU))
        {
            if (isCountrySuggestedAustralia(country)) return true;
        }
        else if (geoCoderLocale.toString().equalsIgnoreCase(EN_NZ))
        {
            if (isCountrySuggestedNewZealand(country)) return true;
        }
        else if (GB.equalsIgnoreCase(geoCoderLocale.getCountry()) ||  UK.equalsIgnoreCase(geoCoderLocale.getCountry()))
        {
            if(isCountrySuggestedUK(country)) return true;
        }
        else if(IE.equalsIgnoreCase(geoCoderLocale.getCountry()))
        {
            if(isCountrySuggestedIE(country)) return true;
        }

        return false;
    }

    /*LOCATION HELPER LISTENER methods*/
    @Override
    public void locationFound(Location location)
    {
        // A lookup that was stopped, cancelled or superseded by a name lookup delivers nothing. In
        // every case the flag ends up false.
        if(isResolvingLocationInBackgrond)
        {
            EventBus.getDefault().post(new LocationFoundEvent(location));
        }
        stopBackgroundLocationResolution();
    }

    /**
     * Posts a LocationUnavailableException instance as the event, whatever the state of the flag.
     */
    @Override
    public void locationFailed()
    {
        stopBackgroundLocationResolution();
        EventBus.getDefault().post(new LocationUnavailableException());
    }

    /**
     * Clears the flag first, so that a result racing the cancel is not posted.
     */
    public void cancelFusedLocator()
    {
        stopBackgroundLocationResolution();
        if (fusedLocator != null)
        {
            fusedLocator.cancel();
        }
    }

    private boolean isCountrySuggestedUnitedStates(String country)
    {
        return (UNITED_STATES.equalsIgnoreCase(country) || USA.equalsIgnoreCase(country) || US.equalsIgnoreCase(country) || UNITED_STATES_IN_FRENCH.equalsIgnoreCase(country) || UNITED_STATES_IN_SPANISH.equalsIgnoreCase(country));
    }

    private boolean isCountrySuggestedCanada(String country)
    {
        return (CANADA.equalsIgnoreCase(country) || CANADA_IN_SPANISH.equalsIgnoreCase(country));
    }

    private boolean isCountrySuggestedAustralia(String country)
    {
        return (AUSTRALIA.equalsIgnoreCase(country) || AUSTRALIA_IN_FRENCH.equalsIgnoreCase(country));
    }

    private boolean isCountrySuggestedNewZealand(String country)
    {
        return (NEW_ZEALAND.equalsIgnoreCase(country) || NEW_ZEALAND_IN_FRENCH.equalsIgnoreCase(country) || NEW_ZEALAND_IN_SPANISH.equalsIgnoreCase(country));
    }

    private boolean isCountrySuggestedUK(String country)
    {
        return (UNITED_KINGDOM.equalsIgnoreCase(country) || UK.equalsIgnoreCase(country) || GB.equalsIgnoreCase(country) || UNITED_KINGDOM_IN_FRENCH.equalsIgnoreCase(country) || UNITED_KINGDOM_IN_SPANISH.equalsIgnoreCase(country));
    }

    private boolean isCountrySuggestedIE(String country)
    {
        return (IRELAND.equalsIgnoreCase(country) || IRELAND_IN_FRENCH.equalsIgnoreCase(country) || IRELAND_IN_SPANISH.equalsIgnoreCase(country));
    }

    /**
     * Returns true when any character is a digit. Example: "SW1A" gives true, "Paris" gives false,
     * and an empty string gives false.
     */
    public boolean isZipcode(String keyword)
    {
        boolean containsNumeric = false;
        for (int i = 0; i < keyword.toCharArray().length; i++)
        {
            if (Character.isDigit(keyword.charAt(i)))
            {
                containsNumeric = true;
                break;
            }
        }
        return containsNumeric;
    }

    /**
     * Clears the flag without stopping the fused locator; cancelFusedLocator does both.
     */
    public void stopBackgroundLocationResolution()
    {
        isResolvingLocationInBackgrond = false;
    }


    /*RETAIN DATA events and Classes*/


    public static final class LocationFoundEvent
    {
        private Location location;
        private String countryName;

        public LocationFoundEvent(Location location){this.location = location;}
        /**
         * The one-argument constructor leaves countryName null.
         */
        public LocationFoundEvent(Location location, String countryName)
        {
            this.location = location;
            this.countryName = countryName;
        }

        public Location getLocation()
        {
            return location;
        }

        public String getCountryName(){return countryName;}
    }

    public static final class LocationUnavailableEvent
    {}

    public static final class NoLocationPermissionsEvent
    {}

    /**
     * Pairs an address with a flag that a receiver reads through hasTurnedOnAutoLocate.
     */
    public static class AddressAvailableFromLatLng
    {
        private Address address;
        private final boolean turnOnAutoLocate;

        public AddressAvailableFromLatLng(Address address, boolean turnOnAutoLocate)
        {
            this.address = address;
            this.turnOnAutoLocate = turnOnAutoLocate;
        }

        public Address getAddress()
        {
            return address;
        }

        public boolean hasTurnedOnAutoLocate()
        {
            return turnOnAutoLocate;
        }
    }

    /**
     * Carries one of the action constants above, together with the string needed to repeat that
     * action.
     */
    public static class GoogleApiUnavailableEvent
    {
        @RetryActionCode
        private int actionCode;
        private String dataForRetrying;

        public GoogleApiUnavailableEvent(@RetryActionCode int actionCode, String dataForRetrying)
        {
            this.actionCode = actionCode;
            this.dataForRetrying = dataForRetrying;
        }

        @RetryActionCode
        public int getActionCode()
        {
            return actionCode;
        }

        public String getDataForRetrying()
        {
            return dataForRetrying;
        }
    }

    /**
     * Posted on RESOLUTION_REQUIRED; it carries the Status from which the settings dialog can be
     * started.
     */
    public static class ShowLocationSettingsPopup
    {
        private Status status;

        public ShowLocationSettingsPopup(Status status)
        {
            this.status = status;
        }

        public Status getStatus()
        {
            return status;
        }
    }

    public static class LocationSettingsDeniedEvent
    {}

    /**
     * Thrown by getLocation when the coarse-location permission check fails.
     */
    public static class NoLocationPermissionsException extends Exception
    {
    }

    /**
     * Thrown by getLocation when there is no network connection, and posted as an event by
     * locationFailed.
     */
    public static class LocationUnavailableException extends Exception
    {
    }

    public static class MarketIdAvailableEvent
    {
    }

}
