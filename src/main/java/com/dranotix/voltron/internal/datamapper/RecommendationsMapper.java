/*
 * Copies a personalized recommendations response into the Recommendations model, with one builder
 * per nested part. mapResponse returns null for an empty body. mapPersonalized walks the artists,
 * mapArtist builds each artist's events and explanation, and mapRequest copies the request echo.
 * Nested objects that are null stay null, but artist and event lists that are null become empty
 * lists, so those two lists are never null in the result.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.EventRecommendations;
import com.dranotix.voltron.datamodel.ExplanationRecommendations;
import com.dranotix.voltron.datamodel.PersonalizedRecommendations;
import com.dranotix.voltron.datamodel.Recommendations;
import com.dranotix.voltron.datamodel.RequestRecommendations;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.RecommendationsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps a recommendations response field by field. Missing parts stay null and missing lists become
 * empty.
 */
public class RecommendationsMapper extends DataMapper<Response<RecommendationsResponse>, Recommendations> {

    @Override
    public Recommendations mapResponse(Response<RecommendationsResponse> response) {
        RecommendationsResponse body = response.body();
        // An absent body returns null, so callers must check the result before reading it.
        if (body == null) {
            return null;
        }
        return Recommendations.builder()
                .personalizedRecommendations(mapPersonalized(body.personalizedRecommendations))
                .request(mapRequest(body.request))
                .timestamp(body.timestamp)
                .responseId(body.responseId)
                .build();
    }

    /**
     * Returns null when the personalized part is absent. Otherwise the artists list is always
     * non-null, and it is empty when the response had none.
     */
    private PersonalizedRecommendations mapPersonalized(RecommendationsResponse.Personalized personalized) {
        if (personalized == null) {
            return null;
        }
        List<ArtistRecommendations> artists = new ArrayList<>();
        if (personalized.artists != null) {
            // Artists keep their response order. Each element goes to mapArtist, which reads its
            // fields directly, so a null entry in the list throws NullPointerException.
            for (RecommendationsResponse.Artist artist : personalized.artists) {
                artists.add(mapArtist(artist));
            }
        }
        return PersonalizedRecommendations.builder()
                .artists(artists)
                .marketId(personalized.marketId)
                .status(personalized.status)
                .userId(personalized.userId)
                .build();
    }

    /**
     * Has no null check on the artist itself because it receives only list elements. A null
     * eventList becomes an empty list, and a missing explanation stays null through
     * mapExplanation.
     */
    private ArtistRecommendations mapArtist(RecommendationsResponse.Artist artist) {
        List<EventRecommendations> events = new ArrayList<>();
        if (artist.eventList != null) {
            for (RecommendationsResponse.Event event : artist.eventList) {
                // Every event field is copied unchanged, and the two UTC times keep their response
                // types, Long and Double.
                events.add(EventRecommendations.builder()
                        .eventId(event.eventId)
                        .tmEventId(event.tmEventId)
                        .eventUrl(event.eventUrl)
                        .imageUrl(event.imageUrl)
                        .eventName(event.eventName)
                        .eventUtc(event.eventUtc)
                        .onsaleUtc(event.onsaleUtc)
                        .resaleEligible(event.resaleEligible)
                        .build());
            }
        }
        return ArtistRecommendations.builder()
                .artistId(artist.artistId)
                .artistName(artist.artistName)
                .artistUrl(artist.artistUrl)
                .artistImageUrl(artist.artistImageUrl)
                .score(artist.score)
                .backfilled(artist.backfilled)
                .eventList(events)
                .explanation(mapExplanation(artist.explanation))
                .legacyId(artist.legacyId)
                .build();
    }

    /**
     * Null in gives null out; otherwise the four explanation fields are copied as they are.
     */
    private ExplanationRecommendations mapExplanation(RecommendationsResponse.Explanation explanation) {
        if (explanation == null) {
            return null;
        }
        return ExplanationRecommendations.builder()
                .score(explanation.score)
                .legacyId(explanation.legacyId)
                .artistName(explanation.artistName)
                .reason(explanation.reason)
                .build();
    }

    /**
     * Copies the request echo field by field; a missing echo stays null.
     */
    private RequestRecommendations mapRequest(RecommendationsResponse.Request request) {
        if (request == null) {
            return null;
        }
        return RequestRecommendations.builder()
                .callerIdHash(request.callerIdHash)
                .filter(request.filter)
                .logtag(request.logtag)
                .backfill(request.backfill)
                .recommendationsType(request.recommendationsType)
                .build();
    }
}
