/*
 * Fragment that runs an event search and shows the results in a sectioned recycler list under a
 * toolbar search field. The search term and optional artist or venue ID lists come from the host
 * activity's intent, and the first search starts once the options menu has built the search view.
 * commitSearch resets all paging state in startHandler and then uses one of two backends:
 * GetLightEventSearchHandler, or SearchResultHandler, which reports pages through the nearby and
 * outside-area callbacks. Events are grouped in the inherited listDataHeader/listDataChild under
 * header keys 0 (nearby), 1 (outside area) and 2 (empty nearby placeholder), and
 * referenceDistanceMap maps event id to distance in meters. When the list is scrolled to the
 * bottom, later pages are appended to the adapter rather than rebuilt.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.SearchLightConfig;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.SearchParams;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.fragment.AbstractSearchResultsRecyclerViewFragment;
import com.dranotix.mobile.android.library.handlers.GetLightEventSearchHandler;
import com.dranotix.mobile.android.library.handlers.SearchResultHandler;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.ui.activity.DiscoverSearchActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.adapter.EventSearchResultsRecyclerViewAdapter;
import com.dranotix.mobile.android.library.ui.adapter.EventSearchResultsRecyclerViewAdapter.Section;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchResultFragment extends AbstractSearchResultsRecyclerViewFragment implements EventSearchResultsRecyclerViewAdapter.EventAdapterClickListener, SearchResultHandler.SearchResultEventsCallback {

    /**
     * Intent extra keys read in onCreateView: the search text, and serializable lists of artist or
     * venue IDs that narrow a light search.
     */
    public static final String SEARCH_TERM = "SearchTerm";
    public static final String ARTIST_ID = "ArtistID";
    public static final String VENUE_ID = "VenueID";
    private SearchView searchView;
    private EditText searchTextView;
    private ImageView searchViewCloseBtn;
    private String searchQuery;
    private boolean isSearchedFromSuggestion = false;

    private GetLightEventSearchHandler searchEventsHandler;
    private SearchResultHandler searchResultHandler;

    /**
     * Null when the intent has no such extra; getSearchConfig uses artist IDs first, then venue
     * IDs.
     */
    private List<String> artistID;
    private List<String> venueID;
    /**
     * Both flags are reset and set again by every populateReferenceDistanceMap call, so they
     * describe only the last page it processed; prepareOutsideAreaEvents reads them to decide
     * whether paging has ended.
     */
    private boolean isCommonEventsRemoved = false;
    private boolean allEventsAreCommonEvents = false;
    /**
     * Offsets of the next outside-area and nearby pages; they are advanced by raw page sizes and
     * compared with the server's matchCount.
     */
    private int totalOutsideEventsStartIndex = 0;
    private int totalNearbyEventsStartIndex = 0;
    /**
     * Collects every nearby page until the last one arrives, so the nearby group is built once
     * from the full set.
     */
    private List<SearchResultsEventData> tempNearBySearchResultsEvents = new ArrayList<>();

    /**
     * Builds the toolbar layout and appends the inherited recycler layout below it. The host must
     * be a DiscoverSearchActivity, because the activity is cast to it to hide the toolbar title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_placeholder_w_toolbar, container, false);
        searchEventsHandler = new GetLightEventSearchHandler(this);
        searchResultHandler = new SearchResultHandler(this);
        ((AppCompatActivity)getActivity()).setSupportActionBar(view.findViewById(R.id.toolbar));
        if(((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Read before onCreateOptionsMenu runs, which starts the first search if this term is not
        // empty.
        searchQuery = getActivity().getIntent().getStringExtra(SEARCH_TERM);
        artistID = (List<String>) getActivity().getIntent().getSerializableExtra(ARTIST_ID);
        venueID = (List<String>) getActivity().getIntent().getSerializableExtra(VENUE_ID);
        getActivity().setTitle("Search For " + getResources().getString(R.string.tm_search_bar_text_hint));
        ((DiscoverSearchActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        view.addView(getRecyclerLayout());
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedToolkit.getTracker().pageViewed(getClass(), null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(searchTextView != null) {
            searchTextView.setOnTouchListener(null);
        }
        if(searchViewCloseBtn != null) {
            searchViewCloseBtn.setOnTouchListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_expanded, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_search_expanded);
        searchView = (SearchView) menuItem.getActionView();

        if (null != searchView) {
            // Get text edit bar from search view
            int id = R.id.search_src_text;
            searchTextView = searchView.findViewById(id);
            Typeface typeface = ResourcesCompat.getFont(SharedToolkit.getApplicationContext(), com.dranotix.mobile.android.library.checkout.R.font.averta);
            searchTextView.setTypeface(typeface);
            // Any touch on the text field cancels the light search and leaves the screen;
            // returning true consumes the event, so the field is never edited in place.
            searchTextView.setOnTouchListener((v, event)
                    -> {
                searchEventsHandler.cancel();
                if(getActivity() != null)
                    getActivity().onBackPressed();
                return true;
            });

            //Set the cursor color in searchView to white
            try {
                // The cursor drawable is set through a private TextView field. If the field is
                // missing or not accessible, the exception is ignored and the default cursor
                // stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(searchTextView, R.drawable.text_cursor_white);
            } catch (NoSuchFieldException | IllegalAccessException ignored) { }

            // Allow back-and-forth search refinements
            searchView.setQueryRefinementEnabled(true);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(true);
            // Opens the search view expanded at once while keeping iconified-by-default behaviour
            // when it collapses.
            searchView.setIconified(false);
            searchViewCloseBtn = searchView.findViewById(R.id.search_close_btn);
            searchViewCloseBtn.setOnTouchListener((v,  event)
                    -> {
                searchEventsHandler.cancel();
                if(getActivity() != null)
                    getActivity().onBackPressed();
                return true;
            });
        }
        // Perform the search once the search view has been built.
        if (!TextUtils.isEmpty(searchQuery)) {
            commitSearch();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles one page of events. An empty page always ends paging, but the no-results message
     * appears only if the list shows no item yet, so an empty later page leaves earlier results in
     * place. The page-view event is logged in both cases.
     */
    public void prepareUpcomingEventsData(List<SearchResultsEventData> events) {
        TrackerParams trackerParams = new TrackerParams();
        if (isSearchedFromSuggestion) {
            trackerParams.setIsSelectedFromSearchSuggestion(true);
        }
        if (events == null || events.size() < 1) {
            completed = true;
            searchEventsHandler.resetHandler();
            hideFooterProgress();
            if (getLayoutManager().findFirstCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION) {
                trackerParams.setIsSearchResultNoMatch(true);
                showBodyNoResults(getResources().getString(R.string.tm_no_search_results));
            }
        } else {
            hideBodyLoading();
            // A page of fewer than 50 events is taken as the last one; a full page of 50 keeps
            // completed false so that scrolling asks for more.
            if (events.size() < 50) {
                completed = true;
                searchEventsHandler.resetHandler(); // we're done! Set the handler back to initial state
            } else {
                completed = false;
            }

            hideFooterProgress();
            hideNoEventsLayout();
            prepareUpcomingEventList(events);
        }
        SharedToolkit.getTracker().pageViewed(getClass(), trackerParams);
    }

    /**
     * The group maps are cleared on every page. With scrolledToBottom set, the page is just
     * appended along with new distances; otherwise the whole list, its sections and the adapter
     * are rebuilt.
     */
    private void prepareUpcomingEventList(List<SearchResultsEventData> events) {
        listDataHeader.clear();
        listDataChild.clear();
        if(scrolledToBottom) {
            ScrollToBottomOfRecyclerView();
            getResultsRecyclerViewAdapter().addEvents(events);
            getResultsRecyclerViewAdapter().addEventDistanceMap(referenceDistanceMap);
        } else {
            // Grouping fills listDataChild only when a market location exists; without it,
            // mergedEvents stays empty.
            List<SearchResultsEventData> mergedEvents = new ArrayList<>();
            getSubsectionsByDistanceForSearchResults(events);
            prepareEventList(mergedEvents, listDataChild);
            getResultsRecyclerViewAdapter().setEvents(mergedEvents);
            // When the nearby group is empty, setEvents is called a second time with the extra
            // flag set to true.
            if (TmUtil.isEmpty(listDataChild.get(0L))) {
                getResultsRecyclerViewAdapter().setEvents(mergedEvents, true);
            }
            // Pass on the reference distance map
            getResultsRecyclerViewAdapter().setEventDistanceMap(referenceDistanceMap);
            List<Section> sectionList = setSectionHeaders();
            Section[] dummy = new Section[sectionList.size()];
            getResultsRecyclerViewAdapter().setSections(sectionList.toArray(dummy));

            updateListAdapter();
        }
    }

    /**
     * Splits events into nearby (key 0) and outside (key 1) using their stored distances; events
     * with no distance entry count as outside, and null events or events without a venue are
     * dropped. For example, if one event maps to key 0, a second maps to key 1 and a third has no
     * entry, the result is one nearby and two outside events.
     */
    public void getSubsectionsByDistanceForSearchResults(List<SearchResultsEventData> data) {
        if (UserPreference.getMarketLocation(getActivity()) != null) {
            List<SearchResultsEventData> nearByEvents = new ArrayList<>();
            List<SearchResultsEventData> outsideAreaEvents = new ArrayList<>();
            for (SearchResultsEventData event : data) {
                if (event != null && event.venue() != null) {
                    if (null != referenceDistanceMap.get(event.id())) {
                        long headerKey = getHeaderKeyByDistance(referenceDistanceMap.get(event.id()));
                        if (headerKey == 1L) {
                            outsideAreaEvents.add(event);
                        } else if (headerKey == 0L) {
                            nearByEvents.add(event);
                        }
                    } else {
                        outsideAreaEvents.add(event);
                    }
                }
            }

            // Header 0 is always present. When nothing is nearby, header 2 with an empty list is
            // added as a placeholder, and header 1 only when outside events exist; child 0 is
            // stored even when it is empty.
            listDataHeader.add(0L);
            if (TmUtil.isEmpty(nearByEvents)) {
                listDataHeader.add(2L);
                List<SearchResultsEventData> list = new ArrayList<>();
                listDataChild.put(2L, list);
            }

            if (TmUtil.isEmpty(outsideAreaEvents)) {
                listDataChild.put(0L, nearByEvents);
            } else {
                if (!listDataHeader.contains(1L)) {
                    listDataHeader.add(1L);
                }
                listDataChild.put(1L, outsideAreaEvents);
                listDataChild.put(0L, nearByEvents);
            }
        }
    }

    /**
     * Appends the nearby list and then the outside list to the caller's list, so nearby events
     * always come first. Key 2 holds no events and is not read, and a null map or missing key adds
     * nothing.
     */
    public static void prepareEventList(List<SearchResultsEventData> mergedEvents, HashMap<Long, List<SearchResultsEventData>> unmergedEvents) {
        if (null != unmergedEvents && unmergedEvents.get(0L) != null) {
            mergedEvents.addAll(unmergedEvents.get(0L));
        }
        if (null != unmergedEvents && unmergedEvents.get(1L) != null) {
            mergedEvents.addAll(unmergedEvents.get(1L));
        }
    }

    /**
     * Same header rules as the grouping above, applied to the full set of nearby pages alone,
     * before any outside-area page arrives.
     */
    private void prepareNearbyEventsData(List<SearchResultsEventData> events) {
        if (!listDataHeader.contains(0L)) {
            listDataHeader.add(0L);
        }
        if (TmUtil.isEmpty(events)) {
            if (!listDataHeader.contains(2L)) {
                listDataHeader.add(2L);
            }
            List<SearchResultsEventData> list = new ArrayList<>();
            listDataChild.put(2L, list);
        } else {
            listDataChild.put(0L, events);
        }
    }

    /**
     * Handles one outside-area page after duplicates have been removed.
     */
    private void prepareOutsideAreaEvents(List<SearchResultsEventData> events) {
        TrackerParams trackerParams = new TrackerParams();
        if (isSearchedFromSuggestion) {
            trackerParams.setIsSelectedFromSearchSuggestion(true);
        }
        // A null page ends paging; so does an empty one, unless it was emptied only by duplicate
        // removal.
        if (events == null || (events.size() < 1 && !allEventsAreCommonEvents)) {
            completed = true;
            totalOutsideEventsStartIndex = 0;
            hideFooterProgress();
            // The end branch still rebuilds the list when nearby events exist, so the nearby
            // section shows even if the outside search failed or returned nothing.
            if (TmUtil.isEmpty(listDataChild.get(0L))) {
                if (getLayoutManager().findFirstCompletelyVisibleItemPosition() == RecyclerView.NO_POSITION) {
                    trackerParams.setIsSearchResultNoMatch(true);
                    showBodyNoResults(getResources().getString(R.string.tm_no_search_results));
                }
            } else {
                hideBodyLoading();
                hideNoEventsLayout();
                prepareOutsideAreaEventsList(events);
            }
        } else {
            hideBodyLoading();
            // A short page ends paging only if no duplicates were removed, since removal can
            // shrink a full server page below 50.
            if (events.size() < 50 && !isCommonEventsRemoved) {
                completed = true;
                totalOutsideEventsStartIndex = 0;
            } else {
                completed = false;
            }
            hideNoEventsLayout();
            hideFooterProgress();
            prepareOutsideAreaEventsList(events);
        }
        SharedToolkit.getTracker().pageViewed(getClass(), trackerParams);
    }

    /**
     * In append mode, the outside header and sections are added the first time outside events
     * arrive, since the first screen may have held only nearby events. Otherwise both groups are
     * merged again and the list is rebuilt.
     */
    public void prepareOutsideAreaEventsList(List<SearchResultsEventData> outsideAreaEvents) {
        if(scrolledToBottom){
            if (TmUtil.isEmpty(listDataChild.get(1L)) && outsideAreaEvents!=null && outsideAreaEvents.size()>0) {
                if (!listDataHeader.contains(1L)) {
                    listDataHeader.add(1L);
                }
                listDataChild.put(1L, outsideAreaEvents);
                List<Section> sectionList = setSectionHeaders();
                Section[] dummy = new Section[sectionList.size()];
                getResultsRecyclerViewAdapter().setSections(sectionList.toArray(dummy));
            }
            ScrollToBottomOfRecyclerView();
            getResultsRecyclerViewAdapter().addEvents(outsideAreaEvents);
            getResultsRecyclerViewAdapter().addEventDistanceMap(referenceDistanceMap);

        } else {
            if (outsideAreaEvents != null && outsideAreaEvents.size() > 0) {
                if (!listDataHeader.contains(1L)) {
                    listDataHeader.add(1L);
                }
                listDataChild.put(1L, outsideAreaEvents);
            }
            List<SearchResultsEventData> mergedEvents = new ArrayList<>();
            prepareEventList(mergedEvents, listDataChild);
            if (TmUtil.isEmpty(listDataChild.get(0L))) {
                getResultsRecyclerViewAdapter().setEvents(mergedEvents, true);
            } else {
                getResultsRecyclerViewAdapter().setEvents(mergedEvents);
            }
            // Pass on the reference distance map
            getResultsRecyclerViewAdapter().setEventDistanceMap(referenceDistanceMap);
            List<Section> sectionList = setSectionHeaders();
            Section[] dummy = new Section[sectionList.size()];
            getResultsRecyclerViewAdapter().setSections(sectionList.toArray(dummy));

            updateListAdapter();
        }
    }

    /**
     * Converts meters into display units using the fraction resource, read with base 100, and
     * returns 1 (outside) when the result exceeds 50, otherwise 0. For example, with a unit of
     * 1000 meters, 40000 meters gives 40, so the key is 0.
     */
    private long getHeaderKeyByDistance(double distanceInMeters) {
        return (distanceInMeters / getActivity().getResources().getFraction(com.dranotix.android.shared.R.fraction.tm_meters_per_distance_unit, 100, 100)) > 50 ? 1L : 0L;
    }

    /**
     * Section 0 names the current location; later sections read "no results nearby" only when
     * section is 1 and the nearby group is empty, and "more events" otherwise.
     */
    @Override
    protected String getSectionHeaderTitle(int section) {
        String listHeader;
        if (section == 0) {
            StringBuilder loc = new StringBuilder(UserPreference.getCurrentLocationName(getActivity()));
            // Names longer than 30 characters are cut to their first 29, trimmed, and given an
            // ellipsis; a 35-character name becomes at most 29 characters plus the ellipsis.
            if (loc.toString().length() > 30) {
                loc = new StringBuilder(loc.toString().substring(0, 29).trim() + "\u2026");
            }
            listHeader = getResources().getString(R.string.tm_events_near_prefix) + " " + loc.toString();
        } else if ((section == 1) && TmUtil.isEmpty(listDataChild.get(0L))) {
            listHeader = getResources().getString(R.string.tm_search_no_result_nearby);
        } else {
            listHeader = getResources().getString(R.string.tm_more_events);
        }
        return listHeader;
    }

    /**
     * Attaches the adapter and layout manager again after the adapter's contents have been
     * replaced.
     */
    @Override
    protected void updateListAdapter() {
        getRecyclerLayout().getRecyclerView().setAdapter(getResultsRecyclerViewAdapter());
        getRecyclerLayout().getRecyclerView().setHasFixedSize(true);
        getRecyclerLayout().getRecyclerView().setLayoutManager(getLayoutManager());
    }

    /**
     * Clears the adapter, the collected nearby events, both offsets, the distance map and the
     * group maps before a new query, so results from an earlier query never mix in. It then logs
     * the search and starts the first page on the chosen backend.
     */
    private void startHandler() {
        getResultsRecyclerViewAdapter().clear();
        tempNearBySearchResultsEvents.clear();
        totalNearbyEventsStartIndex = 0;
        totalOutsideEventsStartIndex = 0;
        referenceDistanceMap.clear();
        listDataHeader.clear();
        listDataChild.clear();
        scrolledToBottom = false;
        showBodyLoading();
        SharedToolkit.getEventTracker().logEvent(new SearchParams(searchQuery, UserPreference.getCurrentMarketId(getActivity()), isSearchedFromSuggestion));
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(getContext())) {
            startTAPSearch();
        } else {
            startMASSearch(true);
        }
    }

    /**
     * With an artist or venue config, the query text is sent as null, so only the IDs narrow the
     * search.
     */
    private void startTAPSearch() {
        searchEventsHandler.startSearch(getSearchConfig() == null ? searchQuery : null, getSearchConfig());
    }

    /**
     * Always uses the outside-area offset. The first request passes true, and later scroll
     * requests pass false.
     */
    private void startMASSearch(boolean isFromFirstTime) {
        LatLon latLon = UserPreference.getMarketLocation(getContext());
        searchResultHandler.start(searchQuery, latLon, totalOutsideEventsStartIndex, isFromFirstTime);
    }

    /**
     * Example with matchCount 120 and pages of 50: offsets 0 and 50 do not reach 120, so the
     * offset grows to 100 and the next nearby page is requested; the third page of 20 gives 100 +
     * 20 = 120. The outside search then starts, and distances are stored without removing
     * anything.
     */
    @Override
    public void onEventsNearbySearchSuccess(SearchResultsData searchResultsData) {
        LatLon latLon = UserPreference.getMarketLocation(getContext());
        tempNearBySearchResultsEvents.addAll(searchResultsData.events());
        if(totalNearbyEventsStartIndex + searchResultsData.events().size() == searchResultsData.matchCount()) {
            searchResultHandler.start(searchQuery, latLon, totalOutsideEventsStartIndex, false);
            populateReferenceDistanceMap(tempNearBySearchResultsEvents, false);
            prepareNearbyEventsData(tempNearBySearchResultsEvents);
        } else {
            totalNearbyEventsStartIndex += searchResultsData.events().size();
            searchResultHandler.start(searchQuery, latLon, totalNearbyEventsStartIndex, true);
        }

    }

    /**
     * A failed nearby search goes straight to the outside handling with null, which ends paging
     * and shows either the no-results message or whatever nearby events exist.
     */
    @Override
    public void onEventsNearbySearchFailure() {
        prepareOutsideAreaEvents(null);
    }

    @Override
    public void onEventsOutsideAreaSearchSuccess(SearchResultsData searchResultsData) {
        // Computed before duplicate removal shortens the list, so the offset always advances by
        // the server's page size. Example: matchCount 80 gives pages of 50 (offset becomes 50) and
        // then 30, where 50 + 30 = 80 marks the last page.
        boolean lastOutsidePage = totalOutsideEventsStartIndex + searchResultsData.events().size() == searchResultsData.matchCount();
        if(!lastOutsidePage) {
            totalOutsideEventsStartIndex += searchResultsData.events().size();
        }
        // Removing events that are already in the distance map drops outside results that also
        // appeared nearby or on an earlier page; this changes the list passed to
        // prepareOutsideAreaEvents in place.
        populateReferenceDistanceMap(searchResultsData.events(), true);
        prepareOutsideAreaEvents(searchResultsData.events());
        // prepareOutsideAreaEvents sets completed from the page size, so the last page is marked
        // after it.
        if (lastOutsidePage) {
            completed = true;
            totalOutsideEventsStartIndex = 0;
        }
    }

    /**
     * Stores each event's distance from the market location. Events without venue coordinates are
     * skipped and keep no distance, so grouping treats them as outside. Without a market location
     * nothing changes, and both flags stay false.
     */
    public void populateReferenceDistanceMap(List<SearchResultsEventData> events, boolean removeCommonEvents) {
        isCommonEventsRemoved = false;
        allEventsAreCommonEvents = false;
        int totalEventCount = events.size();
        double distanceInMeters;
        LatLon marketLocation = UserPreference.getMarketLocation(getContext());

        if (marketLocation != null) {
            for (Iterator<SearchResultsEventData> it = events.iterator(); it.hasNext(); ) {
                SearchResultsEventData eventsList = it.next();
                if (eventsList != null && null != eventsList.venue() && null != eventsList.venue().latitude() && null != eventsList.venue().longitude()) {
                    distanceInMeters = ToolkitHelper.getDistanceFromInMeters(marketLocation.getLat(), marketLocation.getLon(), eventsList.venue().latitude(), eventsList.venue().longitude());

                    // With removal on, an id already in the map is removed through the iterator
                    // and its distance is not overwritten.
                    if(removeCommonEvents && referenceDistanceMap.containsKey(eventsList.id())) {
                        isCommonEventsRemoved = true;
                        it.remove();
                    } else {
                        referenceDistanceMap.put(eventsList.id(), distanceInMeters);
                    }
                }
            }
            // A page that had events but lost all of them to removal is marked, so
            // prepareOutsideAreaEvents does not treat it as the end of paging.
            if(totalEventCount > 0 && TmUtil.isEmpty(events))
                allEventsAreCommonEvents = true;
        }
    }

    @Override
    public void onEventsOutsideAreaSearchFailure() {
        prepareOutsideAreaEvents(null);
    }

    /**
     * Returns null when neither ID list was passed; artist IDs take precedence when both exist.
     */
    private SearchLightConfig getSearchConfig() {
        SearchLightConfig config = null;
        if (artistID != null) {
            config = new SearchLightConfig();
            config.setArtistIds(artistID);
        } else if (venueID != null) {
            config = new SearchLightConfig();
            config.setVenueIds(venueID);
        }
        return config;
    }

    /**
     * Continues on the same backend as the first request; the search backend persists and tracks
     * the next page itself, while the other search resumes outside-area paging from the stored
     * offset.
     */
    @Override
    protected void onScrollToBottom() {
        showFooterProgress();
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(getContext())) {
            startTAPSearch();
        } else {
            startMASSearch(false);
        }
    }

    public @interface SearchType {
    }

    /**
     * Expects onCreateOptionsMenu to have run already, since searchView is set only there.
     */
    public void focusOnSearch() {
        if (searchView.isIconified()) {
            searchView.setIconified(false);
        } else {
            searchView.requestFocus();
        }
    }

    /**
     * A typed search from the intent's SearchManager.QUERY extra, so the suggestion flag is
     * cleared.
     */
    public void doSearchQuery(Intent intent) {
        isSearchedFromSuggestion = false;
        searchQuery = intent.getStringExtra(SearchManager.QUERY);
        commitSearch();
    }

    /**
     * Suggestion text may carry HTML markup; converting it to plain text keeps the markup out of
     * the query and the field.
     */
    public void handleSearchSuggestAction(String query) {
        searchQuery = Html.fromHtml(query).toString();
        isSearchedFromSuggestion = true;
        commitSearch();
    }
    /**
     * Does nothing until the search view exists, which is why onCreateOptionsMenu starts the first
     * search.
     */
    private void commitSearch() {
        if (null != searchView) {
            // Passing false fills the field without submitting it, so the same search does not
            // start a second time.
            searchView.setQuery(searchQuery, false);
            searchView.clearFocus();
            searchView.setFocusable(false);
            startTracker();
            startHandler();
        }
    }

    private void startTracker() {
        SharedToolkit.getExactTargetTracker().trackETSearch(getETTrackerParams());
    }

    private TrackerParams getETTrackerParams() {
        TrackerParams params = new TrackerParams();
        params.setEventSearchTerm(searchQuery);
        params.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        params.setBrowseMarket(UserPreference.getCurrentMarketId(getActivity()));
        params.setDeviceId(TrackerUtil.getDeviceId());
        return params;
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        if (!TmUtil.isEmpty(searchQuery)) {
            params.setEventSearchTerm(searchQuery);
        }
        return params;
    }

    /**
     * Cancels both handlers so no request stays running once the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelRequests();
    }

    private void cancelRequests() {
        if (searchEventsHandler != null) {
            searchEventsHandler.cancel();
        }
        if (searchResultHandler != null) {
            searchResultHandler.cancel();
        }
    }

    /**
     * In North America, shell events and blacklisted third-party events open a web view; every
     * other event opens the event details screen.
     */
    @Override
    public void onClick(SearchResultsEventData item) {
        if (((OPEUtils.isThirdPartyEvent(item) && OPEBlackListHolder.containsId(item.discoveryId())) || OPEUtils.isShellEvent(item)) && OPEUtils.isNorthAmericaEvent()) {
            WebViewDelegate.startShellEventWebviewActivity(item);
        } else {
            startFindTicketActivity(item);
        }
    }

    @Override
    public void onClickUrsaEvent(DiscoveryEventDetailsData eventData) {

    }

    /**
     * A null item opens nothing. Venue ID, venue name and the formatted time are added only when
     * the event has a venue.
     */
    private void startFindTicketActivity(SearchResultsEventData item) {
        if (item != null) {
            Bundle b = new Bundle();
            // The event id is put under both the EVENT_ID and EVENT_TAP_ID keys, and the name
            // under both title keys.
            b.putString("EVENT_ID", item.id());
            if (null != item.discoveryId()) {
                b.putString(Constants.DISCOVERY_ID, item.discoveryId());
            }
            b.putString("EVENT_TAP_ID", item.id());
            b.putString("EVENT_TITLE", item.name());
            b.putString("EVENT_SHORT_TITLE", item.name());
            b.putSerializable("ORDERS", null);
            if (!TmUtil.isEmpty(item.images())) {
                b.putString("IMAGE_URL", item.images().get(0).url());
            }
            SearchResultsVenueData venue = item.venue();
            if (venue != null) {
                b.putString("VENUE_ID", venue.id());
                b.putString("VENUE_NAME", venue.name());
                b.putString("formattedEventTime", DateFormatter.getFormattedDate(item.startDate(), item.endDate(), venue.timezone(), item.dateFormat()));
            }
            Intent findTix = new Intent(getActivity(), EventDetailsPageRoutingActivity.class);
            findTix.putExtras(b);
            startActivity(findTix);
        }
    }

    /**
     * Builds the progress shield on first use, and its back button reuses the listener below.
     */
    private ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(getActivity(), getDialogBackListener());
        }
        return dialog;
    }

    private ProgressShield dialog;

    /**
     * Built once; the listener closes the shield and goes back, if the fragment is still attached
     * to an activity.
     */
    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getProgressShield().dismiss();
                    if(getActivity() != null)
                        getActivity().onBackPressed();
                }
            };
        }
        return dialogBackListener;
    }

    private DialogInterface.OnClickListener dialogBackListener;
}
