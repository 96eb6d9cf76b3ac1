/*
 * Shows events around the user's market on a clustered map, with a horizontal carousel of the same
 * events in a bottom sheet. onCreateView prepares the search helpers and inflates the views,
 * loadMap starts the MapView, and onMapReady configures the map, builds the cluster manager and
 * calls updateMapWithEvents. That method fetches events through either GetLightEventsHandler or
 * LightEventSearch; both routes go through clearMap and createList, which sort, filter and publish
 * the events to the clusterer and the carousel. Marker taps and carousel scrolling keep the
 * highlighted pin and the carousel position in step through lastMarker. App bar offsets are
 * tracked in appBarState, which shifts where the camera is aimed.
 */
package com.dranotix.mobile.android.library.nearby;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Venue;
import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.android.shared.system.FusedLocator;
import com.dranotix.android.shared.system.LocatorListener;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.VenueUpcomingEventsActivity;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverEventViewImpl;
import com.dranotix.mobile.android.library.handlers.GetLightEventsHandler;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.views.HomeAppBarLayout;
import com.dranotix.mobile.android.library.ui.views.RecyclerViewWithSnapScroll;
import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.mobile.android.library.util.ConnectivityHelper;
import com.dranotix.mobile.android.library.util.DiscoverSearchFilterUtils;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.SearchResultsAttractionData;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * The GoogleApiClient and locator callbacks further down have empty bodies, so of the three
 * interfaces only onMapReady does work here.
 */
@SuppressWarnings("PMD.GodClass")
public class NearByTabFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback, LocatorListener {
    /**
     * Used as the requested row count and as the end-of-list test: a page with fewer events than
     * this means there are no more.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Action names handed to trackNearByActions for each user interaction on this tab.
     */
    private static final String NEARBY_TAB_ZOOM_BUTTON = "TM_Mob: Nearby_Tab_Zoom_Button";
    private static final String NEARBY_TAP_CAROUSEL_ON_MAP = "TM_Mob: Nearby_Tab_Carousel_on_Map";
    private static final String NEARBY_TAP_DISMISS_POPUP = "TM_Mob: Nearby_Tab_Dismiss_Popup";
    private static final String NEARBY_TAP_EVENTS_ON_MAP = "TM_Mob: Nearby_Tab_Events_on_Map";
    private static final String NEARBY_TAP_MAP_EXPANSION = "TM_Mob: Nearby_Tab_Map_Expansion";
    private static final String NEARBY_TAP_VENUE_LOCATION = "TM_Mob: Nearby_Tab_Venue_Location";
    private static Logger LOGGER = LoggerFactory.getLogger(NearByTabFragment.class);
    private GoogleMap googleMap;

    /**
     * Created only in setUpClusterer, after the map is ready; createList and clearMap depend on
     * it.
     */
    private ClusterManager<NearByClusterItem> clusterManager;
    /**
     * Carousel data, built in the same loop and with the same filter as nearByList, so index i in
     * the carousel is index i in nearByList.
     */
    private List<SearchResultsEventData> events;
    private RecyclerViewWithSnapScroll carouselView;
    private NearByCustomRenderer<NearByClusterItem> nearByCustomRenderer;
    private HomeAppBarLayout appBarLayout;
    private MapView mapView;
    private View nearByRootView;
    private ImageSwitcher fullScreenIndicator;
    private Button mapEnablerButton;
    private ViewSwitcher rootLayoutSwitcher;
    private BottomSheetBehavior bottomSheetBehavior;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private GetLightEventsHandler tapEventHandler;
    private LightEventSearch lightEventSearch;
    private ConnectivityHelper connectivityHelper;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Market seen at the last fetch; onResume compares it with the stored preference to detect a
     * market change. Stays -1 until onCreateView reads the preference.
     */
    private int currentMarketId = -1;
    /**
     * Time of the last resume while the map is visible; a refetch happens when more than
     * DiscoverEventViewImpl.TIME_BETWEEN_FRAG_LAUNCHES_MS has passed since then.
     */
    private long lastTimeLaunched = System.currentTimeMillis();
    private DiscoverSearchFilterUtils searchFilterUtils = DiscoverSearchFilterUtils.getSingletonInstance();
    private final ButtonClickListener buttonClickListener = new ButtonClickListener();
    /**
     * Marker currently drawn with the selected icon. It is reset whenever the map is cleared,
     * because its marker is removed along with the others.
     */
    private Marker lastMarker;
    /**
     * Both icons are loaded in initBottomSheet, so they stay null until the first createList;
     * setMarkerIcon skips null icons.
     */
    private BitmapDescriptor markerSelected;
    private BitmapDescriptor markerUnselected;
    /**
     * Degrees of latitude subtracted from a camera target, so the camera centres south of the
     * point and the point shows higher on screen. For example, a market at latitude 40.00 with the
     * app bar expanded is targeted at 39.88.
     */
    private final double CAMERA_OFFSET_WHEN_TOOLBAR_COLLAPSED = 0.01;
    private final double CAMERA_OFFSET_WHEN_TOOLBAR_EXPANDED = 0.12;
    private final double CAMERA_OFFSET_WHEN_TOOLBAR_INTERMEDIATE = 0.009;
    /**
     * Passed to setMinZoomPreference, so the map cannot be zoomed out past level 9.
     */
    private final float MAX_ZOOM_OUT_PREFERENCE = 9;
    private final float INITIAL_ZOOM_LEVEL = 10;
    /**
     * Child indexes of rootLayoutSwitcher: the map content and the offline view.
     */
    private final int NEAR_BY_LAYOUT = 0;
    private final int OFFLINE_LAYOUT = 1;
    /**
     * Rebuilt from scratch by each createList, and holds only events whose venue has both
     * coordinates.
     */
    public List<NearByClusterItem> nearByList;
    /**
     * Only the LightEventSearch path updates this flag; the GetLightEventsHandler path leaves it
     * unchanged.
     */
    public boolean endOfList = false;
    /**
     * Maps event id to metres between the user's location and the event's venue. It is filled only
     * by the LightEventSearch path and never cleared, so entries from earlier fetches remain.
     */
    private Map<String, Double> referenceDistanceMap;
    /**
     * UTC timestamp format with a literal Z; onCreateView sets it to GMT so the Z is accurate.
     * Used both for search date bounds and for parsing event dates when tracking.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    /**
     * Updated by offsetChangedListener; it starts as EXPANDED until the first offset callback
     * arrives.
     */
    @AppBarState
    private int appBarState = AppBarState.EXPANDED;

