/*
 * Lists the venues of the user's current market in an expandable list, fetched 50 at a time sorted
 * by name, and opens a venue's detail screen on a child tap. onResume compares the stored market
 * with the one last loaded and, on a change, updateView resets the body and updateListAdapter
 * attaches and clears the adapter and starts the inner handler. The handler's callbacks feed each
 * page to prepareUpcomingVenueData, which marks the list completed when a page comes back short.
 * The outer currentMarketId (an int) and the handler's currentMarketId (a String) are separate
 * fields.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.SearchLightConfig;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterItemVenue;
import com.obrenor.app.model.ui.AdapterListVenue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.activity.VenueDetailActivity;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.fragment.AbstractExpandableListFragment;
import com.dranotix.mobile.android.library.ui.adapter.ExpandableVenueListAdapter;

import java.util.List;

import timber.log.Timber;

public class VenueListsFragment extends AbstractExpandableListFragment
        implements ExpandableListView.OnChildClickListener {
    private ExpandableVenueListAdapter venueListAdapter;
    private VenuesForMarketHandler venuesForMarketHandler;
    /**
     * Set in onCreateView; the lazily built adapter uses it, so the adapter must not be requested
     * before the view exists.
     */
    private Context context;
    /**
     * -1 means no market loaded, so the first onResume reloads for any stored market other than
     * -1.
     */
    private int currentMarketId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("VenueListsFragment onCreate called");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.context = getActivity();

        View rootView = inflater.inflate(R.layout.drawer_fragment_placeholder, container, false);

        parentLayout = (LinearLayout) rootView.findViewById(R.id.tm_layout);

        addListViewToLayout();

        setupDrawerToolbar(rootView);

        return rootView;
    }

    private void setupDrawerToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The host must be a DrawerActivity; the up button shows the menu icon instead of a
            // back arrow.
            DrawerActivity drawerActivity = (DrawerActivity) getActivity();
            drawerActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(getString(R.string.venues));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedToolkit.getTracker().pageViewed(this.getClass(), new TrackerParams());
        // The list reloads only when the market changed since the last load, not on every resume.
        if (currentMarketId != UserPreference.getCurrentMarketId(getActivity())) {
            currentMarketId = UserPreference.getCurrentMarketId(getActivity());
            updateView();
        }
    }

    @Override
    protected void updateListAdapter() {
        getListView().setAdapter(getVenueListAdapter());
        // The old rows are cleared and shown empty before the request starts, so a market switch
        // does not show stale venues.
        getVenueListAdapter().clear();
        getVenueListAdapter().notifyDataSetChanged();
        startHandler();
    }

    private ExpandableVenueListAdapter getVenueListAdapter() {
        if (venueListAdapter == null) {
            venueListAdapter = new ExpandableVenueListAdapter(context);
        }
        return venueListAdapter;
    }

    public void showNoVenuesLayout() {
        getVenueListAdapter().clear();
        showBodyNoResults(getResources().getString(R.string.tm_venue_no_upcoming_events));

    }

    @Override
    public void updateView() {
        hideNoEventsLayout();
        hideFooterProgress();
        showBodyLoading();
        // Clearing completed lets paging run again for the new market.
        completed = false;
        updateListAdapter();
    }

    public void prepareUpcomingVenueData(AdapterListVenue venueList) {
        Timber.i("venueList size is  " + venueList.getListSize());
        // A page shorter than the requested 50 rows is the last one, e.g. 37 venues mark the list
        // completed and hide the footer; exactly 50 keep the footer spinner showing.
        if (venueList.getListSize() < 50) {
            completed = true;
            hideFooterProgress();
        } else {
            showFooterProgress();
        }
        getVenueListAdapter().setData(venueList.getList());
        // Every group is expanded so venues show without the user opening each group.
        for (int i = 0; i < getVenueListAdapter().getGroupCount(); i++) {
            if (!getListView().isGroupExpanded(i)) {
                getListView().expandGroup(i);
            }
        }

        getVenueListAdapter().notifyDataSetChanged();
        hideBodyLoading();
    }

    private VenuesForMarketHandler getVenuesForMarketHandler() {
        if (venuesForMarketHandler == null) {
            venuesForMarketHandler = new VenuesForMarketHandler();
        }
        return venuesForMarketHandler;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Clicks from any other list are left unhandled by returning false.
        if (getListView() != parent) {
            return false;
        }
        AdapterItemVenue adventure = getVenueListAdapter().getChild(groupPosition, childPosition);
        Intent intent;
        Bundle bundle = new Bundle();
        // "VENUE_ID" and "BUNDLE_KEY_MARKET_ID" are the keys VenueDetailFragment reads, so the
        // detail screen loads the venue in the venue's own market.
        bundle.putString("VENUE_ID", adventure.getVenue().getId());
        bundle.putString("VENUE_NAME", adventure.getVenue().getVenueName());
        bundle.putString("VENUE_STREET", adventure.getVenue().getStreet());
        bundle.putString("VENUE_CITY_STATE_ZIP", adventure.getVenue().getFormattedCityStateZip());
        bundle.putInt("VENUE_CONCERT_COUNT", adventure.getVenue().getUpcomingConcertCount());
        bundle.putString("BUNDLE_KEY_MARKET_ID", adventure.getVenue().getMarketId());
        intent = VenueDetailActivity.prepareActivityIntent(getActivity());
        intent.putExtras(bundle);
        startActivity(intent);
        return true;
    }

    @Override
    protected void startHandler() {
        getVenuesForMarketHandler().cancel();
        // The int market id is sent as a decimal string, e.g. -1 becomes "-1".
        getVenuesForMarketHandler().start("" + currentMarketId);

    }


    /**
     * Holds the paging offset across calls: after each success it moves 50 rows on, and it goes
     * back to 0 only when a different market than the last loaded one is requested.
     */
    private class VenuesForMarketHandler implements DataCallback<List<Venue>> {

        public static final int DEFAULT_PAGE_SIZE = 50;
        DataActionHandler handler;
        String currentMarketId = null;
        String newMarketId = null;
        private int totalStartIndex = 0;

        public void start(String marketId) {
            // Any request still in flight is cancelled so only one callback stream feeds the
            // adapter.
            if (handler != null) {
                cancel();
            }
            this.newMarketId = marketId;
            // Example: market "3" loads at offset 0, success moves it to 50, and the next start
            // for "3" asks for rows 50 to 99; starting "5" instead resets to 0. Before any success
            // currentMarketId is null, so the offset is left as it is.
            if(currentMarketId != null && !currentMarketId.equals(newMarketId)) {
                totalStartIndex = 0;
            }
            Timber.i("VenuesForMarketHandler.start()");
            SearchLightConfig config = new SearchLightConfig();
            config.setMarketId(marketId);
            config.setStart(""+totalStartIndex);
            config.setRows("" + DEFAULT_PAGE_SIZE);
            config.setSortBy("name");
            handler = DataServices.getVenuesForMarket(config, this);
        }

        @Override
        public void onSuccess(List<Venue> result) {
            AdapterListVenue adapterList =
                    new AdapterListVenue(4, result);
            prepareUpcomingVenueData(adapterList);
            // The loaded market is recorded only on success, so a failed request never counts as
            // loaded for the offset check in start.
            currentMarketId = newMarketId;
            // The offset grows by the page size even when fewer rows came back.
            totalStartIndex += 50;
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.e(throwable, "Venues for market request failed");
            // When earlier pages are already showing, a failed request leaves them in place.
            if (getVenueListAdapter().getGroupCount() == 0) {
                // Forgetting the loaded market lets the next onResume request the list again.
                VenueListsFragment.this.currentMarketId = -1;
                showNoVenuesLayout();
            }
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            // Dropping the handler reference means the next start does not cancel a request that
            // has already finished.
            cancel();
            hideBodyLoading();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }
}
