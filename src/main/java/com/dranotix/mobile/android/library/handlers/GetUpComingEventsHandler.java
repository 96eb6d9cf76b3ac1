/*
 * Searches the upcoming events of one artist and drives the loading, footer and empty states of an
 * ArtistUpcomingEventsFragment. startSearch() builds a search config from the artist after
 * cancelling any earlier request. Both success and failure end in prepareUpcomingEventsData(),
 * with failure passed as an empty list. A page smaller than DEFAULT_PAGE_SIZE marks the fragment
 * as completed.
 */
package com.dranotix.mobile.android.library.handlers;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.SearchLightConfig;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.fragment.ArtistUpcomingEventsFragment;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * This handler calls the {@link DataServices} API to fetch the a list of {@link Event}
 * based on the query parameters of an {@link Event} search.
 */
public class GetUpComingEventsHandler implements DataCallback<List<Event>> {

  public static final int DEFAULT_PAGE_SIZE = 50;

  DataActionHandler handler;
  private int totalStartIndex = 0;
  ArtistUpcomingEventsFragment fragment;

  public GetUpComingEventsHandler(ArtistUpcomingEventsFragment mFragment) {
    fragment = mFragment;
  }

  public void startSearch(Artist artist) {
    //if the activity was destroyed leaving the screen, then no more requests should be made and there is no need to show the loading state.
    if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
      return;
    }

    // Drops the previous request so only the latest search can deliver results.
    this.cancel();

    SearchLightConfig config = new SearchLightConfig();
    config.setStart(totalStartIndex + "");
    config.setRows(DEFAULT_PAGE_SIZE + "");
    // A tap id narrows the search to that artist's id; without one, the artist name is sent as a
    // free-text query.
    if (artist.getTapId() != null) {
      List<String> artists = new ArrayList<String>();
      artists.add(artist.getTapId());
      config.setArtistIds(artists);
    } else {
      config.setQuery(artist.getArtistName());
    }
    config.setRadius("5000");
    config.setSortBy("eventdate");

    handler = DataServices
        .doEventSearchLight(config, UserPreference.getMarketLocation(fragment.getActivity()), false,
            this);

  }

  @Override
  public void onFailure(Throwable e) {
    // A failure goes through the empty-result path, so loading stops and the completed state is
    // set.
    prepareUpcomingEventsData(new ArrayList<SearchResultsEventData>());
  }

  @Override
  public void onSuccess(List<Event> result) {
    List<SearchResultsEventData> pEvents = LegacyToVoltronUtils.mapToSearchResultsEvent(result);

    // Distances are filled in before the list is built from the same events.
    fragment.populateReferenceDistanceMap(pEvents);
    prepareUpcomingEventsData(pEvents);
  }

  @Override
  public void onProgress(Progress result) {
  }

  @Override
  public void onFinish() {
    this.cancel();
  }

  public void cancel() {
    if (handler != null) {
      handler.cancel();
    }
    handler = null;
  }

  public void prepareUpcomingEventsData(List<SearchResultsEventData> pEvents) {
    // pEvents must not be null. With no events, loading stops and the list is marked completed;
    // the no-events layout appears only when the first visible item position is 0.
    if (pEvents.isEmpty() || pEvents.size() < 1) {
      //Set it completed because the result is empty
      fragment.setIsCompleted(true);
      fragment.hideFooterProgress();
      fragment.hideBodyLoading();
      LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.getRecyclerView()
          .getLayoutManager();
      if (layoutManager.findFirstVisibleItemPosition() == 0) {
        fragment.showNoEventsLayout();
      }
    } else {
      fragment.hideBodyLoading();

      // With 50 rows requested, 30 events means no more pages, so the list is completed and the
      // footer hidden; exactly 50 keeps the footer spinner because more may follow.
      if (pEvents.size() < GetUpComingEventsHandler.DEFAULT_PAGE_SIZE) {
        fragment.setIsCompleted(true);
        fragment.hideFooterProgress();
      } else {
        fragment.showFooterProgress();
      }

      fragment.hideNoEventsLayout();

      //prepare the upcoming events list
      fragment.prepareUpcommingEventList(pEvents);

    }
  }
}