    /**
     * Sorts the caller's list in place. It keeps events that have venue coordinates, counts the
     * distinct venue names, feeds the cluster manager, then rebuilds the bottom sheet so a new
     * adapter receives the new events list. It needs setUpClusterer to have run and nearByRootView
     * to be inflated.
     */
    public void createList(List<SearchResultsEventData> eventList) {

        nearByList = new ArrayList<>();

        Set<String> venueSet = new HashSet<>();

        events = new ArrayList<>();

        // Sorting happens before filtering, so nearByList and events both come out nearest first,
        // with events that have no known distance placed at the front.
        sortEventsBasedOnReferenceDistance(referenceDistanceMap, eventList);

        for (SearchResultsEventData e : eventList) {
            if (e.venue() != null && e.venue().latitude() != null && e.venue().longitude() != null) {
                NearByClusterItem nearByClusterItem = new NearByClusterItem(e);
                nearByList.add(nearByClusterItem);

                // Venues are counted by name, so three events at two named venues show a count of
                // 2.
                if (!venueSet.contains(e.venue().name())) {
                    venueSet.add(e.venue().name());
                }

                events.add(e);
            }
        }
        LOGGER.debug("Near by list size is " + nearByList.size());
        // Adding the items does not draw anything; the cluster() call below is what renders the
        // markers.
        clusterManager.addItems(nearByList);

        final String venueString = getResources().getString(R.string.near_by_venue_count, venueSet.size());
        TextView numVenueView = nearByRootView.findViewById(R.id.near_by_venue_count_textView);
        numVenueView.setText(venueString);
        clusterManager.cluster();

        // Called on every load, so the sheet is collapsed again and the carousel gets a fresh
        // adapter over the new events.
        initBottomSheet(nearByRootView);
    }
    /**
     * Sorts ascending by distance, treating a missing distance as smaller than any known one. For
     * example, distances {a:500, b:none, c:120} order the list b, c, a. Collections.sort is
     * stable, so when no event has a distance the list keeps its incoming order.
     */
    public void sortEventsBasedOnReferenceDistance(final Map<String, Double> referenceDistances, List<SearchResultsEventData> allEvents) {
        Collections.sort(allEvents, (e1, e2) -> {
            Double distance1 = referenceDistances.get(e1.id());
            Double distance2 = referenceDistances.get(e2.id());
            if (distance1 == null) {
                return distance2 == null ? 0 : -1;
            }
            if (distance2 == null) {
                return 1;
            }
            return Double.compare(distance1, distance2);
        });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler and its callback must exist before any fetch, because updateMapWithEvents
        // may call tapEventHandler.start.
        tapEventHandler = new GetLightEventsHandler();
        tapEventHandler.setCallback(eventsCallback);
        lightEventSearch = LightEventSearch.getInstance();
        currentMarketId = UserPreference.getCurrentMarketId(getContext());
        referenceDistanceMap = new HashMap<>();
        // Fixed to GMT so that formatted and parsed values agree with the literal Z in the
        // pattern.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return initView(inflater, container, savedInstanceState);
    }

