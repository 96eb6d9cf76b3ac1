/*
 * Shows event search results in a recycler layout built on first use, with section headers and
 * paged loading left to subclasses. Subclasses fill listDataHeader and listDataChild and feed the
 * adapter in updateListAdapter. updateView resets the paging state and shows the loading body
 * before calling it. A scroll listener calls onScrollToBottom once per distinct end-of-list size
 * until completed is set. Helpers also measure venue distances from the stored market location and
 * drop events outside a 50-unit radius.
 */
package com.dranotix.mobile.android.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.Utils;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.adapter.EventSearchResultsRecyclerViewAdapter;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;
import com.dranotix.mobile.library.redesign.view.TmRecyclerLayout;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractSearchResultsRecyclerViewFragment extends Fragment
implements EventSearchResultsRecyclerViewAdapter.EventAdapterClickListener {
	/**
	 * Position count at which onScrollToBottom last fired, so the same list size cannot trigger it
	 * twice; updateView resets it to 0.
	 */
	private int preLast;
	/**
	 * While true the scroll listener never asks for more results; updateView sets it back to
	 * false.
	 */
	protected boolean completed = false;
	protected boolean scrolledToBottom = false;
	/**
	 * Chooses how setSectionHeaders advances the start position of each section.
	 */
	protected boolean isDiscoverFragment = false;
	private CustomLinearLayoutManager layoutManager;

	/**
	 * Events grouped by header id; the artist-and-venue grouping keeps everything under key 0.
	 */
	protected HashMap<Long, List<SearchResultsEventData>> listDataChild;
	protected List<Long> listDataHeader;
	private EventSearchResultsRecyclerViewAdapter resultsRecyclerViewAdapter;
	protected TmRecyclerLayout recyclerView;
	protected TextView googleComplianceNotice;
	/**
	 * Event id to distance in meters, rebuilt on every populateReferenceDistanceMap call.
	 */
	protected Map<String, Double> referenceDistanceMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listDataHeader = new ArrayList<>();
		listDataChild = new HashMap<>();
		referenceDistanceMap = new HashMap<>();
	}

	abstract protected void updateListAdapter();

	@Override
	public void onClick(final SearchResultsEventData event) {
	}

	/**
	 * Built once and reused, so the layout manager and scroll listener are attached only once; any
	 * show or hide call creates it if needed.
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

	public EventSearchResultsRecyclerViewAdapter getResultsRecyclerViewAdapter() {
		if (resultsRecyclerViewAdapter == null) {
			// Registers this fragment as click listener; the onClick here does nothing, so a
			// subclass must override it to react to taps.
			resultsRecyclerViewAdapter = new EventSearchResultsRecyclerViewAdapter(getContext(),
					R.layout.sectionheader, R.id.listview_header_title);
			resultsRecyclerViewAdapter.setClickListener(this);
		}
		return resultsRecyclerViewAdapter;
	}

	protected TextView getGoogleComplianceNotice(int res, LinearLayout mainLayout, LayoutInflater mainInflater) {
		// Inflated at most once and only when a parent layout is given, so a first call with null
		// returns null; attachToRoot is false, so the caller must add the view itself.
		if(null != mainLayout && googleComplianceNotice == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			googleComplianceNotice = (TextView) inflater.inflate(res, mainLayout, false);
			googleComplianceNotice.setVisibility(View.VISIBLE);
		}
		return googleComplianceNotice;
	}

	protected void updateView() {
		// Returns early when detached or finishing, because creating or touching views then would
		// work with a missing or dying activity.
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		hideNoEventsLayout();
		hideFooterProgress();
		showBodyLoading();
		// Paging state is reset before updateListAdapter so bottom-of-list detection starts fresh
		// for the new result set.
		completed = false;
		scrolledToBottom = false;
		preLast = 0;
		updateListAdapter();
	}

	protected void updateView(String message) {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		hideNoEventsLayout();
		hideFooterProgress();
		showBodyLoading(message);
		completed = false;
		scrolledToBottom = false;
		preLast = 0;
		updateListAdapter();
	}

	public void showBodyLoading() {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getRecyclerLayout().showBodyLoading();
	}

	public void showBodyLoading(String title) {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getRecyclerLayout().showBodyLoading(title);
	}

	public void hideBodyLoading() {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getRecyclerLayout().hideBodyLoading();
	}

	public boolean isShowingBodyLoading() {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return false;
		}
		return getRecyclerLayout().isShowingBodyLoading();
	}

	public void showBodyNoResults(String title) {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Clears and refreshes the adapter before showing the empty body so old rows do not stay
		// visible behind it.
		getResultsRecyclerViewAdapter().clear();
		getResultsRecyclerViewAdapter().notifyDataSetChanged();
		getRecyclerLayout().showEmptyResultsBody(title);
	}

	protected void hideNoEventsLayout() {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getRecyclerLayout().hideEmptyResultsBody();
	}

	public void showFooterProgress() {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getRecyclerLayout().showFooterLoading();
	}

	public void hideFooterProgress() {
		if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getRecyclerLayout().hideFooterLoading();
	}

	public void ScrollToBottomOfRecyclerView() {
		// Span of visible positions; with 40 items and positions 10 to 17 visible it is 7, so the
		// scroll targets position 33.
		int visibleItemsCount = getLayoutManager().findLastVisibleItemPosition()-
				getLayoutManager().findFirstVisibleItemPosition();
		getRecyclerLayout().getRecyclerView().scrollToPosition(
				getResultsRecyclerViewAdapter().getItemCount() - visibleItemsCount);
	}

	protected abstract void onScrollToBottom();

	/**
	 * Each header gets a Section starting at a running position. In discover mode the position
	 * grows by that header's own list size, e.g. sizes 3 and 5 give starts 0 and 3, and every
	 * header must have a list or a NullPointerException follows. Otherwise it grows by the size of
	 * the key-0 list, which gives one section at 0 for the single-header grouping.
	 */
	public List<EventSearchResultsRecyclerViewAdapter.Section> setSectionHeaders() {
		List<EventSearchResultsRecyclerViewAdapter.Section> sections =
				new ArrayList<EventSearchResultsRecyclerViewAdapter.Section>();
		int sectionPosition = 0;
		for (int i=0; i < listDataHeader.size(); i++) {

			sections.add(new EventSearchResultsRecyclerViewAdapter.Section(sectionPosition,
					getSectionHeaderTitle(i)));
			if (isDiscoverFragment) {
				sectionPosition = sectionPosition + listDataChild.get(listDataHeader.get(i)).size();
			} else {
				if (listDataChild.get(0l) != null) {
					sectionPosition = sectionPosition + listDataChild.get(0l).size();
				}
			}
		}
		return sections;
	}

	public List<EventSearchResultsRecyclerViewAdapter.Section> setUrsaArtistSectionHeaders(String eventTitle) {
		List<EventSearchResultsRecyclerViewAdapter.Section> sections =
				new ArrayList<EventSearchResultsRecyclerViewAdapter.Section>();
		// One section at position 0 titled with the given text.
		sections.add(new EventSearchResultsRecyclerViewAdapter.Section(0, eventTitle));

		return sections;
	}

	protected LinearLayoutManager getLayoutManager() {
		if (layoutManager == null) {
			layoutManager = new CustomLinearLayoutManager(getActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			// Extra layout space from the utility lets rows beyond the screen be laid out ahead of
			// scrolling.
			layoutManager.setExtraLayoutSpace(Utils.getHeightForCachingRecyclerView(getActivity()));
		}
		return layoutManager;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getRecyclerLayout builds the layout if it never existed, so this call cannot fail on a
		// null field.
		getRecyclerLayout().removeAllViews();
	}

	abstract protected String getSectionHeaderTitle(int position);

	private final class RecyclerOnScroll extends RecyclerView.OnScrollListener {
		public RecyclerOnScroll() {
			super();
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// First visible index plus attached child count reaches the item count at the end;
			// with 20 items, first visible 12 and 8 children it is 20.
			int visibleItemCount = getLayoutManager().findFirstVisibleItemPosition()
					+ getLayoutManager().getChildCount();
			// Fires only when not completed, at the end, not at the first item (a list that fits
			// on one screen never pages), and for a size not seen before, so each page loads once.
			if (!completed && (visibleItemCount == getLayoutManager().getItemCount())
					&& getLayoutManager().findFirstVisibleItemPosition() > 0
					&& preLast != visibleItemCount) {
				AbstractSearchResultsRecyclerViewFragment.this.onScrollToBottom();
				scrolledToBottom = true;
				if (preLast != visibleItemCount) {
					preLast = visibleItemCount;
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}
	}

	protected TrackerParams getTrackerParams() {
		return new TrackerParams();
	}
	protected void getEventListForArtistAndVenue(List<SearchResultsEventData> eventsData, HashMap<Long, List<SearchResultsEventData>> listDataChild, List<Long> listDataHeader) {
		// Works on the collections passed in, not necessarily the fields, and discards their
		// previous grouping before adding the events.
		listDataHeader.clear();
		listDataChild.clear();
		List<SearchResultsEventData> artistAndVenueList = listDataChild.get(0l);
		// Put all given events under a single header.
		if (artistAndVenueList == null) {
			listDataHeader.add(0l);
			artistAndVenueList = new ArrayList<SearchResultsEventData>();
			listDataChild.put(0l, artistAndVenueList);
		}
		artistAndVenueList.addAll(eventsData);
	}

	public void populateReferenceDistanceMap(final List<SearchResultsEventData> eventsData) {
		// Cleared first; with no market location the map stays empty, and events lacking venue
		// coordinates get no entry.
		referenceDistanceMap.clear();
		LatLon userLatLon = UserPreference.getMarketLocation(getContext());
		if (userLatLon != null) {
			for (final SearchResultsEventData event : eventsData) {
				if (event == null || event.venue() == null || event.venue().latitude() == null ||
						event.venue().longitude() == null) {
					continue;
				}
				double distanceMeters = ToolkitHelper.getDistanceFromInMeters(userLatLon.getLat(),userLatLon.getLon(),
						event.venue().latitude(),
						event.venue().longitude());
				referenceDistanceMap.put(event.id(), distanceMeters);
			}
		}
	}

	/**
	 * Filters the given list in place through the iterator, so it must be modifiable and hold no
	 * null events; with no market location every event is removed.
	 */
	public void populateNearByEvents(final List<SearchResultsEventData> eventsData) {
		LatLon userLatLon = UserPreference.getMarketLocation(getContext());
		for (Iterator<SearchResultsEventData> it = eventsData.iterator(); it.hasNext(); ) {
			final SearchResultsEventData event = it.next();
			if(!checkIfLocalEvent(userLatLon, event.venue(), event)) {
				it.remove();
			}
		}
	}

	private boolean checkIfLocalEvent(LatLon userLatLon, SearchResultsVenueData venue, SearchResultsEventData event) {
		// Events without a market location or venue coordinates count as not local.
		if (userLatLon == null || venue == null || venue.latitude() == null || venue.longitude() == null) {
			return false;
		}
		// Meters per distance unit comes from a fraction resource, so the radius below is in that
		// unit, not in meters.
		double metersPerMile = getResources().getFraction(R.fraction.tm_meters_per_distance_unit, 100, 100);
		double distanceMeters = ToolkitHelper.getDistanceFromInMeters(userLatLon.getLat(),userLatLon.getLon(),
				event.venue().latitude(),
				event.venue().longitude());

		double distance = distanceMeters/metersPerMile;
		double nearbyRadius = 50;
		// Strictly less than 50 units, so a venue exactly 50 units away is excluded.
		return distance < nearbyRadius;
	}

}
