/*
 * Retrofit interface for the discovery GET endpoints. Retrofit builds an implementation whose
 * Calls resolve each relative path against the client's base URL and parse the JSON bodies into
 * the response types. Parameters that take ids expect one comma-joined string, which Discovery
 * builds with its list helper, so a single id query parameter carries the whole list.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.DiscoveryAttractionsContainerResponse;
import com.dranotix.voltron.internal.response.DiscoveryMultiAttractionImageResponse;
import com.dranotix.voltron.internal.response.DiscoveryMultiEventImageResponse;
import com.dranotix.voltron.internal.response.DiscoveryVenuesContainerResponse;
import com.dranotix.voltron.internal.response.event.DiscoveryEventDetailsResponse;
import com.dranotix.voltron.internal.response.event.DiscoveryEventsContainerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DiscoveryApi {

  /**
   * Discovery passes "images" as the view value for the image methods.
   */
  @GET("discovery/v2/events/legacy")
  Call<DiscoveryMultiEventImageResponse> getMultiEventImages(@Query("id") String eventIds,
                                                             @Query("view") String view);

  @GET("discovery/v2/attractions/legacy")
  Call<DiscoveryMultiAttractionImageResponse> getMultiAttractionImages(@Query("id") String attractionIds,
                                                                       @Query("view") String view);

  @GET("discovery/v2/attractions")
  Call<DiscoveryMultiAttractionImageResponse> getDiscoveryMultiAttractionImages(@Query("id") String attractionIds,
                                                                                @Query("view") String view,
                                                                                @Query("size") int size);

  /**
   * The boolean is sent on every call as the header text true or false; this method shares its
   * path with getMultiEventImages but parses into a different response type.
   */
  @GET("discovery/v2/events/legacy")
  Call<DiscoveryEventsContainerResponse> getEventDetails(@Header("verifiedFanCache") boolean verifiedFanCache,
                                                         @Query("id") String eventIds,
                                                         @Query("extensions") String extensions);

  @GET("discovery/v2/attractions/legacy")
  Call<DiscoveryAttractionsContainerResponse> getAttractionDetails(@Query("id") String attractionIds,
                                                                   @Query("extensions") String extensions);

  @GET("discovery/v2/venues/legacy")
  Call<DiscoveryVenuesContainerResponse> getVenueDetails(@Query("id") String venueIds,
                                                         @Query("extensions") String extensions);

  /**
   * Each map entry becomes its own query parameter, so the caller sets the whole filter, paging
   * included.
   */
  @GET("discovery/v2/events")
  Call<DiscoveryEventsContainerResponse> getEventsList(@QueryMap Map<String, String> queryMap);


  /**
   * domain and id are substituted into the path and URL-encoded by Retrofit; this overload differs
   * from the list version only in its parameter types.
   */
  @GET("discovery/v2/events/{domain}/{id}.json")
  Call<DiscoveryEventDetailsResponse> getEventDetails(@Path("domain") String domain,
                                                      @Path("id") String eventId,
                                                      @Query("extensions") String extensions,
                                                      @Query("clientVisibility") String clientVisibility,
                                                      @Query("view") String view);

  /**
   * The body is parsed straight into a list of strings, and Discovery returns this Call without
   * any mapper step.
   */
  @GET("discovery/v2/ids/ticketmaster.json")
  Call<List<String>> getDiscoverIds(@Query("id") String ids);

}
