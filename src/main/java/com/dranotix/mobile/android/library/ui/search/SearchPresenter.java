/*
 * Presenter for a search screen with a query field and a location field, driven by events on the
 * bus it subscribes to. Each handler writes the new state into the model and then refreshes the
 * single suggestion adapter from the model's item list, so the model holds the state and the
 * adapter shows it. The presenter is its own network callback: suggestion fetches report back
 * through onSuccess and onFail. Location requests start in model.getLocation and continue through
 * LocationFoundEvent and then AddressAvailableFromLatLng, which stores the position and re-enables
 * search. Handlers receive events only between onRegister and onUnregister.
 */
package com.dranotix.mobile.android.library.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.SearchHistoryItem;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.mvp.presenter.TmPresenter;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.EventAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.LocationSuggestionAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.RecentSearchAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.YourLocationAdapterDelegate;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.SearchSuggestionsData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives query-suggestion responses directly because fetchSearchSuggestions is passed this
 * presenter as its callback.
 */
public class SearchPresenter extends TmPresenter<SearchModel, SearchView> implements NetworkCallback<SearchSuggestionsData> {

    /**
     * One adapter instance lasts for the presenter's lifetime; handlers push fresh item lists into
     * it instead of replacing it.
     */
    protected SearchSuggestAdapter searchSuggestAdapter = new SearchSuggestAdapter();

    public SearchPresenter(SearchModel model, SearchView view) {
        super(model, view);
    }

    @Override
    protected void onRegister() {
        // Registration must come before any event is posted to the bus, or that event is not
        // delivered to this presenter.
        bus.register(this);
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
    }

    @Override
    protected void onUnregister() {
        bus.unregister(this);
        // Cancels any pending location request so no late result arrives after the bus
        // subscription is gone.
        model.cancelFusedLocator();
    }

    @Override
    public void onSetupViews(Bundle savedInstanceState) {
        // Refills the adapter before it is attached in the last step, so the list is populated as
        // soon as it is shown.
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());

        // The location label keeps the view's default text when the model has no stored city and
        // state.
        if (!TextUtils.isEmpty(model.getUserCityState())) {
            view.setSearchLocationText(model.getUserCityState());
        }

