package com.dranotix.mobile.android.library.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.MarketId;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.listeners.MarketIdChangeListener;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Ticketmaster;
import com.dranotix.voltron.datamodel.MarketDetailData;
import com.dranotix.voltron.datamodel.query.MarketQuery;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Class to facilitate updation of city-state preferences.
 * It is a singleton and is the only contact point for updates
 * to user location preferences.
 * <p/>
 * Usage:-
 * 1. Components wishing to register for receiving notifications when User Location Preferences are changed
 * can call the registerListenerForUpdates method to register. The component needs to implement UserLocationPreferenceListener.
 * 2. When a component wishes to communicate a change in a users Information this can be done by calling
 * the changeMarketAndNotify method.
 * 3. To get a marketId for a new location you can call getMarketIdForNewPreferredLocation(LatLon) or the
 * overloaded version getMarketIdForNewPreferredLocation(LatLon, marketIdChangeListener) (this will notify the
 * marketIdChangeListener of success or failure communicating marketIds).
 */
public class UserLocationPreferenceManager implements NetworkCallback<MarketDetailData> {

    /**
     * The instance is created lazily on the first getInstance call.
     */
    private static UserLocationPreferenceManager managerInstance;
    private ArrayList<UserLocationPreferenceListener> listenerArrayList =
            new ArrayList<>(4);
    private Handler handler;
    /**
     * Only the overload that takes a listener sets this, and it is cleared once a result has
     * been reported to it.
     */
    private MarketIdChangeListener marketIdChangeListener;

    private UserLocationPreferenceManager() {
        // The handler is bound to the main looper, so listener updates run on the main thread
        // whichever thread created the instance.
        handler = new Handler(Looper.getMainLooper());
    }

    public static UserLocationPreferenceManager getInstance() {
        if (managerInstance == null) {
            managerInstance = new UserLocationPreferenceManager();
        }
        return managerInstance;
    }

    /**
     * The lifecycle of the listener is upto the caller. The caller needs to manage this. Eg use before onResume
     * and unregister after onPause.
     *
     * @param userLocationPreferenceListener
     */
    public void registerListenerForUpdates(UserLocationPreferenceListener userLocationPreferenceListener) {
        // Registering the same listener twice does nothing. A new listener gets the current
        // location at once, on the calling thread rather than through the handler.
        if (!listenerArrayList.contains(userLocationPreferenceListener)) {
            listenerArrayList.add(userLocationPreferenceListener);
            // notify each listener when first put in the queue of the current preferences.
            String locationString = UserPreference.getLocationAbbrevString(SharedToolkit.getApplicationContext());
            // ", " is treated like an empty location and is not sent.
            if (!TmUtil.isEmpty(locationString) && !locationString.equals(", ")) {
                userLocationPreferenceListener.onPreferredLocationChanged(locationString);
            }
        }
    }

    public void unregisterListenerFromUpdateList(UserLocationPreferenceListener userLocationPreferenceListener) {
        listenerArrayList.remove(userLocationPreferenceListener);
    }

    /**
     * Telling the UserLocationPreferenceManager about new Market data and to call the listeners
     * that a change in user location has been made. The listeners are notified on the main thread.
     *
     * @param city
     */
    public void changeMarketAndNotify(String city, String state, String zip, String countryCode) {
        // All four values are stored before the location string is rebuilt from them, so listeners
        // see the new values.
        UserPreference.setCity(SharedToolkit.getApplicationContext(), city);
        UserPreference.setState(SharedToolkit.getApplicationContext(), state);
        UserPreference.setMarket(SharedToolkit.getApplicationContext(), zip);
        UserPreference.setCountry(SharedToolkit.getApplicationContext(), countryCode);
        String locationString = UserPreference.getLocationAbbrevString(SharedToolkit.getApplicationContext());
        if (!TmUtil.isEmpty(locationString) && !locationString.equals(", ")) {
            updateAllViews(locationString);
        }
    }

