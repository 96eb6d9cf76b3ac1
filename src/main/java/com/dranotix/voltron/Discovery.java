package com.dranotix.voltron;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.DiscoveryAttractionsContainerData;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;
import com.dranotix.voltron.datamodel.DiscoveryMultiEventImagesData;
import com.dranotix.voltron.datamodel.DiscoveryVenuesContainerData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventsContainerData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.DiscoveryAttractionContainerMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryMultiAttractionImagesMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryMultiEventImagesMapper;
import com.dranotix.voltron.internal.datamapper.DiscoveryVenueContainerMapper;
import com.dranotix.voltron.internal.datamapper.event.DiscoveryEventContainerMapper;
import com.dranotix.voltron.internal.datamapper.event.DiscoveryEventDetailsMapper;
import com.dranotix.voltron.internal.response.DiscoveryAttractionsContainerResponse;
import com.dranotix.voltron.internal.response.DiscoveryMultiAttractionImageResponse;
import com.dranotix.voltron.internal.response.DiscoveryMultiEventImageResponse;
import com.dranotix.voltron.internal.response.DiscoveryVenuesContainerResponse;
import com.dranotix.voltron.internal.response.event.DiscoveryEventDetailsResponse;
import com.dranotix.voltron.internal.response.event.DiscoveryEventsContainerResponse;
import com.dranotix.voltron.query.EventSearchQuery;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Creating a Retrofit Call sends nothing; the request goes out only when it is executed or
 * enqueued.
 */
public class Discovery implements VoltronUnit {

    private final String endpoint; // your endpoint
    private final String apikey; // your apikey
    private final String domain; //your domain

    private final DiscoveryApiProvider apiProvider;
    private final MapperProvider mapperProvider;


    /**
     * Create a Discovery instance to access discovery endpoints
     *
     * @param endpoint the endpoint you would like to use.
     * @param apikey   the apikey you would like to use.
     * @param domain   the domain you would like to use.
     */
    public Discovery(String endpoint, String apikey, String domain) {
        apiProvider = new DiscoveryApiProvider();
        mapperProvider = new MapperProvider();
        this.endpoint = endpoint;
        this.apikey = apikey;
        this.domain = domain;
    }

    /**
     * Creates a Discovery instance with an empty endpoint and the ticketmaster-us domain
     *
     * @param apikey the apikey you would like to use.
     */
    public Discovery(String apikey) {
        this("", apikey, "ticketmaster-us");
    }

    @NonNull
    public static Discovery getInstance() throws InitializationException {
        return Voltron.getUnit(Discovery.class);
    }

    String getEndpoint() {
        return endpoint;
    }

    /**
     * Package-private: endpoint, apikey and domain are readable only inside this package.
     */
    String getApikey() {
        return apikey;
    }

    String getDomain() {
        return domain;
    }

    MapperProvider getMapperProvider() {
        return mapperProvider;
    }

    /**
     * Returns a NetworkCall which will emit the requested multiple event images
     *
     * @param eventIds list of event ids to query
     * @return NetworkCall of DiscoveryMultiEventImagesData
     */
    public NetworkCall<DiscoveryMultiEventImagesData> getMultiEventImages(List<String> eventIds) {
        // Each call fetches its mapper from this instance's MapperProvider by class and pairs it
        // with the Call in a new executor.
        DiscoveryMultiEventImagesMapper discoveryMultiEventImagesMapper = mapperProvider.getDataMapper(DiscoveryMultiEventImagesMapper.class);
        // Ids go out as one comma-joined id parameter, e.g. ["a", "b"] becomes id=a,b.
        Call<DiscoveryMultiEventImageResponse> call = apiProvider.getDiscoveryApi().getMultiEventImages(
                getStringFromList(eventIds), "images");
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryMultiEventImagesMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a NetworkCall which will emit the requested multiple Artist Images
     *
     * @param attractionIds list of attraction ids to query
     * @return NetworkCall of DiscoveryMultiAttractionImagesData
     */
    public NetworkCall<DiscoveryMultiAttractionImagesData> getMultiArtistImages(List<String> attractionIds) {
        DiscoveryMultiAttractionImagesMapper discoveryMultiAttractionImagesMapper = mapperProvider.getDataMapper(DiscoveryMultiAttractionImagesMapper.class);
        // Same legacy attractions path as getAttractionDetails, but it sends view=images instead
        // of the extensions parameter.
        Call<DiscoveryMultiAttractionImageResponse> call = apiProvider.getDiscoveryApi().getMultiAttractionImages(
                getStringFromList(attractionIds), "images");
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryMultiAttractionImagesMapper, call);
        return new NetworkCall<>(executor);
    }


