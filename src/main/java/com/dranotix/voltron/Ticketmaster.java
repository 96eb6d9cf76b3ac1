/*
 * Ticketmaster is the Voltron unit that holds the endpoint choice, the authentication type and the
 * client certificate, and builds request objects for the Tap API. It is registered through
 * Voltron.with and fetched through getInstance. TrustClient reads the certificate this way when it
 * builds its keystore. Each request method looks up a mapper by class in the shared MapperProvider
 * and asks the ApiProvider's Tap API for a Retrofit Call. It then wraps both in a RetrofitExecutor
 * inside a NetworkCall. Nothing is sent when these methods return; the returned NetworkCall
 * performs the request. Only requestPoll differs: it pairs the Poll with its Call in a
 * PollExecutor.
 */
package com.dranotix.voltron;

import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.ArtistBioData;
import com.dranotix.voltron.datamodel.ArtistDetailData;
import com.dranotix.voltron.datamodel.CartData;
import com.dranotix.voltron.datamodel.CountryListData;
import com.dranotix.voltron.datamodel.EventDetailData;
import com.dranotix.voltron.datamodel.EventsListData;
import com.dranotix.voltron.datamodel.LightEventsListData;
import com.dranotix.voltron.datamodel.MarketDetailData;
import com.dranotix.voltron.datamodel.MemberDetailData;
import com.dranotix.voltron.datamodel.OrdersHistoryData;
import com.dranotix.voltron.datamodel.VenueDetailData;
import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.query.EventQuery;
import com.dranotix.voltron.datamodel.query.MarketQuery;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.ArtistBioMapper;
import com.dranotix.voltron.internal.datamapper.ArtistDetailMapper;
import com.dranotix.voltron.internal.datamapper.CartMapper;
import com.dranotix.voltron.internal.datamapper.CategoryListMapper;
import com.dranotix.voltron.internal.datamapper.CountryListMapper;
import com.dranotix.voltron.internal.datamapper.EventDetailMapper;
import com.dranotix.voltron.internal.datamapper.EventsListMapper;
import com.dranotix.voltron.internal.datamapper.LightEventsListMapper;
import com.dranotix.voltron.internal.datamapper.MarketDetailMapper;
import com.dranotix.voltron.internal.datamapper.MemberDetailMapper;
import com.dranotix.voltron.internal.datamapper.OrderHistoryMapper;
import com.dranotix.voltron.internal.datamapper.PollDataMapper;
import com.dranotix.voltron.internal.datamapper.VenueDetailMapper;
import com.dranotix.voltron.internal.datamapper.VoidMapper;
import com.dranotix.voltron.internal.response.PollResponse;
import com.dranotix.voltron.param.ReserveTicketsParam;
import com.dranotix.voltron.param.TmUserParam;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class Ticketmaster implements VoltronUnit {

    /**
     * Source retention means this is only a lint check, so callers still pass plain ints at
     * runtime.
     */
    @IntDef({Endpoint.ENDPOINT_PRODUCTION, Endpoint.ENDPOINT_INTQA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Endpoint {
        int ENDPOINT_PRODUCTION = 0;
        int ENDPOINT_INTQA = 1;
    }

    /**
     * Like Endpoint, this is checked only at compile time; the stored value is a bare int.
     */
    @IntDef({Authentication.AUTHENTICATION_WSPROXY, Authentication.AUTHENTICATION_UWD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Authentication {
        int AUTHENTICATION_WSPROXY = 0;
        int AUTHENTICATION_UWD = 1;
    }

    /**
     * Read within the package through getEndpoint; the value is fixed once the unit is
     * constructed.
     */
    private final int endpoint;

    private final int authenticationType;

    /**
     * Supplies the private key and certificate chain that TrustClient places in its keystore for
     * TLS.
     */
    private final TapCertificate certificate;

    /**
     * No range check is done here, because the IntDef annotations do not constrain values at
     * runtime.
     */
    public Ticketmaster(@Endpoint int endpoint, @Authentication int authenticationType, TapCertificate certificate) {
        this.endpoint = endpoint;
        this.certificate = certificate;
        this.authenticationType = authenticationType;
    }

    /**
     * Throws InitializationException if Voltron.with was never called or no Ticketmaster was
     * registered with it.
     */
    @NonNull
    public static Ticketmaster getInstance() throws InitializationException {
        return Voltron.getUnit(Ticketmaster.class);
    }

    public TapCertificate getTapCertificate() {
        return this.certificate;
    }

    @Endpoint
    int getEndpoint() {
        return endpoint;
    }

    @Authentication
    int getAuthenticationType() {
        return authenticationType;
    }

    /**
     * This is one provider per unit, and every request method below takes its Tap API from it.
     */
    protected final ApiProvider apiProvider = new ApiProvider();

    /**
     * Mappers are looked up by class, so each request type names the mapper that turns its
     * response into data.
     */
    private final MapperProvider mapperProvider = new MapperProvider();

    MapperProvider getMapperProvider() {
        return mapperProvider;
    }

    /**
     * Calls a Poll.
     *
     * @param poll see {@link Poll}.
     * @return a {@link NetworkCall} object which is the object to perform the actual network request.
     */
    public <D extends Parcelable> NetworkCall<D> requestPoll(Poll<D> poll) {
        PollDataMapper dataMapper = mapperProvider.getDataMapper(PollDataMapper.class);
        final NetworkExecutor.NetworkRequester<PollResponse> networkRequester = new NetworkExecutor.NetworkRequester<PollResponse>() {
            @Override
            public PollResponse makeRequest() {
                try {
                    return apiProvider.getTapApi().getPoll(poll.pollUrl()).execute().body();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void cancel() {
            }
        };

        // The Call targets the URL carried by the poll itself rather than a fixed endpoint.
        Call<PollResponse> call = apiProvider.getTapApi().getPoll(poll.pollUrl());
        // The poll call is handed directly to the PollExecutor.
        PollExecutor<D> executor = new PollExecutor<>(poll, call);

        // The NetworkCall only holds the executor; the poll request runs when the caller starts
        // it.
        return new NetworkCall<>(executor);
    }

    @NonNull
    public NetworkCall<EventDetailData> getEventDetails(@NonNull String eventId) {
        // The mapper converts the raw response of the untyped Call into EventDetailData when the
        // executor runs.
        EventDetailMapper dataMapper = mapperProvider.getDataMapper(EventDetailMapper.class);
        Call call = apiProvider.getTapApi().getEventDetails(eventId);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * A null query reaches the API as a null map, unlike getMarketData, which substitutes an empty
     * map.
     */
    public NetworkCall<EventsListData> getEventsList(@Nullable EventQuery eventQuery){
        EventsListMapper dataMapper = mapperProvider.getDataMapper(EventsListMapper.class);
        Map eventQueryMap = null;
        if(eventQuery!=null){
            eventQueryMap =eventQuery.getMap();
        }
        Call call = apiProvider.getTapApi().getEventsList(eventQueryMap);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * This follows the same steps as getEventsList, but uses the light list endpoint and mapper.
     */
    public NetworkCall<LightEventsListData> getLightEventList(@Nullable EventQuery eventQuery){
        LightEventsListMapper dataMapper = mapperProvider.getDataMapper(LightEventsListMapper.class);
        Map eventQueryMap = null;
        if(eventQuery!=null){
            eventQueryMap =eventQuery.getMap();
        }
        Call call = apiProvider.getTapApi().getLightEventsList(eventQueryMap);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * The param object goes to the API unchanged, and CartMapper turns the reply into CartData.
     */
    public NetworkCall<CartData> reserveTicketsNewCart(ReserveTicketsParam param){
        CartMapper dataMapper = mapperProvider.getDataMapper(CartMapper.class);
        Call call = apiProvider.getTapApi().reserveTicketsNewCart(param);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * VoidMapper yields the Void result type, so callers learn only whether the delete succeeded.
     */
    public NetworkCall<Void> deleteCurrentCart(){
        VoidMapper dataMapper = mapperProvider.getDataMapper(VoidMapper.class);
        Call call = apiProvider.getTapApi().deleteCurrentCart();
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * The artist id is passed straight through; the bio request below uses the same id with a
     * different endpoint.
     */
    public NetworkCall<ArtistDetailData> getArtistDetails(long artistId){
        ArtistDetailMapper dataMapper = mapperProvider.getDataMapper(ArtistDetailMapper.class);
        Call call = apiProvider.getTapApi().getArtistDetail(artistId);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    public NetworkCall<ArtistBioData> getArtistBios(long artistId){
        ArtistBioMapper dataMapper = mapperProvider.getDataMapper(ArtistBioMapper.class);
        Call call = apiProvider.getTapApi().getArtistBio(artistId);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * The mapper produces a List of CategoryData directly rather than a wrapper data class.
     */
    public NetworkCall<List<CategoryData>> getCategoriesList(){
        CategoryListMapper dataMapper = mapperProvider.getDataMapper(CategoryListMapper.class);
        Call call = apiProvider.getTapApi().getCategoriesList();
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * The user param is sent as given; getOrderHistory takes the same param type.
     */
    public NetworkCall<MemberDetailData> getMemberDetails(TmUserParam tmUserParam){
        MemberDetailMapper dataMapper = mapperProvider.getDataMapper(MemberDetailMapper.class);
        Call call = apiProvider.getTapApi().getMemberDetails(tmUserParam);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }
    public NetworkCall<VenueDetailData> getVenueDetailData(long venueID){
        VenueDetailMapper dataMapper = mapperProvider.getDataMapper(VenueDetailMapper.class);
        Call call = apiProvider.getTapApi().getVenueDetails(venueID);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    public NetworkCall<MarketDetailData> getMarketData(MarketQuery marketQuery){
        MarketDetailMapper dataMapper = mapperProvider.getDataMapper(MarketDetailMapper.class);
        Map map = null;
        // A null query becomes an empty HashMap, so the API always receives a non-null map here.
        if(marketQuery == null){
            map = new HashMap<>();
        }else{
            map = marketQuery.getMap();
        }
        Call call = apiProvider.getTapApi().getMarketDetails(map);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    public NetworkCall<OrdersHistoryData> getOrderHistory(TmUserParam tmUserParam){
        OrderHistoryMapper dataMapper = mapperProvider.getDataMapper(OrderHistoryMapper.class);
        Call call = apiProvider.getTapApi().getOrderHistory(tmUserParam);
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

    /**
     * This takes no arguments; CountryListMapper builds CountryListData from the reply.
     */
    public NetworkCall<CountryListData> getCountries(){
        CountryListMapper dataMapper = mapperProvider.getDataMapper(CountryListMapper.class);
        Call call = apiProvider.getTapApi().getCountries();
        return new NetworkCall<>(new RetrofitExecutor<>(dataMapper, call));
    }

}