    /**
     * Method for telling a User Location Manager about a new preferred Location. This will fetch a marketId
     * for the new location and save it.
     * You can pass in your modified Location and with this call it will fetch you a new market id for that location
     *
     * @param location
     */
    public void getMarketIdForNewPreferredLocation(LatLon location) {
        Locale geoCoderLocale = AndroidLibToolkit.getInstance().getGeoCoderLocale();
        // Only US and CA geocoder locales query the network. The answer arrives later through
        // onSuccess or onFail on this object.
        if (("US".equalsIgnoreCase(geoCoderLocale.getCountry()))
                || ("CA".equalsIgnoreCase(geoCoderLocale.getCountry()))) {
            MarketQuery marketQuery = new MarketQuery();
            marketQuery.setLatitude(location.getLat());
            marketQuery.setLongitude(location.getLon());
            Ticketmaster.getInstance().getMarketData(marketQuery)
                    .execute(this);
        } else {

            // Other countries are resolved locally, so onSuccess or onFail runs synchronously,
            // before the bounding box request below.
            MarketId marketId = AndroidLibToolkit.getInstance().getDataManager().getMarketIdForInternational(
                    new LatLon(location.getLat(), location.getLon()));
            if (marketId != null) {
                onSuccess(MarketDetailData.builder()
                        .id(marketId.getId())
                        .name(marketId.getMarketName())
                        .build());
            } else {
                onFail(new NetworkFailure("Error while fetching market id for international in MarketIdentifier"));
            }
        }
        // request a new set of basicLoclaBoundingBoxes
        DataServices.getBoundingBoxes(null, AppPreference.getBoundingBoxesUrl(SharedToolkit.getApplicationContext()),
                AppPreference.getBoundingBoxLastModifiedHeaderInformer());

    }

    /**
     * Method for telling a User Location Manager about a new preferred Location.
     * This will fetch a marketId for the new location and then inform the given
     * marketIdChangeListener of success or failure.
     *
     * @param locationForMarketId
     * @param marketIdChangeListener
     */
    public void getMarketIdForNewPreferredLocation(LatLon locationForMarketId, MarketIdChangeListener marketIdChangeListener) {
        // This is set before the lookup, so a synchronous result already reaches this listener.
        this.marketIdChangeListener = marketIdChangeListener;
        getMarketIdForNewPreferredLocation(locationForMarketId);
    }

    private void updateAllViews(final String locationString) {

        // The list is read when the runnable runs, not when it is posted. Listeners registered or
        // removed in between are included or skipped accordingly.
        handler.post(new Runnable() {
            public void run() {
                for (UserLocationPreferenceListener listener : listenerArrayList) {
                    listener.onPreferredLocationChanged(locationString);
                }
            }
        });
    }

    private void saveMarketData(final MarketDetailData marketId) {
        Context context = SharedToolkit.getApplicationContext();
        // The id is saved only if it parses as an integer. The name is saved independently, so one
        // can change without the other.
        if (!TmUtil.isEmpty(marketId.id()) && TmUtil.isInteger(marketId.id())) {
            UserPreference.setCurrentMarketId(context, Integer.valueOf(marketId.id()));
        }
        if (!TmUtil.isEmpty(marketId.name())) {
            UserPreference.setCurrentLocationName(context, marketId.name());
        }
    }

    public void onLocationChanged(LatLon location) {
        getMarketIdForNewPreferredLocation(location);
    }

    // Market Identifier Callbacks implementations
    @Override
    public void onSuccess(MarketDetailData marketDetailData) {
        saveMarketData(marketDetailData);
        MarketIdChangeListener listener = marketIdChangeListener;
        marketIdChangeListener = null;
        if (listener != null) {
            listener.onSuccessFetchingMarketId();
        }

        // track market
        TrackerParams params = new TrackerParams();
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            params.setLocationStatusMessage("Location_Market_Found");
            // Success and failure both go through trackMarketFound. Only the status message tells
            // them apart.
            tracker.trackMarketFound(params);
        }
    }

    @Override
    public void onFail(NetworkFailure error) {
        MarketIdChangeListener listener = marketIdChangeListener;
        marketIdChangeListener = null;
        if (listener != null) {
            listener.onFailedFetchingMarketId();
        }

        // track market
        TrackerParams params = new TrackerParams();
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            params.setLocationStatusMessage("Location_Market_Not_Found");
            tracker.trackMarketFound(params);
        }
    }
}
