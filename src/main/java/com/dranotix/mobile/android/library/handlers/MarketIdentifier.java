package com.dranotix.mobile.android.library.handlers;

import android.content.Context;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.MarketId;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.system.FusedLocator;
import com.dranotix.android.shared.system.LocatorListener;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Ticketmaster;
import com.dranotix.voltron.datamodel.MarketDetailData;
import com.dranotix.voltron.datamodel.query.MarketQuery;

import java.util.Locale;

import timber.log.Timber;

/**
 * Finds the user's market once per start() call. It reads the saved market, may ask FusedLocator
 * for a location fix, resolves a market id from that fix and reports the outcome to
 * appInitializer.
 */
public class MarketIdentifier implements LocatorListener, NetworkCallback<MarketDetailData> {

    /**
     * Stays -1 until start() reads the saved value. Every branch treats only values above 0 as a
     * saved market, so 0 and negative ids count as none.
     */
    private int lastMarketId = -1;
    AppInitializer appInitializer;
    /**
     * Only one of these two is set, depending on the constructor used. start() uses the Fragment
     * when it is set and falls back to the Activity otherwise.
     */
    private Fragment contextReceived = null;
    private AppCompatActivity contextReceivedActivity = null;
    private LatLon prevLocation; // store the last location (lat, lon)
    private String lastCityName; // store the last location name.(city)

    private DataActionHandler dataAction;

    /**
     * Uses an Activity context for the FusedLocator.
     */
    public MarketIdentifier(AppCompatActivity context, AppInitializer appInitializer) {
        this.contextReceivedActivity = context;
        this.appInitializer = appInitializer;
    }

    /**
     * Uses a Fragment context for the FusedLocator.
     */
    public MarketIdentifier(Fragment context, AppInitializer appInitializer) {
        this.contextReceived = context;
        this.appInitializer = appInitializer;
    }

