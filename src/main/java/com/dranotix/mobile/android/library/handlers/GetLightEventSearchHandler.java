package com.dranotix.mobile.android.library.handlers;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.SearchLightConfig;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.fragment.SearchResultFragment;
import com.dranotix.mobile.android.library.util.LegacyToVoltronUtils;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.util.List;

import timber.log.Timber;

/**
 * This handler calls the Data Services API to fetch the a list of Events
 * based on the query parameters of an Event search.
 */
public class GetLightEventSearchHandler implements DataCallback<List<Event>> {

  /**
   * A page with 50 or more results means another page may follow.
   */
  public static final int DEFAULT_SEARCH_PAGE_SIZE = 50;
  private final Fragment fragment;
  private DataActionHandler handler;
  private SearchResultFragment searchFragment;
  private int totalStartIndex = 0;
  private String lastSearchQuery = "";
  public boolean endOfList = false;

  public GetLightEventSearchHandler(Fragment fragment) {
    this.fragment = fragment;
  }

  public void startSearch(String query) {
    // Only this form cancels first. The two-argument form overwrites handler without cancelling.
    cancel();
    startSearch(query, null);
  }

  public void startSearch(@Nullable String query, @Nullable SearchLightConfig requestedSearchFilterConfig) {
    // A different query restarts paging at 0. The same query, ignoring case, continues from
    // totalStartIndex. A null query only matches another null query.
    if (lastSearchQuery == null ? query != null : !lastSearchQuery
        .equalsIgnoreCase(query)) //starts the search from scratch
    {
      totalStartIndex = 0;
      endOfList = false;
    }
    lastSearchQuery = query;

    // The fragment must be a SearchResultFragment, or this cast throws.
    searchFragment = (SearchResultFragment) fragment;

    SearchLightConfig config = new SearchLightConfig();

    // For example, the first call sends start "0" and rows "50". After a full page of 50, the same
    // query sends start "50".
    config.setStart(totalStartIndex + "");
    config.setRows(DEFAULT_SEARCH_PAGE_SIZE + "");

    if (!TextUtils.isEmpty(query)) {
      config.setQuery(query);
    }
    // Radius and sort order are fixed for every search.
    config.setRadius("5000");
    config.setSortBy("eventdate");
    if (requestedSearchFilterConfig != null) {
      initializeConfigWithRequesteFilters(requestedSearchFilterConfig, config);
    }
    handler = DataServices
        .doEventSearchLight(config, UserPreference.getMarketLocation(fragment.getActivity()), false,
            this);
    if (!TextUtils.isEmpty(query)) {
      //track search event
      Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
    }

  }

  private void initializeConfigWithRequesteFilters(SearchLightConfig requestedSearchFilterConfig,
      SearchLightConfig config) {
    // artist ids take precedence; venue ids are only used when there are no artist ids.
    if (!TmUtil.isEmpty(requestedSearchFilterConfig.getArtistIdList())) {
      config.setArtistIds(requestedSearchFilterConfig.getArtistIdList());
    } else if (!TmUtil.isEmpty(requestedSearchFilterConfig.getVenueIdList())) {
      config.setVenueIds(requestedSearchFilterConfig.getVenueIdList());
    }
  }

  @Override
  public void onFailure(Throwable e) {
    // A failure is shown as an empty result, so the spinners stop.
    Timber.i(e.getMessage());
    searchFragment.prepareUpcomingEventsData(null);
  }

  public void resetHandler() {
    totalStartIndex = 0;
    endOfList = false;
  }

  @Override
  public void onSuccess(List<Event> result) {
    searchFragment = (SearchResultFragment) fragment;
    // endOfList is set to true here and cleared whenever paging restarts from scratch.
    if (result.size() >= DEFAULT_SEARCH_PAGE_SIZE) {
      totalStartIndex = totalStartIndex + result.size(); // update pagination new start index
    } else {
      endOfList = true; // used to show/hide footer progress
    }

    List<SearchResultsEventData> pEvents = LegacyToVoltronUtils.mapToSearchResultsEvent(result);

    // The distance map is filled before the events are prepared.
    searchFragment.populateReferenceDistanceMap(pEvents);
    searchFragment.prepareUpcomingEventsData(pEvents);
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
}