        view.setRecyclerViewAdapter(searchSuggestAdapter);
    }

    @Override
    public void onSuccess(SearchSuggestionsData data) {
        // Stores the response first so that getSearchSuggestItems builds the list from it.
        model.setRedesignSearchSuggestions(data);
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
    }

    @Override
    public void onFail(NetworkFailure failure) {
        // Hands the current query to the view as retry data, as onGoogleApiUnavailableEvent does
        // with its own action code and data.
        view.showSnackbarWithErrorMessage(2, model.getSearchString());
    }

    @Subscribe
    public void onBackButtonClickedEvent(SearchView.BackButtonClickedEvent event) {
        // The view builds the finish request and the bus delivers it, so the presenter needs no
        // direct reference to the activity.
        bus.post(view.getFinishActivityRequest());
    }

    @Subscribe
    public void onUpdateSearchHistoryEvent(SearchView.UpdateSearchHistoryEvent event) {
        model.updateSearchHistory(event.getSearchHistoryItem());
    }

    @Subscribe
    public void onClearSearchFieldEvent(SearchView.ClearSearchFieldEvent event){
        // Resetting the query before refreshing makes the adapter show the suggestions for an
        // empty query.
        model.setSearchString("");
        view.focusSearchBox();
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
    }

    @Subscribe
    public void onClearLocationSearchFieldEvent(SearchView.ClearLocationSearchFieldEvent event) {
        model.setLocationSearchString("");
        view.setVisibilityOfLocationSearchFieldClearView(View.GONE);
        view.focusLocationSearchBox();
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
    }

    @Subscribe
    public void onOpenLocationSettingsEvent(SearchView.OpenSettingsEvent event) {
        bus.post(model.getLocationSettingsRequest());
    }

    /**
     * ASYNC delivery runs this handler on a background thread, which keeps the address lookup off
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationFoundEvent(LocationHelper.LocationFoundEvent event) {
        // A null location leaves the lookup unstarted, so no AddressAvailableFromLatLng follows
        // it.
        if (event.getLocation() != null) {
            model.lookupAddressFromLocation(event.getLocation());
        }
    }

    /**
     * MAIN delivery is needed because every step below either touches the view or leads to one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeoAddressAvailable(LocationHelper.AddressAvailableFromLatLng addressEvent) {
        view.enableSearch();

        // Only the latitude and longitude of the resolved address are kept as the search position.
        LatLon location = new LatLon(addressEvent.getAddress().getLatitude(),
                addressEvent.getAddress().getLongitude());
        model.setLocation(location);
        model.updateStoredMarketLocation(location);

        model.enableAutoLocate(addressEvent.hasTurnedOnAutoLocate());

        // Query suggestions are fetched again only when the city or state differs from the saved
        // address and the current query qualifies. The check runs before saveUserAddress below,
        // because that call replaces the stored address it compares against.
        if (model.hasCityStateChanged(addressEvent.getAddress())
                && model.shouldFetchSearchSuggestions(model.getSearchString())) {
            model.fetchSearchSuggestions(model.getSearchString(), this);
        }
        model.saveUserAddress(addressEvent.getAddress());
        view.focusSearchBox();
        // Replaces the loading icon set when the lookup began.
        view.setLocationIcon(model.getPlaceIcon());
    }

    @Subscribe
    public void onLocationUnavailableEvent(LocationHelper.LocationUnavailableEvent event) {
        locationUnavailable();
    }

    private void locationUnavailable() {
        view.showLocationUnavailableSnackbar();
        view.setLocationIcon(model.getPlaceIcon());
        view.enableSearch();
    }

    @Subscribe
    public void onNoLocationPermissionsEvent(LocationHelper.NoLocationPermissionsEvent event) {
        // Posts to the default bus rather than the presenter's bus field.
        EventBus.getDefault().post(model.getLocationPermissionRequest());
    }

    @Subscribe
    public void onPermissionsResult(PermissionsRequest.PermissionsResult permissionsResult) {
        model.setPermissionsResult(permissionsResult);
        // On denial, search is re-enabled and the icon reset without any location request.
        // Otherwise the request goes ahead, showing the loading state only if the model asks for
        // it.
        if (model.hasDeniedLocationPermission()) {
            view.setLocationIcon(model.getPlaceIcon());
            view.enableSearch();
            view.showLocationPermissionDeniedSnackbar();
        } else {
            if (model.shouldShowLocationLoadingIcon()) {
                view.setLocationIcon(model.getLocationLoadingIcon());
                view.disableSearch();
            }
            // Starts the request whose outcome comes back as a LocationFoundEvent or
            // LocationUnavailableEvent.
            model.getLocation();
        }
    }

    @Subscribe
    public void onEventCardPressedEvent(EventAdapterDelegate.EventCardPressedEvent event) {
        // Both posts go through the bus. The first is handled by onUpdateSearchHistoryEvent, which
        // saves the event under its name with type 1. The second opens the event detail request.
        bus.post(new SearchView.UpdateSearchHistoryEvent(new SearchHistoryItem.Builder(event.getEventSuggestionData().name())
                .setType(1)
                .setEvent(event.getEventSuggestionData())
                .create()));
        bus.post(model.getStartEDPRequest(event.getEventSuggestionData()));
    }

    @Subscribe
    public void onSearchFocusedEvent(SearchView.SearchFocusedEvent event) {
        model.setSearchHasFocus();
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
        view.setSearchLocationText(model.getUserCityState());
    }

    @Subscribe
    public void onSearchTextChangedEvent(SearchView.SearchTextChangedEvent event) {
        model.setSearchString(event.getSearchText());

        // Below the model's fetch threshold, the old suggestions are cleared and the list is
        // redrawn at once. No network call is made on this path.
        if (model.shouldFetchSearchSuggestions(event.getSearchText())) {
            model.fetchSearchSuggestions(event.getSearchText(), this);
        } else {
            model.setRedesignSearchSuggestions(null);
            searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
        }
    }

    @Subscribe
    public void onLocationSearchTextChangedEvent(SearchView.LocationSearchTextChangedEvent event) {
        model.setLocationSearchString(event.getLocationText());

        // Typing in the location field cancels any location resolution still running, and the icon
        // goes back to the plain location drawable.
        if (model.isLocationBeingResolvedInBackground()) {
            model.stopBackgroundLocationResolution();
            view.setLocationIcon(R.drawable.tm_icon_location);
        }

        // Purely numeric text clears the city and state suggestions. The adapter refresh that
        // follows does not show stale entries while a zip code is typed.
        if (TmUtil.isInteger(event.getLocationText())) {
            model.clearLocationSuggestions();
        }

        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());

        // Zip codes go through the bus to onZipcodeLookupEvent, which runs on a background thread;
        // any other text goes straight to the city and state lookup.
        if (model.isZipcode(event.getLocationText())) {
            EventBus.getDefault().post(new SearchView.ZipcodeLookupEvent(event.getLocationText()));
        } else {
            onCityStateLookup(event.getLocationText());
        }
    }

    /**
     * Clears the suggestions instead of fetching when the model rejects the text, so the list
     * never keeps results for older input.
     */
    public void onCityStateLookup(String locationText) {
        if (model.shouldFetchLocationSuggestions(locationText)) {
            model.fetchLocationSuggestions(locationText);
        } else {
            model.clearLocationSuggestions();
        }
    }

    @Subscribe
    public void onLocationFocusedEvent(SearchView.LocationFocusedEvent event) {
        model.setLocationHasFocus();
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
        // Empties the location field on focus so the user types into a blank field.
        view.clearLocationText();
    }

    @Subscribe
    public void onYourLocationCardClicked(YourLocationAdapterDelegate.YourLocationCardClickedEvent event) {
        // The loading icon, hint and disabled search appear only when the model asks for them, but
        // the location request is always started.
        if (model.shouldShowLocationLoadingIcon()) {
            view.setLocationIcon(model.getLocationLoadingIcon());
            view.setLocationFieldHint(R.string.getting_location_text);
            view.disableSearch();
        }
        model.getLocation();
    }

    @Subscribe
    public void onRetryLocationClickedEvent(SearchView.RetryLocationClickedEvent event) {
        model.getLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSuggestionsSuccessEvent(SearchModel.LocationSuggestionsSuccessEvent event) {
        searchSuggestAdapter.setRedesignSearchSuggestItems(model.getSearchSuggestItems());
    }

    @Subscribe
    public void onSwitchToRecyclerViewLayout(SearchModel.SwitchToRecyclerViewEvent event) {
        model.setRecyclerviewVisible();
        view.switchToRecyclerView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchToErrorCardLayout(SearchModel.SwitchToErrorCardEvent event) {
        model.setErrorCardVisible();
        view.switchToErrorCard(event.getErrorMessage());
    }

    /**
     * The model's zip-code fetch runs here on a background thread because of the ASYNC thread
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onZipcodeLookupEvent(SearchView.ZipcodeLookupEvent event) {
        model.setLocationSearchString(event.getZipCode());
        model.fetchLocationSuggestionsForZipcode(event.getZipCode());
    }

    /**
     * Name lookup and history update use the same city and state as the field. Search stays
     * disabled until onGeoAddressAvailable enables it again.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationSuggestionPressed(LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent event) {
        model.setLocationSearchString(event.getCityState());
        view.setLocationIcon(model.getLocationLoadingIcon());
        view.disableSearch();
        model.lookupAddressFromLocationName(event.getCityState());
        model.updateLocationSearchHistory(event.getCityState());
        // Hiding the clear button is posted, not called, so that
        // onToggleClearButtonForLocationSearchField applies it on the main thread.
        bus.post(new SearchView.ToggleClearButtonForLocationSearchFieldEvent(false));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLocationSearchGoEvent(SearchView.LocationSearchGoEvent event) {
        // Pressing go selects the first location suggestion, index 0.
        String topSuggestion = model.getLocationSuggestion(0);
        // When there are no suggestions and the top entry is empty, go does nothing and search
        // stays enabled.
        if (!TextUtils.isEmpty(topSuggestion)) {
            model.setLocationSearchString(topSuggestion);
            view.setLocationIcon(model.getLocationLoadingIcon());
            view.disableSearch();
            model.lookupAddressFromLocationName(topSuggestion);
            model.updateLocationSearchHistory(topSuggestion);
            bus.post(new SearchView.ToggleClearButtonForLocationSearchFieldEvent(false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleClearButtonForLocationSearchField(SearchView.ToggleClearButtonForLocationSearchFieldEvent event) {
        // The boolean maps to VISIBLE or GONE, so a hidden clear button takes no layout space.
        view.setVisibilityOfLocationSearchFieldClearView(event.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onShowSearchResultsEvent(RecentSearchAdapterDelegate.ShowSearchResultsEvent event) {
        SearchHistoryItem item = event.getSearchHistoryItem();
        bus.post(new SearchView.UpdateSearchHistoryEvent(item));
        // Recent-search taps and typed searches from onExecuteSearchEvent both arrive here. Each
        // one updates the history and starts results with the saved query and filter name and
        // value.
        bus.post(model.getStartSearchResultsActivity(item.getSearchQuery(), item.getFilterName(), item.getFilterValue()));
    }

    @Subscribe
    public void onExecuteSearchEvent(SearchView.ExecuteSearchEvent event) {
        // A typed search is sent through the same bus event a recent-search tap posts, with no
        // filter set on its history item.
        if (model.shouldShowSearchResults(event.getSearchString())) {
            bus.post(new RecentSearchAdapterDelegate.ShowSearchResultsEvent(
                    new SearchHistoryItem.Builder(event.getSearchString()).create()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleApiUnavailableEvent(LocationHelper.GoogleApiUnavailableEvent event) {
        view.showSnackbarWithErrorMessage(event.getActionCode(), event.getDataForRetrying());
    }

    @Subscribe
    public void onTrackSearchSuggestRequest(TrackSearchSuggestRequest request) {
        trackSearchSuggest(request);
    }

    @Subscribe
    public void onShowLocationSettingsPopup(LocationHelper.ShowLocationSettingsPopup event) {
        view.showLocationSettingsPopup(event.getStatus());
    }

    @Subscribe
    public void onLocationSettingsDenied(LocationHelper.LocationSettingsDeniedEvent event) {
        view.showLocationSettingsDeniedSnackbar();
    }

    /**
     * Does nothing when no tracker is available. Otherwise the term is built from the query, the
     * chosen suggestion and a suffix. With query "abc" and description "Foo", a non-NO_SUGG
     * request gives "abc > Foo" plus the suffix, and a NO_SUGG request gives "abc" plus the
     * suffix.
     */
    private void trackSearchSuggest(TrackSearchSuggestRequest request) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            StringBuilder trackingSearchTerm = new StringBuilder();

            if (model.getSearchString() != null) {
                trackingSearchTerm.append(model.getSearchString());

                // The " > " separator goes in only when a suggestion description will follow it.
                if (request.getTrackingSuffix() != TrackSearchSuggestRequest.TrackingSuffix.NO_SUGG) {
                    trackingSearchTerm.append(" > ");
                }
            }

            // With a null query and a non-NO_SUGG suffix, the term starts at the description, with
            // no separator.
            if (request.getTrackingSuffix() != TrackSearchSuggestRequest.TrackingSuffix.NO_SUGG) {
                trackingSearchTerm.append(request.getEventDescription());
            }

            // The suffix is appended in every case, NO_SUGG included.
            trackingSearchTerm.append(request.getTrackingSuffix().getSuffix());

            TrackerParams params = new TrackerParams();
            params.setSearchTerm(trackingSearchTerm.toString());
            tracker.trackSearchSuggest(params);
        }
    }

    /**
     * Called directly rather than through the bus. It sets the same loading state as the
     * your-location card, with no shouldShowLocationLoadingIcon check.
     */
    public void onLocationSettingsGranted() {
        view.setLocationIcon(model.getLocationLoadingIcon());
        view.setLocationFieldHint(R.string.getting_location_text);
        view.disableSearch();
        model.getLocation();
    }

    /**
     * Only reports the denial; the icon and search state stay as they were.
     */
    public void onLocationSettingsDeclined() {
        view.showLocationSettingsDeniedSnackbar();
    }
}
