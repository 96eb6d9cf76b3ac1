/*
 * Shows an artist's upcoming events in a recycler list under a toolbar, with the artist and
 * options taken from the hosting activity's intent extras. onCreate chooses the flow. With only an
 * artist id, the artist is fetched first and onGetArtistFinish starts the search. Launches from
 * recommended artists defer to onResume, which queries the discovery service by event ids, or by
 * the artist's attraction ids when there are many ids. Otherwise startSearch runs either a tap
 * handler or a light event search, and the light search reports back through this fragment's
 * onSuccess and onFail. Results become adapter events and sections, and updateListAdapter rebinds
 * the recycler view. Taps open a web view or the event details routing activity, and onStop
 * cancels pending handler and light search calls.
 */
package com.dranotix.mobile.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.handlers.GetArtistHandler;
import com.dranotix.mobile.android.library.handlers.GetUpComingEventsHandler;
import com.dranotix.mobile.android.library.listener.GetArtistListener;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.adapter.EventSearchResultsRecyclerViewAdapter;
import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.mobile.android.library.util.GoogleAdWordsUtils;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Recommendation;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryAttractionsContainerData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.SearchResultsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventsContainerData;
import com.dranotix.voltron.query.EventSearchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ArtistUpcomingEventsFragment extends AbstractSearchResultsRecyclerViewFragment implements
        GetArtistListener, NetworkCallback<SearchResultsData> {
    /**
     * Sent as "rows" by getSearchConfig. Together with totalStartIndex, which stays 0 in this
     * class, only the first page of results is ever requested.
     */
    public static final int DEFAULT_SEARCH_PAGE_SIZE = 50;

    /**
     * Starts at -1 so the first onResume sees a different market id and calls updateView, unless
     * the stored market id is also -1.
     */
    private int currentMarketId = -1;
    private Artist myArtist;
    private int totalStartIndex = 0;
    /**
     * Kept in a field only so cancelRequests can cancel an in-flight light search in onStop.
     */
    private NetworkCall<SearchResultsData> lightEventNetworkCall;
    private String artistTapId;
    /**
     * Read from extras in onCreate. When true, onCreate skips startSearch and onResume runs the
     * discovery queries instead.
     */
    private boolean isFromRecommendedArtistAdapter = false;
    // Ursa
    private List<String> eventIds;
    /**
     * Maps a legacy event id to the value passed to trackRecommendationsClick. It is set only in
     * the recommended flow, which is the only flow that produces discovery event taps.
     */
    private HashMap<String, String> eventIdPathMap;
    /**
     * Assigned only in the recommended flow of onCreate, and used only by the discovery queries in
     * onResume and dicoveryAttractionCallback.
     */
    private Discovery discovery;

    /**
     * Created in onCreate from the fragment context and passed to the compliance notice helper in
     * onCreateView.
     */
    private LayoutInflater layoutInflater;
    private CardView googleComplianceNotice;

    /**
     * Final step of both discovery paths. It switches the adapter to discovery events and builds
     * sections titled with myArtist's name, so it relies on myArtist having arrived in the extras.
     */
    private NetworkCallback discoverEventsCallback = new NetworkCallback<DiscoveryEventsContainerData>() {
        @Override
        public void onSuccess(DiscoveryEventsContainerData data) {
            Timber.i("ArtistUpcomingEventsFragment DiscoveryEventsContainerData onSuccess");

            getResultsRecyclerViewAdapter().setUrsaEvents(data.events());
            getResultsRecyclerViewAdapter().isUrsaEventListAdapter(true);
            List<EventSearchResultsRecyclerViewAdapter.Section> list = setUrsaArtistSectionHeaders(myArtist.getArtistName());
            // The presized array only gives toArray its element type, so the adapter receives a
            // Section[].
            EventSearchResultsRecyclerViewAdapter.Section[] dummy = new EventSearchResultsRecyclerViewAdapter.Section[list.size()];
            getResultsRecyclerViewAdapter().setSections(list.toArray(dummy));
            updateListAdapter();
            hideBodyLoading();
        }

        @Override
        public void onFail(NetworkFailure error) {
            Timber.i("ArtistUpcomingEventsFragment DiscoveryEventDetailsData onFail");
            stopLoadingUI();
            showNoEventsLayout();
        }
    };

    /**
     * Second step of the large-list path. It collects every attraction id of the artist, then
     * requests that artist's events in the user's current market, sorted by date. The page size is
     * capped at 500, so 750 event ids give a page of 500.
     */
    private NetworkCallback dicoveryAttractionCallback = new NetworkCallback<DiscoveryAttractionsContainerData>() {
        @Override
        public void onSuccess(DiscoveryAttractionsContainerData data) {
            List<String> attractionIdList = new ArrayList<>();

            for (DiscoveryAttractionDetailsData attractionDetails : data.attractions()) {
                attractionIdList.add(attractionDetails.id());
            }

            EventSearchQuery query = EventSearchQuery.builder()
                .setCurrentPage(0)
                .setPageSize(Math.min(eventIds.size(), 500))
                .setSortBy("date,asc")
                .setMarketId(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()))
                .setAttractionIds(attractionIdList)
                .build();

            // Chains the event query, and its result lands in discoverEventsCallback.
            discovery.getEventsList(query.queryMap()).execute(discoverEventsCallback);
        }

        @Override
        public void onFail(NetworkFailure failure) {
            Timber.i("ArtistUpcomingEventsFragment DiscoveryEventDetailsData onFail");
            stopLoadingUI();
            showNoEventsLayout();
        }
    };

    /**
     * Both handlers take this fragment as listener. GetArtistHandler reports through
     * onGetArtistSuccess, onGetArtistFailure and onGetArtistFinish.
     */
    private GetArtistHandler getArtistHandler = new GetArtistHandler(this);
    private GetUpComingEventsHandler tapEventsHandler = new GetUpComingEventsHandler(this);
    private LightEventSearch lightEventSearch = LightEventSearch.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutInflater = LayoutInflater.from(getContext());

        // Options come from the activity's intent, not from fragment arguments, so the fragment
        // depends on how the hosting activity was launched.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            isFromRecommendedArtistAdapter = extras.getBoolean("isFromRecommendedArtistsAdapter", false);
        }
        if (extras != null){
            myArtist = (Artist) extras.getSerializable("ARTIST");
        }

        // "artistIdentifier" wins over "artist_id" when both keys are present.
        if (extras != null && extras.containsKey("artistIdentifier")) {
            artistTapId = extras.getString("artistIdentifier");
        } else if(extras != null && extras.containsKey("artist_id")) {
            artistTapId = extras.getString("artist_id");
        }

        if ((myArtist == null || myArtist.getTapId() == null) && artistTapId == null){
            getActivity().finish();
        }

        // With only an id, the artist is fetched first, and startSearch runs later from
        // onGetArtistFinish.
        if (myArtist == null && artistTapId != null) {
            Artist artist = new Artist();
            artist.setTapId(artistTapId);
            getArtistHandler.start(artist);
        } else {
            // The recommended flow only stores the ids and path map here. Its queries run in
            // onResume.
            if (isFromRecommendedArtistAdapter) {
                // Unchecked casts: the extras must hold a List of strings and a HashMap of string
                // pairs under these keys.
                eventIds = (List<String>)extras.getSerializable("eventIds");
                eventIdPathMap = (HashMap<String, String>)extras.getSerializable("eventIdPathMap");
                discovery = Discovery.getInstance();
            } else {
                startSearch();
            }
        }
        getActivity().setTitle(getString(R.string.tm_upcoming_concerts_btn_text_lower_Case));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_placeholder_w_toolbar, container, false);

        // Added before the recycler layout, so the notice sits above the list in the vertical
        // LinearLayout.
        showGoogleComplianceNoticeIfNotEverShowed(view, layoutInflater);

        view.addView(getRecyclerLayout());

        // The placeholder layout's toolbar becomes the support action bar, which enables the up
        // button.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        if(((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        return view;
    }

    /**
     * Adds the notice whenever GoogleAdWordsUtils.hasAwtrc reports its marker on the intent.
     * Nothing here records whether the notice was shown before.
     */
    private void showGoogleComplianceNoticeIfNotEverShowed(LinearLayout rootView, LayoutInflater inflater){
        if(GoogleAdWordsUtils.hasAwtrc(getActivity().getIntent())){
            rootView.addView(getGoogleComplianceNotice(R.layout.google_compliance_notice_greyshade, rootView, inflater));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Load again if market changes
        if(currentMarketId != UserPreference.getCurrentMarketId(getActivity())) {
            // Stores the new market id before calling updateView, so later resumes reload only
            // when the market changes again.
            currentMarketId = UserPreference.getCurrentMarketId(getActivity());
            updateView();
        }

        // A page view is tracked only when the artist is known, so an artist still being fetched
        // is not tracked on this resume.
        TrackerParams params = new TrackerParams();
        if (myArtist != null) {
            params.setArtistParam(myArtist);
            SharedToolkit.getTracker().pageViewed(this.getClass(), params);
        }

        // Runs on every resume, so returning to this screen sends the discovery request again.
        if (isFromRecommendedArtistAdapter) {
            // Under 200 ids, events are fetched directly by id with the page size equal to the
            // count, so 37 ids give one page of 37. At 200 or more, the artist's attractions are
            // looked up first and events are queried by attraction.
            if (eventIds.size() < 200) {
                EventSearchQuery query = EventSearchQuery.builder()
                    .setCurrentPage(0)
                    .setPageSize(eventIds.size())
                    .setSortBy("date,asc")
                    .setEventIds(eventIds)
                    .build();

                discovery.getEventsList(query.queryMap()).execute(discoverEventsCallback);
            } else {
                discovery.getAttractionDetails(myArtist.getTapId()).execute(dicoveryAttractionCallback);
            }
        }
    }

    @Override
    protected String getSectionHeaderTitle(int pos) {
        // Falls back to an empty title when the artist or its name is missing.
        if(myArtist != null && !TmUtil.isEmpty(myArtist.getArtistName())) {
            return myArtist.getArtistName();
        } else {
            return "";
        }
    }

    /**
     * Renders light-search results. It hides the indicators, groups events into the base class's
     * listDataChild and listDataHeader, then hands events, sections and referenceDistanceMap to
     * the adapter before rebinding.
     */
    public void prepareUpcommingEventList (List<SearchResultsEventData> events) {
        hideFooterProgress();
        hideNoEventsLayout();
        hideBodyLoading();
        getEventListForArtistAndVenue(events, listDataChild, listDataHeader);
        getResultsRecyclerViewAdapter().setEvents(events);
        List<EventSearchResultsRecyclerViewAdapter.Section> list = setSectionHeaders();
        EventSearchResultsRecyclerViewAdapter.Section[] dummy = new EventSearchResultsRecyclerViewAdapter.Section[list.size()];
        getResultsRecyclerViewAdapter().setSections(list.toArray(dummy));
        getResultsRecyclerViewAdapter().setEventDistanceMap(referenceDistanceMap);
        updateListAdapter();
    }

    /**
     * True only when the intent's data URI has a query containing awtrc=true.
     */
    private boolean hasAwtrc(){
        if(getActivity().getIntent() != null
                && getActivity().getIntent().getData() != null){
            Map<String,String> params = getQueryMap(getActivity().getIntent().getData().getQuery());
            if(params.keySet().contains("awtrc") && params.get("awtrc").equals("true"))
                return true;
        }
        return false;
    }

    /**
     * Splits on '&' and then on '=', so "a=1&awtrc=true" becomes {a=1, awtrc=true}. Duplicate
     * names keep the last value, and "a=b=c" keeps only "b". A parameter without '=' throws
     * ArrayIndexOutOfBoundsException, and a null query throws NullPointerException.
     */
    public static Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.split("=")[1];
            map.put(name, value);
        }
        return map;
    }

    @Override
    public void updateListAdapter() {
        // Re-sets the adapter and layout manager on each call, so every result update rebinds the
        // whole list.
        getRecyclerView().setAdapter(getResultsRecyclerViewAdapter());
        getRecyclerView().setHasFixedSize(true);
        getRecyclerView().setLayoutManager(getLayoutManager());
    }

    @Override
    protected void onScrollToBottom() {
        // showFooterProgress is a no-op below, so reaching the bottom neither shows a footer nor
        // loads another page.
        showFooterProgress();
    }

    @Override
    public void onClick(SearchResultsEventData event) {
        // The base class handles the click first, and then the event is routed.
        super.onClick(event);
        onSelectedEvent(event);
    }

    @Override
    public void onClickUrsaEvent(DiscoveryEventDetailsData event) {
        onSelectedUrsaEvent(event);
        // Tracking is sent after navigation starts. Its path is looked up by the event's legacy
        // id.
        trackUrsaEventClick(event);
    }

    private void trackUrsaEventClick(DiscoveryEventDetailsData event) {
        Recommendation.getInstance()
                .trackRecommendationsClick(eventIdPathMap.get(event.legacyId()))
                .execute(new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Timber.i("artist recommenation call successful");
                    }

                    @Override
                    public void onFail(NetworkFailure error) {
                        Timber.i("artist recommenation call failure");
                    }
                });
    }

    protected void onSelectedEvent(SearchResultsEventData event) {
        // Shell events, and third-party events whose discovery id is on the blacklist, open in a
        // web view instead of the native details screen.
        if ((OPEUtils.isThirdPartyEvent(event) && OPEBlackListHolder.containsId(event.discoveryId())) || OPEUtils.isShellEvent(event)) {
            WebViewDelegate.startShellEventWebviewActivity(event);
            return;
        } else if (event != null){
            Bundle eventItem = new Bundle();
            eventItem.putString("EVENT_ID", event.id());
            // The discovery id is added only when present, so the receiving screen must tolerate
            // its absence.
            if(event.discoveryId() != null ){
                eventItem.putString(Constants.DISCOVERY_ID, event.discoveryId());

            }
            // Here both EVENT_ID and EVENT_TAP_ID carry event.id(), whereas launchNativeEDP puts
            // the legacy id under EVENT_TAP_ID.
            eventItem.putString("EVENT_TAP_ID", event.id());
            eventItem.putString("EVENT_TITLE", event.name());
            eventItem.putString("EVENT_SHORT_TITLE", event.name());
            if (!TmUtil.isEmpty(event.images())) {
                eventItem.putString("IMAGE_URL", event.images().get(0).url());
            }
            SearchResultsVenueData venue = event.venue();
            if (venue != null) {
                eventItem.putString("VENUE_ID", venue.id());
                eventItem.putString("VENUE_NAME", venue.name());
                // The formatted time is added only when a venue exists, because formatting needs
                // the venue's timezone.
                eventItem.putString("formattedEventTime", DateFormatter.getFormattedDate(event.startDate(), event.endDate(), venue.timezone(), event.dateFormat()));
            }
            Intent intent = new Intent(getActivity(), EventDetailsPageRoutingActivity.class);
            intent.putExtras(eventItem);
            startActivity(intent);
        }
    }

    protected void onSelectedUrsaEvent(DiscoveryEventDetailsData event) {
        if (event != null) {
            // For discovery events, the blacklist is checked against event.id() rather than a
            // separate discovery id.
            if ((OPEUtils.isThirdPartyEvent(event) && OPEBlackListHolder.containsId(event.id())) || OPEUtils.isShellEvent(event)) {
                WebViewDelegate.startShellEventWebviewActivity(event);
            } else {
                launchNativeEDP(event);
            }
        }
    }

    private void launchNativeEDP(DiscoveryEventDetailsData event) {
        Bundle eventItem = new Bundle();
        eventItem.putString("EVENT_ID", event.id());
        eventItem.putString("EVENT_TAP_ID", event.legacyId());
        eventItem.putString("EVENT_TITLE", event.name());
        eventItem.putString("EVENT_SHORT_TITLE", event.name());
        if (!TmUtil.isEmpty(event.images())) {
            eventItem.putString("IMAGE_URL", event.images().get(0).url());
        }
        // Uses the first listed venue, or null when the list is empty, in which case no venue
        // extras are sent.
        DiscoveryVenueDetailsData venue = TmUtil.isEmpty(event.venueDataList()) ? null : event.venueDataList().get(0);
        if (venue != null) {
            eventItem.putString("VENUE_ID", venue.id());
            eventItem.putString("VENUE_NAME", venue.name());
        }
        // Always added, because the time here is formatted from the discovery event alone.
        eventItem.putString("formattedEventTime", DateFormatter.getFormattedDateForDiscoveryEvent(event));
        Intent intent = new Intent(getActivity(), EventDetailsPageRoutingActivity.class);
        intent.putExtras(eventItem);
        startActivity(intent);
    }

    /**
     * The tap path cancels any running handler search, then searches by myArtist or else by
     * artistTapId. The light path uses the market location when one is stored and reports to this
     * fragment's onSuccess or onFail. The location is read in both branches but used only by the
     * light path.
     */
    protected void startSearch() {
        LatLon location = UserPreference.getMarketLocation(getContext());
        if (LegacyToVoltronUtils.shouldUseTapLightSearch(getContext())) {
            tapEventsHandler.cancel();
            if (myArtist != null) {
                tapEventsHandler.startSearch(myArtist);
            } else if(!TmUtil.isEmpty(artistTapId)) {
                Artist artist = new Artist();
                artist.setTapId(artistTapId);
                tapEventsHandler.startSearch(artist);
            }
        } else {
            if (location != null) {
                lightEventNetworkCall = lightEventSearch.getSearchResults(getSearchConfig(), location.getLat(), location.getLon());
            } else {
                lightEventNetworkCall = lightEventSearch.getSearchResults(getSearchConfig());
            }
            lightEventNetworkCall.execute(this);
        }
    }

    @Override
    public void onGetArtistSuccess(Artist artist) {
        // Only stores the artist. The search starts from onGetArtistFinish.
        this.myArtist = artist;
    }

    @Override
    public void onGetArtistFailure(Throwable e) {
    }

    @Override
    public void onGetArtistFinish() {
        // If the fetch left myArtist null, startSearch and getSearchConfig fall back to
        // artistTapId.
        startSearch();
    }

    @Override
    public void onStop() {
        // Pending requests are cancelled before the superclass stops, so late callbacks do not
        // update a stopped fragment.
        cancelRequests();
        super.onStop();
    }

    private void cancelRequests() {
        if (tapEventsHandler != null) {
            tapEventsHandler.cancel();
        }
        if (lightEventNetworkCall != null) {
            lightEventNetworkCall.cancel();
        }
    }

    public void setIsCompleted(boolean completed) {
        // completed is a field inherited from the base class.
        this.completed = completed;
    }

    @Override
    public void hideBodyLoading() {
        super.hideBodyLoading();
    }

    public RecyclerView getRecyclerView() {
        return getRecyclerLayout().getRecyclerView();
    }

    @Override
    public void hideFooterProgress() {
        super.hideFooterProgress();
    }

    public void showNoEventsLayout() {
        // Callbacks can arrive after the fragment leaves its activity. This check skips clearing
        // the adapter and touching resources in that case.
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getResultsRecyclerViewAdapter().clear();
            showBodyNoResults(getResources().getString(R.string.tm_venue_no_upcoming_events));
        }
    }

    /**
     * Marks the search completed and hides both progress indicators. Success and failure handlers
     * call this first.
     */
    private void stopLoadingUI () {
        setIsCompleted(true);
        hideFooterProgress();
        hideBodyLoading();
    }

    /**
     * Builds light-search parameters such as start=0, rows=50, attractionId, a 5000-mile radius,
     * ascending date sort and the app domain. attractionId is omitted when neither the artist nor
     * the tap id is known.
     */
    private Map<String, String> getSearchConfig() {
        Map<String, String> searchConfig = new HashMap<>();
        searchConfig.put("start", Integer.toString(totalStartIndex));
        searchConfig.put("rows", Integer.toString(DEFAULT_SEARCH_PAGE_SIZE));
        if (myArtist != null) {
            searchConfig.put("attractionId", myArtist.getTapId());
        } else if (!TmUtil.isEmpty(artistTapId)) {
            searchConfig.put("attractionId", artistTapId);
        }
        searchConfig.put("radius", "5000");
        searchConfig.put("radiusUnit", "miles");
        searchConfig.put("sort", "event_date asc");
        searchConfig.put("domain", AppDomainUtils.getDomainString());
        return searchConfig;
    }

    @Override
    public void onSuccess(SearchResultsData searchResultsContainerData) {
        stopLoadingUI();

        // Empty or missing events show the no-events message instead of an empty list.
        if (TmUtil.isEmpty(searchResultsContainerData.events())){
            showNoEventsLayout();
        } else {
            // The distance map must be filled before prepareUpcommingEventList passes it to the
            // adapter.
            populateReferenceDistanceMap(searchResultsContainerData.events());
            prepareUpcommingEventList(searchResultsContainerData.events());
        }
    }

    @Override
    public void onFail(NetworkFailure error) {
        stopLoadingUI();
        showNoEventsLayout();
        // Failures are printed after the no-events message is shown, and the search is not
        // retried.
        error.printStackTrace();
    }

    /**
     * No-op, so the call in prepareUpcommingEventList changes nothing here.
     */
    @Override
    public void hideNoEventsLayout() {
    }

    /**
     * No-op, which is why onScrollToBottom has no visible effect.
     */
    @Override
    public void showFooterProgress() {
    }
}
