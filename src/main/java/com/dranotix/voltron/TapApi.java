/*
 * Declares the Retrofit service methods: each one maps an HTTP verb and a relative path to a Call
 * whose body is converted to the given response type. Path segments come from @Path arguments,
 * query strings from @QueryMap entries and fixed headers from @Headers. Requests that need a
 * service token carry a placeholder header, which the interceptors find by its name and replace
 * with their stored token.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.ArtistBioResponse;
import com.dranotix.voltron.internal.response.ArtistDetailResponse;
import com.dranotix.voltron.internal.response.CartResponse;
import com.dranotix.voltron.internal.response.CategoryListResponse;
import com.dranotix.voltron.internal.response.CountryListResponse;
import com.dranotix.voltron.internal.response.EventDetailResponse;
import com.dranotix.voltron.internal.response.EventsListResponse;
import com.dranotix.voltron.internal.response.LightEventsListResponse;
import com.dranotix.voltron.internal.response.MarketDetailsResponse;
import com.dranotix.voltron.internal.response.MemberDetailResponse;
import com.dranotix.voltron.internal.response.OrderHistoryResponse;
import com.dranotix.voltron.internal.response.PollResponse;
import com.dranotix.voltron.internal.response.VenueDetailResponse;
import com.dranotix.voltron.param.ReserveTicketsParam;
import com.dranotix.voltron.param.TmUserParam;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

interface TapApi {

    // The service token header only carries a placeholder value;
    // the interceptor replaces it with the currently stored token
    String HEADER_MINOR_VERSION_NAME = "X-TM-API-MINOR-VERSION: ";
    String HEADER_MINOR_VERSION_VALUE_1 = "1";
    String NAME_SERVICE_TOKEN = "X-TM-API-SERVICETOKEN";
    /**
     * The interceptors match this header by name alone, against their own constant with the same
     * text, so the two strings must stay identical for the token to be substituted.
     */
    String HEADER_SERVICE_TOKEN = NAME_SERVICE_TOKEN + ": null";
    String HEADER_AUTHORIZATION = "Authorization";

    /**
     * The fixed query string is part of the relative path, so every call requests the full
     * listing.
     */
    @GET("categories?full=true")
    Call<CategoryListResponse> getCategoriesList();

    @GET("events")
    @Headers(HEADER_MINOR_VERSION_NAME + HEADER_MINOR_VERSION_VALUE_1)
    Call<EventsListResponse> getEventsList(@QueryMap Map<String, String> params);

    @GET("light/events")
    @Headers(HEADER_MINOR_VERSION_NAME + HEADER_MINOR_VERSION_VALUE_1)
    Call<LightEventsListResponse> getLightEventsList(@QueryMap Map<String, String> params);

    @GET("countries")
    Call<CountryListResponse> getCountries();

    @GET("event/{event_id}")
    @Headers(HEADER_MINOR_VERSION_NAME + HEADER_MINOR_VERSION_VALUE_1)
    Call<EventDetailResponse> getEventDetails(@Path("event_id") String eventId);

    @PUT("cart/tickets")
    @Headers({HEADER_MINOR_VERSION_NAME + HEADER_MINOR_VERSION_VALUE_1, HEADER_SERVICE_TOKEN})
    Call<CartResponse> reserveTicketsNewCart(@Body ReserveTicketsParam reserveTicketsParam);

    @DELETE("cart")
    Call<Void> deleteCurrentCart();

    /**
     * The argument is used as the request URL in place of a relative path, and an absolute URL
     * here bypasses the base URL.
     */
    @GET
    Call<PollResponse> getPoll(@Url String tmpsServicesBaseUrl);

    @GET("artist/{id}")
    Call<ArtistDetailResponse> getArtistDetail(@Path("id") long id);

    @GET("artist/{id}/biography")
    Call<ArtistBioResponse> getArtistBio(@Path("id") long id);

    @GET("venue/{venue_id}")
    Call<VenueDetailResponse> getVenueDetails(@Path("venue_id") long venueId);

    @GET("market")
    Call<MarketDetailsResponse> getMarketDetails(@QueryMap Map<String, String> params);

    /**
     * The header value is the parameter as converted by Retrofit's string converter, which by
     * default is its toString.
     */
    @GET("member")
    Call<MemberDetailResponse> getMemberDetails(@Header(HEADER_AUTHORIZATION) TmUserParam tmUser);

    @GET("member/orders")
    Call<OrderHistoryResponse> getOrderHistory(@Header(HEADER_AUTHORIZATION) TmUserParam tmUserParam);

}