    /**
     * A peek height of 0 in the collapsed state hides the sheet until a marker tap expands it. The
     * carousel uses a horizontal, reverse-laid-out manager and an adapter over the current events
     * list, and the marker icons are loaded here as well.
     */
    private void initBottomSheet(View v) {
        final View bottomSheet = v.findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }
        });

        carouselView = (RecyclerViewWithSnapScroll) bottomSheet.findViewById(R.id.carousel_view);
        carouselView.setHasFixedSize(true);
        carouselView.setNearByTabFragment(this);
        // The true argument reverses the layout, so items are placed starting from the end side of
        // the row.
        carouselView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, true));
        NearByRecyclerViewAdapter adapter = new NearByRecyclerViewAdapter(events, eventCLickListener);
        carouselView.setAdapter(adapter);
        markerSelected = BitmapDescriptorFactory.fromResource(R.drawable.event_pin_selected);
        markerUnselected = BitmapDescriptorFactory.fromResource(R.drawable.event_pin);

    }

    /**
     * Builds and connects the GoogleApiClient once per view lifetime; onDestroyView disconnects it
     * and nulls the field so the next call builds it again. The app bar and collapsing toolbar are
     * looked up in the host activity, so that layout must contain them.
     */
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();
            mGoogleApiClient.connect();
        }
        nearByRootView = inflater.inflate(R.layout.near_by, container, false);
        appBarLayout = (HomeAppBarLayout) getActivity().findViewById(R.id.appbar);
        // The listener is attached to a view owned by the activity, so onDestroyView must remove
        // it.
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        fullScreenIndicator = (ImageSwitcher) nearByRootView.findViewById(R.id.fullscreen_indicator);
        // An ImageSwitcher needs a factory to create its child views before it can switch images.
        fullScreenIndicator.setFactory(() -> new ImageView(getContext()));
        fullScreenIndicator.setOnClickListener(buttonClickListener);

        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        in.setDuration(100);
        fullScreenIndicator.setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        out.setDuration(100);
        fullScreenIndicator.setOutAnimation(out);

        mapView = (MapView) nearByRootView.findViewById(R.id.map);
        mapEnablerButton = (Button) nearByRootView.findViewById(R.id.map_enabler_button);
        mapEnablerButton.setOnClickListener(buttonClickListener);
        rootLayoutSwitcher = (ViewSwitcher) nearByRootView.findViewById(R.id.root_layout_switcher);
        collapsingToolbarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.collapsing_toolbar);
        // Initialises the Maps SDK so that BitmapDescriptorFactory, used later in initBottomSheet,
        // can be used.
        MapsInitializer.initialize(this.getActivity());

        return nearByRootView;
    }
    /**
     * Requires googleMap. Marker clicks and info-window events go to the cluster manager, while
     * camera changes go through cameraChangeListener, which updates the renderer's zoom and then
     * lets the manager re-cluster. Must run before the first createList.
     */
    public void setUpClusterer() {
        // Initialize the manager with the context and the map.
        clusterManager = new ClusterManager<NearByClusterItem>(getContext(), googleMap);
        // Point the map's listeners at the listeners implemented by the cluster
        // manager.

        googleMap.setOnMarkerClickListener(clusterManager);
        // A single camera listener feeds both the renderer and the clusterer, because the map
        // accepts only one listener.
        googleMap.setOnCameraChangeListener(cameraChangeListener);
        googleMap.setMinZoomPreference(MAX_ZOOM_OUT_PREFERENCE);
        googleMap.setOnInfoWindowClickListener(clusterManager);

        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());

        clusterManager.setOnClusterClickListener(clusterClickListener);

        clusterManager.setOnClusterItemClickListener(clusterItemClickListener);

        clusterManager.setOnClusterItemInfoWindowClickListener(clusterItemInfoWindowClickListener);

        nearByCustomRenderer = new NearByCustomRenderer<NearByClusterItem>(this, googleMap, clusterManager);
        clusterManager.setRenderer(nearByCustomRenderer);

        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new NearByClusterItemInfoWindowAdapter(nearByCustomRenderer, getActivity()));
    }

    /**
     * Returns early until onMapReady has set googleMap. Distances are measured from the stored
     * current location or, failing that, the market location. The camera is always aimed at the
     * market location, whether or not the device is online.
     */
    private void updateMapWithEvents() {
        if (googleMap == null) {
            return;
        }

        currentMarketId = UserPreference.getCurrentMarketId(getContext());
        final LatLon location = UserPreference.getCurrentLocation(getContext()) != null ? UserPreference.getCurrentLocation
                (getContext()) : UserPreference.getMarketLocation(getContext());
        if (SharedToolkit.isConnected()) {
            // The handler path reports through eventsCallback and does not fill
            // referenceDistanceMap.
            if (LegacyToVoltronUtils.shouldUseTapLightSearch(getContext())) {
                tapEventHandler.start(UserPreference.getCurrentMarketId(getContext()));
            } else {
                lightEventSearch.getSearchResults(getSearchConfig()).execute(new NetworkCallback<SearchResultsData>() {
                    @Override
                    public void onSuccess(SearchResultsData searchResultsData) {
                        // The response can arrive after the fragment has been detached, when
                        // getResources and the views are no longer usable.
                        if (!isAdded()) {
                            return;
                        }
                        // For example, 12 events against a page size of 20 sets endOfList to true.
                        endOfList = searchResultsData.events().size() < DEFAULT_PAGE_SIZE;
                        // Without a location no distances are recorded, so the sort leaves the
                        // result order unchanged apart from any distances kept from earlier
                        // fetches.
                        if (location != null) {
                            for (SearchResultsEventData event : searchResultsData.events()) {
                                if (event != null && event.venue() != null && event.venue().latitude() != null && event.venue()
                                        .longitude() != null) {
                                    referenceDistanceMap.put(event.id(), ToolkitHelper.getDistanceFromInMeters(location.getLat(),
                                            location.getLon(), event.venue().latitude(), event.venue().longitude()));
                                }
                            }
                        }
                        // Clearing first drops the old markers, cluster items and highlighted
                        // marker before the new list is drawn.
                        clearMap();
                        createList(searchResultsData.events());
                    }
                    @Override
                    public void onFail(NetworkFailure networkFailure) {
                        Timber.i("Nearby events Failure");
                    }
                });
            }

            // Lets the collapsing toolbar scroll away while online; showOfflineLayout turns this
            // off.
            enableToolBarCollapse();
        } else {
            showOfflineLayout();
        }

        final LatLon marketLocation = UserPreference.getMarketLocation(getContext());
        if (marketLocation != null) {
            // Zoom 10, with the latitude lowered by the offset for the current app bar state.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(marketLocation.getLat() - getCameraOffset(), marketLocation.getLon()), INITIAL_ZOOM_LEVEL);
            googleMap.animateCamera(update);
        }
    }

    /**
     * Does nothing before the view exists. Making the MapView visible is what lets onResume,
     * onPause, onLowMemory and onDestroy forward lifecycle calls to it. A null bundle means no
     * saved map state is restored, and getMapAsync leads to onMapReady.
     */
    public void loadMap() {
        if (mapView == null) {
            return;
        }
        mapView.setVisibility(View.VISIBLE);
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    private void showOfflineLayout() {
        // Disabling collapse keeps the toolbar fixed over the offline view.
        rootLayoutSwitcher.setDisplayedChild(OFFLINE_LAYOUT);
        disableToolBarCollapse();
    }

    private void enableToolBarCollapse() {
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // SCROLL together with ENTER_ALWAYS and ENTER_ALWAYS_COLLAPSED lets the toolbar collapse
        // on scroll and reappear as soon as the user scrolls back.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void disableToolBarCollapse() {
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        collapsingToolbarLayout.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only does map work after loadMap; before that the MapView is not set up.
        if (mapView.getVisibility() == View.VISIBLE) {
            mapView.onResume();
            registerForUpdates();
            final long currentTimeInMillis = System.currentTimeMillis();
            // A different market always triggers a refetch; otherwise a refetch happens only after
            // the time threshold. For example, with threshold T, resuming T+1 ms after the last
            // resume refetches.
            if (currentMarketId != UserPreference.getCurrentMarketId(getContext())) {
                // The user changed market, we MUST re-search
                updateMapWithEvents();
            } else if (currentTimeInMillis - lastTimeLaunched > DiscoverEventViewImpl.TIME_BETWEEN_FRAG_LAUNCHES_MS) {
                updateMapWithEvents();
            }
            // Updated on every visible resume, so the threshold counts from the latest resume, not
            // from the latest fetch.
            lastTimeLaunched = currentTimeInMillis;
        }
        // Reapplied on each resume so the root view regains focus and keeps receiving the back
        // key.
        handleBackPressed();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setCompassEnabled(false);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // When location services are off, the button's default action is replaced: the camera
        // moves to the stored location and true consumes the click. Returning false lets the map
        // run its default behaviour.
        googleMap.setOnMyLocationButtonClickListener(() -> {
            if (!SharedToolkit.isLocationEnabled()) {
                LatLon location = UserPreference.getCurrentLocation(getContext()) != null ? UserPreference.getCurrentLocation
                        (getContext()) : UserPreference.getMarketLocation(getContext());
                if (location != null) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat() - getCameraOffset(), location.getLon
                            ()), INITIAL_ZOOM_LEVEL);
                    googleMap.animateCamera(update);
                }
                return true;
            }
            return false;
        });
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        googleMap.setOnMapClickListener(onMapClickListener);
        // setMyLocationEnabled requires a location permission, so it is only called when one is
        // held.
        if (PermissionUtil.hasCoarseLocationPermission() || PermissionUtil.hasFineLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        }
        // Must come before updateMapWithEvents, because a successful fetch calls createList, which
        // uses clusterManager.
        setUpClusterer();
        updateMapWithEvents();
        FusedLocator.getInstance().findCurrentLocation(this);
    }

    @Override
    public final void onDestroy() {
        // Only a MapView started by loadMap receives onDestroy.
        if (mapView.getVisibility() == View.VISIBLE) {
            mapView.onDestroy();
        }
        lastMarker = null;
        // Stops a GetLightEventsHandler fetch so its callback does not run after destruction.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        // Nulls the handler after cancelling, so repeated calls do nothing.
        if (tapEventHandler != null) {
            tapEventHandler.cancel();
            tapEventHandler = null;
        }
    }

    @Override
    public final void onLowMemory() {
        if (mapView.getVisibility() == View.VISIBLE) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        if (mapView.getVisibility() == View.VISIBLE) {
            mapView.onPause();
            unregisterForUpdates();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The app bar belongs to the activity and lives longer than this view, so its listener
        // must be removed here.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }
    public void registerForUpdates() {
        // The helper is created once and then registered on every visible onResume and
        // unregistered on onPause.
        if (connectivityHelper == null) {
            connectivityHelper = new ConnectivityHelper(connectivityListener);
        }
        connectivityHelper.register(getContext());
    }

    public void unregisterForUpdates() {
        if (connectivityHelper != null) {
            connectivityHelper.unregister(getContext());
        }
    }

    /**
     * Latitude offset applied to the camera target, depending on how much of
     * the map the app bar currently covers.
     */
    private double getCameraOffset() {
        // For example, a COLLAPSED bar gives 0.01 and an EXPANDED one gives 0.12; the default 0
        // covers any value outside AppBarState.
        switch (appBarState) {
            case AppBarState.COLLAPSED:
                return CAMERA_OFFSET_WHEN_TOOLBAR_COLLAPSED;
            case AppBarState.EXPANDED:
                return CAMERA_OFFSET_WHEN_TOOLBAR_EXPANDED;
            case AppBarState.INTERMEDIATE:
                return CAMERA_OFFSET_WHEN_TOOLBAR_INTERMEDIATE;
            default:
                return 0;
        }
    }

    /**
     * Each of the three steps is needed: map.clear removes every marker, clearItems empties the
     * clusterer, and lastMarker must be dropped because its marker is gone.
     */
    private void clearMap() {
        if (googleMap != null) {
            googleMap.clear();
        }
        if (clusterManager != null) {
            clusterManager.clearItems();
        }

        lastMarker = null;
    }

    /**
     * Carousel positions equal nearByList indexes because both lists are built in the same order.
     * Each index whose id matches triggers a scroll, so with duplicate ids the last match wins; a
     * null item scrolls nowhere.
     */
    public void smoothScrollRecyclerViewToSelectedEvent(NearByClusterItem clusterItem) {
        for (int i = 0; i < nearByList.size(); i++) {
            SearchResultsEventData event = nearByList.get(i).getEvent();
            if (clusterItem != null && clusterItem.getEvent().id().equals(event.id())) {
                carouselView.smoothScrollToPosition(i);
            }
        }
    }

    /**
     * Position is a carousel index, which equals the nearByList index. The early return stops a
     * repeat animation when the same marker is already highlighted; it also applies when both the
     * found marker and lastMarker are null.
     */
    public void animateCameraOnScroll(int position) {
        Marker marker = nearByCustomRenderer.getMarker(nearByList.get(position));
        if (lastMarker == marker) {
            return;
        }
        // Aims 0.002 degrees south of the venue, so the pin shows slightly above the centre of the
        // screen.
        CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(nearByList.get(position).getEvent().venue().latitude() - 0.002, nearByList.get
                (position).getEvent().venue().longitude()));
        this.googleMap.animateCamera(update);
        // When the renderer has no marker for the item, only the camera moves and the highlight
        // stays where it was.
        if (marker != null) {
            setMarkerIcon(lastMarker, markerUnselected);
            marker.showInfoWindow();
            setMarkerIcon(marker, markerSelected);
            lastMarker = marker;
        }
    }

    private void setMarkerIcon(Marker marker, BitmapDescriptor icon) {
        // Both arguments may be null: no marker is highlighted before the first selection, and the
        // icons stay null until initBottomSheet runs.
        if (marker != null && icon != null) {
            marker.setIcon(icon);
        }
    }
    public void handleBackPressed() {
        // getView must be non-null, so this may only be called while the view exists, as it is
        // from onResume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // While the map is expanded, back collapses it instead of leaving the screen
            if (keyCode == KeyEvent.KEYCODE_BACK && mapEnablerButton.getVisibility() == View.INVISIBLE) {
                appBarLayout.setExpanded(true, true);
                return true;
            }
            return false;
        });
    }

    /**
     * Left empty: camera targets and distances come from UserPreference, not from these client and
     * locator callbacks.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void locationFound(Location location) {
    }

    @Override
    public void locationFailed() {
    }

    /**
     * One listener serves two views, told apart by id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fullscreen_indicator) {
                // Works as a toggle: a collapsed bar is expanded, and any other state is
                // collapsed.
                appBarLayout.setExpanded(appBarState == AppBarState.COLLAPSED, true);
                trackNearByActions(NEARBY_TAB_ZOOM_BUTTON, null);
            } else if (v.getId() == R.id.map_enabler_button) {
                // Collapsing the app bar gives the map the screen; the button is hidden until the
                // offset listener shows it again.
                appBarLayout.setExpanded(false, true);
                mapEnablerButton.setVisibility(View.INVISIBLE);
                trackNearByActions(NEARBY_TAP_MAP_EXPANSION, null);
            }
        }
    }

    /**
     * Result route for the GetLightEventsHandler path. It clears and rebuilds like the search path
     * but records no distances and leaves endOfList unchanged. Failures are ignored.
     */
    private GetLightEventsHandler.EventsCallback eventsCallback = new GetLightEventsHandler.EventsCallback() {
        @Override
        public void onEventLoadSuccess(@NonNull final List<SearchResultsEventData> events, final boolean atTheEndOfList) {
            clearMap();
            createList(events);
        }

        @Override
        public void onEventLoadFailure() {
        }
    };

    /**
     * Opens the venue's upcoming-events screen only when the venue has a non-empty id. The venue
     * itself is never null here, because createList drops events without venue coordinates.
     */
    private ClusterManager.OnClusterItemInfoWindowClickListener<NearByClusterItem> clusterItemInfoWindowClickListener = item -> {
        if (!TmUtil.isEmpty(item.getEvent().venue().id())) {
            Bundle bundle = new Bundle();
            // Under the key VENUE_ID the bundle carries a whole Venue object, not just the id
            // string.
            bundle.putSerializable("VENUE_ID", mapToVenue(item.getEvent().venue()));
            Intent intent = new Intent(getContext(), VenueUpcomingEventsActivity.class);
            intent.putExtras(bundle);
            trackNearByActions(NEARBY_TAP_VENUE_LOCATION, null);
            startActivity(intent);
        }
    };

    private ClusterManager.OnClusterClickListener<NearByClusterItem> clusterClickListener = new ClusterManager.OnClusterClickListener<NearByClusterItem>() {
        @Override
        public boolean onClusterClick(Cluster<NearByClusterItem> cluster) {
            // Zooms two levels closer on the cluster over 450 ms; returning true prevents the
            // default marker handling.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    cluster.getPosition(),
                    googleMap.getCameraPosition().zoom + 2f), 450, null);
            return true;
        }
    };

    /**
     * Centres on the venue without an offset, moves the highlight from lastMarker to this pin,
     * scrolls the carousel to the event and opens the bottom sheet. Returning true suppresses the
     * map's default marker behaviour.
     */
    private final ClusterManager.OnClusterItemClickListener<NearByClusterItem> clusterItemClickListener = new ClusterManager.OnClusterItemClickListener<NearByClusterItem>() {
        public boolean onClusterItemClick(NearByClusterItem clusterItem) {
            CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(clusterItem.getEvent().venue().latitude(), clusterItem.getEvent().venue().longitude()));
            googleMap.animateCamera(update);

            if (nearByCustomRenderer.getMarker(clusterItem) != null) {
                setMarkerIcon(lastMarker, markerUnselected);
                Marker marker = nearByCustomRenderer.getMarker(clusterItem);
                marker.showInfoWindow();
                setMarkerIcon(marker, markerSelected);
                lastMarker = marker;
            }

            smoothScrollRecyclerViewToSelectedEvent(clusterItem);
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            trackNearByActions(NEARBY_TAP_EVENTS_ON_MAP, null);
            return true;
        }
    };

    private final GoogleMap.OnCameraChangeListener cameraChangeListener = new GoogleMap.OnCameraChangeListener() {
        public void onCameraChange(CameraPosition cameraPosition) {
            // The renderer is given the new zoom before re-clustering, so it renders with the
            // current zoom level.
            nearByCustomRenderer.setZoom(googleMap.getCameraPosition().zoom);
            clusterManager.onCameraChange(cameraPosition);
        }
    };

    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffSet) {
            // An offset of 0 means fully expanded, and an absolute offset equal to the total
            // scroll range means fully collapsed. For example, with a range of 300, -300 is
            // COLLAPSED, -120 is INTERMEDIATE and 0 is EXPANDED.
            if (verticalOffSet != 0 && Math.abs(verticalOffSet) == appBarLayout.getTotalScrollRange()) {
                mapEnablerButton.setVisibility(View.INVISIBLE);
                // The icon is swapped only when entering the collapsed state, not on every
                // collapsed callback.
                if (appBarState != AppBarState.COLLAPSED) {
                    appBarState = AppBarState.COLLAPSED;
                    fullScreenIndicator.setBackgroundResource(R.drawable.ic_fullscreen_exit);
                }
            } else if (verticalOffSet == 0) {
                appBarState = AppBarState.EXPANDED;
                if (fullScreenIndicator != null) {
                    fullScreenIndicator.setBackgroundResource(R.drawable.ic_fullscreen_enter);
                }
                mapEnablerButton.setVisibility(View.VISIBLE);
            } else {
                mapEnablerButton.setVisibility(View.VISIBLE);
                appBarState = AppBarState.INTERMEDIATE;
            }
        }
    };

    private final GoogleMap.OnMapClickListener onMapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            // Acts only while the carousel is open: it closes the sheet and restores the normal
            // icon on the highlighted pin. lastMarker itself is kept.
            if (googleMap != null && bottomSheetBehavior != null && bottomSheetBehavior.getState() ==
                    BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                setMarkerIcon(lastMarker, markerUnselected);
                trackNearByActions(NEARBY_TAP_DISMISS_POPUP, null);
            }
        }
    };

    private final ConnectivityListener connectivityListener = new ConnectivityListener() {
        @Override
        public void onConnectivityChange(ConnectivityStatus connectivityStatus) {
            boolean isConnected = connectivityStatus == ConnectivityStatus.CONNECTED;

            // Reacts only to a connection coming back while the offline view is shown; it switches
            // from child 1 to child 0 and refetches. Losing the connection does not switch layouts
            // here.
            if (isConnected && rootLayoutSwitcher.getDisplayedChild() == OFFLINE_LAYOUT) {
                rootLayoutSwitcher.showPrevious();
                updateMapWithEvents();
            }
        }
    };

    private NearByRecyclerViewAdapter.onEventCLickListener eventCLickListener =
            new NearByRecyclerViewAdapter.onEventCLickListener() {
                @Override
                public void onEventClicked(SearchResultsEventData data) {

                    // Opens the native details screen when the event is not a shell event and
                    // either has no external URL or its discovery id is not in OPEBlackListHolder.
                    // For example, an event with an external URL whose id is in that holder goes
                    // to the web view.
                    if ((TmUtil.isEmpty(data.externalUrl()) || !OPEBlackListHolder.containsId(data.discoveryId())) && !OPEUtils.isShellEvent
                            (data)) {
                        final Bundle bundle = new Bundle();
                        bundle.putString(Constants.DISCOVERY_ID, data.discoveryId());
                        bundle.putString("EVENT_TAP_ID", data.id());

                        bundle.putString("EVENT_TITLE", data.name());
                        bundle.putString("EVENT_SHORT_TITLE", "");
                        SearchResultsVenueData venueData = data.venue();
                        if (venueData != null) {
                            bundle.putString("VENUE_ID", venueData.id());
                        }
                        ArrayList<SearchResultsEventData> lightEventList = new ArrayList<>();
                        // Passes the whole nearByList in its current distance order, not only the
                        // tapped event.
                        for (NearByClusterItem c : nearByList) {
                            lightEventList.add(c.getEvent());
                        }
                        bundle.putSerializable("Events", lightEventList);

                        // Uses the venue's timezone when a venue is present, and null otherwise.
                        bundle.putString("formattedEventTime", DateFormatter.getFormattedDate(data.startDate(),
                                data.endDate(),
                                venueData != null ? venueData.timezone() : null,
                                data.dateFormat()));

                        Intent intent = new Intent(getContext(), EventDetailsPageRoutingActivity.class);
                        intent.putExtras(bundle);
                        trackNearByActions(NEARBY_TAP_CAROUSEL_ON_MAP, data);
                        getContext().startActivity(intent);
                    } else {
                        WebViewDelegate.startShellEventWebviewActivity(data);
                    }
                }
            };

    /**
     * Does nothing when no tracker is available. Event details are attached only when data is
     * given. A date that fails to parse leaves that date unset, and the action is still tracked.
     */
    private void trackNearByActions(String actionName, SearchResultsEventData data) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams params = new TrackerParams();
            if (data != null) {
                Event event = new Event();
                // The same id fills both the id and the tap id.
                event.setId(data.id());
                event.setTapId(data.id());
                try {
                    event.setStartDate(dateFormat.parse(data.startDate()));
                    event.setEndDate(dateFormat.parse(data.endDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Artists are set only for a non-empty attraction list.
                if (!TmUtil.isEmpty(data.attractions())) {
                    event.setArtists(mapToArtist(data.attractions()));
                }

                if (data.venue() != null) {
                    event.setVenue(mapToVenue(data.venue()));
                }
                params.setEventParam(event);
            }

            params.setNearByTapAction(actionName);
            params.setBrowseMarket(currentMarketId);
            tracker.trackNearByTabAction(params);
        }
    }

    /**
     * Copies only each attraction's name and id, keeping the input order.
     */
    private List<Artist> mapToArtist(List<SearchResultsAttractionData> attractions) {
        List<Artist> artistList = new ArrayList<Artist>();
        for (SearchResultsAttractionData att : attractions) {
            Artist artist = new Artist();
            artist.setArtistName(att.name());
            artist.setId(att.id());
            artistList.add(artist);
        }
        return artistList;
    }


    /**
     * Address fields are copied only when an address exists, and coordinates only when both
     * latitude and longitude are present.
     */
    private Venue mapToVenue(SearchResultsVenueData v) {
        Venue venue = new Venue();
        venue.setId(v.id());
        venue.setVenueName(v.name());
        venue.setTimeZone(v.timezone());

        Country country = new Country();
        if (v.address() != null) {
            venue.setPostCode(v.address().postalCode());
            venue.setCity(v.address().city());
            venue.setRegion(v.address().state());
            country.setCountryName(v.address().country());
        }

        if (v.latitude() != null && v.longitude() != null) {
            venue.setLatitude(v.latitude());
            venue.setLongitude(v.longitude());
        }
        return venue;
    }

    public boolean isMapVisible() {
        // Returns false before onCreateView has run.
        if (mapView == null) {
            return false;
        } else {
            return mapView.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Requests the first page of 20 rows sorted by ascending event date for the current market.
     * Date bounds come from the active filter, or otherwise span the next 364 days; category
     * filters are added only when set.
     */
    private Map<String, String> getSearchConfig() {
        final Map<String, String> searchConfig = new HashMap<>();

        searchConfig.put("start", Integer.toString(0));
        searchConfig.put("rows", Integer.toString(DEFAULT_PAGE_SIZE));
        searchConfig.put("sort", "event_date asc");
        searchConfig.put("marketId", Integer.toString(currentMarketId));
        searchConfig.put("domain", AppDomainUtils.getDomainString());

        if (searchFilterUtils.isFilteredByDate()) {
            // Search for the filtered date
            searchConfig.put("startDate", searchFilterUtils.getFilterStartDate());
            searchConfig.put("endDate", searchFilterUtils.getFilterEndDate());
        }else {
            // Date values are set to search for the next 364 days
            searchConfig.put("startDate", dateFormat.format(System.currentTimeMillis()));
            // 364*24*60*60 is 31,449,600, which fits in an int. The final 1000L makes the product
            // long, giving 31,449,600,000 ms without int overflow.
            searchConfig.put("endDate", dateFormat.format((System.currentTimeMillis() + (364 * 24 * 60 * 60 * 1000L))));
        }

        if (searchFilterUtils.isFilteredByCategory()) {
            // Search for the filtered category parameters
            searchConfig.put("major_genre_id", searchFilterUtils.getFilterCategories());
            searchConfig.put("minor_genre_id", searchFilterUtils.getFilterSubCategories());
        }

        return searchConfig;
    }

    /**
     * Restricts appBarState to these three constants, which are the cases getCameraOffset handles.
     */
    @IntDef({AppBarState.COLLAPSED, AppBarState.EXPANDED, AppBarState.INTERMEDIATE})
    public @interface AppBarState {
        int COLLAPSED = 0;
        int EXPANDED = 1;
        int INTERMEDIATE = 2;
    }
}