    /**
     * Returns a NetworkCall which will emit the requested multiple discovery Artist Images
     *
     * @param attractionIds list of attraction ids to query
     * @param size          count of images to return
     * @return NetworkCall of DiscoveryMultiAttractionImagesData
     */
    public NetworkCall<DiscoveryMultiAttractionImagesData> getDiscoveryMultiArtistImges(List<String> attractionIds, int size) {
        DiscoveryMultiAttractionImagesMapper discoveryMultiAttractionImagesMapper = mapperProvider.getDataMapper(DiscoveryMultiAttractionImagesMapper.class);
        // Uses the non-legacy attractions path and passes size, which the other artist-image call
        // does not. Both map through the same mapper.
        Call<DiscoveryMultiAttractionImageResponse> call = apiProvider.getDiscoveryApi().getDiscoveryMultiAttractionImages(
                getStringFromList(attractionIds), "images", size);
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryMultiAttractionImagesMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a NetworkCall which will emit the requested multiple event details
     *
     * @param eventIds list of event ids to query
     * @return NetworkCall of DiscoveryEventsContainerData
     */
    public NetworkCall<DiscoveryEventsContainerData> getEventDetails(List<String> eventIds) {
        return this.getEventDetails(eventIds, false);
    }

    /**
     * Returns a NetworkCall which will emit the requested multiple event details
     *
     * @param eventIds         list of event ids to query
     * @param verifiedFanCache value sent in the verifiedFanCache header
     * @return NetworkCall of DiscoveryEventsContainerData
     */
    public NetworkCall<DiscoveryEventsContainerData> getEventDetails(List<String> eventIds, boolean verifiedFanCache) {
        DiscoveryEventContainerMapper discoveryEventsContainerDataDiscoveryEventContainerMapper = mapperProvider.getDataMapper(DiscoveryEventContainerMapper.class);
        // verifiedFanCache travels as a request header, sent as "true" or "false". The ids still
        // go in one comma-joined query parameter.
        Call<DiscoveryEventsContainerResponse> call = apiProvider.getDiscoveryApi().getEventDetails(verifiedFanCache, getStringFromList(eventIds), "ticketmaster");
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryEventsContainerDataDiscoveryEventContainerMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a NetworkCall which will emit the requested attraction details
     *
     * @param attractionId attraction id of details to retrieve
     * @return NetworkCall of DiscoveryAttractionsContainerData
     */
    public NetworkCall<DiscoveryAttractionsContainerData> getAttractionDetails(String attractionId) {
        DiscoveryAttractionContainerMapper discoveryAttractionContainerMapper = mapperProvider.getDataMapper(DiscoveryAttractionContainerMapper.class);
        Call<DiscoveryAttractionsContainerResponse> call = apiProvider.getDiscoveryApi().getAttractionDetails(attractionId, "ticketmaster");
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryAttractionContainerMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a NetworkCall which will emit the requested venue details
     *
     * @param venueId venue id of details to retrieve
     * @return NetworkCall of DiscoveryVenuesContainerData
     */
    public NetworkCall<DiscoveryVenuesContainerData> getVenueDetails(String venueId) {
        DiscoveryVenueContainerMapper discoveryVenueContainerMapper = mapperProvider.getDataMapper(DiscoveryVenueContainerMapper.class);
        Call<DiscoveryVenuesContainerResponse> call = apiProvider.getDiscoveryApi().getVenueDetails(venueId, "ticketmaster");
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryVenueContainerMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a NetworkCall which will emit the events matching the query
     *
     * @param queryMap query parameters of the event search
     * @return NetworkCall of DiscoveryEventsContainerData
     */
    public NetworkCall<DiscoveryEventsContainerData> getEventsList(@NonNull Map<String, String> queryMap) {
        DiscoveryEventContainerMapper discoveryEventsContainerDataDiscoveryEventContainerMapper = mapperProvider.getDataMapper(DiscoveryEventContainerMapper.class);
        // Every map entry becomes a query parameter, and Retrofit rejects a null key or value when
        // the request is built.
        Call<DiscoveryEventsContainerResponse> call = apiProvider.getDiscoveryApi().getEventsList(queryMap);
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryEventsContainerDataDiscoveryEventContainerMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a NetworkCall which will emit the requested event details
     *
     * @param id event id of details to retrieve
     * @return NetworkCall of DiscoveryEventDetailsData
     */
    public NetworkCall<DiscoveryEventDetailsData> getEventDetails(@NonNull String id) {
        // The overload is chosen by argument type: a single String id comes here, and a List goes
        // to the legacy multi-id lookup.
        DiscoveryEventDetailsMapper discoveryEventsContainerDataDiscoveryEventContainerMapper = mapperProvider.getDataMapper(DiscoveryEventDetailsMapper.class);
        // Unlike the list overload, this puts the domain and id in the path, so the domain given
        // to the constructor shapes the URL.
        Call<DiscoveryEventDetailsResponse> call = apiProvider.getDiscoveryApi().getEventDetails(getDomain(), id, "ticketmaster", "tmol,harrypotter", "internal");
        RetrofitExecutor executor = new RetrofitExecutor<>(discoveryEventsContainerDataDiscoveryEventContainerMapper, call);
        return new NetworkCall<>(executor);
    }

    /**
     * Returns a Call which will emit the discovery Ids
     *
     * @param ids list of ids
     * @return Call of the list of discovery ids
     */
    public Call<List<String>> getDiscoveryIds(@NonNull List<String> ids) {
        // Returns the raw Retrofit Call with no mapper, so the caller gets the decoded list as
        // sent and must execute or enqueue it.
        return apiProvider.getDiscoveryApi().getDiscoverIds(getStringFromList(ids));
    }


    /**
     * Returns a NetworkCall which will emit the requested multiple event details
     *
     * @param eventIds list of event ids to query
     * @return NetworkCall of DiscoveryEventsContainerData
     */
    public NetworkCall<DiscoveryEventsContainerData> getEventsList(List<String> eventIds) {
        // Page size equals the number of ids so all requested events can come back in one page,
        // e.g. 3 ids ask for 3 results.
        Map<String, String> queryMap = EventSearchQuery.builder().setEventIds(eventIds).setPageSize(eventIds.size()).build().queryMap();
        return getEventsList(queryMap);
    }

    private String getStringFromList(List<String> list) {
        // Joins in list order with commas and nothing else, e.g. ["x", "y", "z"] gives "x,y,z".
        return TextUtils.join(",", list);
    }


    /**
     * SOURCE retention drops uses of this annotation from class files. The constants are plain
     * ints, with production as 0 rather than the first value listed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Endpoint {
        int ENDPOINT_INTQA = 1;
        int ENDPOINT_PRE_PROD = 2;
        int ENDPOINT_PRODUCTION = 0;
    }

}