    // Start the Market Finding process
    public void start() {
        // Grab the currently saved market ID if there is one.
        // If there is one, we'll move on regardless of the outcome of trying to
        // locate.
        lastMarketId = UserPreference.getCurrentMarketId(SharedToolkit
                .getApplicationContext());
        lastCityName = UserPreference.getCurrentLocationName(SharedToolkit.getApplicationContext());
        Timber.i("MarketIdentifier.start() lastMarketId=" + lastMarketId);

        // Check if we should auto-find the location and whether there is
        // an active connection
        if (UserPreference.isAutoLocationEnabled(SharedToolkit.getApplicationContext()) == true
                && SharedToolkit.hasActiveConnection) {
            Timber.i("MarketIdentifier Starting GPS locator, time="
                    + System.currentTimeMillis());
            Context c = SharedToolkit.getApplicationContext();
            // Remains -1 when there is no application context or the availability check throws. It
            // is kept out of isUserResolvableError, so that case ends in the unavailable branch.
            int result = -1;
            if (c != null) {
                try {
                    result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c);
                } catch (IllegalAccessError e) {
                    // Logging instead of rethrowing keeps start() running; result stays -1.
                    Crashlytics.logException(e);
                }
            }
            // Google Play Services is available
            if (result == ConnectionResult.SUCCESS) {
                // If we have a valid contextReceived object that is a Fragment
                if (contextReceived != null) {
                    FusedLocator.getInstance(contextReceived).findCurrentLocation(this);
                } else { // If we don't have a Fragment but have a standard
                    // Activity context instead
                    FusedLocator.getInstance(contextReceivedActivity).findCurrentLocation(this);
                }
            } else if (result != -1 && GoogleApiAvailability.getInstance().isUserResolvableError(result)) {
                // Google Play Services has an error the user can resolve
                appInitializer.firePlayServicesUpdateRequired(result);
            }
            // Otherwise Google Play Services is unavailable
            else {
                // We cancel the fused locator so it stops working / listening to the
                // callbacks
                cancel();
                appInitializer.fireLocationUnknown(false);
            }
        } // Default to saved or cached location.
        else if (lastMarketId > 0) {
            // Reached when auto location is off or there is no connection. A saved market id lets
            // initialization continue without a new fix.
            appInitializer.next(8);
        }
        // No auto location and no saved market.
        else {
            // Also clears any FusedLocator listener left by an earlier run, so no late fix reaches
            // this instance.
            cancel();
            appInitializer.fireLocationUnknown(false);
        }
    }

    /**
     * Does the same as cancelLocation() and also cancels and clears dataAction.
     */
    public void cancel() {
        FusedLocator.getInstance().cancel();
        FusedLocator.getInstance().setListener(null);

        if (dataAction != null) {
            dataAction.cancel();
            dataAction = null;
        }
    }

    // Cancel finding method
    public void cancelLocation() {
        FusedLocator.getInstance().cancel();
        FusedLocator.getInstance().setListener(null);
    }

    @Override
    public void locationFound(Location location) {
        // Order matters here. prevLocation must be read before setMarketLocation overwrites it,
        // because onSuccess stores it as the previous location. On the international path
        // onSuccess runs inside fetchMarketIdAndBoundingBoxes, so prevLocation must already be set
        // by then.
        Timber.d("MarketIdentifier locationFound: (" + location.getLatitude() + ", "
                + location.getLongitude() + "), time=" + System.currentTimeMillis());

        LatLon userCurrentLocation = new LatLon(location.getLatitude(), location.getLongitude());
        UserLocationPreferenceManager.getInstance().onLocationChanged(userCurrentLocation);

        // store previous location. Used for the location change check. Call before setting current.
        prevLocation = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
        UserPreference.setMarketLocation(SharedToolkit.getApplicationContext(), userCurrentLocation);
        fetchMarketIdAndBoundingBoxes(location);
        appInitializer.getGeoCoderHandler().start(SharedToolkit.getApplicationContext(),
                location.getLatitude(), location.getLongitude());
        // Stops the locator after the first fix, so only one location is handled per start().
        cancelLocation();
    }

    /**
     * Will fetch the market ID and bounding box info
     */
    private void fetchMarketIdAndBoundingBoxes(Location location) {
        // Only US and CA geocoder locales query the market service. Other countries resolve the
        // market locally and call onSuccess or onFail before this method returns. Bounding boxes
        // are requested in both cases.
        Locale mLocale = AndroidLibToolkit.getInstance().getGeoCoderLocale();
        if ("US".equalsIgnoreCase(mLocale.getCountry()) || "CA".equalsIgnoreCase(mLocale.getCountry())) {
            MarketQuery marketQuery = new MarketQuery();
            marketQuery.setLatitude(location.getLatitude());
            marketQuery.setLongitude(location.getLongitude());
            Ticketmaster.getInstance().getMarketData(marketQuery).execute(MarketIdentifier.this);
        } else {
            MarketId marketId = AndroidLibToolkit.getInstance().getDataManager().getMarketIdForInternational(new LatLon(location.getLatitude(), location.getLongitude()));
            if (marketId != null) {
                // Wraps the local MarketId in a MarketDetailData so both paths go through the same
                // onSuccess handling.
                onSuccess(MarketDetailData.builder().id(marketId.getId()).name(marketId.getMarketName()).build());
            } else {
                // With no saved market this reaches noMarketIdFound(false), so a missing
                // international market leaves auto location on.
                onFail(new NetworkFailure("Error while fetching market id for international in MarketIdentifier"));
            }
        }

        //Get box
        DataServices.getBoundingBoxes(null,
                AppPreference.getBoundingBoxesUrl(SharedToolkit.getApplicationContext()),
                AppPreference.getBoundingBoxLastModifiedHeaderInformer());
    }

    @Override
    public void locationFailed() {
        Timber.i("MarketIdentifier locationFailed, time="
                + System.currentTimeMillis());
        // If we have a market id already saved and cached, just carry on to the next step
        if (lastMarketId > 0) {
            appInitializer.next(8);
        }
        // If failure and no market IDs, inform the user
        else {
            appInitializer.fireLocationUnknown(false);
        }

        cancelLocation();
    }

    public void locationServicesDisabled() {
        Timber.i("MarketIdentifier locationServicesDisabled");
        // If we have a market id already saved and cached, just carry on to the next step
        if (lastMarketId > 0) {
            appInitializer.next(8);
        }
        // If failure and no market IDs, inform the user
        else {
            //Also disable location services until the user turns them back on.
            UserPreference.setAutoLocationEnabled(false);
            appInitializer.fireLocationUnknown(false);
        }
        cancelLocation();
    }

    /**
     * Returns true after cancelling. With no saved market it also turns auto location off.
     */
    public boolean locationTimeout() {
        Timber.i("MarketIdentifier locationTimeout, time="
                + System.currentTimeMillis());
        // If we have a market id already saved and cached, just carry on to the next step
        if (lastMarketId > 0) {
            appInitializer.next(8);
        }
        // If failure and no market IDs, inform the user
        else {
            //Also disable location services until the user turns them back on.
            UserPreference.setAutoLocationEnabled(false);
            appInitializer.fireLocationUnknown(false);
        }

        // Returning true tells the locator to stop looking.
        Timber.i("###FusedLocator### locationTimeout stop looking true");
        cancelLocation();
        return true;
    }

    @Override
    public void onSuccess(MarketDetailData result) {
        Timber.i("MarketIdentifier.onSuccess() result=" + result);

        if (result == null) {
            noMarketIdFound(true);
            return;
        }

        String id = result.id();

        if (TmUtil.isEmpty(id)) {
            noMarketIdFound(true);
        } else {
            try {
                int newMarketId = Integer.parseInt(id);

                //Store the previous market id, previous city, previous active location
                UserPreference.setPreviousMarketId(SharedToolkit.getApplicationContext(), lastMarketId);
                UserPreference.setPreviousLocationName(SharedToolkit.getApplicationContext(), lastCityName);
                UserPreference.setPreviousMarketLocation(SharedToolkit.getApplicationContext(), prevLocation);

                // If the returned ID is not the same as the market ID we had before
                // And we had a previous market ID before this search
                if (lastMarketId > 0 && newMarketId != lastMarketId) {
                    Timber.d("MarketIdentifier.onSuccess() " + "lastMarketId=" + lastMarketId
                            + ", newMarketId=" + newMarketId);

                    //fire market changed.
                    appInitializer.fireMarketChanged(new MarketId(result.id(), result.name()));
                }
                // If previous market id is the same as the new one, store the
                // values again and continue.
                else if (newMarketId == lastMarketId) {
                    UserPreference.setCurrentMarketId(
                            SharedToolkit.getApplicationContext(), Integer.parseInt(result.id()));
                    UserPreference.setCurrentLocationName(
                            SharedToolkit.getApplicationContext(), result.name());
                    appInitializer.next(8);
                }
                // Otherwise, no previous market id existed type thing and
                // we continue on.
                else {
                    // The else branch is only reached when no market was saved, since any
                    // differing saved id is handled by the first branch.
                    if (lastMarketId <= 0) {
                        Timber.i("MarketIdentifier.onSuccess() no previous market");
                        //If no last market id then store this as the last market id.
                        UserPreference.setCurrentMarketId(
                                SharedToolkit.getApplicationContext(), Integer.parseInt(result.id()));
                        //Store current city and state.
                        UserPreference.setCurrentLocationName(
                                SharedToolkit.getApplicationContext(), result.name());
                    }

                    appInitializer.next(8);
                }

            } catch (NumberFormatException e) {
                Timber.i("MarketIdentifier.onSuccess() NumberFormatException:"
                        + e);
                e.printStackTrace();
                noMarketIdFound(true);
            }

        }

    }

    @Override
    public void onFail(NetworkFailure error) {
        Timber.i("MarketIdentifier.onFailure() throwable=" + error);
        // If we have a market id already saved and cached, just carry on to the next step
        if (lastMarketId > 0) {
            appInitializer.next(8);
        } else {
            noMarketIdFound(false);
        }
    }

    /**
     * When true, auto location is persisted as off and the same flag is passed on to
     * fireLocationUnknown.
     */
    public void noMarketIdFound(boolean disableAutoLocation) {
        if (disableAutoLocation) {
            //Also disable location services until the user turns them back on.
            UserPreference.setAutoLocationEnabled(false);
        }
        appInitializer.fireLocationUnknown(disableAutoLocation);
    }

}
