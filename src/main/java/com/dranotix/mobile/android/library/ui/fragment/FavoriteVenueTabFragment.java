/*
 * The list view and adapter are both created on first use; the list view is dropped in
 * onDestroyView and rebuilt inside the new tab layout, while the adapter lives as long as the
 * fragment. Each resume empties the adapter before the handler, which holds this fragment, starts
 * loading, and onStop cancels it. updateFavoriteVenuesData takes a loaded list, re-attaches the
 * adapter and expands every group.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.VenueDetailActivity;
import com.dranotix.mobile.android.library.handlers.FavoriteVenueHandler;
import com.dranotix.mobile.android.library.ui.adapter.ExpandableVenueListAdapter;
import com.dranotix.mobile.library.redesign.view.TmExpandableListView;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterItemVenue;

import java.util.List;

/**
 * The venues tab of the favorites: the member's favorite venues by section, loaded through
 * FavoriteVenueHandler on every resume. A tap opens the venue.
 */
public class FavoriteVenueTabFragment extends Fragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Created in onViewCreated, so it is null until then; onStop checks for that.
     */
    private FavoriteVenueHandler favoriteVenueHandler;
    private RelativeLayout selectedTabLayout;
    private TmExpandableListView expListView;
    private ExpandableVenueListAdapter favoriteVenueAdapter;

    public static FavoriteVenueTabFragment init() {
        return new FavoriteVenueTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_tab_content_fragment, container, false);
        // Container that getListView adds the list view to; replaced each time the view is
        // recreated.
        selectedTabLayout = (RelativeLayout) view.findViewById(R.id.tm_favorite_belowtabs_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoriteVenueHandler = new FavoriteVenueHandler(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the list view makes getListView build a new one inside the next view's layout
        // instead of keeping the old, detached one.
        expListView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empties the previous results before the new load, so stale venues don't show while it
        // runs.
        getFavoriteVenueAdapter().clear();
        getFavoriteVenueAdapter().notifyDataSetInvalidated();
        favoriteVenueHandler.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests are dropped once the fragment stops; onResume starts a fresh load.
        if (favoriteVenueHandler != null) {
            favoriteVenueHandler.cancel();
        }
    }

    public void updateFavoriteVenuesData(List<AdapterItemVenue> venueData) {
        // With null or empty data the adapter keeps what it holds, which right after onResume is
        // nothing, and the empty message is shown.
        if (venueData != null && !venueData.isEmpty()) {
            getFavoriteVenueAdapter().setData(venueData);
            getListView().removeBodyInfo();
        } else {
            showNoVenuesLayout();
        }
        // Set on every update; the loop then expands each group, and onGroupClick keeps them from
        // collapsing.
        getListView().setAdapter(getFavoriteVenueAdapter());
        for (int i = 0; i < getFavoriteVenueAdapter().getGroupCount(); i++) {
            if (!getListView().isGroupExpanded(i)) {
                getListView().expandGroup(i);
            }
        }
    }

    public void showNoVenuesLayout() {
        getListView().showEmptyResultsUnderHeader(getResources().getString(R.string.tm_no_favorite_main_text_venues));
    }

    public void showLoading() {
        getListView().showBodyLoading();
    }

    public void hideLoading() {
        getListView().hideBodyLoading();
    }

    /**
     * The list view is created on first use inside the tab's layout, so onCreateView must have
     * run.
     */
    private TmExpandableListView getListView() {
        if (expListView == null) {
            expListView = new TmExpandableListView(getActivity());
            expListView.setOnGroupClickListener(this);
            expListView.setOnChildClickListener(this);
            selectedTabLayout.addView(expListView);
            expListView.setParentLayout(selectedTabLayout);
        }
        return expListView;
    }

    private ExpandableVenueListAdapter getFavoriteVenueAdapter() {
        if (favoriteVenueAdapter == null) {
            // Built once with the activity and kept across view recreation, unlike the list view.
            favoriteVenueAdapter = new ExpandableVenueListAdapter(getActivity());
        }
        return favoriteVenueAdapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consumes the tap, so groups stay expanded.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions index the adapter's groups and children directly, so the child is a venue
        // element, never a header.
        Venue venue = getFavoriteVenueAdapter().getChild(groupPosition, childPosition).getVenue();
        Intent intent = VenueDetailActivity.prepareActivityIntent(getActivity());
        intent.putExtra("VENUE_ID", venue.getId());
        intent.putExtra("BUNDLE_KEY_MARKET_ID", venue.getMarketId());
        startActivity(intent);
        // Returns false after starting the activity, leaving the click unconsumed.
        return false;
    }
}
