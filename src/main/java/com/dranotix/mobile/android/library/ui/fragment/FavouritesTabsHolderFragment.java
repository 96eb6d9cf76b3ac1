/*
 * Shows one favourites tab by inflating that tab's placeholder layout and putting the matching
 * events, artists or venues list fragment into it. The tab comes from the constructor or, after
 * recreation through the no-arg constructor, from the arguments bundle. The child fragments are
 * tagged so getFragmentByType can find them.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.dranotix.android.shared.tracking.ViewFavoritesParams;
import com.dranotix.mobile.android.library.R;

public class FavouritesTabsHolderFragment extends Fragment {

    private FavouriteListViewPagerFragment.Tab tabType;

    /**
     * constructor that forces caller to pass on tabtype as parameter
     *
     * @param tabType the tab this holder shows
     */
    @SuppressLint("ValidFragment")
    public FavouritesTabsHolderFragment(FavouriteListViewPagerFragment.Tab tabType) {
        this.tabType = tabType;
        Bundle args = new Bundle();
        // Stored in the arguments as well as the field because the fragment system restores the
        // arguments, not fields, when it recreates the fragment through the no-arg constructor.
        args.putSerializable("tabType", tabType);
        setArguments(args);
    }

    /**
     * Used when the fragment is recreated: onCreateView takes tabType from the arguments that the
     * tab constructor set. Without them it logs and returns no view.
     */
    public FavouritesTabsHolderFragment() {
        super();

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // A tab already in the field is kept; otherwise the serialized tab is read back from the
        // arguments.
        if (tabType == null && getArguments() != null) {
            tabType = (FavouriteListViewPagerFragment.Tab) getArguments().getSerializable("tabType");
        }
        if (tabType == null) {
            Crashlytics.log("FavouritesTabsHolderFragment:null tabtype");
            return null;
        }
        new ViewFavoritesParams();
        switch (tabType) {
            case EVENTS:
                rootView = inflater.inflate(
                        R.layout.tab_event_fragment_placeholder, container, false);
                FavoriteEventTabFragment eventFragment = FavoriteEventTabFragment.init();
                // getFragmentManager is the manager this holder belongs to, so the list fragment
                // is added there under the tag EVENTS, the same tag getFragmentByType uses to find
                // it; replace drops any fragment already in the placeholder.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.events_layout_placeholder, eventFragment, "EVENTS");
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case ARTISTS:
                rootView = inflater.inflate(
                        R.layout.tab_artist_fragment_placeholder, container, false);
                FavoriteArtistTabFragment artistFragment = FavoriteArtistTabFragment.init();
                // Only the artist fragment is given a reference back to this holder.
                artistFragment.setParentTabHolder(this);
                FragmentTransaction fragTransc = getFragmentManager().beginTransaction();
                fragTransc.replace(R.id.artists_layout_placeholder, artistFragment, "ARTISTS");
                fragTransc.commitAllowingStateLoss();
                break;
            case VENUES:
                rootView = inflater.inflate(
                        R.layout.tab_venue_fragment_placeholder, container, false);
                FavoriteVenueTabFragment venueFragment = FavoriteVenueTabFragment.init();
                FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                fragTransaction.replace(R.id.venues_layout_placeholder, venueFragment, "VENUES");
                fragTransaction.commitAllowingStateLoss();
                break;
        }
        return rootView;
    }

    /**
     * type is one of the tags set in onCreateView, EVENTS, ARTISTS or VENUES; the lookup gives
     * null when that tab's fragment has not been added.
     */
    public Fragment getFragmentByType(String type) {
        return getFragmentManager().findFragmentByTag(type);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
