/*
 * Base for fragments that list events in sections on a RecyclerView and page in more as the user
 * reaches the end. getRecyclerLayout, getLayoutManager and getAdapter each build their object on
 * first use and reuse it afterwards. The layout gets the manager and a scroll listener that calls
 * onScrollToBottom. Subclasses fill listDataHeader and listDataChild, from which setSectionHeaders
 * derives section start positions, and they load data in updateListAdapter. Most UI helpers do
 * nothing when the fragment is detached or its activity is missing or finishing, so late callbacks
 * leave the views alone.
 */
package com.dranotix.mobile.android.library.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.adapter.EventSectionedRecyclerViewAdapter;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;
import com.dranotix.mobile.library.redesign.view.TmRecyclerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractRecyclerViewFragment extends Fragment implements EventSectionedRecyclerViewAdapter.EventAdapterClickListener {
    public static final int POPULAR_FRAGMENT_ID = 2;

    protected TmRecyclerLayout recyclerView;

    /**
     * Section keys in display order; listDataChild maps each key to that section's events. Both
     * are created empty in onCreate.
     */
    protected List<Long> listDataHeader;
    protected HashMap<Long, List<Event>> listDataChild;

    private EventSectionedRecyclerViewAdapter recyclerEventSearchListAdapter;

    private CustomLinearLayoutManager layoutManager;

    protected boolean completed = false;
    /**
     * Set when an end-of-list load was triggered and cleared by updateView.
     */
    protected boolean scrolledToBottom = false;
    /**
     * Chooses how setSectionHeaders counts the events in each section.
     */
    protected boolean isDiscoverFragment = false;

    /**
     * Item count at which onScrollToBottom last ran; 0 after updateView.
     */
    private int preLast;

    //This is in case any class extends this object and needs to track event
    protected TrackerParams getTrackerParams() {
        return new TrackerParams();
    }

    private double mDisplayUnitDivisor = 1.0d;
    private String mDistanceUnitLabel;
    private String mNoNearbyEvents;

    /**
     * setHasFixedSize(true) lets the RecyclerView skip measuring itself again when the adapter
     * contents change.
     */
    protected TmRecyclerLayout getRecyclerLayout() {
        if (recyclerView == null) {
            recyclerView = new TmRecyclerLayout(getActivity());
            recyclerView.getRecyclerView().setHasFixedSize(true);
            recyclerView.getRecyclerView().setLayoutManager(getLayoutManager());
            recyclerView.getRecyclerView().addOnScrollListener(new RecyclerOnScroll());
        }
        return recyclerView;
    }

    public AbstractRecyclerViewFragment() { }

    /**
     * The fragment is passed both to the constructor and to setClickListener, so adapter clicks
     * arrive at onClick.
     */
    public EventSectionedRecyclerViewAdapter getAdapter() {
        if(recyclerEventSearchListAdapter == null) {
            recyclerEventSearchListAdapter = new EventSectionedRecyclerViewAdapter(getActivity(),
                    R.layout.sectionheader, R.id.listview_header_title, this);

            recyclerEventSearchListAdapter.setClickListener(this);

        }
        return recyclerEventSearchListAdapter;
    }

    /**
     * Updates the current view
     */
    protected void updateView() {
        // Resets completed, scrolledToBottom and preLast before reloading so end-of-list paging
        // can fire again on the new data.
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            hideNoEventsLayout();
            hideFooterProgress();
            showBodyLoading();
            completed = false;
            // The paging flags are reset so a new load can trigger paging again.
            scrolledToBottom = false;
            preLast = 0;
            updateListAdapter();
        }
    }
    protected void updateView(String message) {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            hideNoEventsLayout();
            hideFooterProgress();
            showBodyLoading(message);
            completed = false;
            scrolledToBottom = false;
            preLast = 0;
            updateListAdapter();
        }
    }

    public void showBodyLoading() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getRecyclerLayout().showBodyLoading();
        }
    }

    public void showBodyLoading(String message) {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getRecyclerLayout().showBodyLoading(message);
        }
    }

    public void hideBodyLoading() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getRecyclerLayout().hideBodyLoading();
        }
    }

    /**
     * Returns false instead of asking the layout when the fragment or its activity fails the
     * guard.
     */
    public boolean isShowingBodyLoading(){
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
           return getRecyclerLayout().isShowingBodyLoading();
        }
        return false;
    }

    /**
     * Injects string into the current view
     * clear the list adapter ensures nothing left over from a previous search is still in the list
     * @param str , the string to display to the empty results body
     */
    public void showBodyNoResults(String str) {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            // The adapter is cleared and notified before the message appears, so rows from an
            // earlier load do not show beneath it.
            getAdapter().clear();
            getAdapter().notifyDataSetChanged();
            getRecyclerLayout().showEmptyResultsBody(str);
        }
    }

    /**
     * Removes no events layout from parent view
     */
    protected void hideNoEventsLayout() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getRecyclerLayout().hideEmptyResultsBody();
        }
    }

    /**
     * Adds the spinner to the view
     */
    public void showFooterProgress() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getRecyclerLayout().showFooterLoading();
        }
    }

    /**
     * Remove the spinner to the view
     */
    public void hideFooterProgress() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            getRecyclerLayout().hideFooterLoading();
        }
    }

    public void ScrollToBottomOfRecyclerView() {
        // The target position is the item count minus the visible span. Example: with 50 items and
        // rows 10 to 17 visible, it scrolls to 50 - 7 = 43.
        getRecyclerLayout().getRecyclerView().scrollToPosition(getAdapter().getItemCount() -
                (getLayoutManager().findLastVisibleItemPosition() - getLayoutManager().findFirstVisibleItemPosition() ));
    }

    public List<EventSectionedRecyclerViewAdapter.Section> setSectionHeaders(){
        List<EventSectionedRecyclerViewAdapter.Section> tempList = new ArrayList<>();

        int numEvents = 0;
        // Each header gets a Section that starts at the running total of events before it. In the
        // discover case each header's own list is counted, so sizes 3 and 5 give starts 0 and 3,
        // and every header key must have a list in listDataChild. Otherwise each section adds the
        // size of the list under key 0, or repeats the previous count when that key is absent.
        for(int ii = 0, started = 0, count = listDataHeader.size(); ii < count; ii++) {
            // create a section for each time period that has content
            tempList.add(new EventSectionedRecyclerViewAdapter.Section(started, getSectionHeaderTitle(ii)));
            if(isDiscoverFragment)
                numEvents = listDataChild.get(listDataHeader.get(ii)).size();
            else{
                if(listDataChild.get(0L) != null)
                    numEvents = listDataChild.get(0L).size();
            }
            started += numEvents;
        }

        return tempList;
    }

    //abstracts that subclases must implement
    protected abstract void updateListAdapter();
    protected abstract void onScrollToBottom();

    /**
     * Returns the title needed for the section header
     * @param position if in a multisection setting, pass position to know where we are in the section
     * @return the section header title
     */
    protected abstract String getSectionHeaderTitle(int position);

    @Override
    public void onClick(Event event) {
    }

    protected abstract void onSelectedEvent(Event event);

    private final class RecyclerOnScroll extends RecyclerView.OnScrollListener{
        public RecyclerOnScroll(){ super(); }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The last loaded position is the first visible index plus the attached child count.
            // Paging fires when that equals the item count, the first visible row is past 0,
            // completed is false and preLast differs. Example: first 40, 10 children and 50 items
            // fires once and stores 50 in preLast.
            int lastItem = getLayoutManager().findFirstVisibleItemPosition()+ getLayoutManager().getChildCount();
            if(!completed && lastItem == getLayoutManager().getItemCount()
                    && getLayoutManager().findFirstVisibleItemPosition() > 0) {
                if(preLast != lastItem){
                    onScrollToBottom();
                    scrolledToBottom = true;

                    if(preLast != lastItem){
                        preLast = lastItem;
                    }
                }
            }
        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        //set up unit conversion for distances
        mDistanceUnitLabel = getActivity().getString(R.string.tm_search_result_distance_unit);
        mNoNearbyEvents = getActivity().getString(R.string.tm_search_no_result_nearby);
        // getFraction with base and pbase both 100 turns the percentage resource into a plain
        // number, for example 50% yields 50. getActivity must be non-null at this point.
        mDisplayUnitDivisor = getActivity().getResources().getFraction(R.fraction.tm_meters_per_distance_unit, 100, 100);
    }

    protected LinearLayoutManager getLayoutManager(){
        if(layoutManager == null){
            layoutManager = new CustomLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
           // Preload items height into cache
            layoutManager.setExtraLayoutSpace(Utils.getHeightForCachingRecyclerView(getActivity()));
        }
        return layoutManager;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every child from the recycler layout when the fragment is destroyed.
        getRecyclerLayout().removeAllViews();
    }


}
