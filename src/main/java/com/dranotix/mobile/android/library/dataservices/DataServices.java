/*
 * Static entry points for the app's data requests, each building one action object from its
 * arguments and running it through a new DataActionHandler. The handler is created around the
 * caller's DataCallback before execute receives the action, and whatever execute returns is handed
 * straight back to the caller. The class holds no fields, so every call gets a fresh handler and a
 * fresh action and calls share nothing here. Only getAppSettings and getOpeEventWhiteList do work
 * of their own first, resolving a file name from string resources. Every other method only
 * forwards its arguments, sometimes in a different order.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataCallback;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LastModifiedHeaderInformer;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Market;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.MobileAd;
import com.obrenor.app.model.OpeEventWhiteList;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.SearchLightConfig;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.UserPreferences;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.Video;
import com.obrenor.app.model.category.CategoryMap;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleImages;
import com.obrenor.app.model.discover.DiscoveryEvent;
import com.obrenor.app.model.exactTarget.ETAuthTokenResponse;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.model.helios.AuthRequest;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.model.pwProtectedOffer.ValidatePWProtectedOfferResponse;
import com.obrenor.app.model.resale.Posting;
import com.obrenor.app.model.resale.PostingPriceBreakdown;
import com.obrenor.app.model.resale.PostingSetup;
import com.obrenor.app.model.setListFM.ArtistSetListFMData;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmVenueDetailAction;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class DataServices {

    /**
     * The three inputs reach EventSearchLightAction in the order given. isRadiusSearch is a boxed
     * Boolean here, so whether a null is accepted depends on that action's constructor, not on
     * this method.
     */
    public static DataActionHandler<List<Event>> doEventSearchLight(SearchLightConfig searchConfig,LatLon latLon, Boolean isRadiusSearch,
            DataCallback<List<Event>> dataCallback) {
        return new DataActionHandler<List<Event>>(dataCallback).execute(new EventSearchLightAction(searchConfig,latLon, isRadiusSearch));
    }

    /**
     * Arguments are reordered on the way in. The action gets query, then locationOnly, then
     * placeQuery, while this signature puts placeQuery second and locationOnly last after the
     * callback. Match parameters by name, not by position, when editing either side.
     */
    public static DataActionHandler<List<Event>> doEventSearch(String query, String placeQuery,
            DataCallback<List<Event>> dataCallback,boolean locationOnly) {
        return new DataActionHandler<List<Event>>(dataCallback).execute(new EventSearchAction(query, locationOnly, placeQuery));
    }

    /**
     * isEventSearch comes last in this signature but second in the ArtistSearchAction constructor.
     * It is followed by placeQuery, sortType and category in their original order.
     */
    public static DataActionHandler<List<Artist>> doArtistSearch(String query, String placeQuery, String sortType, String category,
            DataCallback<List<Artist>> dataCallback, boolean isEventSearch) {
        return new DataActionHandler<List<Artist>>(dataCallback).execute(new ArtistSearchAction(query, isEventSearch, placeQuery, sortType, category));
    }

    /**
     * The callback is the only input, and the action is built with no arguments.
     */
    public static DataActionHandler<List<Country>> getCountryList(DataCallback<List<Country>> dataCallback) {
        return new DataActionHandler<List<Country>>(dataCallback).execute(new CountryListAction());
    }

    /**
     * useCache goes to the two-argument EventDetailAction constructor. getTAPEventDetails below
     * reuses the same class through a three-argument constructor.
     */
    public static DataActionHandler<Event> getS3EventDetails(String eventId, boolean useCache,DataCallback<Event> dataCallback) {
        return new DataActionHandler<Event>(dataCallback).execute(new EventDetailAction(eventId,useCache));
    }

    /**
     * Same action class as getS3EventDetails, but the cache flag is fixed at true and a third flag
     * at false. A caller of this method cannot change either value.
     */
    public static DataActionHandler<Event> getTAPEventDetails(String eventId,DataCallback<Event> dataCallback) {
        return new DataActionHandler<Event>(dataCallback).execute(new EventDetailAction(eventId,true,false));
    }

    /**
     * Uses a different action class from the cached variants. tapOfferType travels with the id,
     * and a trailing false is fixed here.
     */
    public static DataActionHandler<Event> getTAPEventDetailsNoCache(String eventId,String tapOfferType, DataCallback<Event> dataCallback) {
        return new DataActionHandler<Event>(dataCallback).execute(new EventDetailActionNoCache(eventId,tapOfferType, false));
    }

    /**
     * Identical in shape to getTAPEventDetailsNoCache and differs only in the action class it
     * builds. Both take the same three arguments and yield an Event.
     */
    public static DataActionHandler<Event> getTAPEventDetailsNoCacheWDiscreteId(String eventId,String tapOfferType, DataCallback<Event> dataCallback) {
        return new DataActionHandler<Event>(dataCallback).execute(new EventDetailActionNoCacheDiscreteId(eventId,tapOfferType, false));
    }

    /**
     * Takes only the event id string, unlike getEventsForArtist, which needs a whole Artist
     * object.
     */
    public static DataActionHandler<List<Artist>> getArtistsForEvent(String eventId, DataCallback<List<Artist>> dataCallback) {
        return new DataActionHandler<List<Artist>>(dataCallback).execute(new ArtistsForEventAction(eventId));
    }

    /**
     * Both the Venue and the Member are handed to EventForVenueAction together; neither is
     * inspected here.
     */
    public static DataActionHandler<List<Event>> getEventsForVenue(Venue venue, Member member, DataCallback<List<Event>> dataCallback) {
        return new DataActionHandler<List<Event>>(dataCallback).execute(new EventForVenueAction(venue, member));
    }

    public static DataActionHandler<List<Event>> getEventsForArtist(Artist artist, DataCallback<List<Event>> dataCallback) {
        return new DataActionHandler<List<Event>>(dataCallback).execute(new EventForArtistAction(artist));
    }

    /**
     * Takes no inputs besides the callback, and its outcome is typed as a Boolean.
     */
    public static DataActionHandler<Boolean> purgeDBCacheOnUpgrade(DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new PurgeDBCacheOnUpgradeAction());
    }

    /**
     * The SearchLightConfig is the only request input. The same config type also drives
     * doEventSearchLight.
     */
    public static DataActionHandler<List<Venue>> getVenuesForMarket(SearchLightConfig searchLightConfig, DataCallback<List<Venue>> dataCallback) {
        return new DataActionHandler<List<Venue>>(dataCallback).execute(new VenuesForMarketAction(searchLightConfig));
    }

    /**
     * The callback is the first parameter here, unlike most methods in this class, which take it
     * last.
     */
    public static DataActionHandler<List<BoundingBox>> getBoundingBoxes(DataCallback<List<BoundingBox>> dataCallbackHandler, String marketId, LastModifiedHeaderInformer eTagHeaderInformer) {
        return new DataActionHandler<List<BoundingBox>>(dataCallbackHandler).execute(new BoundingBoxesAction(marketId,null));
    }

    /**
     * No request parameters; the action is constructed empty.
     */
    public static DataActionHandler<UserPreferences> getUserPreference(DataCallback<UserPreferences> dataCallbackHandler) {
        return new DataActionHandler<UserPreferences>(dataCallbackHandler).execute(new UserPreferenceAction());
    }

    /**
     * Email and password go into SignInAction exactly as given. Nothing at this layer checks for
     * null or empty values.
     */
    public static DataActionHandler<Member> signIn(String emailAddress, String password, DataCallback<Member> dataCallbackHandler) {
        return new DataActionHandler<Member>(dataCallbackHandler).execute(new SignInAction(emailAddress, password));
    }

    /**
     * countryId is a primitive int, so callers must always supply a number. The four strings pass
     * through unchanged, in signature order.
     */
    public static DataActionHandler<Member> signUp(String name, String emailAddress, String password, int countryId, String postCode, DataCallback<Member> dataCallbackHandler) {
        return new DataActionHandler<Member>(dataCallbackHandler).execute(new SignUpAction(name, emailAddress, password, countryId, postCode));
    }

    /**
     * Builds TmVenueDetailAction, imported from the checkout package rather than this one. The
     * action is given the venue id and a market code.
     */
    public static DataActionHandler<Venue> getVenueDetails(String venueId, String marketCode, DataCallback<Venue> dataCallbackHandler) {
        return new DataActionHandler<Venue>(dataCallbackHandler).execute(new TmVenueDetailAction(venueId, marketCode));
    }

    /**
     * Passes the whole Artist object, and the result comes back typed as an Artist.
     */
    public static DataActionHandler<Artist> getArtistDetails(Artist artist, DataCallback<Artist> dataCallbackHandler) {
        return new DataActionHandler<Artist>(dataCallbackHandler).execute(new ArtistDetailAction(artist));
    }

    public static DataActionHandler<List<Video>> getArtistVideos(Artist artist, DataCallback<List<Video>> dataCallbackHandler) {
        return new DataActionHandler<List<Video>>(dataCallbackHandler).execute(new ArtistVideoListAction(artist));
    }

    /**
     * Takes a bare id string, whereas the neighbouring artist calls take a full Artist.
     */
    public static DataActionHandler<ArtistBio> getArtistBio(String artistId, DataCallback<ArtistBio> dataCallbackHandler) {
        return new DataActionHandler<ArtistBio>(dataCallbackHandler).execute(new ArtistBioAction(artistId));
    }

    public static DataActionHandler<List<SetList>> getArtistSetLists(Artist artist, DataCallback<List<SetList>> dataCallbackHandler) {
        return new DataActionHandler<List<SetList>>(dataCallbackHandler).execute(new ArtistSetListsAction(artist));
    }

    /**
     * Takes the artist's name as a string rather than an Artist. It returns a single
     * ArtistSetListFMData instead of a list of SetList.
     */
    public static DataActionHandler<ArtistSetListFMData> getArtistSetListsFM(String artistName, DataCallback<ArtistSetListFMData> dataCallbackHandler) {
        return new DataActionHandler<ArtistSetListFMData>(dataCallbackHandler).execute(new ArtistSetListsFMAction(artistName));
    }

    /**
     * Looks up one set list by its id string.
     */
    public static DataActionHandler<SetList> getSetListDetail(String setListId, DataCallback<SetList> dataCallbackHandler) {
        return new DataActionHandler<SetList>(dataCallbackHandler).execute(new SetListDetailAction(setListId));
    }

    /**
     * The followedFilter array reference is handed to the action as is, together with the alpha
     * index string.
     */
    public static DataActionHandler<List<Artist>> getArtistsByAlphaIndex(String alphaIdx, String[] followedFilter, DataCallback<List<Artist>> dataCallbackHandler) {
        return new DataActionHandler<List<Artist>>(dataCallbackHandler).execute(new ArtistsByAlphaIndexAction(alphaIdx, followedFilter));
    }

    /**
     * Each isXFavorite method builds a separate action class per entity type, and all three yield
     * a Boolean.
     */
    public static DataActionHandler<Boolean> isArtistFavorite(Artist artist, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new IsArtistFavoriteAction(artist));
    }

    public static DataActionHandler<Boolean> isEventFavorite(Event event, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new IsEventFavoriteAction(event));
    }

    public static DataActionHandler<Boolean> isVenueFavorite(Venue venue, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new IsVenueFavoriteAction(venue));
    }

    /**
     * The delete methods mirror the isXFavorite ones, one action class per entity type, each with
     * a Boolean outcome.
     */
    public static DataActionHandler<Boolean> deleteVenueFavorite(Venue venue, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new DeleteFavoriteVenueAction(venue));
    }

    /**
     * Event favorites use the action classes named with Show, here and in upsertEventFavorite
     * below.
     */
    public static DataActionHandler<Boolean> deleteEventFavorite(Event event, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new DeleteFavoriteShowAction(event));
    }

    public static DataActionHandler<Boolean> deleteArtistFavorite(Artist artist, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new DeleteFavoriteArtistAction(artist));
    }

    public static DataActionHandler<Boolean> upsertArtistFavorite(Artist artist, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new UpsertFavoriteArtistAction(artist));
    }

    /**
     * The list variant yields a List<Artist> rather than the Boolean returned by the single-artist
     * upsert.
     */
    public static DataActionHandler<List<Artist>> upsertArtistFavorites(List<Artist> artists, DataCallback<List<Artist>> dataCallbackHandler) {
        return new DataActionHandler<List<Artist>>(dataCallbackHandler).execute(new UpsertFavoriteArtistsAction(artists));
    }

    /**
     * Takes plain strings instead of Artist objects, yet still yields a List<Artist>.
     */
    public static DataActionHandler<List<Artist>> upsertArtistsFavoriteMediaScape(List<String> deviceFavorites, DataCallback<List<Artist>> dataCallbackHandler) {
        return new DataActionHandler<List<Artist>>(dataCallbackHandler).execute(new UpsertFavoriteArtistsMediaScapeAction(deviceFavorites));
    }

    public static DataActionHandler<Boolean> upsertEventFavorite(Event event, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new UpsertFavoriteShowAction(event));
    }

    public static DataActionHandler<Boolean> upsertVenueFavorite(Venue venue, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new UpsertFavoriteVenueAction(venue));
    }

    /**
     * Favorite venues come back wrapped in a Market, the same result type used by the
     * favorite-artist calls below.
     */
    public static DataActionHandler<Market> getFavoriteVenues(DataCallback<Market> dataCallbackHandler) {
        return new DataActionHandler<Market>(dataCallbackHandler).execute(new FavoriteVenueAction());
    }

    /**
     * page, postalCode, fromDate and addExtraEvents reach FavoriteEventAction in signature order.
     * The result is an AdapterListEvent.
     */
    public static DataActionHandler<AdapterListEvent> getFavoriteEvents(int page, String postalCode, Date fromDate, boolean addExtraEvents, DataCallback<AdapterListEvent> dataCallbackHandler) {
        return new DataActionHandler<AdapterListEvent>(dataCallbackHandler).execute(new FavoriteEventAction(page, postalCode, fromDate, addExtraEvents));
    }

    /**
     * The first FavoriteArtistAction flag is fixed at true here and false in getFavoriteArtists.
     * The other two flags are the caller's values.
     */
    public static DataActionHandler<Market> getFavoriteSimilarArtists(boolean fetchSimilarArtists, boolean fetchVenues, DataCallback<Market> dataCallbackHandler) {
        return new DataActionHandler<Market>(dataCallbackHandler).execute(new FavoriteArtistAction(true, fetchSimilarArtists, fetchVenues));
    }

    /**
     * All three flags are false. This equals getFavoriteSimilarArtists(false, false, …) except for
     * the first flag.
     */
    public static DataActionHandler<Market> getFavoriteArtists(DataCallback<Market> dataCallbackHandler) {
        return new DataActionHandler<Market>(dataCallbackHandler).execute(new FavoriteArtistAction(false, false, false));
    }

    /**
     * Three my-events variants each build a different action. This one and the FromServer one take
     * a Member, while the FromDB one takes a member id and an email string.
     */
    public static DataActionHandler<AdapterListEvent> getMyEvents(Member member, DataCallback<AdapterListEvent> dataCallbackHandler) {
        return new DataActionHandler<AdapterListEvent>(dataCallbackHandler).execute(new MyEventsAction(member));
    }

    public static DataActionHandler<AdapterListEvent> getMyEventsFromServer(Member member, DataCallback<AdapterListEvent> dataCallbackHandler) {
        return new DataActionHandler<AdapterListEvent>(dataCallbackHandler).execute(new MyEventsFromServerAction(member));
    }

    public static DataActionHandler<AdapterListEvent> getMyEventsFromDB(String memberId, String emailAddress, DataCallback<AdapterListEvent> dataCallbackHandler) {
        return new DataActionHandler<AdapterListEvent>(dataCallbackHandler).execute(new MyEventsFromDBAction(memberId, emailAddress));
    }

    /**
     * Takes an Event and yields its orders as a list.
     */
    public static DataActionHandler<List<Order>> getOrdersFromEvent(Event event, DataCallback<List<Order>> dataCallbackHandler) {
        return new DataActionHandler<List<Order>>(dataCallbackHandler).execute(new OrdersPerEventAction(event));
    }

    /**
     * Takes both the event and the order, and the outcome is typed as a single Order.
     */
    public static DataActionHandler<Order> getOrderTickets(Event event, Order order, DataCallback<Order> dataCallbackHandler) {
        return new DataActionHandler<Order>(dataCallbackHandler).execute(new OrderTicketsAction(event, order));
    }

    /**
     * Order details are looked up by an id string and come back as purchased tickets.
     */
    public static DataActionHandler<List<PurchasedTicket>> getOrderDetails(String orderId, DataCallback<List<PurchasedTicket>> dataCallbackHandler) {
        return new DataActionHandler<List<PurchasedTicket>>(dataCallbackHandler).execute(new OrderDetailAction(orderId));
    }

    /**
     * Typed Void, so the callback's type parameter is Void.
     */
    public static DataActionHandler<Void> clearOrderEvents(String memberId, DataCallback<Void> dataCallbackHandler) {
        return new DataActionHandler<Void>(dataCallbackHandler).execute(new ClearUserOrderEventsAction(memberId));
    }

    /**
     * Takes the member id and the Order to insert, with a Boolean outcome.
     */
    public static DataActionHandler<Boolean> insertPurchaseOrder(String memberId, Order order, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new InsertOrderAction(memberId, order));
    }

    /**
     * isAsyncUpdate is last in this signature, after the callback, but second in the
     * UpdateMyEventsAction constructor.
     */
    public static DataActionHandler<AdapterListEvent> updateMyEvents(Member member, DataCallback<AdapterListEvent> dataCallbackHandler, boolean isAsyncUpdate) {
        return new DataActionHandler<AdapterListEvent>(dataCallbackHandler).execute(new UpdateMyEventsAction(member, isAsyncUpdate));
    }

    /**
     * Resolves the settings file name from a string resource through SharedToolkit's application
     * context before any action exists. That context must therefore be available when this is
     * called.
     */
    public static DataActionHandler<AppSettings> getAppSettings(String marketId, int requestRetryCount, int requestTimeout, DataCallback<AppSettings> dataCallbackHandler) {
        String appSettingsFileName = SharedToolkit.getApplicationContext().getString(R.string.tm_appsettings_file);
        // Logs the resolved file name at info level on every call.
        Timber.i("getAppSettings(), filename=" +appSettingsFileName);
        // The file name is followed by marketId, requestRetryCount and requestTimeout, all passed
        // to the action unchanged.
        return new DataActionHandler<AppSettings>(dataCallbackHandler).execute(new AppSettingsAction(appSettingsFileName, marketId, requestRetryCount, requestTimeout));
    }

    public static DataActionHandler<OpeEventWhiteList> getOpeEventWhiteList(DataCallback<OpeEventWhiteList> dataCallbackHandler) {
        // Same resource lookup as getAppSettings, with a different string resource and no log
        // line.
        String opeWhiteListFileName = SharedToolkit.getApplicationContext().getString(R.string.tm_ope_event_white_list_file);
        return new DataActionHandler<OpeEventWhiteList>(dataCallbackHandler).execute(new OpeEventWhiteListAction(opeWhiteListFileName));
    }

    public static DataActionHandler<CategoryMap> getCategories(DataCallback<CategoryMap> dataCallbackHandler) {
        // Takes no inputs besides the callback.
        return new DataActionHandler<CategoryMap>(dataCallbackHandler).execute(new CategoriesAction());
    }

    /**
     * The callback comes first and the CategoryMap second, the reverse of the usual order in this
     * class.
     */
    public static DataActionHandler<Boolean> updateCategories(DataCallback<Boolean> dataCallbackHandler, CategoryMap categories) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new UpdateCategoriesAction(categories));
    }

    /**
     * requestRetryCount is forwarded unchanged. The Light variant below takes the same count but
     * builds a separate action class.
     */
    public static DataActionHandler<List<Event>> getFeaturedEvents(int requestRetryCount, DataCallback<List<Event>> dataCallbackHandler) {
        return new DataActionHandler<List<Event>>(dataCallbackHandler).execute(new FeaturedEventsAction(requestRetryCount));
    }

    public static DataActionHandler<List<Event>> getFeaturedEventsLight(int requestRetryCount, DataCallback<List<Event>> dataCallbackHandler) {
        return new DataActionHandler<List<Event>>(dataCallbackHandler).execute(new FeaturedEventsLightAction(requestRetryCount));
    }

    /**
     * The barcode arrives as a ByteArrayInputStream, looked up by ticket id.
     */
    public static DataActionHandler<ByteArrayInputStream> getTicketBarCodeImage(String ticketId, DataCallback<ByteArrayInputStream> dataCallbackHandler){
        return new DataActionHandler<ByteArrayInputStream>(dataCallbackHandler).execute(new TicketBarCodeImageAction(ticketId));
    }

    /**
     * Takes no market id, unlike getBoundingBoxes, and builds its own action class.
     */
    public static DataActionHandler<List<BoundingBox>> loadDefaultBoundingBoxes(DataCallback<List<BoundingBox>> dataCallbackHandler) {
        return new DataActionHandler<List<BoundingBox>>(dataCallbackHandler).execute(new DefaultBoundingBoxesAction());
    }

    /**
     * Market and placement strings pass straight to MobileAdsListAction.
     */
    public static DataActionHandler<List<MobileAd>> loadMobileAds(String market, String placement, DataCallback<List<MobileAd>> dataCallbackHandler){
        return new DataActionHandler<List<MobileAd>>(dataCallbackHandler).execute(new MobileAdsListAction(market, placement));
    }

    /**
     * Recipient, ticket list, offer id and event go to the action in signature order. The outcome
     * is a String.
     */
    public static DataActionHandler<String> initializeTransferRequest(Recipient recipient, List<PurchasedTicket> tickets, String offerId, Event event, DataCallback<String> dataCallbackHandler) {
        return new DataActionHandler<String>(dataCallbackHandler).execute(new InitializeTransferRequestAction(recipient, tickets, offerId, event));
    }

    /**
     * Takes the offer id and the member id, with a Boolean outcome.
     */
    public static DataActionHandler<Boolean> cancelTransferRequest(String offerId, String memberId, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new CancelTransferRequestAction(offerId, memberId));
    }

    /**
     * The accept-cart start and complete methods both take only an offer id. The first yields a
     * Cart, the second an Order.
     */
    public static DataActionHandler<Cart> startTicketTransferAcceptCartRequest(String offerId, DataCallback<Cart> dataCallbackHandler) {
        return new DataActionHandler<Cart>(dataCallbackHandler).execute(new StartTicketTransferAcceptCartAction(offerId));
    }

    public static DataActionHandler<Order> completeTicketTransferAcceptCart(String offerId, DataCallback<Order> dataCallbackHandler) {
        return new DataActionHandler<Order>(dataCallbackHandler).execute(new CompleteTicketTransferAcceptAction(offerId));
    }

    /**
     * Takes no offer id at all, so the action it builds carries no identifier from the caller.
     */
    public static DataActionHandler<Boolean> cancelTicketTransferAcceptCart(DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new CancelTicketTransferAcceptAction());
    }

    /**
     * Eligibility is requested per event id and reported as a Boolean.
     */
    public static DataActionHandler<Boolean> getResaleEligibility(String eventId, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new ResaleEligibilityAction(eventId));
    }

    /**
     * Sends the seller's total as a double with a separate currency string. The action's answer is
     * a PostingPriceBreakdown.
     */
    public static DataActionHandler<PostingPriceBreakdown> getPostingBuyersPrice(String eventId, double sellersPriceTotal, String sellersPriceCurrency, DataCallback<PostingPriceBreakdown> dataCallbackHandler) {
        return new DataActionHandler<PostingPriceBreakdown>(dataCallbackHandler).execute(new GetPostingBuyersPriceAction(eventId, sellersPriceTotal, sellersPriceCurrency));
    }

    public static DataActionHandler<Posting> getMemberPosting(String eventId, DataCallback<Posting> postingDataCallbackHandler) {
        return new DataActionHandler<Posting>(postingDataCallbackHandler).execute(new GetMemberPostingAction(eventId));
    }

    /**
     * Uses the PostMemberPostingAction constructor with parameter types String, Price, String,
     * List. updateMemberPosting uses the Price, String, String, List order, and Java picks between
     * the two by argument types. Reordering arguments here would select the other constructor or
     * fail to compile.
     */
    public static DataActionHandler<Posting> createMemberPosting(String eventId, Price price, String offerId, List<PurchasedTicket> ticketList, DataCallback<Posting> postingDataCallbackHandler) {
        return new DataActionHandler<Posting>(postingDataCallbackHandler).execute(new PostMemberPostingAction(eventId, price, offerId, ticketList));
    }

    /**
     * Takes the same event id, offer id and ticket list as createMemberPosting, minus the price,
     * and yields a PostingSetup.
     */
    public static DataActionHandler<PostingSetup> getPostingSetup(String eventId, String offerId, List<PurchasedTicket> ticketList, DataCallback<PostingSetup> postingSetupDataCallbackHandler ) {
        return new DataActionHandler<PostingSetup>(postingSetupDataCallbackHandler).execute(new GetPostingSetupAction(eventId, offerId, ticketList));
    }

    /**
     * Cancellation needs only the posting id, with a Boolean outcome.
     */
    public static DataActionHandler<Boolean> cancelMemberPosting(String postingId, DataCallback<Boolean> dataCallbackHandler) {
        return new DataActionHandler<Boolean>(dataCallbackHandler).execute(new CancelMemberPostingAction(postingId));
    }

    /**
     * Branding is requested per event id.
     */
    public static DataActionHandler<BrandingDetail> getBrandingDetailEvent(String eventId, DataCallback<BrandingDetail> brandingDataCallbackHandler){
        return new DataActionHandler<BrandingDetail>(brandingDataCallbackHandler).execute(new BrandingDetailAction(eventId));
    }

    /**
     * Here the posting id takes the slot where createMemberPosting puts the event id, so the two
     * calls reach different constructors of the same action.
     */
    public static DataActionHandler<Posting> updateMemberPosting(Price sellersPrice, String postingId, String eventId, List<PurchasedTicket> tickets, DataCallback<Posting> dataCallbackHandler) {
        return new DataActionHandler<Posting>(dataCallbackHandler).execute(new PostMemberPostingAction(sellersPrice, postingId, eventId, tickets));
    }

    /**
     * Locale and brand strings go to the action unchanged, and the legal text comes back as a
     * String.
     */
    public static DataActionHandler<String> getMatlockLegalText(String locale, String brand,  DataCallback<String> matlockLegalTextHandler) {
        return new DataActionHandler<String>(matlockLegalTextHandler).execute(new MatlockLegalTextAction(locale,brand));
    }

    /**
     * The prepared AuthRequest is passed through whole.
     */
    public static DataActionHandler<AuthRequestResponse> requestAuthorization(AuthRequest authRequest, DataCallback<AuthRequestResponse> authRequestHandler) {
        return new DataActionHandler<AuthRequestResponse>(authRequestHandler).execute(new RequestTwoFactorAuthorizationAction(authRequest));
    }

    /**
     * authId, authCode, memberId and invokeSource reach the verify action in signature order.
     */
    public static DataActionHandler<AuthRequestResponse> verifyAuthorization(String authId, String authCode, String memberId, String invokeSource, DataCallback<AuthRequestResponse> authRequestHandler) {
        return new DataActionHandler<AuthRequestResponse>(authRequestHandler).execute(new VerifyTwoFactorAuthorizationAction(authId, authCode, memberId, invokeSource));
    }

    /**
     * Grant type and client secret are forwarded unchanged to ETAuthTokenAction.
     */
    public static DataActionHandler<ETAuthTokenResponse> getETAuthToken(String grantType, String clientSecret, DataCallback<ETAuthTokenResponse> etAuthTokenResponseDataCallback) {
        return new DataActionHandler<ETAuthTokenResponse>(etAuthTokenResponseDataCallback).execute(new ETAuthTokenAction(grantType,clientSecret));
    }

    public static DataActionHandler<ETTrackParserResponse> subscribeInbox(String authToken, String listId, String emailAddress, String userIdhash, DataCallback<ETTrackParserResponse> etTrackParserResponseDataCallback) {
        // Builds ETSubscribeInobxAction, as that class is spelled. The token, list id, email and
        // user id hash follow in signature order.
        return new DataActionHandler<ETTrackParserResponse>(etTrackParserResponseDataCallback).execute(new ETSubscribeInobxAction(authToken, listId, emailAddress, userIdhash));
    }


    /**
     * Every ET tracking method takes the auth token first and the TrackerParams last before the
     * callback. Only the middle identifier changes: here it is the app name.
     */
    public static DataActionHandler<ETTrackParserResponse> trackETArtist(String etAuthToken, String appName, TrackerParams trackerParams, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETArtistAction(etAuthToken,appName, trackerParams));
    }

    /**
     * The middle identifier is the event id.
     */
    public static DataActionHandler<ETTrackParserResponse> trackETEvent(String etAuthToken, String eid, TrackerParams trackerParams, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETEventAction(etAuthToken,eid, trackerParams));
    }

    /**
     * The middle identifier is the order id.
     */
    public static DataActionHandler<ETTrackParserResponse> trackETCartData(String etAuthToken, String orderId, TrackerParams trackerParams, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETCartDataAction(etAuthToken,orderId, trackerParams));
    }

    /**
     * The event id again, sent through the on-sale notification action.
     */
    public static DataActionHandler<ETTrackParserResponse> trackEOnsaleNotification(String etAuthToken, String eid, TrackerParams trackerParams, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETOnsaleNotifyAction(etAuthToken,eid, trackerParams));
    }

    /**
     * Adds forserver and userId after the TrackerParams. Both are forwarded in that order.
     */
    public static DataActionHandler<ETTrackParserResponse> trackETPurchaseCompleted(String etAuthToken, String orderId, TrackerParams trackerParams, boolean forserver, String userId, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETPurchaseCompletedAction(etAuthToken,orderId, trackerParams, forserver, userId));
    }

    /**
     * The middle identifier is the search term.
     */
    public static DataActionHandler<ETTrackParserResponse> trackETSearch(String etAuthToken, String searchTerm, TrackerParams trackerParams, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETSearchAction(etAuthToken,searchTerm, trackerParams));
    }

    /**
     * The id list reference goes to the action as is. The attraction variant below has the same
     * shape with a different action class.
     */
    public static DataActionHandler<DiscoveryEmbeddedMultipleImages> getDiscoverMultiEventImages(List<String> eventIds, DataCallback<DiscoveryEmbeddedMultipleImages> dataCallback) {
        return new DataActionHandler<DiscoveryEmbeddedMultipleImages>(dataCallback).execute(new DiscoveryMultiEventImagesAction(eventIds));
    }

    public static DataActionHandler<DiscoveryEmbeddedMultipleImages> getDiscoverMultiAttractionImages(List<String> attractionIds, DataCallback<DiscoveryEmbeddedMultipleImages> dataCallback) {
        return new DataActionHandler<DiscoveryEmbeddedMultipleImages>(dataCallback).execute(new DiscoveryMultiAttractionImagesAction(attractionIds));
    }

    /**
     * Builds the action shown in DiscoveryEventDetailsAction from the event id.
     */
    public static DataActionHandler<DiscoveryEvent> getDiscoverEventDetails(String eventId, DataCallback<DiscoveryEvent> dataCallback) {
        return new DataActionHandler<DiscoveryEvent>(dataCallback).execute(new DiscoveryEventDetailsAction(eventId));
    }

    /**
     * The password value, access code and offer id reach the action in signature order.
     */
    public static DataActionHandler<ValidatePWProtectedOfferResponse> validatePWProtectedOffer(String pwVal, String accessCode, String offerId, DataCallback<ValidatePWProtectedOfferResponse> validatePWProtectedOfferResponseDataCallback){
        return new DataActionHandler<ValidatePWProtectedOfferResponse>(validatePWProtectedOfferResponseDataCallback).execute(new ValidatePWProtectedOfferAction(pwVal, accessCode, offerId));
    }

    public static DataActionHandler<ETTrackParserResponse> trackETNotificationClick(String authToken, String userId, String notificationName, TrackerParams trackerParams, DataCallback<ETTrackParserResponse> trackParserResponseCallback) {
        // The auth token comes first, then user id and notification name, then the TrackerParams.
        return new DataActionHandler<ETTrackParserResponse>(trackParserResponseCallback).execute(new TrackETNotificationClickAction(authToken, userId, notificationName, trackerParams));
    }

}
