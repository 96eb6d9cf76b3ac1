/*
 * Shows the user's favorite artists in an expandable list and keeps the sibling events tab in step
 * with it. Once the view exists, the artist handler is started. Artist data passed to
 * updateFavoriteArtistsData fills a lazily built adapter and list view. When a registered observer
 * sees the adapter's total child count change, it asks the events tab, reached through the parent
 * holder, to reload favorite events. Requests are cancelled on stop and restarted on resume, and
 * the market handler is rebuilt if the stored market id has changed. Tapping a child opens the
 * artist detail screen.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ui.AdapterItemArtist;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.handlers.FavoriteArtistHandler;
import com.dranotix.mobile.android.library.handlers.MarketEventsForArtistsHandler;
import com.dranotix.mobile.android.library.ui.adapter.ExpandableSelectableArtistListAdapter;
import com.dranotix.mobile.library.redesign.view.TmExpandableListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavoriteArtistTabFragment extends Fragment implements ExpandableListView.OnChildClickListener,
ExpandableListView.OnGroupClickListener {


    //Favorites
    private TmExpandableListView expListView;
    private LayoutInflater layoutInflater;
    private RelativeLayout selectedTab_layout;
    //Adapter
    private ExpandableSelectableArtistListAdapter favoriteArtistAdapter;
    //Fav Artists Handler
    private FavoriteArtistHandler favoriteArtistHandler;
    //Market Events for Artist Handler
    private MarketEventsForArtistsHandler marketEventsForArtistsHandler;
    /**
     * Holds -1 until onViewCreated reads the stored market. onResume compares it with the
     * preference to detect a market change.
     */
    private int currentMarketId = -1;
    private static boolean hasAddedSimilarArtists = false;
    private static final int SEARCH_ARTIST_RESPONSE = 101;
    /**
     * Held weakly so this tab does not keep the holder alive. It is null until setParentTabHolder
     * runs and is cleared in onDestroy.
     */
    private WeakReference<FavouritesTabsHolderFragment> tabsHolderFragment;
    private boolean hasSearchedArtist = false;
    /**
     * Last total child count the adapter observer recorded. The value -1 means nothing has been
     * recorded yet, so the first nonzero count is stored without notifying the events tab.
     */
    private int prevAdapterItemCount = -1;
    private LinearLayout add_fav_artist_button;
    private LinearLayout fav_artist_header_buttons;
    private AlertDialog.Builder builder;
    public static  FavoriteArtistTabFragment init() {
        FavoriteArtistTabFragment favoriteArtistTabFragment = new FavoriteArtistTabFragment();
        return favoriteArtistTabFragment;
    }

    /**
     * Until this is called, updateEventsTabData does nothing.
     */
    public void setParentTabHolder(FavouritesTabsHolderFragment parent) {
        this.tabsHolderFragment = new WeakReference<FavouritesTabsHolderFragment>(parent);
    }

    public void updateEventsTabData(){
        // Skips quietly when the holder was never set, has been collected, or has no fragment
        // registered under "EVENTS".
        if(tabsHolderFragment!=null && tabsHolderFragment.get()!=null) {
            FavoriteEventTabFragment fragment = (FavoriteEventTabFragment) tabsHolderFragment.get().getFragmentByType("EVENTS");
            if(fragment != null) {
                fragment.getFavoriteEventsFromArtistTab();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.favorite_tab_content_fragment, container, false);
        selectedTab_layout = (RelativeLayout)view.findViewById(R.id.tm_favorite_belowtabs_layout);
        builder = new AlertDialog.Builder(getActivity(), R.style.rebrand_DialogTheme);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the handlers are built, because the market events handler takes the id as a
        // constructor argument.
        currentMarketId = UserPreference.getCurrentMarketId(getActivity());
        //Favorite Artists
        favoriteArtistHandler= new FavoriteArtistHandler(this, 2);
        //Market Events based on Favorite Artists
        marketEventsForArtistsHandler = new MarketEventsForArtistsHandler(this, 2, currentMarketId);
        getFavoriteArtists();
    }

    @Override
    public void onStop() {
        super.onStop();
        //KillRequest
        cancelRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old list view belonged to the destroyed hierarchy. Nulling it makes getListView
        // build a fresh one inside the new layout the next time it is called.
        expListView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(tabsHolderFragment!=null) {
            tabsHolderFragment.clear();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        hasAddedSimilarArtists = UserPreference.displaySimilarArtists(getActivity().getApplicationContext());

        //RESET DATA IF THIS FRAGMENT WAS RESUMED WITH A NEW MARKET LOCATION.
        if(currentMarketId != UserPreference.getCurrentMarketId(getActivity())) {
            // The handler gets the market id only through its constructor, so a new one is built
            // for the new market before reloading.
            currentMarketId = UserPreference.getCurrentMarketId(getActivity());
            marketEventsForArtistsHandler = new MarketEventsForArtistsHandler(this, 2, currentMarketId);
            clearArtistsAdapters();
            getFavoriteArtists();
        } else if(isShowingBodyProgress()) {
            clearArtistsAdapters();
            getFavoriteArtists();
        } else {
            clearArtistsAdapters();
            getFavoriteArtists();
        }
    }

    /**
     * Both handlers are null until onViewCreated, so the null checks let this run before they
     * exist.
     */
    private void cancelRequest(){
        if(favoriteArtistHandler != null) {
            favoriteArtistHandler.cancel();
        }
        if(marketEventsForArtistsHandler != null) {
            marketEventsForArtistsHandler.cancel();
        }
    }

    /**
     * Needs onViewCreated to have run first, or favoriteArtistHandler is null. Cancelling first
     * means only one artist or market request is in flight at a time.
     */
    public void getFavoriteArtists(){
        //KillRequest
        cancelRequest();
        favoriteArtistHandler.start();
    }

    /**
     * A non-empty list replaces the adapter contents and removes the body message. Null or empty
     * leaves the adapter as it is and shows the no-artists text under the header.
     */
    public void updateFavoriteArtistsData(List<AdapterItemArtist> artistData) {
        if(artistData != null && !artistData.isEmpty()) {
            getFavoriteArtistAdapter().clear();
            getFavoriteArtistAdapter().setData(artistData);
            getListView().removeBodyInfo();
        } else {
            showNoArtistsLayout();
        }
        // The adapter is attached on every call, including the empty case. Expanding every group
        // afterwards matters because group clicks are consumed, so the user has no way to expand
        // them.
        getListView().setAdapter(getFavoriteArtistAdapter());

        //Expand every group that is not expanded yet.
        for (int i = 0; i < getFavoriteArtistAdapter().getGroupCount(); i++) {
            if (!getListView().isGroupExpanded(i)) {
                getListView().expandGroup(i);
            }
        }
    }
    private void clearArtistsAdapters() {
        // clear() followed by notifyDataSetInvalidated() empties the list before a reload starts.
        getFavoriteArtistAdapter().clear();
        getFavoriteArtistAdapter().notifyDataSetInvalidated();
    }


    /**
     * Built lazily and added to selectedTab_layout, so onCreateView must have run first. Listeners
     * and the parent layout are set once, when the view is created.
     */
    private TmExpandableListView getListView(){
        if(expListView==null) {
            expListView = new TmExpandableListView(getActivity());
            // Listview on group click listener
            expListView.setOnGroupClickListener(this);
            expListView.setOnChildClickListener(this);
            selectedTab_layout.addView(expListView);
            expListView.setParentLayout(selectedTab_layout);
            expListView.setOnScrollListener( new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            // On every scroll callback, re-applies the first visible position at
                            // its current pixel offset. The offset is 0 when no child view is laid
                            // out.
                            int index = expListView.getFirstVisiblePosition() ;
                            View v = expListView.getChildAt(0);
                            int top = (v == null) ? 0 : v.getTop();
                            expListView.setSelectionFromTop(index,top);
                        }
                    }
            );
        }
        return expListView;
    }

    /**
     * Returns null if no adapter exists yet and the fragment is detached. Callers dereference the
     * result without checking.
     */
    private ExpandableSelectableArtistListAdapter getFavoriteArtistAdapter() {
        if(favoriteArtistAdapter == null && getActivity() != null) {
            favoriteArtistAdapter = new ExpandableSelectableArtistListAdapter(getActivity());
            favoriteArtistAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();

                    // Worked example: prev -1 and count 3 takes the else branch and stores 3
                    // silently. Then count 5 takes the first branch, stores 5 and refreshes the
                    // events tab.
                    int totalChildCount = favoriteArtistAdapter.getTotalChildCount();
                    if(totalChildCount==0){
                        showNoArtistsLayout();
                    }
                    if(prevAdapterItemCount != totalChildCount && prevAdapterItemCount != -1 && totalChildCount!=0){
                        prevAdapterItemCount = favoriteArtistAdapter.getTotalChildCount();
                        updateEventsTabData();
                    }else if((totalChildCount==0 && prevAdapterItemCount != 0)){
                        // Reached when the count drops to 0 from any value other than 0, including
                        // the initial -1. prevAdapterItemCount is not updated here, so later zero
                        // counts refresh the events tab again.
                        updateEventsTabData();
                    }
                    else {
                        prevAdapterItemCount = favoriteArtistAdapter.getTotalChildCount();
                    }

                }
            });
        }

        return favoriteArtistAdapter;
    }

    public void showNoArtistsLayout(){
        getListView().showEmptyResultsUnderHeader(getResources().getString(R.string.tm_no_favorite_main_text_setlist));
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so ExpandableListView does not collapse or
        // expand the group.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Opens the detail page for the artist held in the tapped child item.
        startADPActivity(getFavoriteArtistAdapter().getChild(groupPosition,childPosition).getArtist());
        return false;
    }

    public void showLoading(){
        this.getListView().showBodyLoading();
    }

    private boolean isShowingBodyProgress(){
        return this.getListView().isShowingBodyLoading();
    }

    public void hideLoading() {
        this.getListView().hideBodyLoading();
    }

    /**
     * Passing the selected Artist to go to Artist Detail Page.
     */
    private void startADPActivity(Artist artist){
        // The artist is passed serialized with the "IS_ARTIST" flag. The screen is opened with
        // startActivity, so no result comes back here.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("ARTIST", artist);
        bundle.putBoolean("IS_ARTIST", true);
        final Intent intent = ArtistDetailActivity.prepareActivityIntent(getActivity());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a return for this request code, favorites are reloaded and the drawer is unlocked.
        // The cast needs the host activity to be a DrawerActivity.
        if(requestCode == SEARCH_ARTIST_RESPONSE) {
            getFavoriteArtists();
            ((DrawerActivity)getActivity()).unlockDrawerLayout();
        }
    }
    public MarketEventsForArtistsHandler getMarketEventsForArtistsHandler() {
        return marketEventsForArtistsHandler;
    }

    public boolean isHasSearchedArtist() {
        return hasSearchedArtist;
    }

    public void setHasSearchedArtist(boolean hasSearchedArtist) {
        this.hasSearchedArtist = hasSearchedArtist;
    }

}
