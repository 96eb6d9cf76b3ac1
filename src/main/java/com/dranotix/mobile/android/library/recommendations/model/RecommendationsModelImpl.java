/*
 * Loads recommended artists for a for-you tab and a this-week tab through a chain of three network
 * calls: the recommendations request, an event details search for artists that have exactly one
 * event, and a multi-artist image request. The listener hears of success only after the last call.
 * A FOR_YOU or THIS_WEEK tag rides along the chain to choose which stored result and which
 * listener method to use. Each tab keeps its own recommendations field, but both write one merged
 * event-to-venue map and report to one listener field. That listener must be set before any
 * response arrives, because the failure and success paths call it without a null check.
 */
package com.dranotix.mobile.android.library.recommendations.model;

import androidx.annotation.Nullable;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Recommendation;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.PersonalizedRecommendations;
import com.dranotix.voltron.datamodel.Recommendations;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventsContainerData;
import com.dranotix.voltron.query.EventSearchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RecommendationsModelImpl implements RecommendationsModel {

    /**
     * Reassigned on every fetch, as is queryMap, so both only hold the latest request's objects.
     */
    private Recommendation recommendation;
    private Map<String, String> queryMap;
    private List<String> eventIdList;
    /**
     * Event id to venue details, merged across both tabs, so each success hands the listener
     * entries from either tab.
     */
    private Map<String, VenueInfo> eventIdVenueMap;
    /**
     * Stored in the first stage's onSuccess and read again by the later stages; this is how the
     * tab tag finds its artists again.
     */
    private PersonalizedRecommendations forYouPersonalizedRecommendations;
    private PersonalizedRecommendations thisWeekPersonalizedRecommendations;
    /**
     * Single listener shared by both tabs; see the two setters.
     */
    private RecommendationsListener recommendationsListener;
    /**
     * Tags passed through requestEventDetails and requestMultipleArtistsImages to pick the tab's
     * field and callbacks.
     */
    private static final int FOR_YOU = 0;
    private static final int THIS_WEEK = 1;

    /**
     * Signed-in users are queried with their member id and the personalized type, guests with the
     * id "0" and the topselling type; both then follow the same chain.
     */
    @Override
    public void fetchForYouRecommendations() {

        // Signed-in users get personalized for_you_mobile recommendations.
        if (MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())) {
            recommendation = Recommendation.getInstance();
            queryMap = new HashMap<>();
            recommendation.getRecommendations(
                    MemberPreference.getTmMemberHmacid(SharedToolkit
                            .getApplicationContext()),
                    UserPreference.getCurrentMarketId(SharedToolkit
                            .getApplicationContext()), getQueryMapForSignedInUser(queryMap))
                    .execute(new NetworkCallback<Recommendations>() {
                        @Override
                        public void onSuccess(Recommendations recommendations) {
                            Timber.i("Personalized RecommendationsModelImpl Success");
                            // Stored even when null; if there are no recommendations or no artists
                            // the chain stops here and the listener hears neither success nor
                            // failure.
                            forYouPersonalizedRecommendations = recommendations.personalizedRecommendations();
                            if (recommendations.personalizedRecommendations() != null &&
                                    !TmUtil.isEmpty(recommendations.personalizedRecommendations().artists())) {
                                List<String> recommendationEventIdList = getEventIdsForArtistHasOneEvent(recommendations.personalizedRecommendations().artists());
                                requestEventDetails(recommendationEventIdList, FOR_YOU);
                            }
                        }

                        // A failure of the first request goes straight to the for-you failure
                        // callback.
                        @Override
                        public void onFail(NetworkFailure networkFailure) {
                            Timber.i("Personalized RecommendationsModelImpl Failure ");
                            recommendationsListener.forYouRecommendationsOnFailure(networkFailure);
                        }
                    });
        } else { // If user is not signed in just call bestselling api.
            recommendation = Recommendation.getInstance();
            queryMap = new HashMap<>();
            recommendation.getRecommendations(
                    "0",
                    UserPreference.getCurrentMarketId(SharedToolkit
                            .getApplicationContext()), getQueryMapForGuestUser(queryMap))
                    .execute(new NetworkCallback<Recommendations>() {
                        @Override
                        public void onSuccess(Recommendations recommendations) {
                            Timber.i("Bestselling RecommendationsModelImpl Success");
                            forYouPersonalizedRecommendations = recommendations.personalizedRecommendations();
                            if (recommendations.personalizedRecommendations() != null &&
                                    !TmUtil.isEmpty(recommendations.personalizedRecommendations().artists())) {
                                List<String> recommendationEventIdList = getEventIdsForArtistHasOneEvent(recommendations.personalizedRecommendations().artists());
                                requestEventDetails(recommendationEventIdList, FOR_YOU);
                            }
                        }

                        @Override
                        public void onFail(NetworkFailure networkFailure) {
                            Timber.i("Bestselling RecommendationsModelImpl Failure ");
                            recommendationsListener.forYouRecommendationsOnFailure(networkFailure);
                        }
                    });
        }
    }

    /**
     * Always sends the member id, whether or not the user is signed in, with the this_week_mobile
     * filter; otherwise this is the same chain as for-you, tagged THIS_WEEK.
     */
    @Override
    public void fetchThisWeekRecommendations() {

            recommendation = Recommendation.getInstance();
            queryMap = new HashMap<>();
            recommendation.getRecommendations(
                    MemberPreference.getTmMemberHmacid(SharedToolkit
                            .getApplicationContext()),
                    UserPreference.getCurrentMarketId(SharedToolkit
                            .getApplicationContext()), getQueryMapForThisWeek(queryMap))
                    .execute(new NetworkCallback<Recommendations>() {
                        @Override
                        public void onSuccess(Recommendations recommendations) {
                            Timber.i("ThisWeek RecommendationsModelImpl Success");
                            thisWeekPersonalizedRecommendations = recommendations.personalizedRecommendations();
                            if (recommendations.personalizedRecommendations() != null && !TmUtil.isEmpty(recommendations.personalizedRecommendations().artists())) {
                                List<String> recommendationEventIdList = getEventIdsForArtistHasOneEvent(recommendations.personalizedRecommendations().artists());
                                requestEventDetails(recommendationEventIdList, THIS_WEEK);
                            }
                        }

                        @Override
                        public void onFail(NetworkFailure networkFailure) {
                            Timber.i("ThisWeek RecommendationsModelImpl Failure ");
                            recommendationsListener.thisWeekRecommendationsOnFailure(networkFailure);
                        }
            });
    }

    /**
     * With no ids the event search is skipped: the map becomes an empty one only if it is still
     * null, so entries from an earlier call stay, and the chain moves on to images.
     */
    private void requestEventDetails(List<String> eventIds, int tab) {
        // Build the event search query for the given event ids.
        if (eventIds.size() > 0) {
            // Page 0 with a page size equal to the id count asks for every requested event in one
            // page; for 3 ids the page size is 3.
            Map<String, String> recommendedEventQueryMap = EventSearchQuery.builder()
                    .setCurrentPage(0)
                    .setPageSize(eventIds.size())
                    .setEventIds(eventIds)
                    .build().queryMap();

            Discovery.getInstance().getEventsList(recommendedEventQueryMap).execute(new NetworkCallback<DiscoveryEventsContainerData>() {
                @Override
                public void onSuccess(DiscoveryEventsContainerData events) {
                    Timber.i("RecommendationsModelImpl EventDetails Success");
                    // Merges into the map rather than replacing it. Both tabs write this one
                    // field.
                    Map<String, VenueInfo> mergedVenueMap = new HashMap<>();
                    // Copying into a new map and swapping the field means a map already handed to
                    // the listener is never changed by a later merge; for an id present in both,
                    // putAll keeps the newer entry.
                    if (eventIdVenueMap != null) {
                        mergedVenueMap.putAll(eventIdVenueMap);
                    }
                    mergedVenueMap.putAll(buildEventIdVenueMap(events, eventIds));
                    eventIdVenueMap = mergedVenueMap;
                    if (tab == FOR_YOU) {
                        requestMultipleArtistsImages(getArtistsIds(forYouPersonalizedRecommendations), FOR_YOU);
                    } else if (tab == THIS_WEEK) {
                        requestMultipleArtistsImages(getArtistsIds(thisWeekPersonalizedRecommendations), THIS_WEEK);
                    }
                }

                // A failed event search ends the chain with the tab's failure callback.
                @Override
                public void onFail(NetworkFailure networkFailure) {
                    Timber.i("RecommendationsModelImpl EventDetails Failure ");
                    if (tab == FOR_YOU) {
                        recommendationsListener.forYouRecommendationsOnFailure(networkFailure);
                    } else if (tab == THIS_WEEK) {
                        recommendationsListener.thisWeekRecommendationsOnFailure(networkFailure);
                    }
                }
            });
        } else {
            if (eventIdVenueMap == null) {
                eventIdVenueMap = buildEventIdVenueMap(null, eventIds);
            }
            if (tab == FOR_YOU) {
                requestMultipleArtistsImages(getArtistsIds(forYouPersonalizedRecommendations), FOR_YOU);
            } else if (tab == THIS_WEEK) {
                requestMultipleArtistsImages(getArtistsIds(thisWeekPersonalizedRecommendations), THIS_WEEK);
            }
        }
    }


    /**
     * With an empty id list nothing is requested and no callback fires, so the tab gets no result.
     */
    private void requestMultipleArtistsImages(List<String> artistsIds, final int tab) {
    if (artistsIds.size() > 0) {
        Discovery.getInstance().getDiscoveryMultiArtistImges(artistsIds, 25).
                execute(new NetworkCallback<DiscoveryMultiAttractionImagesData>() {
            @Override
            public void onSuccess(DiscoveryMultiAttractionImagesData discoveryMultiAttractionImagesData) {
                Timber.i("attractionsIds RecommendtionModelImpl onSuccess");
                if (tab == FOR_YOU) {
                    // Passes every artist of the tab, not only those with one event, plus the
                    // shared venue map, which may also hold the other tab's events.
                    recommendationsListener.forYouRecommendationsOnSuccess(forYouPersonalizedRecommendations.artists(),
                            eventIdVenueMap, discoveryMultiAttractionImagesData.multiAttractionImagesDetails());
                } else if (tab == THIS_WEEK) {
                    recommendationsListener.thisWeekRecommendationsOnSuccess(thisWeekPersonalizedRecommendations.artists(),
                            eventIdVenueMap, discoveryMultiAttractionImagesData.multiAttractionImagesDetails());
                }
            }

            @Override
            public void onFail(NetworkFailure networkFailure) {
                Timber.i("attractionsIds RecommendationModelImpl onFail");
                if (tab == FOR_YOU) {
                    recommendationsListener.forYouRecommendationsOnFailure(networkFailure);
                } else if (tab == THIS_WEEK) {
                    recommendationsListener.thisWeekRecommendationsOnFailure(networkFailure);
                }
            }
        });
    }
}

    // Collects the event ids of artists that have exactly one event.
    private List<String> getEventIdsForArtistHasOneEvent(List<ArtistRecommendations> artistRecommendations) {
        // Also replaces the eventIdList field with the new list. Example: an artist with one event
        // e1, one with two events and one with one event e3 give [e1, e3].
        eventIdList = new ArrayList<>();
        for (ArtistRecommendations artistRecommendations1 : artistRecommendations) {
            if (artistRecommendations1.eventList().size() == 1) {
                eventIdList.add(artistRecommendations1.eventList().get(0).eventId());
            }
        }
        return eventIdList;
    }

    /**
     * Keeps artist order, and a null or empty artist list gives an empty list; the argument itself
     * is dereferenced, so it must not be null.
     */
    private List<String> getArtistsIds(PersonalizedRecommendations personalizedRecommendations) {
        List<String> artistsIds = new ArrayList<>();
        List<ArtistRecommendations> artists = personalizedRecommendations.artists();
        if (!TmUtil.isEmpty(artists)) {
            for (ArtistRecommendations artist : artists) {
                artistsIds.add(artist.artistId());
            }
        }
        return artistsIds;
    }

    /**
     * Both setters write the same field, so whichever was called last receives the callbacks of
     * both tabs.
     */
    public void setForYouRecommendationsListener(RecommendationsListener recommendationsListener) {
            this.recommendationsListener = recommendationsListener;
    }

    public void setThisWeekRecommendationsListener(RecommendationsListener recommendationsListener) {
        this.recommendationsListener = recommendationsListener;
    }

    /**
     * Mutates and returns the map it is given. The three query builders differ only in type
     * (personalized or topselling), filter (for_you_mobile or this_week_mobile) and logtag; all
     * ask for max 25 with backfill on and explain off, each sent as a string.
     */
    private Map<String, String> getQueryMapForSignedInUser(Map<String, String> queryMap) {
        queryMap.put("filter", "for_you_mobile");
        queryMap.put("callerId", "androidMobileNative");
        queryMap.put("backfill", String.valueOf(true));
        queryMap.put("max", String.valueOf(25));
        queryMap.put("type", "personalized");
        queryMap.put("logtag", "foryou");
        queryMap.put("explain", String.valueOf(false));
        return queryMap;
    }

    private Map<String, String> getQueryMapForGuestUser(Map<String, String> queryMap) {
        queryMap.put("filter", "for_you_mobile");
        queryMap.put("callerId", "androidMobileNative");
        queryMap.put("backfill", String.valueOf(true));
        queryMap.put("max", String.valueOf(25));
        queryMap.put("type", "topselling");
        queryMap.put("logtag", "foryou");
        queryMap.put("explain", String.valueOf(false));
        return queryMap;
    }

    private Map<String, String> getQueryMapForThisWeek(Map<String, String> queryMap) {
        queryMap.put("filter", "this_week_mobile");
        queryMap.put("callerId", "androidMobileNative");
        queryMap.put("backfill", String.valueOf(true));
        queryMap.put("max", String.valueOf(25));
        queryMap.put("type", "personalized");
        queryMap.put("logtag", "thisweek");
        queryMap.put("explain", String.valueOf(false));
        return queryMap;
    }

    /**
     * Success methods get the tab's artists, the event-to-venue map and the image details; failure
     * methods get the failure of whichever stage failed.
     */
    public interface  RecommendationsListener {
        void forYouRecommendationsOnSuccess(List<ArtistRecommendations> recommendations,
                                            Map<String ,VenueInfo> eventIdVenueMap,
                                            DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData discoveryMultiAttractionImagesData);
        void forYouRecommendationsOnFailure(NetworkFailure networkFailure);
        void thisWeekRecommendationsOnSuccess(List<ArtistRecommendations> recommendations,
                                              Map<String, VenueInfo> eventIdVenueMap,
                                              DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData discoveryMultiAttractionImagesData);
        void thisWeekRecommendationsOnFailure(NetworkFailure networkFailure);
    }

    /**
     * Non-static inner class, so each instance is tied to the enclosing model; any field may be
     * null when the event has no venue or address.
     */
    public class VenueInfo {

        private String eventName;
        private String venueAddress;
        private String venueName;
        private String timeZone;

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getVenueAddress() {
            return venueAddress;
        }

        public void setVenueAddress(String venueAddress) {
            this.venueAddress = venueAddress;
        }

        public String getVenueName() {
            return venueName;
        }

        public void setVenueName(String venueName) {
            this.venueName = venueName;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }
    }

    private Map<String, VenueInfo> buildEventIdVenueMap(@Nullable DiscoveryEventsContainerData events, List<String> eventIds) {
        Map<String, VenueInfo> eventIdVenueMap = new HashMap<>();
        if (events == null)
        {
            return eventIdVenueMap;
        }
        List<DiscoveryEventDetailsData> eventDetailsDataList = events.events();
        if (!TmUtil.isEmpty(eventDetailsDataList)) {
            for (DiscoveryEventDetailsData eventDetailsData : eventDetailsDataList) {
                if (eventIds.contains(eventDetailsData.id())) {
                    VenueInfo venueInfo = new VenueInfo();
                    // With no venue the entry still carries the event name, and its venue fields
                    // stay null.
                    DiscoveryVenueDetailsData venue = TmUtil.isEmpty(eventDetailsData.venueDataList()) ? null
                            : eventDetailsData.venueDataList().get(0);
                    if (venue != null) {
                        venueInfo.setVenueName(venue.name());
                        venueInfo.setTimeZone(venue.timezone());
                        if (venue.address() != null) {
                            venueInfo.setVenueAddress(venue.address().line1());
                        }
                    }
                    venueInfo.setEventName(eventDetailsData.name());
                    eventIdVenueMap.put(eventDetailsData.id(), venueInfo);
                }
            }
        }
        return eventIdVenueMap;
    }

}
