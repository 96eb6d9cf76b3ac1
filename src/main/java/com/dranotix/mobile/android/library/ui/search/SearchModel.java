/*
 * Holds the state behind the search screen and turns it into the suggestion rows shown under the
 * keyword and location fields. Setters record which field has focus, the typed keyword and
 * location text, and the latest server suggestions; getSearchSuggestItems then reads that state to
 * rebuild one shared list. Network suggestions come back through a NetworkCallback, while location
 * lookups and autocomplete results are reported by posting events on the default EventBus,
 * including error-card and layout-switch events. Device location, permissions and geocoding are
 * delegated to a LocationHelper, and the stored market location and histories live in
 * UserPreference.
 */
package com.dranotix.mobile.android.library.ui.search;

import android.content.res.Resources;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.SearchParams;
import com.dranotix.android.shared.util.StateToAbbrevUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.App;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.event.StartActivityRequest;
import com.dranotix.mobile.android.library.ui.mvp.model.TmModel;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignEmptySearchSuggestResults;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignLocationSearchHistory;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignLocationSuggestion;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchAttractionEventsSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchEventSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchHistory;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchSuggestItem;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchTopSuggestion;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignSearchVenueSuggestions;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignYourLocationSelector;
import com.dranotix.mobile.android.library.ui.search.suggestitems.SearchSuggestSpacer;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.voltron.Mas;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.datamodel.SearchSuggestionsAttractionData;
import com.dranotix.voltron.datamodel.SearchSuggestionsData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SearchModel extends TmModel {
    /**
     * Compared in getDomainString with the device locale: the full "language-country" string for
     * English in Canada, but only the language code for French.
     */
    private static final String ENGLISH_CANADA = "en-ca";
    private static final String FRENCH_CANADA = "fr";

    /**
     * Values for editTextFocused; getSearchSuggestItems picks its branch by which field holds
     * focus.
     */
    protected static final int SEARCH_EDITTEXT_FOCUSED = 0;
    protected static final int LOCATION_EDITTEXT_FOCUSED = 1;

    /**
     * Values for layoutVisible, read by shouldSwitchToRecyclerView; they only need to differ from
     * each other.
     */
    protected static final int RECYCLERVIEW_LAYOUT = 101;
    protected static final int ERROR_CARD_LAYOUT = 100;

    /**
     * Location text needs at least 3 characters and a keyword at least 2 before the matching
     * checks return true; for example "ab" passes shouldFetchSearchSuggestions but not
     * shouldFetchLocationSuggestions.
     */
    private static final int MIN_CHARACTER_COUNT_FOR_LOCATION_SEARCH = 3;
    private static final int MIN_CHARACTER_COUNT_FOR_SEARCH = 2;

    protected int editTextFocused = SEARCH_EDITTEXT_FOCUSED;
    protected int layoutVisible = RECYCLERVIEW_LAYOUT;

    protected Mas mas;
    /**
     * One list instance reused by every getSearchSuggestItems call, which clears it first, so a
     * caller holding the returned list sees it replaced by the next call.
     */
    protected List<RedesignSearchSuggestItem> searchSuggestItems = new ArrayList<>();
    protected SearchSuggestionsData redesignSearchSuggestions;
    protected String searchString;
    protected String locationSearchString;
    protected LocationHelper locationHelper = new LocationHelper();
    /**
     * Null until a lookup fills it; replaced by autocomplete results, cleared and refilled by a
     * zipcode lookup, and set back to null by clearLocationSuggestions.
     */
    protected ArrayList<String> locationSuggestionsList;

    /**
     * Marker event with no data, posted by getSearchSuggestItems unless shouldSwitchToRecyclerView
     * says the error card must stay.
     */
    public static final class SwitchToRecyclerViewEvent {

    }

    public static final class LocationSuggestionsSuccessEvent {
        /**
         * Stores the reference it is given, so after a zipcode lookup it is the model's own
         * locationSuggestionsList, and a later lookup that clears that list changes what this
         * event holds.
         */
        private List<String> locationSuggestions;

        public LocationSuggestionsSuccessEvent(List<String> strings) {
            locationSuggestions = strings;
        }

        public List<String> getLocationSuggestions() {
            return locationSuggestions;
        }
    }

    public static final class SwitchToErrorCardEvent {
        private String errorMessage;

        /**
         * Carries the already formatted no-match message to show on the error card.
         */
        public SwitchToErrorCardEvent(String message) {
            this.errorMessage = message;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public SearchModel(Mas mas, Resources resources) {
        super(resources);
        this.mas = mas;
    }

    /**
     * Asks the suggestion service for searchTerm with the app's user agent and domain code, adding
     * latitude and longitude only when a market location is stored; the result goes only to
     * callback, so setRedesignSearchSuggestions must be given it before getSearchSuggestItems can
     * show it.
     */
    public void fetchSearchSuggestions(@NonNull String searchTerm, NetworkCallback<SearchSuggestionsData> callback) {
        LatLon userMarketLocation = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
        String userAgent = ToolkitHelper.getUserAgent(SharedToolkit.getApplicationContext());
        if (userMarketLocation != null) {
            mas.getSearchSuggestions(userAgent, searchTerm, getDomainString(),
                    userMarketLocation.getLat(),
                    userMarketLocation.getLon())
                    .execute(callback);
        } else {
            mas.getSearchSuggestions(userAgent, searchTerm, getDomainString())
                    .execute(callback);
        }
    }

    protected String getDomainString() {
        String pckg = App.getInstance().getPackageName();
        // Takes the last two characters of the package name; an ending of "na" is then split by
        // locale, "ie" becomes "uk", and any other ending is returned unchanged.
        String domainTld = pckg.substring(pckg.length() - 2, pckg.length());
        if (domainTld.equals("na")) {
            // Builds the language plus the lowercased country, e.g. "en-ca"; a French language
            // gives "ca" whatever the country, English in Canada gives "ca", and anything else,
            // such as "en-us" or "es-mx", gives "us".
            String fullLocale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry().toLowerCase();
            if (!Locale.getDefault().getLanguage().equals(FRENCH_CANADA)
                    && !fullLocale.equals(ENGLISH_CANADA)) {
                domainTld = "us";
            } else {
                domainTld = "ca";
            }
        } else if (domainTld.equals("ie")) {
            domainTld = "uk";
        }
        return domainTld;
    }

    public boolean isZipcode(String keyword) {
        return locationHelper.isZipcode(keyword);
    }

    public List<RedesignSearchSuggestItem> getSearchSuggestItems() {
        // Posted before the list is rebuilt so the view can leave the error card; it is held back
        // only while a failed location lookup's error card should stay.
        if (shouldSwitchToRecyclerView()) {
            EventBus.getDefault().post(new SwitchToRecyclerViewEvent());
        }
        searchSuggestItems.clear();
        // The spacer is always the first row, so the returned list is never empty; with no stored
        // market location and search focus it is the only row.
        searchSuggestItems.add(new SearchSuggestSpacer());
        // Search focused with an empty keyword shows the saved search history, and only when it
        // has items.
        if (TextUtils.isEmpty(searchString) && UserPreference
                .getMarketLocation(App.getInstance()) != null
                && editTextFocused == SEARCH_EDITTEXT_FOCUSED) {
            RedesignSearchSuggestItem searchHistoryItem = getSearchHistory();
            if (searchHistoryItem != null && searchHistoryItem.getItemCount() > 0) {
                searchSuggestItems.add(searchHistoryItem);
            }
        } else if (!TextUtils.isEmpty(searchString) && UserPreference
                .getMarketLocation(App.getInstance()) != null
                && editTextFocused == SEARCH_EDITTEXT_FOCUSED && !isSearchSuggestionsEmpty()) {
            // With a keyword and server data, rows go in a fixed order: the top suggestion when
            // exactly one attraction has events, then events, attractions and venues, each only if
            // non-empty.
            RedesignSearchTopSuggestion topSuggestion = getTopSuggestion(redesignSearchSuggestions.attractions());
            if (topSuggestion != null) {
                searchSuggestItems.add(topSuggestion);
            }

            if (redesignSearchSuggestions.events().size() > 0) {
                searchSuggestItems.add(
                        new RedesignSearchEventSuggestions(redesignSearchSuggestions.events()));
            }
            if (redesignSearchSuggestions.attractions().size() > 0) {
                searchSuggestItems.add(new RedesignSearchAttractionEventsSuggestions(
                        redesignSearchSuggestions.attractions()));
            }
            if (redesignSearchSuggestions.venues().size() > 0) {
                searchSuggestItems.add(
                        new RedesignSearchVenueSuggestions(redesignSearchSuggestions.venues()));
            }
        } else if (!TextUtils.isEmpty(searchString) && UserPreference
                .getMarketLocation(App.getInstance()) != null
                && editTextFocused == SEARCH_EDITTEXT_FOCUSED && isSearchSuggestionsEmpty()) {
            // With a keyword but no server data, a no-results row naming the keyword appears only
            // once the keyword is long enough to fetch; e.g. "a" gives just the spacer while "ab"
            // adds the row.
            if (shouldFetchSearchSuggestions(searchString)) {
                List<String> emptyStringList = new ArrayList<>();
                emptyStringList.add(searchString);
                searchSuggestItems.add(new RedesignEmptySearchSuggestResults(emptyStringList));
            }
            return searchSuggestItems;
        } else if (editTextFocused == LOCATION_EDITTEXT_FOCUSED && TextUtils
                .isEmpty(locationSearchString)) {
            // Location focused with empty text offers the "your location" selector first, then the
            // location search history when one is stored.
            searchSuggestItems.add(getYourLocationSelectorItem());
            RedesignLocationSearchHistory locationSearchHistoryItem = getLocationSearchHistoryItem();
            if (locationSearchHistoryItem != null) {
                searchSuggestItems.add(locationSearchHistoryItem);
            }
            return searchSuggestItems;

        } else if (editTextFocused == LOCATION_EDITTEXT_FOCUSED && !TextUtils
                .isEmpty(locationSearchString)) {
            // Location text under three characters, or no stored suggestions yet, leaves only the
            // spacer.
            if (shouldFetchLocationSuggestions(locationSearchString)) {
                RedesignLocationSuggestion locationSuggestionItem = getRedesignLocationSuggestionItem();
                if (locationSuggestionItem != null) {
                    searchSuggestItems.add(locationSuggestionItem);
                }
                return searchSuggestItems;
            }
        }
        return searchSuggestItems;
    }

    public void setSearchHasFocus() {
        editTextFocused = SEARCH_EDITTEXT_FOCUSED;
    }

    public void setLocationHasFocus() {
        editTextFocused = LOCATION_EDITTEXT_FOCUSED;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setLocationSearchString(String locationSearchString) {
        this.locationSearchString = locationSearchString;
    }

    public void setRedesignSearchSuggestions(SearchSuggestionsData searchSuggestions) {
        this.redesignSearchSuggestions = searchSuggestions;
    }

    /**
     * Save search query to device
     */
    public void updateSearchHistory(@NonNull SearchHistoryItem item) {
        UserPreference.updateSearchHistory(item);
    }

    /**
     * Wraps the stored history and returns null instead of an empty wrapper, which the caller then
     * skips.
     */
    public RedesignSearchHistory getSearchHistory() {
        RedesignSearchHistory searchHistory = new RedesignSearchHistory(UserPreference.getSearchHistory());
        return TmUtil.isEmpty(searchHistory.getSearchHistory()) ? null : searchHistory;
    }

    public RedesignYourLocationSelector getYourLocationSelectorItem() {
        // Always a single entry: the localized "your location" label with the current-location
        // icon.
        List<RedesignYourLocationSelector.RedesignLocationSelector> locationSelectorList = new ArrayList<>();
        locationSelectorList.add(
                new RedesignYourLocationSelector.RedesignLocationSelector(resources.getString(R.string.your_location),
                        R.drawable.ic_location_current));
        return new RedesignYourLocationSelector(locationSelectorList);
    }

    /**
     * Returns a top suggestion only when exactly one attraction has events: [A with events, B
     * without] gives A, while two attractions with events, or none, give null.
     */
    @Nullable
    public RedesignSearchTopSuggestion getTopSuggestion(List<SearchSuggestionsAttractionData> data) {
        RedesignSearchTopSuggestion topSuggestion = null;
        for (SearchSuggestionsAttractionData topSuggestions : data) {
            if (!TmUtil.isEmpty(topSuggestions.events())) {
                if (topSuggestion == null) {
                    topSuggestion = new RedesignSearchTopSuggestion(topSuggestions);
                } else {
                    // more than one attraction has events, so there is no single top suggestion
                    return null;
                }
            }
        }
        return topSuggestion;
    }

    public boolean isNetworkAvailable() {
        // Needs both the connected state and the active connection flag to report true.
        return SharedToolkit.isConnected() && SharedToolkit.hasActiveConnection;
    }

    /**
     * Turns the helper's two failure exceptions into EventBus events, so callers learn of the
     * failure from an event rather than from a thrown exception.
     */
    public void getLocation() {
        try {
            locationHelper.getLocation();
        } catch (LocationHelper.LocationUnavailableException e) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        } catch (LocationHelper.NoLocationPermissionsException e) {
            EventBus.getDefault().post(new LocationHelper.NoLocationPermissionsEvent());
        }
    }

    public boolean isLocationEnabled() {
        return locationHelper.isLocationEnabled();
    }

    public boolean hasLocationPermissions() {
        return locationHelper.hasLocationPermissions();
    }

    public boolean hasDeniedLocationPermission() {
        return locationHelper.hasDeniedLocationPermission();
    }

    public PermissionsRequest getLocationPermissionRequest() {
        return locationHelper.getLocationPermissionRequest();
    }

    public void setPermissionsResult(PermissionsRequest.PermissionsResult result) {
        locationHelper.setPermissionsResult(result);
    }

    public void onDestroy() {
        locationHelper.disconnectLocationClient();
    }

    /**
     * Annotated for a worker thread; the first address found is posted with true, a null result
     * posts a location-unavailable event, and an empty list posts nothing.
     */
    @WorkerThread
    public void lookupAddressFromLocation(Location location) {
        List<Address> addresses = locationHelper.lookupAddressFromLocation(location);
        if (addresses != null && addresses.size() > 0) {
            EventBus.getDefault().post(new LocationHelper.AddressAvailableFromLatLng(addresses.get(0), true));
        } else if (addresses == null) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        }
    }

    public void setLocation(LatLon latLonMarket) {
        UserPreference.setMarketLocation(SharedToolkit.getApplicationContext(), latLonMarket);
    }

    public void saveUserAddress(Address address) {
        // Falls back to the sublocality when the address has no locality; the third market
        // argument is passed as an empty string.
        String userCity = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubLocality();
        UserLocationPreferenceManager.getInstance().changeMarketAndNotify(userCity,
                address.getAdminArea(), "", address.getCountryName());
    }

    public String getUserCityState() {
        return UserPreference.getLocationAbbrevString(SharedToolkit.getApplicationContext());
    }

    /**
     * Geocodes the zipcode and, when the first address passes the helper's check, posts a
     * one-entry list such as "City, ST" built from the locality (or sublocality) and the
     * abbreviated state.
     */
    @WorkerThread
    public void fetchLocationSuggestionsForZipcode(String zipcode) {
        List<Address> addresses = locationHelper.lookupAddressFromLocationName(zipcode);
        // A null result is reported as location unavailable, unlike an empty or rejected result,
        // which shows the no-match error card.
        if (addresses == null) {
            EventBus.getDefault().post(new LocationHelper.LocationUnavailableEvent());
        } else if (!addresses.isEmpty() && locationHelper.isAddressSuggestionValid(addresses.get(0))) {
            // Reuses the existing list rather than replacing it, so earlier events holding it see
            // the new single entry.
            if (locationSuggestionsList != null) {
                locationSuggestionsList.clear();
            } else {
                locationSuggestionsList = new ArrayList<>();
            }

            String city = !TextUtils.isEmpty(addresses.get(0).getLocality()) ? addresses
                    .get(0).getLocality() : addresses.get(0).getSubLocality();
            locationSuggestionsList.add(city + ", " + StateToAbbrevUtil
                    .getAbbrev(addresses.get(0).getAdminArea()));
            EventBus.getDefault()
                    .post(new LocationSuggestionsSuccessEvent(locationSuggestionsList));
        } else {
            // The message is formatted with the stored locationSearchString, not with the zipcode
            // argument.
            String errorMessage = resources
                    .getString(R.string.no_location_match, locationSearchString);
            EventBus.getDefault().post(new SwitchToErrorCardEvent(errorMessage));
        }
    }

    /**
     * Worker-thread geocoding of free text: null posts GoogleApiUnavailableEvent with code 1 and
     * the query, a match posts the first address with false, and an empty list posts nothing.
     */
    @WorkerThread
    public void lookupAddressFromLocationName(String query) {
        List<Address> addresses = locationHelper.lookupAddressFromLocationName(query);
        if (addresses == null) {
            EventBus.getDefault()
                    .post(new LocationHelper.GoogleApiUnavailableEvent(1, query));
        } else if (!addresses.isEmpty()) {
            EventBus.getDefault()
                .post(new LocationHelper.AddressAvailableFromLatLng(addresses.get(0), false));
        }

    }

    public boolean shouldFetchLocationSuggestions(String searchString) {
        return !TextUtils.isEmpty(searchString) && searchString.length()
                >= MIN_CHARACTER_COUNT_FOR_LOCATION_SEARCH;
    }

    /**
     * Asynchronous autocomplete: the callback replaces locationSuggestionsList, so
     * getSearchSuggestItems and getLocationSuggestion see the new results only after it runs.
     */
    public void fetchLocationSuggestions(final String searchString) {
        locationHelper.fetchLocationSearchSuggestions(searchString, new ResultCallback<AutocompletePredictionBuffer>() {
            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                locationSuggestionsList = locationHelper.handleAutoCompletePredictions(autocompletePredictions);
                // Null from the helper is reported with code 0, unlike the code 1 sent by
                // lookupAddressFromLocationName; an empty list shows the no-match card instead.
                if (locationSuggestionsList == null) {
                    EventBus.getDefault().post(new LocationHelper.GoogleApiUnavailableEvent(
                            0, searchString));
                } else if (locationSuggestionsList.isEmpty()) {
                    String errorMessage = resources
                            .getString(R.string.no_location_match, locationSearchString);
                    EventBus.getDefault().post(new SwitchToErrorCardEvent(errorMessage));

                } else {
                    EventBus.getDefault()
                            .post(new LocationSuggestionsSuccessEvent(locationSuggestionsList));
                }
            }
        });
    }

    /**
     * Null when there are no stored suggestions, so getSearchSuggestItems adds no row.
     */
    @Nullable
    private RedesignLocationSuggestion getRedesignLocationSuggestionItem() {
        if (TmUtil.isEmpty(locationSuggestionsList)) {
            return null;
        }
        return new RedesignLocationSuggestion(locationSuggestionsList);
    }

    public void setErrorCardVisible() {
        layoutVisible = ERROR_CARD_LAYOUT;
    }

    public void setRecyclerviewVisible() {
        layoutVisible = RECYCLERVIEW_LAYOUT;
    }

    public void clearLocationSuggestions() {
        locationSuggestionsList = null;
    }

    @Nullable
    public String getLocationSuggestion(int position) {
        // Returns null when the list is null or empty or the position is past its end, e.g.
        // position 2 on a two-entry list.
        if (!TmUtil.isEmpty(locationSuggestionsList) && locationSuggestionsList.size() > position) {
            return locationSuggestionsList.get(position);
        } else {
            return null;
        }
    }

    public StartActivityRequest getLocationSettingsRequest() {
        return activityFactory.getLocationSettingsRequest();
    }

    public StartActivityRequest getStartEDPRequest(SearchSuggestionsEventData eventData) {
        return activityFactory.getStartEDPRequest(eventData);
    }

    /**
     * Logs a search tracking event with the keyword and the current market id before building the
     * start request.
     */
    public StartActivityRequest getStartSearchResultsActivity(String keyword, String locationSearchString, List<String> attractionIds) {
        SearchParams searchParams = new SearchParams(
                keyword, UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()), false);
        SharedToolkit.getEventTracker().logEvent(searchParams);

        return activityFactory.getStartSearchResultsActivity(keyword, locationSearchString, attractionIds);
    }

    /**
     * Both checks use the same two-character minimum, so any keyword worth fetching suggestions
     * for also qualifies for results.
     */
    public boolean shouldFetchSearchSuggestions(String searchString) {
        return !TextUtils.isEmpty(searchString) && searchString.length() >= MIN_CHARACTER_COUNT_FOR_SEARCH;
    }

    public boolean shouldShowSearchResults(String searchString) {
        return !TextUtils.isEmpty(searchString) && searchString.length() >= MIN_CHARACTER_COUNT_FOR_SEARCH;
    }

    public String getLocationSearchString() {
        return locationSearchString;
    }

    public String getSearchString() {
        return searchString;
    }

    public int getPlaceIcon() {
        return R.drawable.tm_icon_location;
    }

    public int getLocationLoadingIcon() {
        return R.drawable.ic_location_searching;
    }

    /**
     * The loading icon is shown only when location is on and permission is granted.
     */
    public boolean shouldShowLocationLoadingIcon() {
        return isLocationEnabled() && hasLocationPermissions();
    }

    /**
     * Returns false only for this combination: the error card is visible, location has focus, its
     * text has at least three characters and there are no suggestions; any other state lets the
     * list view return.
     */
    protected boolean shouldSwitchToRecyclerView() {
        if (layoutVisible == ERROR_CARD_LAYOUT
                && editTextFocused == LOCATION_EDITTEXT_FOCUSED
                && shouldFetchLocationSuggestions(locationSearchString)
                && TmUtil.isEmpty(locationSuggestionsList)) {
            return false;
        } else {
            return true;
        }
    }

    @Nullable
    protected RedesignLocationSearchHistory getLocationSearchHistoryItem() {
        // Unlike getSearchHistory, an empty stored list still yields a history item; only null
        // gives null.
        List<String> locationSearchHisotry = UserPreference.getLocationSearchHistory();
        if (locationSearchHisotry != null) {
            RedesignLocationSearchHistory locationSearchHistory = new RedesignLocationSearchHistory(
                    locationSearchHisotry);
            return locationSearchHistory;
        }
        return null;
    }

    public void updateLocationSearchHistory(String address) {
        UserPreference.updateLocationSearchHistory(address);
    }

    public void updateStoredMarketLocation(LatLon location) {
        UserLocationPreferenceManager.getInstance()
                .getMarketIdForNewPreferredLocation(location);
    }

    /**
     * Compares the stored abbreviation string with "City, ST" built from the locality and the
     * abbreviated state, with no sublocality fallback.
     */
    public boolean hasCityStateChanged(Address address) {
        String previousLocation = getUserCityState();
        String userCity = address.getLocality();
        String userState = StateToAbbrevUtil.getAbbrev(address.getAdminArea());
        String newLocation = userCity + ", " + userState;
        return !previousLocation.equals(newLocation);
    };

    /**
     * Null data counts as empty; otherwise && binds tighter than ||, so it is empty only when
     * events, attractions and venues are all empty.
     */
    private boolean isSearchSuggestionsEmpty() {
        return (redesignSearchSuggestions == null
                || TmUtil.isEmpty(redesignSearchSuggestions.events())
                && TmUtil.isEmpty(redesignSearchSuggestions.attractions())
                && TmUtil.isEmpty(redesignSearchSuggestions.venues()));
    }

    /**
     * Persists the auto-locate preference directly; no location work is started here.
     */
    public void enableAutoLocate(boolean enabled) {
        UserPreference.setAutoLocationEnabled(enabled);
    }

    /**
     * This and the next two methods only delegate to the helper's fused locator and background
     * resolution controls.
     */
    public void cancelFusedLocator() {
        locationHelper.cancelFusedLocator();
    }

    public void stopBackgroundLocationResolution() {
        locationHelper.stopBackgroundLocationResolution();
    }

    public boolean isLocationBeingResolvedInBackground() {
        return locationHelper.isLocationBeingResolvedInBackground();
    }
}
