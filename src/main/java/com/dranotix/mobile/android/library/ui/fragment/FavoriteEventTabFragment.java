/*
 * Shows favorite events in a recycler list grouped into month sections. Loading starts in
 * onViewCreated and on every resume with the artist handler. The artists tab can instead trigger
 * getFavoriteEventsFromArtistTab, which starts the favorite events handler for the current market.
 * Results passed to updateFavoriteEventsData are split by month into the inherited listDataChild
 * and monthDataHeader, flattened into the adapter, and given section headers whose offsets come
 * from the group sizes. Event taps open either a shell-event web view or the event details screen,
 * and returning from that screen triggers a reload.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.RecyclerSubsectionsUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.fragment.AbstractRecyclerViewFragment;
import com.dranotix.mobile.android.library.handlers.FavoriteArtistHandler;
import com.dranotix.mobile.android.library.handlers.FavoriteEventsHandler;
import com.dranotix.mobile.android.library.handlers.MarketEventsForArtistsHandler;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.adapter.EventSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEventTabFragment extends AbstractRecyclerViewFragment {

    private static final int EVENT_DETAIL_PAGE_RESPONSE = 102;
    private FavoriteEventsHandler favoriteEventsHandler;
    private FavoriteArtistHandler favoriteArtistHandler;
    private MarketEventsForArtistsHandler marketEventsForArtistsHandler;
    protected List<String> monthDataHeader = new ArrayList<>();
    /**
     * Holds -1 until onViewCreated reads the stored market. onResume compares it with the
     * preference to detect a change.
     */
    private int currentMarketId = -1;
    private boolean hasUpdatedFavEventBasedOnArtists = false;
    /**
     * Set to true when onResume sees a new market. Only the public setter resets it.
     */
    private boolean hasLocationChanged = false;

    RelativeLayout rootView;

    public static  FavoriteEventTabFragment init() {
        FavoriteEventTabFragment favoriteEventTabFragment = new FavoriteEventTabFragment();
        return favoriteEventTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The recycler layout is added into the inflated root. rootView is kept so
        // showEmptyResultsBody can attach the body-info view to it later.
        rootView = (RelativeLayout)inflater.inflate(R.layout.favorite_tab_content_fragment, container, false);
        rootView.addView(getRecyclerLayout());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentMarketId = UserPreference.getCurrentMarketId(getActivity());
        favoriteEventsHandler = new FavoriteEventsHandler(this, 1);
        favoriteArtistHandler = new FavoriteArtistHandler(this, 1);
        // The market id is captured here and passed to this handler.
        marketEventsForArtistsHandler = new MarketEventsForArtistsHandler(this, 1, currentMarketId);

        getFavoriteEvents();
    }


    @Override
    public void onResume() {
        super.onResume();

        // A market change rebuilds the market handler with the new id and clears the adapter
        // before reloading. In the other branches the loading state decides whether the adapter is
        // cleared first.
        if(currentMarketId != UserPreference.getCurrentMarketId(getActivity())) {
            hasLocationChanged = true;
            currentMarketId = UserPreference.getCurrentMarketId(getActivity());
            marketEventsForArtistsHandler = new MarketEventsForArtistsHandler(this, 1, currentMarketId);
            clearEventsAdapters();
            getFavoriteEvents();
        } else if(this.isShowingBodyLoading()) {
            clearEventsAdapters();
            getFavoriteEvents();
        }else{
            getFavoriteEvents();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //Kill request if any exists.
        cancelRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handlers are null until onViewCreated, so the null checks let onStop run before they exist.
     */
    private void cancelRequest(){
        if(favoriteEventsHandler!=null){
            favoriteEventsHandler.cancel();
        }
        if(favoriteArtistHandler != null) {
            favoriteArtistHandler.cancel();
        }
        if(marketEventsForArtistsHandler != null) {
            marketEventsForArtistsHandler.cancel();

        }
    }

    /**
     * Shows the spinner, cancels all three handlers, then starts the artist handler rather than
     * the events handler. It needs onViewCreated to have run first.
     */
    public void getFavoriteEvents(){
        //Show Loading while fetching the results
        showBodyLoading();
       //KillRequest
        cancelRequest();
        //get Artist List
        favoriteArtistHandler.start();
    }

    /**
     * Called from the artists tab when its count changes. It cancels first, then fetches favorite
     * events directly for the current market id, which onResume keeps up to date.
     */
    public void getFavoriteEventsFromArtistTab(){
        //Kill request if any exists.
        cancelRequest();
        //Show Loading while fetching the results
        showBodyLoading();

        favoriteEventsHandler.start(currentMarketId);
    }

    private void clearEventsAdapters() {
        getAdapter().clear();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Every indicator is hidden and both month structures are emptied before rebuilding, so a
     * stale header cannot line up with new groups. On null or empty input only the empty message
     * is shown, and the adapter contents are left as they are.
     */
    public void updateFavoriteEventsData(List<AdapterItemEvent> eventData){
        hideBodyLoading();
        hideFooterProgress();
        hideNoEventsLayout();

        monthDataHeader.clear();
        listDataChild.clear();

        if(eventData != null && !eventData.isEmpty()){
            getAdapter().clear();
            RecyclerSubsectionsUtil.getSubsectionsByMonth(eventData, listDataChild, monthDataHeader);
            List<Event> eventList1 = RecyclerSubsectionsUtil.prepareFavoriteEventList(listDataChild);
            getAdapter().setEvents(eventList1);

            List<EventSectionedRecyclerViewAdapter.Section> sections = setSectionHeaders();
            // An array of exactly the right size lets toArray fill it in place.
            EventSectionedRecyclerViewAdapter.Section[] dummy = new EventSectionedRecyclerViewAdapter.Section[sections.size()];
            getAdapter().setSections(sections.toArray(dummy));

            updateListAdapter();
        }else{
            showEmptyResultsBody();
        }
    }

    @Override
    protected void onScrollToBottom() {

    }

    @Override
    protected String getSectionHeaderTitle(int position) {
        // Indexes monthDataHeader directly, so a position past the header count throws.
        return monthDataHeader.get(position);
    }

    @Override
    public List<EventSectionedRecyclerViewAdapter.Section> setSectionHeaders() {
        // Each section starts at the running total of events in earlier months. Example: headers
        // Jan and Feb with groups of 3 and 2 give sections (0, Jan) and (3, Feb). A missing group
        // adds nothing to the offset.
        int key = 0;
        int offset = 0;
        List<EventSectionedRecyclerViewAdapter.Section> sections =
                new ArrayList<>();
        for (int i = 0; i < monthDataHeader.size(); i++) {
            sections.add(new EventSectionedRecyclerViewAdapter.Section(offset, getSectionHeaderTitle(i)));
            key = i;
            if(listDataChild.get((long)key) != null) {
                offset += listDataChild.get((long)i).size();
            }
        }
        return sections;
    }

    @Override
    protected void updateListAdapter() {
        // Attaches the adapter and layout manager and hides the body-info view so the list is
        // visible.
        getRecyclerLayout().getRecyclerView().setAdapter(getAdapter());
        recyclerView.getBodyInfoView().setVisibility(View.GONE);
        getRecyclerLayout().getRecyclerView().setHasFixedSize(true);
        getRecyclerLayout().getRecyclerView().setLayoutManager(getLayoutManager());
    }

    public void showEmptyResultsBody(){
        // Checking the parent avoids adding a view that already has one, which Android rejects.
        // The view is attached to rootView only the first time.
        if (recyclerView.getBodyInfoView().getParent() == null && rootView!= null) {
            rootView.addView(recyclerView.getBodyInfoView());
        }
        recyclerView.getBodyInfoView().setProgressSpinner(false);
        recyclerView.getBodyInfoView().getMainTextView().setText(getResources().getString(R.string.tm_no_favorite_main_text_events));
        recyclerView.getBodyInfoView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSelectedEvent(Event event) {
        startEDPActivity(event);
    }


    /**
     * Passing the selected Event to go to details
     */
    private void startEDPActivity(Event event) {
        // A null event is ignored. Dates are stored in milliseconds only when present, and venue
        // fields only when a venue exists.
        if (event != null) {
            Bundle e = new Bundle();
            e.putString("EVENT_ID", event.getId());
            e.putString("EVENT_TAP_ID", event.getTapId());
            e.putString("EVENT_TITLE", event.getTitle());
            e.putString("EVENT_SHORT_TITLE", event.getShortTitle());
            if(event.getStartDate() != null)
                e.putLong("EVENT_START_DATE", event.getStartDate().getTime());
            if(event.getEndDate() != null)
                e.putLong("EVENT_END_DATE", event.getEndDate().getTime());
            e.putSerializable("ORDERS", (ArrayList) event.getOrders());
            e.putString("IMAGE_URL", event.getImageURL());

            Venue ve = event.getVenue();
            if (ve != null) {
                e.putString("VENUE_ID", ve.getId());
                e.putString("VENUE_NAME", ve.getVenueName());
            }

            Intent eventDetailPageIntent = new Intent(getActivity(),EventDetailsPageRoutingActivity.class);
            eventDetailPageIntent.putExtras(e);
            // Opened for a result so onActivityResult can reload favorites on return.
            startActivityForResult(eventDetailPageIntent, EVENT_DETAIL_PAGE_RESPONSE);
        }
    }

    public void showLoading(){
        this.showBodyLoading();
    }

    public void hideLoading(){
        this.hideBodyLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == EVENT_DETAIL_PAGE_RESPONSE) {
            // Reloads through the artist handler and unlocks the drawer. The cast needs the host
            // activity to be a DrawerActivity.
            getFavoriteEvents();
            ((DrawerActivity)getActivity()).unlockDrawerLayout();
        }
    }


    @Override
    public void onClick(Event event) {
        super.onClick(event);

        // Shell events open in a web view, and every other event goes to the details screen.
        if (event.isShellEvent()) {
            WebViewDelegate.startShellEventWebviewActivity(event);
        } else {
            startEDPActivity(event);
        }
    }

    public boolean isHasUpdatedFavEventBasedOnArtists() {
        return hasUpdatedFavEventBasedOnArtists;
    }

    public void setHasUpdatedFavEventBasedOnArtists(boolean hasUpdatedFavEventBasedOnArtists) {
        this.hasUpdatedFavEventBasedOnArtists = hasUpdatedFavEventBasedOnArtists;
    }

    public boolean isHasLocationChanged() {
        return hasLocationChanged;
    }

    public void setHasLocationChanged(boolean hasLocationChanged) {
        this.hasLocationChanged = hasLocationChanged;
    }

    public FavoriteEventsHandler getFavoriteEventsHandler() {
        return favoriteEventsHandler;
    }

    public MarketEventsForArtistsHandler getMarketEventsForArtistsHandler() {
        return marketEventsForArtistsHandler;
    }

    public FavoriteArtistHandler getFavoriteArtistHandler() {
        return favoriteArtistHandler;
    }

    public int getCurrentMarketId() {
        return currentMarketId;
    }
}
