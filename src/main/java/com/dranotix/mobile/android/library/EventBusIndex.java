/*
 * Supplies greenrobot EventBus with a precomputed table of subscriber handlers, so registering one
 * of the listed classes need not scan its methods by reflection. A static initializer builds one
 * SimpleSubscriberInfo per subscriber class. Each lists handler method names, the event class each
 * handler takes and, where given, the thread it runs on. Each is stored in a map keyed by
 * subscriber class. When an object registers, EventBus calls getSubscriberInfo; a hit supplies the
 * handlers, while a miss returns null and EventBus finds them on its own.
 */
package com.dranotix.mobile.android.library;

import com.dranotix.android.shared.preferences.UserSignInEvent;
import com.dranotix.android.shared.preferences.UserSignOutEvent;
import com.dranotix.mobile.android.library.account.mvp.presenter.AccountPresenterImpl;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.discover.EditEventFilterSettingsFragment;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverPopularEventViewImpl;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverUpcomingEventViewImpl;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebViewFragment;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewFragment;
import com.dranotix.mobile.android.library.notification.event.NotificationEvent;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.presenter.LocationSelectionPresenterImpl;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.model.TrackFavoritesModelImpl;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.presenter.TrackFavoritesPresenterImpl;
import com.dranotix.mobile.android.library.scrape.MediaStoreExternal;
import com.dranotix.mobile.android.library.ui.event.FinishActivityRequest;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.event.StartActivityRequest;
import com.dranotix.mobile.android.library.ui.event.TrackSearchSuggestRequest;
import com.dranotix.mobile.android.library.ui.event.delegate.ActivityEventDelegate;
import com.dranotix.mobile.android.library.ui.fragment.FavoritesWebViewFragment;
import com.dranotix.mobile.android.library.ui.fragment.PresenceSdkOrdersFragment;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;
import com.dranotix.mobile.android.library.ui.search.SearchModel;
import com.dranotix.mobile.android.library.ui.search.SearchPresenter;
import com.dranotix.mobile.android.library.ui.search.SearchView;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.EventAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.LocationSuggestionAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.RecentSearchAdapterDelegate;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.YourLocationAdapterDelegate;
import com.dranotix.mobile.android.library.util.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Each handler string is looked up on the subscriber class by name and event type when EventBus
 * asks for its methods. A handler that is renamed, moved to another class or given a different
 * parameter type without changing its entry here therefore fails when the subscriber registers,
 * not at compile time.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact runtime class passed to getSubscriberInfo, so a subclass of a listed
     * class has no entry of its own and misses here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Filled only inside this static block, which the JVM runs once under its
        // class-initialisation lock, so readers after initialisation see the complete map although
        // HashMap itself is unsynchronised.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument lets EventBus go on to a superclass entry after this one. Entries
        // without a ThreadMode use the EventBus default, POSTING, which runs the handler on
        // whichever thread posted the event. Here LocationFoundEvent runs ASYNC on a background
        // thread, while address and market-id results run on the main thread.
        putIndex(new SimpleSubscriberInfo(AccountPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNoLocationPermissionsEvent", LocationHelper.NoLocationPermissionsEvent.class),
            new SubscriberMethodInfo("onLocationFoundEvent", LocationHelper.LocationFoundEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onGeoAddressAvailable", LocationHelper.AddressAvailableFromLatLng.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarketIdFetchedEvent", LocationHelper.MarketIdAvailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowLocationSettingsPopup", LocationHelper.ShowLocationSettingsPopup.class),
        }));

        putIndex(new SimpleSubscriberInfo(SplashScreenFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackPressEvent", SplashScreenFragment.EventOnBackPressFromOnBoardingScreen.class),
        }));

        // Sign-in and sign-out both arrive on the main thread, where Android allows the handlers
        // to update views directly.
        putIndex(new SimpleSubscriberInfo(PresenceSdkOrdersFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserSignInEvent", UserSignInEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSignOutEvent", UserSignOutEvent.class, ThreadMode.MAIN),
        }));

        // The search presenter listens both to its own view's UI events and to location,
        // permission and suggestion results, with three delivery modes mixed. UI events with no
        // mode run on the posting thread. Lookups such as ZipcodeLookupEvent,
        // LocationSuggestionPressedEvent and LocationSearchGoEvent go ASYNC, away from both the
        // poster and the main thread. Results that change the layout, such as
        // SwitchToErrorCardEvent, go to MAIN.
        putIndex(new SimpleSubscriberInfo(SearchPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBackButtonClickedEvent", SearchView.BackButtonClickedEvent.class),
            new SubscriberMethodInfo("onUpdateSearchHistoryEvent", SearchView.UpdateSearchHistoryEvent.class),
            new SubscriberMethodInfo("onClearSearchFieldEvent", SearchView.ClearSearchFieldEvent.class),
            new SubscriberMethodInfo("onClearLocationSearchFieldEvent", SearchView.ClearLocationSearchFieldEvent.class),
            new SubscriberMethodInfo("onOpenLocationSettingsEvent", SearchView.OpenSettingsEvent.class),
            new SubscriberMethodInfo("onLocationFoundEvent", LocationHelper.LocationFoundEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onGeoAddressAvailable", LocationHelper.AddressAvailableFromLatLng.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationUnavailableEvent", LocationHelper.LocationUnavailableEvent.class),
            new SubscriberMethodInfo("onNoLocationPermissionsEvent", LocationHelper.NoLocationPermissionsEvent.class),
            new SubscriberMethodInfo("onPermissionsResult", PermissionsRequest.PermissionsResult.class),
            new SubscriberMethodInfo("onEventCardPressedEvent", EventAdapterDelegate.EventCardPressedEvent.class),
            new SubscriberMethodInfo("onSearchFocusedEvent", SearchView.SearchFocusedEvent.class),
            new SubscriberMethodInfo("onSearchTextChangedEvent", SearchView.SearchTextChangedEvent.class),
            new SubscriberMethodInfo("onLocationSearchTextChangedEvent", SearchView.LocationSearchTextChangedEvent.class),
            new SubscriberMethodInfo("onLocationFocusedEvent", SearchView.LocationFocusedEvent.class),
            new SubscriberMethodInfo("onYourLocationCardClicked", YourLocationAdapterDelegate.YourLocationCardClickedEvent.class),
            new SubscriberMethodInfo("onRetryLocationClickedEvent", SearchView.RetryLocationClickedEvent.class),
            new SubscriberMethodInfo("onLocationSuggestionsSuccessEvent", SearchModel.LocationSuggestionsSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchToRecyclerViewLayout", SearchModel.SwitchToRecyclerViewEvent.class),
            new SubscriberMethodInfo("onSwitchToErrorCardLayout", SearchModel.SwitchToErrorCardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onZipcodeLookupEvent", SearchView.ZipcodeLookupEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onLocationSuggestionPressed", LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onLocationSearchGoEvent", SearchView.LocationSearchGoEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onToggleClearButtonForLocationSearchField", SearchView.ToggleClearButtonForLocationSearchFieldEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowSearchResultsEvent", RecentSearchAdapterDelegate.ShowSearchResultsEvent.class),
            new SubscriberMethodInfo("onExecuteSearchEvent", SearchView.ExecuteSearchEvent.class),
            new SubscriberMethodInfo("onGoogleApiUnavailableEvent", LocationHelper.GoogleApiUnavailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTrackSearchSuggestRequest", TrackSearchSuggestRequest.class),
            new SubscriberMethodInfo("onShowLocationSettingsPopup", LocationHelper.ShowLocationSettingsPopup.class),
            new SubscriberMethodInfo("onLocationSettingsDenied", LocationHelper.LocationSettingsDeniedEvent.class),
        }));

        // Like SearchPresenter, this takes LocationFoundEvent ASYNC. LocationUnavailableEvent,
        // though, is sent to MAIN here, while SearchPresenter takes it on the posting thread. One
        // post of the same event can therefore reach different subscribers on different threads.
        putIndex(new SimpleSubscriberInfo(LocationSelectionPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLocationSuggestionPressed", LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onGeoAddressAvailable", LocationHelper.AddressAvailableFromLatLng.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationFoundEvent", LocationHelper.LocationFoundEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onShowLocationSettingsPopup", LocationHelper.ShowLocationSettingsPopup.class),
            new SubscriberMethodInfo("onNoLocationPermissionsEvent", LocationHelper.NoLocationPermissionsEvent.class),
            new SubscriberMethodInfo("onGoogleApiUnavailableEvent", LocationHelper.GoogleApiUnavailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarketIdFetchedEvent", LocationHelper.MarketIdAvailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationUnavailableEvent", LocationHelper.LocationUnavailableEvent.class, ThreadMode.MAIN),
        }));

        // UserSignInEvent is also taken by PresenceSdkOrdersFragment and DiscoveryWebViewFragment.
        // EventBus delivers one post to every registered subscriber of that type, each under the
        // thread mode of its own entry.
        putIndex(new SimpleSubscriberInfo(DrawerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NotificationEvent.class),
            new SubscriberMethodInfo("onUserSignInFromGoogleApiDelegate", UserSignInEvent.class, ThreadMode.MAIN),
        }));

        // Unlike the presenters above, the web view fragments take LocationFoundEvent on MAIN.
        // Their handlers run on the UI thread while the presenters handle the same post in the
        // background.
        putIndex(new SimpleSubscriberInfo(DiscoveryWebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLocationFoundEvent", LocationHelper.LocationFoundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationUnavailableEvent", LocationHelper.LocationUnavailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoLocationPermissionsEvent", LocationHelper.NoLocationPermissionsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSignInEvent", UserSignInEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserSignOutEvent", UserSignOutEvent.class, ThreadMode.MAIN),
        }));

        // Both discover views subscribe to the same OnFilterAppliedEvent, so one post reaches
        // whichever of them are registered at that moment.
        putIndex(new SimpleSubscriberInfo(DiscoverPopularEventViewImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFilterApplied", EditEventFilterSettingsFragment.OnFilterAppliedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(DiscoverUpcomingEventViewImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFilterApplied", EditEventFilterSettingsFragment.OnFilterAppliedEvent.class),
        }));

        // Lookup goes by class, so this entry concerns AppInitializer's own nested
        // MarketIdAvailableEvent. It does not concern the LocationHelper event with the same
        // simple name that the presenters take.
        putIndex(new SimpleSubscriberInfo(AppInitializer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLocationAvailableEvent", AppInitializer.MarketIdAvailableEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(FavoritesWebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLocationFoundEvent", LocationHelper.LocationFoundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationUnavailableEvent", LocationHelper.LocationUnavailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoLocationPermissionsEvent", LocationHelper.NoLocationPermissionsEvent.class, ThreadMode.MAIN),
        }));

        // These generic activity requests (finish, start, permissions) run on the posting thread,
        // so a request posted from a background thread is handled on that background thread too.
        putIndex(new SimpleSubscriberInfo(ActivityEventDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFinishRequested", FinishActivityRequest.class),
            new SubscriberMethodInfo("onStartActivityRequest", StartActivityRequest.class),
            new SubscriberMethodInfo("onPermissionsRequest", PermissionsRequest.class),
        }));

        // Same three location events as FavoritesWebViewFragment, each delivered on MAIN.
        putIndex(new SimpleSubscriberInfo(ICCPDiscoveryWebViewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLocationFoundEvent", LocationHelper.LocationFoundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLocationUnavailableEvent", LocationHelper.LocationUnavailableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoLocationPermissionEvent", LocationHelper.NoLocationPermissionsEvent.class, ThreadMode.MAIN),
        }));

        // Album-art and music-scan results from MediaStoreExternal and the track-favorites model
        // are all delivered on MAIN for this presenter.
        putIndex(new SimpleSubscriberInfo(TrackFavoritesPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangeAlbumArtEvent", TrackFavoritesModelImpl.ChangeAlbumArtEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoMusicFoundEvent", MediaStoreExternal.NoMusicFoundEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAlbumArtScraped", MediaStoreExternal.AlbumArtScrapedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMusicScanDurationComplete", TrackFavoritesModelImpl.MusicScanDurationCompleteEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores each entry under its getSubscriberClass(). A second entry for a class already present
     * replaces the first rather than merging the two handler lists.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class without an entry, including subclasses of listed ones.
        // EventBus then looks for that class's handlers itself instead of failing.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
