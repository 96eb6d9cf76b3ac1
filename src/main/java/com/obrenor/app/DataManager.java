/*
 * Sits between callers, the web service layer and the local database cache. Most public methods
 * first read cached rows through the DAOs and report them to a DataCallback, then build a
 * ParameterKey map and pass it to makeWebServiceRequest, which starts the call on the caller's
 * thread and queues a PendingJob. A single background thread runs WSResponsePoller, which waits on
 * each job's Future and hands results to onSuccess and errors to onFailure. onSuccess switches on
 * the action to write results back through the DAOs, often re-reads the cache, notifies the
 * callback, and sometimes chains further requests from that thread. The DAOs and the
 * WebServiceFactory are injected through setters and must be set before the methods that use them
 * run.
 */
package com.obrenor.app;

import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.BoundingBoxDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.ArtistMap;
import com.obrenor.app.model.BoundingBox;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LastModifiedHeaderInformer;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Market;
import com.obrenor.app.model.MarketId;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.MobileAd;
import com.obrenor.app.model.OpeEventWhiteList;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.OrderHistoryPage;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.SearchLightConfig;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Song;
import com.obrenor.app.model.UserPreferences;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.Video;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.obrenor.app.model.category.CategoryMap;
import com.obrenor.app.model.discover.DiscoveryEmbeddedMultipleEventDetails;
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
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListArtist;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.obrenor.app.model.ui.AdapterListVenue;
import com.obrenor.app.ws.ConnectivityStatus;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.app.ws.WSInterface;
import com.dranotix.common.TmUtil;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataManager is the intermediary between the application layers, the web services and the local database.
 * It queues web service requests obtained via the {@link WebServiceFactory}, caches results in the database
 * and reports results through {@link DataCallback} instances.
 */
public class DataManager
{
    /** SLF4J Logging. */
    private static Logger LOGGER = LoggerFactory.getLogger(DataManager.class.getSimpleName());
    /** Debug flag. */
    private static boolean DEBUG = true;
    
    /** Whether this instance runs on the Android platform. */
    public static boolean IS_RUNNING_ON_ANDROID = false;
    
    /**
     * Copied into each instance's language field when the instance is constructed, so changing it
     * later affects only instances created afterwards; setLanguage changes the value for a single
     * instance.
     */
    public static String DEFAULT_LANGUAGE = "en-us";
    
    /** One hour, in milliseconds. */ 
    private static final long ONE_HOUR_DATA_THRESHOLD = 3600000;
    /** Thirty seconds, in milliseconds. */ 
    private static final long THIRTY_SECOND_DATA_THRESHOLD = 30000;
    /** One minute, in milliseconds. */
    private static final long ONE_MINUTE_DATA_THRESHOLD = 60000;
    /** Threshold representing the time since the last download of a whole market's event list.*/
    private static long MARKET_DOWNLOAD_THRESHOLD  = ONE_HOUR_DATA_THRESHOLD;
    /** Single thread executor polling the pending web service jobs. */
    private ExecutorService webServiceListener = Executors.newSingleThreadExecutor();
    /** Queue of jobs requested from the web service subsystem. */
    private Queue<PendingJob> pendingJobs = new ConcurrentLinkedQueue<PendingJob>();
    /** The language used for web service requests. */
    private String language = DEFAULT_LANGUAGE;
    /** The datasources to access cached data as business entity types */
    private EventDAO eventDAO;
    /**
     * These DAOs, like eventDAO, stay null until their setters run. Every DAO is also passed to
     * makeAPICall with each request, so the web service layer works on the same cache that this
     * class reads and writes.
     */
    private ArtistDAO artistDAO;
    private VenueDAO venueDAO;
    private BoundingBoxDAO boundingBoxDAO;
    private FavoriteDAO favoriteDAO;
    private CategoryDAO categoryDAO;
    /** Provides the web service implementations for each action. */
    private WebServiceFactory wsFactory;
	/** History of the successful web service requests. */
	private WebServiceHistory webServiceRequestHistory;
	/** Whether there is a networking connection of some type available to the DataManager. */
	private boolean connected;
	/**
	 * connectivityStatus gates makeWebServiceRequest: unless it reports shouldActOnline() or
	 * equals UNKNOWN, a request fails at once without reaching the web service.
	 * connectivityFeedback instead records what responses showed: onSuccess sets it to ONLINE, and
	 * onFailure sets it to REDIRECTED on certain certificate errors.
	 */
	private ConnectivityStatus connectivityStatus;
	private ConnectivityStatus connectivityFeedback;
    /**
     * Country ids that filter the cached country list, both in getCountries and when the
     * GET_COUNTRY_LIST response is handled; the field stays null until setAvailableCountryList is
     * called.
     */
    int[] availableCountry;

	/**
	 * Constructor.
	 * 
	 * @param isAndroidPlatform true if this is the android platform
	 */
    public DataManager(boolean isAndroidPlatform)
    {
        // IS_RUNNING_ON_ANDROID is static, so each construction overwrites the value seen by every
        // instance in the process.
        IS_RUNNING_ON_ANDROID = isAndroidPlatform;
        this.webServiceRequestHistory = new WebServiceHistory();
        // Status starts as CONNECTED and feedback as UNKNOWN. After this, feedback changes only in
        // onSuccess and onFailure, or through setConnectivityFeedback.
        this.connected = true;
        this.connectivityStatus = ConnectivityStatus.CONNECTED;
        this.connectivityFeedback = ConnectivityStatus.UNKNOWN;
    }

    /**
     * Determines the appropriate implementation of the
     * {@link com.obrenor.app.ws.WSInterface} interface.
     * 
     * @param action the web service action
     * @return the {@link WSInterface} to process the given {@code action}
     */
    public WSInterface getWebService(int action)
    {
        // The implementation is resolved on every call with the current language, so a setLanguage
        // call affects every request made after it. wsFactory must already be set through
        // setWsFactory, or this call throws NullPointerException.
        return wsFactory.getWebService(action, getLanguage());
    }

    public void setWsFactory(WebServiceFactory wsFactory)
    {
        this.wsFactory = wsFactory;
    }
    
    public void setInstallationId(String installationId)
    {
        LOGGER.debug("setInstallationId({})", installationId);
        // The id is passed straight to the factory, so setWsFactory has to be called before this
        // method.
        wsFactory.setInstallationId(installationId);
    }

    public void setAppServerConfigParams(AppServerConfigParams appServerConfigParams)
    {
        LOGGER.debug("appServer DataManager.setAppServerConfigParams() appServerConfigParams={}", appServerConfigParams);
        // As with the installation id, the configuration goes straight to the factory and needs
        // wsFactory to be set first.
        wsFactory.setAppServerConfigParams(appServerConfigParams);
    }

    /**
     * The language passed to the web services.
     * @return the language code
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Set the datamanager's language.
     * 
     * @param language the language parameter to set
     */
    public void setLanguage(String language)
    {
        // Only later requests see the new value, because getWebService and signUp read the
        // language at the moment they run.
        this.language = language;
    }

    /**
     * Set the CategoryDAO. When performing a category-related database operation, if this is not set, that operation will probably fail.
     * 
     * @param categoryDAO the categoryDAO to set
     */
    public void setCategoryDAO(CategoryDAO categoryDAO)
    {
        this.categoryDAO = categoryDAO;
    }
    
    public CategoryDAO getCategoryDAO()
    {
        return categoryDAO;
    }
	
    /**
     * Set the EventDAO. When performing an event-related database operation, if this is not set, that operation will probably fail.
     * 
     * @param eventDAO the eventDAO to set
     */
    public void setEventDAO(EventDAO eventDAO)
    {
        this.eventDAO = eventDAO;
    }

    public EventDAO getEventDAO()
    {
        return eventDAO;
    }
    
    /**
     * Set the FavoriteDAO. When performing a favorite-related database operation, if this is not set, that operation will probably fail.
     * 
     * @param favoriteDAO the favoriteDAO to set
     */
    public void setFavoriteDAO(FavoriteDAO favoriteDAO)
    {
        this.favoriteDAO = favoriteDAO;
    }
    
    public FavoriteDAO getFavoriteDAO()
    {
        return favoriteDAO;
    }
    
    /**
     * Set the ArtistDAO. When performing an artist-related database operation, if this is not set, that operation will probably fail.
     * 
     * @param artistDAO the artistDAO to set
     */
    public void setArtistDAO(ArtistDAO artistDAO)
    {
        this.artistDAO = artistDAO;
    }

    public ArtistDAO getArtistDAO()
    {
        return artistDAO;
    }
    
    /**
     * Set the BoundingBoxDAO. When performing a bounding box-related database operation, if this is not set, that operation will probably fail.
     * 
     * @param boundingBoxDAO the boundingBoxDAO to set
     */
    public void setBoundingBoxDAO(BoundingBoxDAO boundingBoxDAO) 
    {
        this.boundingBoxDAO = boundingBoxDAO;
    }

    public BoundingBoxDAO getBoundingBoxDAO()
    {
        return boundingBoxDAO;
    }
    
    public VenueDAO getVenueDAO()
    {
        return venueDAO;
    }

    /**
     * Set the VenueDAO. When performing a venue-related database operation, if this is not set, that operation will probably fail.
     * 
     * @param venueDAO the venueDAO to set
     */
    public void setVenueDAO(VenueDAO venueDAO)
    {
        this.venueDAO = venueDAO;
    }
    
    public ConnectivityStatus getConnectivityStatus()
    {
        return connectivityStatus;
    }

    /**
     * The new value is checked by the next makeWebServiceRequest. Jobs already queued keep running
     * and are still handled by the poller.
     */
    public void setConnectivityStatus(ConnectivityStatus connectivityStatus)
    {
        this.connectivityStatus = connectivityStatus;
    }
    
    /**
     * Retrieve the current status of discovered connectivity.
     * 
     * @return the current connectivityFeedback
     */
    public ConnectivityStatus getConnectivityFeedback()
    {
        return connectivityFeedback;
    }

    /**
     * Set the current connectivity status.
     * @param connectivityFeedback the connectivityFeedback to set
     */
    public void setConnectivityFeedback(ConnectivityStatus connectivityFeedback)
    {
        this.connectivityFeedback = connectivityFeedback;
    }

    /**
     * Wrap a Future<T> in a {@link PendingResult}&lt;T&gt;.
     * 
     * @param future the {@link Future} to wrap
     * @return the {@link PendingResult}, or null if {@code future} is null
     */
    private static <T> PendingResult<T> toPendingResult(Future<T> future)
    {
        // A null Future maps to null rather than to a wrapper around nothing, so callers test the
        // returned PendingResult for null.
        return (future == null) ? null : new PendingResult<T>(future);
    }
    
    /*
     * MEMBER APIS
     */
    
    /**
     * The signup API call registers the new member data via the web service.
     * 
     * @param name member name
     * @param email member email
     * @param password member password
     * @param countryId member's country id
     * @param postcode member's postcode
     * @param marketId member's market id
     * @param callback the {@link DataCallback}&lt;Member&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;Member&gt; of the member data structure
     */
    public PendingResult<Member> signUp(String name,
                                        String email,
                                        String password,
                                        int    countryId,
                                        String postcode,
                                        int    marketId,
                                        DataCallback<Member> callback)
    {
        // The current language is sent along with the sign-up data. In onSuccess, SIGN_UP shares
        // the SIGN_IN branch, which may route the Member through MyEventsCallback and an
        // order-history request instead of calling back directly.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.NAME, name);
        paramMap.put(ParameterKey.EMAIL, email);
        paramMap.put(ParameterKey.PASSWORD, password);
        paramMap.put(ParameterKey.COUNTRY_ID, countryId);
        paramMap.put(ParameterKey.POSTCODE, postcode);
        paramMap.put(ParameterKey.LANGUAGE, getLanguage());
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        return makeWebServiceRequest(paramMap, Action.SIGN_UP, callback);
    }
    
    /**
     * The signin API call authenticates the credentials of the member via the web service.
     * 
     * @param username member name
     * @param password member password
     * @param marketId member's market
     * @param callback the {@link DataCallback}&lt;Member&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;Member&gt; of the member data structure
     */
    public PendingResult<Member> signIn(String username,
                                        String password,
                                        int marketId,
                                        DataCallback<Member> callback)
    {
        // MARKET_ID is stored as an Integer. The SIGN_IN branch of onSuccess casts it back with
        // (Integer) to choose the market for the follow-up order-history request, so it must stay
        // an int here.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.USERNAME, username);
        paramMap.put(ParameterKey.PASSWORD, password);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        return makeWebServiceRequest(paramMap, Action.SIGN_IN, callback);
    }
    
    /*
     * EVENT APIS
     */
        
    /**
     * Get the TAP event details for an eventId: the local database is queried first,
     * then a backend fetch is triggered.
     * 
     * @param eventId the eventId to lookup
     * @param callback the {@link DataCallback}&lt;Event&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;Event&gt; of the event details by TAP id
     */
    public PendingResult<Event> getTAPEventDetails(String eventId, Member member, DataCallback<Event> callback)
    {
        // A cached event goes straight to callback.onSuccess without onFinish, so the callback
        // must not be null. It will receive a second result when the web response arrives.
        Event event = null;

        try
        {
            LOGGER.debug("getTAPEventDetails about to query the db for event with tap id:"+eventId);
        	event = eventDAO.getEventByTapId(eventId);
            if (event!=null)
            {
                LOGGER.debug("getTAPEventDetails got query result for event, calling back...."+event.getTitle());
                callback.onSuccess(event);
            }
        }
        catch (SQLException e)
        {
        	LOGGER.debug("getTAPEventDetails failed because of SQLException:"+e.getMessage());
        }
        
        // The request is always sent. callbackOnFail is true only when nothing was cached, so a
        // caller that already holds the cached event does not hear about a failed refresh. A
        // SQLException leaves event null, which lets failures through.
        LOGGER.debug("getTAPEventDetails about to request event details from web service for event with tap id:{}", eventId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_TAP_EVENT_DETAIL, callback, (event == null));
    }
    
    public PendingResult<Event> getTAPEventDetailsNoCache(String eventId, Member member, String tapHost, DataCallback<Event> callback)
    {
        // Unlike getTAPEventDetails, no cached event is delivered first and failures always reach
        // the callback. TAP_HOST is added to the map. The response still goes through the
        // event-detail branch of onSuccess, which writes it to the cache.
        LOGGER.debug("getTAPEventDetails about to request event details from web service for event with tap id:{}", eventId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.TAP_HOST, tapHost);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_TAP_EVENT_DETAIL, callback);
    }
    
    public PendingResult<Event> getTAPEventDetailsNoCacheWDiscreteId(String eventId, String discrete_id, Member member, DataCallback<Event> callback)
    {
        // Same as the no-cache form but adds DISCRETE_ID instead of TAP_HOST; failures always
        // reach the callback.
        LOGGER.debug("getTAPEventDetails about to request event details from web service for event with tap id:{}, discrete_id:{}", eventId, discrete_id);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.DISCRETE_ID, discrete_id);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_TAP_EVENT_DETAIL, callback);
    }
    
    /**
     * Get the TAP venue for a venueId: the local database is queried first,
     * and a backend fetch is triggered if the cached venue is missing, incomplete or stale.
     * 
     * @param venueId the venueId to lookup
     * @param marketId the marketId to lookup in
     * @param callback the {@link DataCallback}&lt;Venue&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;Venue&gt; of the venue details
     */
    public PendingResult<Venue> getVenueDetails(final String venueId,
                                                String marketId,
                                                DataCallback<Venue> callback)
    {
        Venue venue = null;
        boolean getWebServiceUpdate = false;

        try
        {
            LOGGER.debug("getVenueDetails about to query the db for venue with id:{}", venueId);
            // Trace for a complete cached venue: if it was modified 10 seconds ago, nothing is
            // refreshed, so the venue is delivered with onFinish and null is returned. If it was
            // modified 45 seconds ago, it is delivered without onFinish and a request follows,
            // whose result is delivered again.
            venue = venueDAO.getVenueDetail(venueId);
            
            // First, should the local venue be updated from the remote data?
            if (venue == null || venue.hasMissingData())
            {
                getWebServiceUpdate = true;
            }
            
            // If the data age specifies the venue is stale, then update it.
            if (getWebServiceUpdate || (System.currentTimeMillis() - venue.getLastModified() > THIRTY_SECOND_DATA_THRESHOLD))
            {
                getWebServiceUpdate = true;
            }
        	
        	// The || in the staleness test short-circuits, so getLastModified is read only for a
        	// cached venue with no missing data, and a null venue never reaches it.
        	LOGGER.debug("getVenueDetails getWebServiceUpdate={}", getWebServiceUpdate);
        	
        	if (venue != null)
            {
                LOGGER.debug("getVenueDetails got query result for venue, calling back....{}", venue.getVenueName());
                // onFinish goes out with the cached venue only when no refresh follows. When a
                // refresh is sent, the request handling ends the exchange instead.
                notifySuccess(callback, venue, !getWebServiceUpdate);
            }
        }
        catch (SQLException e)
        {
        	// If the query throws, the update flag is still false, so no request is sent and the
        	// callback receives nothing.
        	LOGGER.debug("getVenueDetails failed because of SQLException:{}", e.getMessage());
        }
        
        if(!getWebServiceUpdate)
        {
        	return null;
        }

        LOGGER.debug("getVenueDetails about to request venue details from web service for venue with id:{}", venueId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.VENUE_ID, venueId);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        debugParams(paramMap);
        // Refresh failures reach the callback only when no cached venue was delivered. When a
        // cached venue was delivered, a failure produces only onFinish.
        boolean callbackOnFail = (venue != null) ? false : true;
        return makeWebServiceRequest(paramMap, Action.GET_VENUE_DETAILS, callback, callbackOnFail);
    }

    /**
     * Get the TAP events for a venue: the local database is queried first,
     * then a backend fetch is triggered.
     * 
     * @param venue the {@link Venue} to lookup
     * @param callback the {@link DataCallback}&lt;List&lt;Event&gt;&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;List&lt;Event&gt;&gt; the events.
     */
    public PendingResult<List<Event>> getEventsForVenue(Venue venue,
                                                        DataCallback<List<Event>> callback,
                                                        Member member)
    {
        // Cached events for the venue from now on are delivered without onFinish, filtered by the
        // member's email when a member is given. A database error returns null with no callback
        // and no request.
        List<Event> events = new ArrayList<Event>();
        Date date = new Date();
        
        try
        {
            String username = (member != null) ? member.getEmail() : null;
      		events = eventDAO.getEventsForVenue(venue, date, username);
            notifySuccess(callback, events);
        }
        catch (SQLException e)
        {
        	LOGGER.debug("SQLException in getEventsForVenue", e);
        	return null;
        }
 
        LOGGER.debug("getEventsForVenue about to request events for venue from web service");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.VENUE, venue);
        // Both the Venue object and its id are sent. The GET_VENUE_EVENTS branch of onSuccess
        // reads VENUE, DATE and USERNAME back from this map to re-query the cache after storing
        // the response, so the same date is used as in the cached query.
        paramMap.put(ParameterKey.VENUE_ID, venue.getId());
        paramMap.put(ParameterKey.DATE, date);
        addMemberDetails(paramMap, member);
        // Failures reach the callback only when the cache held no events for the venue.
        return makeWebServiceRequest(paramMap, Action.GET_VENUE_EVENTS, callback, TmUtil.isEmpty(events));
    }
    
    /*
     * ARTIST APIS
     */
    
    /**
     * Get a collection of events for an artist.
     * 
     * @param artist the {@link Artist} to lookup
     * @param callback the {@link DataCallback}&lt;List&lt;Event&gt;&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;List&lt;Event&gt;&gt; the events.
     */
    public PendingResult<List<Event>> getEventsForArtist(Artist artist,
                                                         Member member,
                                                         DataCallback<List<Event>> callback)
    {
        List<Event> events = new ArrayList<Event>();
        Date date = new Date();
 
        LOGGER.debug("getArtistBio about to request artist details from web service for artist");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // ARTIST and DATE go with the request because the GET_EVENT_FOR_ARTIST branch of onSuccess
        // reads them back after storing the returned events.
        paramMap.put(ParameterKey.ARTIST_ID, artist.getTapId());
        paramMap.put(ParameterKey.ARTIST, artist);
        paramMap.put(ParameterKey.DATE, date);
        addMemberDetails(paramMap, member);
        // events is never filled here, so TmUtil.isEmpty(events) is true and failures always reach
        // the callback.
        return makeWebServiceRequest(paramMap, Action.GET_EVENT_FOR_ARTIST, callback, TmUtil.isEmpty(events));
    }
    
    /**
     * Get if an artist is marked as a favorite in the local cache store.
     * 
     * @param artist the {@link Artist} to lookup
     * @param callback the {@link DataCallback}&lt;Boolean&gt; for progress tracking and callback 
     * @return always null
     */
    public PendingResult<Boolean> isArtistFavorite(Artist artist, DataCallback<Boolean> callback)
    {
        LOGGER.debug("isArtistFavorite about check db if artist is favorite");
    	boolean isFav = false;
        try
        {
            // The answer comes only from the local favorites table. Success arrives with onFinish,
            // while a SQLException or IllegalArgumentException is printed and the callback hears
            // nothing.
            isFav = favoriteDAO.isFavoriteArtist(artist);
            notifySuccess(callback, isFav, true);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Get if a venue is marked as a favorite in the local cache store.
     * 
     * @param venue the {@link Venue} to lookup
     * @param callback the {@link DataCallback}&lt;Boolean&gt; for progress tracking and callback 
     * @return always null
     */
    public PendingResult<Boolean> isVenueFavorite(Venue venue, DataCallback<Boolean> callback)
    {
        LOGGER.debug("isVenueFavorite about check db if venue is favorite");
        boolean isFav = false;
        try
        {
            // Same pattern as isArtistFavorite, except that only SQLException is caught.
            isFav = favoriteDAO.isFavoriteVenue(venue);
            notifySuccess(callback, isFav, true);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Get if an event is marked as a favorite in the local cache store.
     * 
     * @param event the {@link Event} to lookup
     * @param callback the {@link DataCallback}&lt;Boolean&gt; for progress tracking and callback 
     * @return always null
     */
    public PendingResult<Boolean> isEventFavorite(Event event, DataCallback<Boolean> callback)
    {
        LOGGER.debug("isEventFavorite about check db if event is favorite");
        boolean isFav = false;
        try
        {
            // Same pattern for events: success with onFinish, and on SQLException the trace is
            // printed and nothing is delivered.
            isFav = favoriteDAO.isFavoriteEvent(event);
            notifySuccess(callback, isFav, true);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public PendingResult<UserPreferences> getUserPreference(DataCallback<UserPreferences> callback)
    {
        LOGGER.debug("getUserPreference about to request user preference from web service");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The USE_WEBHISTORY_CACHE key makes WSResponsePoller record a successful response in
        // webServiceRequestHistory. The poller checks only that the key exists, not its value.
        paramMap.put(ParameterKey.USE_WEBHISTORY_CACHE, true);
        return makeWebServiceRequest(paramMap, Action.GET_USER_PREFERENCES, callback);
    }
    
    public PendingResult<Boolean> upsertFavoriteShow(String actionName, Event event, DataCallback<Boolean> callback)
    {
        try
        {
            // Stores the favorite locally under event.getId() and reports true, or false on
            // SQLException, through onSuccess without onFinish; a database error never becomes
            // onFailure.
            favoriteDAO.upsertFavoriteEvent(event.getId());
            notifySuccess(callback, true);
        }
        catch (SQLException e)
        {
            LOGGER.debug("addFavoriteShow failed because of SQLException:{}", e.getMessage());
            notifySuccess(callback, false);
        }
        return null;
    }
    
    public PendingResult<Boolean> deleteFavoriteShow(String actionName, Event event, DataCallback<Boolean> callback)
    {
        try
        {
            // Reports through onSuccess the same way as upsertFavoriteShow: true when the row is
            // deleted, false on SQLException, never with onFinish.
            favoriteDAO.deleteFavoriteEvent(event);
            notifySuccess(callback, true);
        }
        catch (SQLException e)
        {
            notifySuccess(callback, false);
            LOGGER.debug("deleteFavoriteShow failed because of SQLException:{}", e.getMessage());
        }
        return null;
    }
    
    public PendingResult<Boolean> upsertFavoriteVenue(String actionName, Venue venue, DataCallback<Boolean> callback)
    {
        try
        {
            // The venue row is upserted before the favorite is stored under the venue's id. If the
            // venue upsert throws, the favorite is not written and false is reported.
            venueDAO.upsertVenue(venue);
            favoriteDAO.upsertFavoriteVenue(venue.getId());
            notifySuccess(callback, true);
        }
        catch (SQLException e)
        {
            LOGGER.debug("addFavoriteVenue failed because of SQLException:{}", e.getMessage());
            notifySuccess(callback, false);
        }
        return null;
    }
    
    public PendingResult<Boolean> deleteFavoriteVenue(String actionName, Venue venue, DataCallback<Boolean> callback)
    {
        try
        {
            favoriteDAO.deleteFavoriteVenue(venue);
            notifySuccess(callback, true);
        }
        catch (SQLException e)
        {
            LOGGER.debug("deleteFavoriteVenue failed because of SQLException:{}", e.getMessage());
            notifySuccess(callback, false);
        }
        return null;
    }
    
    public PendingResult<Boolean> upsertFavoriteArtist(String actionName, Artist artist, DataCallback<Boolean> callback)
    {
        try
        {
            long newArtistId;
            // An artist without a database id is inserted first, and its new row id, as a string,
            // becomes the favorite key. For example, an upsert returning 42 stores the favorite as
            // "42". Otherwise the existing id is used.
            if(artist.getId() == null)
            {
                newArtistId = artistDAO.upsertArtist(artist);
                favoriteDAO.upsertFavoriteArtist(String.valueOf(newArtistId));
            }
            else
            {
                favoriteDAO.upsertFavoriteArtist(artist.getId());
            }
            notifySuccess(callback, true);
        }
        catch (SQLException e)
        {
            LOGGER.debug("addFavoriteArtist failed because of SQLException:{}", e.getMessage());
            notifySuccess(callback, false);
        }
        return null;
    }
    
    public PendingResult<Boolean> deleteFavoriteArtist(String actionName, Artist artist, DataCallback<Boolean> callback)
    {
        try
        {
            // A failed delete is reported as onSuccess(false), like the other favorite writers,
            // never through onFailure.
            favoriteDAO.deleteFavoriteArtist(artist);
            notifySuccess(callback, true);
        }
        catch (SQLException e)
        {
            notifySuccess(callback, false);
            LOGGER.debug("addFavoriteArtist failed because of SQLException:{}", e.getMessage());
        }
        return null;
    }
    
    
    public PendingResult<Boolean> setNotificationPrefConcertAnnounce(boolean enable, DataCallback<Boolean> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The four notification-preference setters differ only in the action passed; each sends
        // just ENABLE and lets failures reach the callback.
        paramMap.put(ParameterKey.ENABLE, enable);
        return makeWebServiceRequest(paramMap, Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_ANNOUNCE, callback);
    }
    
    public PendingResult<Boolean> setNotificationPrefConcertUpdate(boolean enable, DataCallback<Boolean> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ENABLE, enable);
        return makeWebServiceRequest(paramMap, Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_UPDATE, callback);
    }
    
    public PendingResult<Boolean> setNotificationPrefLastMinuteTickets(boolean enable, DataCallback<Boolean> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ENABLE, enable);
        return makeWebServiceRequest(paramMap, Action.SEND_NOTIFICATION_PREFERENCE_LAST_MINUTE, callback);
    }
    
    public PendingResult<Boolean> setNotificationPrefLiveRecording(boolean enable, DataCallback<Boolean> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ENABLE, enable);
        return makeWebServiceRequest(paramMap, Action.SEND_NOTIFICATION_PREFERENCE_LIVE_RECORDING, callback);
    }

    /**
     * Get a collection of artists for an event by querying the db
     * 
     * @param eventId the event id to lookup
     * @param callback the {@link DataCallback}&lt;List&lt;Artist&gt;&gt; for progress tracking and callback 
     * @return always null
     */
    public PendingResult<List<Artist>> getArtistsForEvent(String eventId, DataCallback<List<Artist>> callback)
    {
        List<Artist> artists = null;
        PendingResult<List<Artist>> pending = null;

        try
        {
            LOGGER.debug("getArtistsForEvent about to query the db for artists in event with id:{}", eventId);
            // A cache-only lookup. Artists arrive with onFinish when the query returns a list.
            // pending is never assigned, so the method always returns null. A null list or a
            // SQLException leaves the callback without any call.
            artists = artistDAO.getArtistsForEvent(eventId);
            if (artists!=null)
            {
                LOGGER.debug("getArtistsForEvent got query result for artists, calling back....");
                notifySuccess(callback, artists, true);
            }
        }
        catch (SQLException e)
        {
            LOGGER.debug("getVenueDetails failed because of SQLException:{}", e.getMessage());
        }

        return pending;
    }
    
    public PendingResult<AdapterListVenue> getVenuesForMarket(String marketId, DataCallback<AdapterListVenue> callback)
    {
        AdapterListVenue results = null;
        
        try
        {
            // Cache-only. A non-null adapter arrives with onFinish, a SQLException becomes
            // onFailure plus onFinish, and a null result produces no callback at all.
            results = venueDAO.getVenuesForMarketAdapter(marketId);
            if (results != null)
            {
                LOGGER.debug("getVenuesForMarket got query result for venues, calling back....");
                notifySuccess(callback, results, true);
            }
        }
        catch (SQLException e)
        {
            LOGGER.debug("getVenuesForMarket failed because of SQLException:{}", e.getMessage());
            notifyFailure(e, callback, true, true);
        }

        return null;
    }
    
    /**
     * Retrieve the details of an artist by querying the db, and from the web service if the cached data is missing, incomplete or stale.
     * 
     * @param artist the {@link Artist} to lookup
     * @param callback the {@link DataCallback}&lt;Artist&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;Artist&gt; the artist.
     */
    public PendingResult<Artist> getArtistDetails(Artist artist,
                                                  Member member,
                                                  DataCallback<Artist> callback)
    {
    	// The flag starts as true, so a SQLException thrown by the query still leads to a web
    	// request.
    	boolean getWebServiceUpdate = true;
    	Artist artistDetail = null;

        try
        {
            LOGGER.debug("getArtistDetails about to query the db for artist with tap id:{}", artist.getTapId());
        	artistDetail = artistDAO.getArtistDetail(artist);
        	
            // Only a complete cached artist is delivered, and without onFinish. An incomplete one
            // is not shown to the caller but is still used below to decide the failure policy.
            if (artistDetail!=null && !artistDetail.hasMissingData())
            {
                LOGGER.debug("getArtistDetails got query result for artist, calling back....artist id={}", artist.getId());
                notifySuccess(callback, artistDetail);
                getWebServiceUpdate = false;
            }

            // The flag is recomputed here whatever the branch above did. Trace: a complete artist
            // modified 20 seconds ago skips the request and null is returned. At 31 seconds it is
            // refreshed, and the caller gets the cached copy first and the web copy later.
            if (artistDetail == null || artistDetail.hasMissingData() || (System.currentTimeMillis() - artistDetail.getLastModified() > THIRTY_SECOND_DATA_THRESHOLD))
            {
            	getWebServiceUpdate = true;
            }
            else
            {
            	getWebServiceUpdate = false;
            }
            LOGGER.debug("getArtistDetails getWebServiceUpdate={}", getWebServiceUpdate);
        }
        catch (SQLException e)
        {
        	LOGGER.debug("getArtistDetails failed because of SQLException:{}", e.getMessage());
        }
    	
        if(!getWebServiceUpdate)
        {
        	return null;
        }
        
        LOGGER.debug("getArtistDetails about to request artist details from web service for artist with id:{}", artist.getTapId());
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.ARTIST_ID, artist.getTapId());
        // Failures reach the callback only when no complete cached artist was delivered.
        boolean callbackOnFail = artistDetail == null || artistDetail.hasMissingData() ? true : false;
        return makeWebServiceRequest(paramMap, Action.GET_ARTIST_DETAILS, callback, callbackOnFail);
    }
    
    /**
     * Look up the bio of an artist by querying the db, then request it from the web service.
     * 
     * @param artistId the tap artist id to lookup
     * @param callback the {@link DataCallback}&lt;ArtistBio&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;ArtistBio&gt; the bio.
     */
    public PendingResult<ArtistBio> getArtistBio(String artistId, Member member, DataCallback<ArtistBio> callback)
    {
        ArtistBio bio = null;
        
        try
        {
            LOGGER.debug("getArtistBio about to query the db for artist with id:{}", artistId);
            // A cached bio is delivered without onFinish, and the request is sent in any case.
            // Failures reach the callback only when nothing was cached.
            bio = artistDAO.getArtistBio(artistId);
            if(bio!=null)
            {
                LOGGER.debug("getArtistBio got query result for artist, calling back....{}", bio.getId());
                notifySuccess(callback, bio);
            }            
        }
        catch (SQLException e)
        {
            LOGGER.debug("getArtistBio failed because of SQLException:{}", e.getMessage());
        }
 
        LOGGER.debug("getArtistBio about to request artist details from web service for artist with id:{}", artistId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.ARTIST_ID, artistId);
        LOGGER.info("make web request");
        return makeWebServiceRequest(paramMap, Action.GET_ARTIST_BIO, callback, (bio==null));
    }

    /**
     * Get the countries from the db; the web service is only asked when the db has none.
     */
    public PendingResult<List<Country>> getCountries(Member member, DataCallback<List<Country>> callback)
    {
        List<Country> countries = null;
        boolean getWebServiceUpdate = true;

        try
        {
            LOGGER.debug("getCountries about to query the db for countries");
            // The cache is filtered by the ids from setAvailableCountryList. An empty or null
            // result, or any exception, leaves the flag true, so the list is fetched from the web
            // service.
            countries = eventDAO.getCountriesList(getAvailableCountryList());
            getWebServiceUpdate = TmUtil.isEmpty(countries);
            if (!getWebServiceUpdate)
            {
                LOGGER.debug("getCountries got query result for countries, calling back....{} countries found.", countries.size());
                notifySuccess(callback, countries);
            }
        }
        catch (Exception e)
        {
            LOGGER.debug("getCountries failed because of Exception:{}", e.getMessage());
        }

        if (!getWebServiceUpdate)
        {
            // A usable cached list ends the exchange here with onSuccess and then onFinish, and no
            // request is sent.
            notifyFinished(callback);
            return null;
        }

        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        LOGGER.debug("getCountries about to request country list from web service...");
        // callbackOnFail is true only when countries is null. Trace: if the query threw, countries
        // is null and failures are reported; if it returned an empty list, the request still goes
        // out but its failures produce only onFinish.
        return makeWebServiceRequest(paramMap, Action.GET_COUNTRY_LIST, callback, (countries == null));
    }

    /**
     * Get the categories from the db; the web service is only asked when the db has none.
     */
    public PendingResult<CategoryMap> getCategories(Member member, DataCallback<CategoryMap> callback)
    {
        CategoryMap categories = null;
        boolean getWebServiceUpdate = true;

        try
        {
            LOGGER.debug("getCategories about to query the db for categories");
            // Same flow as getCountries. A map with at least one entry is delivered and finished,
            // and a null or empty map triggers GET_CATEGORIES.
            categories = categoryDAO.getCategories();
            getWebServiceUpdate = (categories == null || categories.size() < 1);
            if (!getWebServiceUpdate)
            {
                notifySuccess(callback, categories);
            }
        }
        catch (Exception e)
        {
            LOGGER.debug("getCategories failed because of Exception:{}", e.getMessage());
        }

        if (!getWebServiceUpdate)
        {
            notifyFinished(callback);
            return null;
        }

        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        LOGGER.debug("getCategories about to request category list from web service...");
        // As in getCountries, only a null map, not an empty one, lets request failures reach the
        // callback.
        return makeWebServiceRequest(paramMap, Action.GET_CATEGORIES, callback, (categories == null));
    }

    public PendingResult<Boolean> updateCategories(DataCallback<Boolean> callback, CategoryMap categories)
    {
        try
        {
            // The DAO's result is delivered without onFinish. onFinish follows in every case, so
            // on an exception the callback sees only onFinish.
            notifySuccess(callback, categoryDAO.updateCategories(categories));
        }
        catch (Exception e)
        {
            LOGGER.debug("updateCategories failed because of Exception:{}", e.getMessage());
            e.printStackTrace();
        }
        notifyFinished(callback);
        return null;
    }

    public PendingResult<AdapterListEvent> getFavoriteEvents(String username,
                                                             int marketId,
                                                             Date date,
                                                             boolean categoryFilter,
                                                             boolean updateDBFromServer,
                                                             boolean updateServerFromDB,
                                                             DataCallback<AdapterListEvent> callback)
    throws DataOperationException
    {
        String marketIdStr = Integer.toString(marketId);
        LOGGER.debug("Fav getFavoriteEvents updateDBFromServer: {}", updateDBFromServer);
        LOGGER.debug("Fav getFavoriteEvents updateServerFromDB: {}", updateServerFromDB);
        try
        {
            LOGGER.debug("Fav getFavoriteEvents database");
            // Cache-only. Favorites for the market from the given date, filtered by categoryFilter
            // and username, arrive with onFinish. On SQLException the trace is printed and the
            // callback hears nothing.
            notifySuccess(callback, eventDAO.getFavoriteEventsWithArtistJoins(marketIdStr, date, categoryFilter, username), true);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public PendingResult<Market> getFavoriteArtistsMap(DataCallback<Market> callback)
    {
        LOGGER.debug("getFavoriteArtistsMap request");
        AdapterListArtist favoriteArtists;
        try
        {
            // A failed query is handled like having no favorites. The callback then receives a
            // Market whose artist list is a new AdapterListArtist(4), with onFinish.
            favoriteArtists = artistDAO.getFavoriteArtists();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            favoriteArtists = null;
        }
        AdapterListArtist artists = (favoriteArtists == null) ? new AdapterListArtist(4) : favoriteArtists;
        Market market = new Market();
        market.setArtistList(artists);
        notifySuccess(callback, market, true);
        return null;
    }

    public PendingResult<Market> getFavoriteSimilarArtistsMap(String memberId,
                                                              boolean similarFilter,
                                                              boolean refresh,
                                                              DataCallback<Market> callback)
    {
        if (TmUtil.isEmpty(memberId))
        {
            notifyFailure(new IllegalArgumentException("memberId is null"), callback, true, true);
        }
        LOGGER.debug("getSimilarFavoriteArtistsMap request");
        AdapterListArtist favoriteSimilarArtists;
        try
        {
            favoriteSimilarArtists = artistDAO.getFavoriteSimilarArtists(similarFilter);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            favoriteSimilarArtists = null;
        }
        AdapterListArtist artists = (favoriteSimilarArtists == null) ? new AdapterListArtist(4) : favoriteSimilarArtists;
        new Market().setArtistList(artists);
        notifyFinished(callback);
        return null;
    }

    public PendingResult<Market> getFavoriteVenuesMap(DataCallback<Market> callback)
    {
        LOGGER.debug("getFavoriteVenuesMap request");
        AdapterListVenue favoriteVenues;
        try
        {
            favoriteVenues = venueDAO.getFavoriteVenues();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            notifyFailure(e, callback, true, true);
            favoriteVenues = null;
        }
        // As in getFavoriteArtistsMap, a null result is replaced by a new AdapterListVenue(4)
        // before the Market is delivered with onFinish.
        AdapterListVenue venues = (favoriteVenues == null) ? new AdapterListVenue(4) : favoriteVenues;
        Market market = new Market();
        market.setVenueList(venues);
        notifySuccess(callback, market, true);
        return null;
    }

    /**
     * Return the cached market details and download them again unless the cached market is the current one
     * and was downloaded less than {@link #MARKET_DOWNLOAD_THRESHOLD} ago.
     */
    public PendingResult<Market> getMarketDetails(String marketId,
                                                  String marketName,
                                                  String username,
                                                  DataCallback<Market> callback,
                                                  int currentMarketId,
                                                  long lastDownloadTime,
                                                  boolean categoryFilter)
    throws DataOperationException
    {
        // The cached market, if any, is delivered first, marked downloaded=false and without
        // onFinish, leaving the exchange open for the downloaded copy.
        Market market = getMarketDetailsFromDatabase(marketId, marketName, username, categoryFilter);
        if (market != null)
        {
            market.setDownloaded(false);
            notifySuccess(callback, market);
        }
        // The download is skipped only when a cached market exists, marketId parses to
        // currentMarketId, and the last download is less than MARKET_DOWNLOAD_THRESHOLD old.
        // Trace: current market 12 downloaded 20 minutes ago ends with onFinish; 70 minutes ago,
        // or a different current market, requests GET_MARKET_DETAILS.
        if (market != null && Integer.parseInt(marketId) == currentMarketId
                && System.currentTimeMillis() - lastDownloadTime < MARKET_DOWNLOAD_THRESHOLD)
        {
            notifyFinished(callback);
            return null;
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.USERNAME, username);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        paramMap.put(ParameterKey.MARKET_NAME, marketName);
        paramMap.put(ParameterKey.CATEGORY_FILTER, categoryFilter);
        // onSuccess answers this action by re-reading the cache through
        // getMarketDetailsFromDatabase with these four values, so they must be stored under
        // exactly these keys.
        return makeWebServiceRequest(paramMap, Action.GET_MARKET_DETAILS, callback, true);
    }

    private Market getMarketDetailsFromDatabase(String marketId, String marketName, String username, boolean categoryFilter)
    {
        Market market = null;
        try
        {
            // Both queries start at the beginning of today; the Calendar round trip returns the
            // same instant. A Market is built only when the event list is non-null, and any
            // exception, including from the DAOs, yields null.
            Calendar cal = Calendar.getInstance();
            cal.setTime(Utils.getStartOfToday());
            Date today = cal.getTime();
            AdapterListEvent eventsForMarket = eventDAO.getEventsForMarket(marketId, today, marketName, categoryFilter);
            List<Event> featuredEvents = eventDAO.getFeaturedEvents(today, marketId);
            if (eventsForMarket != null)
            {
                market = new Market();
                market.setId(marketId);
                market.setEventList(eventsForMarket);
                market.setFeatured(featuredEvents);
                market.setMarketName(username);
            }
            return market;
        }
        catch (Exception e)
        {
            LOGGER.debug("Exception in getMarketDetails", e);
            return null;
        }
    }

    /*
     * EVENT SEARCH APIS
     */

    /**
     * Search the cloud for the given event ids.
     * 
     * @param eventIds
     *            list of event Ids to look up
     * @param callback
     *            the {@link DataCallback}&lt;List&lt;Event&gt;&gt; for progress tracking and callback
     * @return {@link PendingResult}&lt;List&lt;Event&gt;&gt; the events.
     */
    public PendingResult<List<Event>> getEventSearch(List<String> eventIds, Member member, DataCallback<List<Event>> callback)
    {
        // A null or empty id list is answered with onSuccess(null) without onFinish, and nothing
        // is sent.
        if (eventIds == null || eventIds.size() < 1)
        {
            LOGGER.debug("getEventSearch() return null");
            notifySuccess(callback, null);
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Ids are joined with commas and empty ones are skipped, so ["7", "", "9"] becomes "7,9".
        for (String id : eventIds)
        {
            if (TmUtil.isEmpty(id))
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(",");
            }
            LOGGER.debug("getEventSearch() added id: {} ", id);
            builder.append(id);
        }

        Map<ParameterKey, Object> map = new HashMap<ParameterKey, Object>();
        map.put(ParameterKey.EVENT_ID, builder.toString());
        addMemberDetails(map, member);
        // In onSuccess this action stores the returned events with insertEventsOnly and then
        // delivers them without onFinish.
        return makeWebServiceRequest(map, Action.DO_EVENT_SEARCH_FOR_LOCAL_UPDATE, callback);
    }

    /*
     * VENUE SEARCH APIS
     */

    public PendingResult<List<Venue>> getVenueSearch(SearchLightConfig searchLightConfig, DataCallback<List<Venue>> callback)
    {
        Map<ParameterKey, Object> map = new HashMap<ParameterKey, Object>();
        
        // Each optional field is sent only when it is non-empty, and a null config sends the
        // request with an empty map. When MARKET_ID is present, onSuccess stamps it on returned
        // venues that have no market of their own.
        if (searchLightConfig != null)
        {
            if (!TmUtil.isEmpty(searchLightConfig.getMarketId()))
            {
                map.put(ParameterKey.MARKET_ID, searchLightConfig.getMarketId());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getStart()))
            {
                map.put(ParameterKey.START,    searchLightConfig.getStart());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getRows()))
            {
                map.put(ParameterKey.ROWS, searchLightConfig.getRows());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getSortBy()))
            {
                map.put(ParameterKey.SORT_BY, searchLightConfig.getSortBy());
            }
        }
        return makeWebServiceRequest(map, Action.DO_VENUE_SEARCH_FOR_LOCAL_UPDATE, callback);
    }

    /**
     * Search the cloud for the given venue ids.
     * 
     * @param venueIds list of venue Ids to look up
     * @param callback the {@link DataCallback}&lt;List&lt;Venue&gt;&gt; for progress tracking and callback 
     * @return {@link PendingResult}&lt;List&lt;Venue&gt;&gt; the venues.
     */
    public PendingResult<List<Venue>> getFavoriteVenuesSearch(List<String> venueIds, DataCallback<List<Venue>> callback)
    {
        if (venueIds == null || venueIds.size() < 1)
        {
            notifySuccess(callback, null);
            return null;
        }
        
        // Same comma joining as getEventSearch. No MARKET_ID is sent, so onSuccess stores the
        // venues with their own market ids unchanged.
        StringBuilder builder = new StringBuilder();
        for (String id : venueIds)
        {
            if (TmUtil.isEmpty(id))
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(",");
            }
            builder.append(id);
        }
        
        Map<ParameterKey, Object> map = new HashMap<ParameterKey, Object>();
        map.put(ParameterKey.VENUE_ID, builder.toString());
        return makeWebServiceRequest(map, Action.DO_VENUE_SEARCH_FOR_LOCAL_UPDATE, callback);
    }
    
    /**
     * Search the cloud for the given artist ids.
     * @param artistIds
     * @param member
     * @param callback
     */
    public PendingResult<List<Artist>> getArtistSearch(List<String> artistIds, Member member, DataCallback<List<Artist>> callback)
    {
        if (artistIds == null || artistIds.size() < 1)
        {
            LOGGER.debug("getArtistSearch() is null ");
            notifySuccess(callback, null);
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (String id : artistIds)
        {
            if (TmUtil.isEmpty(id))
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(",");
            }
            LOGGER.debug("getArtistSearch() added id: {} ", id);
            builder.append(id);
        }

        Map<ParameterKey, Object> map = new HashMap<ParameterKey, Object>();
        map.put(ParameterKey.ARTIST_ID, builder.toString());
        // ROWS counts every input id, empty ones included: ["a", "", "b"] sends ARTIST_ID "a,b"
        // with ROWS "3".
        map.put(ParameterKey.ROWS,      String.valueOf(artistIds.size()));
        addMemberDetails(map, member);
        return makeWebServiceRequest(map, Action.DO_ARTIST_SEARCH_FOR_LOCAL_UPDATE, callback);
    }

    public PendingResult<List<Event>> doEventSearch(String searchText, String marketId, Member member, DataCallback<List<Event>> callback, boolean localSearch)
    {
        // A local search runs the database query on the calling thread and delivers the list
        // without onFinish. Otherwise the text goes to the web search, and the default branch of
        // onSuccess reports the result with onFinish.
        if (localSearch)
        {
            LOGGER.debug("doing local search, callback={}", callback);
            notifySuccess(callback, doEventSearchFromDatabase(searchText, marketId, new Date()));
            return null;
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.SEARCH_FILTER, searchText);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.DO_EVENT_SEARCH, callback);
    }

    public PendingResult<List<Artist>> doArtistSearch(String searchText, String sortBy, String start, String rows, Member member, DataCallback<List<Artist>> callback, boolean localSearch)
    {
        // A local artist search returns null without calling the callback.
        if (localSearch)
        {
            LOGGER.debug("doing local search, callback={}", callback);
            return null;
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.SEARCH_FILTER, searchText);
        paramMap.put(ParameterKey.START, start);
        paramMap.put(ParameterKey.ROWS, rows);
        // SORT_BY is added only when non-empty, while START and ROWS are always put, even when
        // null.
        if (!TmUtil.isEmpty(sortBy))
        {
            paramMap.put(ParameterKey.SORT_BY, sortBy);
        }
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.DO_ARTIST_SEARCH, callback);
    }
    
    public PendingResult<Boolean> purgeDBCacheOnUpgrade(DataCallback<Boolean> callback)
    {
    	LOGGER.debug("=========purgeDBCacheOnUpgrade===============");
        try
        {
            // Success arrives with onFinish. A SQLException is logged and reported as a
            // DataOperationException through onFailure, without onFinish.
            eventDAO.clearEventsOnUpgrade();
            notifySuccess(callback, true, true);
        }
        catch(SQLException e)
        {
            LOGGER.debug("MarketDownloadService.purgeOldEventData() exception:"+e);
            Utils.logStackTrace("purgeOldEventData", e);
            notifyFailure(new DataOperationException("The Location parameter is null"), callback, true);
        }
        return null;
    }
    
    public MarketId getMarketIdForInternational(LatLon location)
    {
        MarketId marketId = null;
    	// The market is looked up from cached bounding boxes by latitude and longitude. A null
    	// location or a SQLException yields null.
    	if(location!=null)
    	{
	        try
			{
	        	marketId = boundingBoxDAO.getBoundingBoxMarketId(location.getLat(), location.getLon());
	        	LOGGER.debug("got market from bounding boxes in db: marketId={}", marketId);
			}
			catch (SQLException e)
			{
				LOGGER.debug("getMarketIdForInternational() failed because of SQLException:{}", e.getMessage());
			}
    	}
    	return marketId;
    }
    
    public PendingResult<List<BoundingBox>> getBoundingBoxes(String boundingBoxesUrl,
		                                                     final LastModifiedHeaderInformer appPrefsLastModifiedInformer)
    throws DataOperationException
    {
    	PendingResult<List<BoundingBox>> pendingResult = null;

    	// An empty URL returns null without any request. Otherwise the inner callback only copies
    	// the Last-Modified value back into the informer, so the next call can send it as
    	// If-Modified-Since; failures, progress and onFinish are ignored.
    	if (!TmUtil.isEmpty(boundingBoxesUrl))
    	{
    		pendingResult = getBoundingBoxes(boundingBoxesUrl,
    				                         appPrefsLastModifiedInformer,
                                             (appPrefsLastModifiedInformer != null) ? new DataCallback<List<BoundingBox>>() {
                                                 @Override
                                                 public void onSuccess(List<BoundingBox> response)
                                                 {
                                                     // The copy happens only when the list object itself
                                                     // implements LastModifiedHeaderInformer; a plain
                                                     // list leaves the informer unchanged.
                                                     if (response != null && response instanceof LastModifiedHeaderInformer)
                                                     {
                                                         String lastModified = ((LastModifiedHeaderInformer)response).getLastModified();
                                                         appPrefsLastModifiedInformer.setLastModified(lastModified);
                                                     }
                                                 }
                                                 
                                                 @Override
                                                 public void onFailure(Throwable error)
                                                 {
                                                 }
                                                 
                                                 @Override
                                                 public void onFinish()
                                                 {
                                                 }
                                                 
                                                 @Override
                                                 public void onProgress(Progress progressEnum)
                                                 {
                                                 }
                                             } : null);
    	}
    	
    	return pendingResult;
    }
    
    
    public PendingResult<List<BoundingBox>> getBoundingBoxes(String boundingBoxesUrl,
                                                             LastModifiedHeaderInformer appPrefsLastModifiedInformer,
                                                             DataCallback<List<BoundingBox>> callback)
	throws DataOperationException
	{
	    LOGGER.debug("getBoundingBoxes() boundingBoxesUrl={}", boundingBoxesUrl);
	    
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.BOUNDING_BOXES_URL, boundingBoxesUrl);
		
		// A stored Last-Modified value makes the request conditional. A 304 answer arrives in
		// onFailure and becomes a bare onFinish, leaving the cached boxes as they are.
		if (appPrefsLastModifiedInformer != null)
		{
			String lastModified = appPrefsLastModifiedInformer.getLastModified();
	        paramMap.put(ParameterKey.HEADER_IF_MODIFIED_SINCE, lastModified);
		}
	
	    // On success the GET_BOUNDING_BOXES branch of onSuccess replaces every cached bounding box
	    // with the returned list.
	    return makeWebServiceRequest(paramMap, Action.GET_BOUNDING_BOXES, callback);
	}

    public PendingResult<List<Event>> getFeaturedEvents(int marketId, DataCallback<List<Event>> callback) throws DataOperationException
    {        
        try
        {
            Calendar cal =  Calendar.getInstance();
            Date today = Utils.getStartOfToday();
            cal.setTime(today);
            
            // Cache-only. Featured events of the market from the start of today are delivered with
            // onFinish, and any exception becomes onFailure plus onFinish.
            List<Event> featuredEvents = eventDAO.getFeaturedEvents(cal.getTime(), Integer.toString(marketId));
            notifySuccess(callback, featuredEvents, true);
        }
        catch (Exception e)
        {
            LOGGER.debug("Exception in getFeaturedEvents, unable to get featured events from database", e);
            notifyFailure(e, callback, true, true);
        }
        return null;
    }

    public PendingResult<List<Event>> getFeaturedEventsLight(int marketId, DataCallback<List<Event>> callback) throws DataOperationException
    {
        PendingResult<List<Event>> response = null;
        
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        paramMap.put(ParameterKey.USE_WEBHISTORY_CACHE, false);
        // USE_WEBHISTORY_CACHE is present but false. The poller still records the response in
        // history, because it checks only for the key, but the GET_TAP_FEATURED_EVENTS branch of
        // onSuccess does not write the events to the featured tables.
        long delta = webServiceRequestHistory.getLastSuccessTimeDelta(paramMap, Action.GET_TAP_FEATURED_EVENTS);
        LOGGER.debug("getMyEventsFromServer delta={}", delta);
        // only reuse cached results if they are fresh
        if (delta <= 0 || delta >= ONE_HOUR_DATA_THRESHOLD)
        {
            // Trace: a delta of 0 or less, or of 3,600,000 ms or more, sends the request; a delta
            // of 600,000 ms (ten minutes) falls through to the cache below.
            response = makeWebServiceRequest(paramMap, Action.GET_TAP_FEATURED_EVENTS, callback, true);
            return response;
        }
        
        Calendar cal =  Calendar.getInstance();
        Date today = Utils.getStartOfToday();
        cal.setTime(today);
        List<Event> featuredEvents = new ArrayList<Event>();
                
        try
        {       
            featuredEvents = eventDAO.getFeaturedEvents(cal.getTime(), Integer.toString(marketId));
            // An empty cache still sends the request, even inside the fresh window.
            if(featuredEvents == null || featuredEvents.isEmpty())
            {
                response = makeWebServiceRequest(paramMap, Action.GET_TAP_FEATURED_EVENTS, callback, true);
                return response;
            }
            else
            {
                notifySuccess(callback, featuredEvents, true);
            }           
        }
        catch(SQLException e)
        {
        }
            
        notifyFinished(callback);
            
        return null;
    }
    
    public void upsertFeaturedEventsToDB(List<Event> events, String pmId)
    {
        try
        {
            // The events are first merged into the market with the featured flag, which stores new
            // ones through insertEventsOnly. The market's featured list is then deleted and
            // rebuilt, and this delete-then-insert order replaces the list instead of adding to
            // it. SQLExceptions are swallowed.
            upsertEventsToMarket(events, pmId, true);
            // delete previous featured events
            getEventDAO().deleteFeaturedEvents(""+pmId);
            // add new featured events
            getEventDAO().insertFeaturedEvents(events, ""+pmId);
        }
        catch (SQLException e)
        {
            // capture exception and move on
        }
    }    

    /**
     * Get the cached events of a market from today onwards, loading the venue details of events whose venue is incomplete.
     * 
     * @param marketId
     * @return the events
     * @throws SQLException
     */
    private List<Event> fetchDiscoverEventsFromCachedData(String marketId)
    throws SQLException
    {
        Date today = Utils.getStartOfToday();
        List<Event> marketEvents = getEventDAO().getAllEventsListForMarket(""+marketId, today, null, false);
        
        for(Event tmpEvent : marketEvents)
        {
            // Need to get the venue object and initialize it...
            Venue venue = tmpEvent.getVenue();
            // A venue with no city is replaced by the cached venue row with the same id, so
            // callers get full venue details. Every event must carry a venue.
            if(venue.getCity() == null)
            {
                venue = getVenueDAO().getVenueDetail(venue.getId());
                tmpEvent.setVenue(venue);
            }
        }
        
        return marketEvents;
    }

    public void upsertSearchLightEventsToDBcache(List<Event> events, String pmId)
    {
        // A non-featured merge, so new events also bring their venues and artists into the cache.
        upsertEventsToMarket(events, pmId, false);
        return;
    }
    
    /**
     * Update the cached records of the given events.
     * 
     * @param events the events to process
     */
    public void updateCachedEventsWithDiscoveryImagePaths(List<Event> events)
    {
        // Each event is upserted separately; a failure on one is printed and the loop goes on with
        // the next.
        for (Event event : events)
        {
            updateCachedEvent(event);
        }
    }
    /**
     * Update a cached event.
     * @param event
     */
    public void updateCachedEvent(Event event)
    {
        try
        {
            // Uses the one-argument upsertEvent, unlike the onSuccess branches, which pass the
            // artist and venue DAOs. SQLException and IllegalStateException are printed, not
            // reported.
            getEventDAO().upsertEvent(event);
        }
        catch (SQLException | IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Collects each artist once by tap id, in first-seen order. It skips null artists, artists
     * without a tap id, and artists for which eventArtists.contains returns true. Trace: events
     * with artists [x, y] and [y, z], with z in the map, give [x, y]. eventArtists must not be
     * null.
     */
    public List<Artist> getUniqueArtistsFromEvents(List<Event> events, ArtistMap eventArtists)
    {
        //Gather the unique list of Artists that are a part of the list of events to add...
        Set<String> uniqueArtistIds = new HashSet<String>();
        List<Artist> uniqueArtists = new ArrayList<Artist>();
        
        for(Event eventEntry : events)
        {
            if(eventEntry.getArtists() != null)
            {
                for(Artist headlineEntry : eventEntry.getArtists())
                {
                    if(headlineEntry != null && headlineEntry.getTapId() != null && !uniqueArtistIds.contains(headlineEntry.getTapId()))
                    {
                        if(!eventArtists.contains(headlineEntry))
                        {
                            uniqueArtists.add(headlineEntry);
                            uniqueArtistIds.add(headlineEntry.getTapId());
                        }
                    }
                }
            }
        }
        
        return uniqueArtists;
    }
    
    /**
     * Keeps the first venue per id among events that have a venue, and drops ids already present
     * as keys in eventArtists; a null map keeps every id. upsertEventsToMarket passes the map
     * returned by getAllVenues.
     */
    public List<Venue> getUniqueVenuesFromEvents(List<Event> events, Map<String, Venue> eventArtists)
    {
        //Gather the unique list of Venues that are a part of the list of events to add...
        Set<String> uniqueVenueIds = new HashSet<String>();
        List<Venue> uniqueVenues = new ArrayList<Venue>();
        
        for(Event eventEntry : events)
        {
            
            if(eventEntry.getVenue() != null)
            {
                Venue venue = eventEntry.getVenue();
                if(venue.getId() != null && !uniqueVenueIds.contains(venue.getId()))
                {
                	if(eventArtists == null || !eventArtists.containsKey(venue.getId()))
                	{
                		uniqueVenues.add(venue);
                		uniqueVenueIds.add(venue.getId());
                	}
                }
            }
        }
        
        return uniqueVenues;
    }
    
    /**
     * Merges events into the cache for market pmId. Cached events are updated when their data
     * changed and linked to pmId when they were stored under another market or none. Uncached
     * events are inserted, with their venues and artists first, unless onFeaturedEvents is true.
     * Any SQLException is printed and the remaining steps are skipped.
     */
    public void upsertEventsToMarket(List<Event> events, String pmId, boolean onFeaturedEvents)
    {
        List<Event> eventsToAdd = null;
        eventsToAdd = new ArrayList<Event>();
        try
        {
            if(events.size() > 0)
            {
                // Maps tap id to cached event. An empty map means none of the given events is
                // cached, so all of them are treated as new.
                Map<String, Event> eventMap = getEventDAO().getTapIdMap(events, pmId);
                
                if(!TmUtil.isEmpty(eventMap))
                {
                	Collection<Event> eventsToUpdate = new ArrayList<Event>();
                	Collection<Event> currentMMEvents = new ArrayList<Event>();
                	
                	// if we do find an entry in the database (update the record)...
                	for(Event event : events)
                	{
                		// Every event is stamped with pmId, whether it ends up updated, linked or
                		// inserted.
                		event.setMarketId(pmId);
                		Event oldEvent = eventMap.get(event.getTapId());
                		
                		if(oldEvent != null)
                		{
                			// A changed event takes the cached row's id, so updateEvents rewrites
                			// that row instead of adding another.
                			if(Event.eventDataChanged(oldEvent, event))
                			{
                				event.setId(oldEvent.getId());
                				eventsToUpdate.add(event);
                			}
                			
	                		String oldMarketId = oldEvent.getMarketId();
    	            		// Linking is decided separately from the change check. An unchanged
    	            		// event cached under market 5 and now merged into market 7 is only
    	            		// added to currentMMEvents.
    	            		if(TmUtil.isEmpty(oldMarketId) || !oldMarketId.equals(pmId))
	                		{
	                			currentMMEvents.add(event);
	                		}
                		}
                		else
                		{
                			eventsToAdd.add(event);
                		}
                	}
                	
                	if(eventsToUpdate.size() > 0)
                	{
                		getEventDAO().updateEvents(eventsToUpdate, getVenueDAO());
                	}
                	if(currentMMEvents.size() > 0)
                	{
                		getEventDAO().insertEventsToMarket(currentMMEvents, pmId);
                	}
                }
                else
                {
                	for(Event event : events)
                	{
                		event.setMarketId(pmId);
                	}
                	// The caller's own list becomes eventsToAdd, so every event in it is inserted.
                	eventsToAdd = events;
                }
                
            }
            
            if(eventsToAdd.size() > 0)
            {
                if(!onFeaturedEvents)
                {
                	// Venues go first, excluding those already cached; each is stamped with pmId
                	// and written together with the cached map. Artists not in the id map follow,
                	// and the events come last, so their venues and artists are already stored
                	// when insertEvents runs.
                	Map<String, Venue> eventVenues = getVenueDAO().getAllVenues();
                	List<Venue> uniqueVenues = getUniqueVenuesFromEvents(eventsToAdd, eventVenues);
                   
	                	if(uniqueVenues.size() > 0)
	                	{
	                		for(Venue v : uniqueVenues)
	                		{
	                			v.setMarketId(pmId);
	                		}
	                		getVenueDAO().upsertVenues(uniqueVenues, eventVenues);
	                	}
	                	List<Artist> uniqueArtists = getUniqueArtistsFromEvents(eventsToAdd, getArtistDAO().getArtistsIdMap());
                    
	                	if(uniqueArtists.size() > 0)
	                	{
	                		getArtistDAO().upsertArtists(uniqueArtists);
	                	}
                    
	                	getEventDAO().insertEvents(eventsToAdd, getArtistDAO());
                }
                else
                {
                	// Featured merges insert only the event rows and leave venues and artists
                	// untouched.
                	getEventDAO().insertEventsOnly(eventsToAdd);
                }
            }
        }
        catch (SQLException e)
        {
            // capture exception and move on
            e.printStackTrace();
        }
    }
    
    public List<Event> doEventSearchFromDatabase(String searchText, String marketId, Date date)
    {
        // An empty list, not null, is returned when the query throws, so the local path of
        // doEventSearch always delivers a list in that case.
        List<Event> events = new ArrayList<Event>();
        try
        {
            events = eventDAO.doEventSearch(searchText, marketId, date, null);
        }
        catch (SQLException e)
        {
            LOGGER.debug("doEventSearch failed because of SQLException:"+e.getMessage());
        }
        
        return events;
    }
    
    /**
     * Get the set lists of an artist: the cached set lists are returned first, then the web service is asked.
     * 
     * @param artistKeyValues the {@link Artist} to lookup
     * @param callback the callback
     * @return {@link PendingResult}&lt;List&lt;SetList&gt;&gt; the set lists.
     */
    public PendingResult<List<SetList>> getArtistSetLists(Artist artistKeyValues, DataCallback<List<SetList>> callback)
    {
    	if(callback == null)
    	{
    		throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
    	}

		String artistId = artistKeyValues.getTapId();
		// The tap id is used when present and not "0" after trimming; otherwise the artist's other
		// id is sent under MUSICBRAINZ_ID. Trace: tap id " 0 " selects the other id, while "123"
		// is sent as ARTIST_ID.
		boolean matchTapId = (!TmUtil.isEmpty(artistId) && !(artistId.trim().equals("0")));
		if (!matchTapId)
		{
            artistId = artistKeyValues.getMusicBrainzId();
		}
		
		LOGGER.debug("getArtistSetLists getting setlists for artist:{}", artistKeyValues);
		
		List<SetList> setLists = null;
		
		// The cache is read only when the artist has a database id or a tap id. Cached set lists
		// are delivered without onFinish, and the request is sent whether or not any were found.
		if(!TmUtil.isEmpty(artistKeyValues.getId())  || !TmUtil.isEmpty(artistKeyValues.getTapId()))
		{
    		try
            {
                LOGGER.debug("getArtistSetLists about to query the db for setlists for artist:{}", artistKeyValues);
                setLists = artistDAO.getSetListsForArtist(artistKeyValues);
                if(!TmUtil.isEmpty(setLists))
                {
                    LOGGER.debug("getArtistSetLists got query result for artist, calling back....{} setlists found.", setLists.size());
                    notifySuccess(callback, setLists);
                }
            }
            catch (SQLException e)
            {
                LOGGER.debug("getArtistSetLists failed because of SQLException:{}", e.getMessage());
            }
    		catch(IllegalArgumentException e)
    		{
    		    LOGGER.debug("getArtistSetLists failed because of Exception:{}", e.getMessage());
    		}
    		LOGGER.debug("getArtistSetLists about to request setlists from web service for artist:{}  id={}", artistKeyValues, artistId);
		}
		
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put((matchTapId) ? ParameterKey.ARTIST_ID : ParameterKey.MUSICBRAINZ_ID, artistId);
        // The full Artist goes with the request because onSuccess stores the returned set lists
        // against it and answers with the cache's list for the same artist.
        paramMap.put(ParameterKey.ARTIST, artistKeyValues);
        return makeWebServiceRequest(paramMap, Action.GET_ARTIST_SET_LISTS, callback, true);
    }

	public PendingResult<ArtistSetListFMData> getArtistSetListsFM(String artistName, DataCallback<ArtistSetListFMData> callback)
	{
		if(callback == null)
		{
			throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
		}

		// Looks up by artist name only, with no cache read. The result reaches the callback
		// through the default branch of onSuccess, with onFinish.
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ARTIST_NAME, artistName);
		return makeWebServiceRequest(paramMap, Action.GET_ARTIST_SET_LISTS_FM, callback, true);
	}
     
        
    /**
     * Get the videos of an artist: the cached videos are returned first, then the web service is asked.
     * 
     * @param artistKeyValues the {@link Artist} to lookup
     * @param callback the callback
     * @return {@link PendingResult}&lt;List&lt;Video&gt;&gt; the videos.
     */
    public PendingResult<List<Video>> getArtistVideoList(Artist artistKeyValues, DataCallback<List<Video>> callback)
    {
    	if(callback == null)
    	{
    		throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
    	}

    	String artistId = artistKeyValues.getTapId();
		
		List<Video> videos = null;
		
		// Cached videos are read only for an artist with a database id. The request is always sent
		// with the tap id.
		if(!TmUtil.isEmpty(artistKeyValues.getId()))
		{
    		try
            {
                LOGGER.debug("getArtistVideoList about to query the db for setlists for artist");
                videos = artistDAO.getArtistVideos(artistKeyValues);
                if(!TmUtil.isEmpty(videos))
                {
                    LOGGER.debug("getArtistVideoList got query result for artist, calling back....{} list found.", videos.size());
                    notifySuccess(callback, videos);
                }
            }
    		catch(SQLException e)
    		{
    		    LOGGER.debug("getArtistVideoList failed because of SQLException:{}", e.getMessage());
    		}
    		catch(IllegalArgumentException e)
    		{
    			LOGGER.debug("getArtistVideoList failed because of IllegalArgumentException:{}", e.getMessage());
    		}
		}
		
		LOGGER.debug("getArtistVideoList about to request setlists from web service for artist");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ARTIST_ID, artistId);
        return makeWebServiceRequest(paramMap, Action.GET_ARTIST_VIDEO_LIST, callback, true);
    }
        
    public PendingResult<SetList> getSetListDetail(String setListId, DataCallback<SetList> callback)
    {
    	if(callback == null)
    	{
    		throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
    	}

    	SetList setList = null;
    	List<Song> songs = null;
    	
		boolean getWebServiceUpdate;
		
    	try
		{
    		// A cached set list counts only when it has at least one song; with none it is
    		// discarded and treated as missing.
    		setList = artistDAO.getSetListDetail(setListId);

    		if(setList != null)
    		{
				songs = artistDAO.getSetListSongs(setList.getId());
				setList.setSongs(songs);
    			
    			int songCount = songs != null ? songs.size() : 0;
    			if(songCount>0)
    			{
    				notifySuccess(callback, setList);
    			}
    			else
    			{
    				setList = null;
    			}
    		}

            // Update from the web service unless the cached set list is still fresh
            getWebServiceUpdate = (setList == null || (System.currentTimeMillis() - setList.getLastModified() > THIRTY_SECOND_DATA_THRESHOLD));
        }
        catch (SQLException e)
        {
        	LOGGER.debug("getSetListDetail failed because of SQLException:{}", e.getMessage());
        	getWebServiceUpdate = true;
        }
    	
    	// Trace: a cached list with songs modified 15 seconds ago ends here with no request. One
    	// modified 2 minutes ago is delivered and then refreshed. A SQLException forces the
    	// request.
    	if(!getWebServiceUpdate)
    	{
    		return null;
    	}
    	
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.SETLIST_ID, setListId);
		// Failures reach the callback only when no usable cached list was delivered.
		boolean callbackOnFail = (setList == null);
		return makeWebServiceRequest(paramMap, Action.GET_SET_LIST_DETAIL, callback, callbackOnFail);
    }
    
    /**
     * Returns the cached artists, then makes a web service request that updates the database.
     * 
     * @param alphaIndex if this is not null, use it.  If null, use alphaLetters
     * @param alphaLetters
     * @param callback
     * @return
     */
    public PendingResult<List<Artist>> getArtistForAlphaIndex(String alphaIndex, String[] alphaLetters, DataCallback<List<Artist>> callback)
    {
        if (callback == null)
        {
            throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
        }
    
        List<Artist> artists = null;
        
        try
        {
            // alphaIndex is used when non-null, and alphaLetters otherwise. onSuccess repeats the
            // same choice from the request map when it re-reads the cache after storing the
            // response, so both values are sent even though one is null.
            artists = (alphaIndex != null) ? artistDAO.getArtistsByAlphaIndex(alphaIndex) : artistDAO.getArtistsByOtherIndex(alphaLetters);
            if (artists!=null)
            {
                notifySuccess(callback, artists);
            }
        }
        catch (SQLException e)
        {
            LOGGER.debug("getArtistForAlphaIndex failed because of SQLException:{}", e.getMessage());
        }
        
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ARTIST_ALPHA_INDEX, alphaIndex);
        paramMap.put(ParameterKey.ARTIST_ALPHA_LETTERS, alphaLetters);
        // Failures reach the callback only when the cache returned no list.
        return makeWebServiceRequest(paramMap, Action.GET_ALPHA_INDEXED_ARTISTS, callback, (artists == null));
    }

    public PendingResult<Event> getS3EventDetails(String eventId, boolean returnAvailability, DataCallback<Event> callback)
    {
        if (callback == null)
        {
            throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
        }

        try
        {
            LOGGER.debug("getS3EventDetails about to query the db for event with tap id:{}", eventId);
            // The cached event is enriched before delivery: its artists come from the cache and,
            // when a headliner exists, its set-list count is the number of cached set lists for
            // that artist. Any exception only skips the cached delivery.
            Event event = eventDAO.getEventByTapId(eventId);
            if (event != null)
            {
                LOGGER.debug("getS3EventDetails got query result for event, calling back....{}", event.getTitle());
                event.setArtists(artistDAO.getArtistsForEvent(event.getId()));
                Artist headlinerArtist = event.getHeadlinerArtist();
                if (headlinerArtist != null)
                {
                    List<SetList> setLists = artistDAO.getSetListsForArtist(headlinerArtist);
                    event.setSetListCount(setLists != null ? setLists.size() : 0);
                }
                notifySuccess(callback, event);
            }
        }
        catch (Exception e)
        {
            LOGGER.debug("getS3EventDetails failed because of Exception:{}", e.getMessage());
            Utils.logStackTrace("DataManager.getS3EventDetails()", e);
        }

        LOGGER.debug("getS3EventDetails about to request event details from web service for event with tap id:{}", eventId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.RETURN_AVAILABILITY, returnAvailability);
        // RETURN_AVAILABILITY is read in onSuccess. When it is true, the stored event is sent on
        // in a GET_EVENT_AVAILABILITY request, and onFinish waits for that second result.
        return makeWebServiceRequest(paramMap, Action.GET_S3_EVENT_DETAIL, callback, true);
    }

    public PendingResult<List<Order>> getOrdersPerEvent(Event event, Member member, DataCallback<List<Order>> callback)
    {
        // A null callback throws, while a null event or member is reported as onFailure without
        // onFinish.
        if (callback == null)
        {
            throw new IllegalArgumentException("getOrdersFromEvent() callback cannot be null");
        }
        if (event == null)
        {
            notifyFailure(new IllegalArgumentException("getPurchasedTickets: Event cannot be null."), callback, true);
            return null;
        }
        if (member == null)
        {
            notifyFailure(new IllegalArgumentException("getPurchasedTickets: Member cannot be null."), callback, true);
            return null;
        }

        List<Order> orders = null;
        try
        {
            // Cache-only: the member's orders for the event arrive with onFinish. On failure an
            // IllegalArgumentException replaces the real error, and callbackOnFail is true because
            // orders is still null whenever the query throws.
            orders = eventDAO.getOrdersForEvent(event, member.getEmail());
            LOGGER.debug("getPurchasedTickets got query result for tickets, calling back....");
            notifySuccess(callback, orders, true);
        }
        catch (Exception e)
        {
            LOGGER.debug("getOrdersFromEvent failed while getting orders from db because of Exception:{}", e.getMessage());
            Utils.logStackTrace("DataManager.getPurchasedTickets()", e);
            notifyFailure(new IllegalArgumentException("getOrdersFromEvent: Event orders cannot be found."), callback, (orders == null), true);
        }
        return null;
    }
    
    /*
     * SEARCH LIGHT FUNCTIONS
     */
    public PendingResult<List<Event>> doEventSearchLight(SearchLightConfig searchLightConfig, LatLon location, Member member, boolean reuse, DataCallback<List<Event>> callback)
    {
        // Each config field is copied only when present, and the coordinates are sent as strings
        // built from the LatLon. With a null config, only member details and USE_WEBHISTORY_CACHE
        // are sent.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        
       if (searchLightConfig != null)
        {
            if (searchLightConfig.getQuery() != null)
            {
                paramMap.put(ParameterKey.SEARCH_FILTER,    searchLightConfig.getQuery());
            }
            
            if (location != null)
            {
                paramMap.put(ParameterKey.LAT,          "" + location.getLat());
                paramMap.put(ParameterKey.LONG,         "" + location.getLon());
            }
            
            if (!TmUtil.isEmpty(searchLightConfig.getRadius()))
            {
                paramMap.put(ParameterKey.RADIUS,       searchLightConfig.getRadius());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getStart()))
            {
                paramMap.put(ParameterKey.START,        searchLightConfig.getStart());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getRows()))
            {
                paramMap.put(ParameterKey.ROWS,         searchLightConfig.getRows());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getSortBy()))
            {
                paramMap.put(ParameterKey.SORT_BY,      searchLightConfig.getSortBy());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getVenueIds()))
            {
                paramMap.put(ParameterKey.VENUE_ID,     searchLightConfig.getVenueIds());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getEventIds()))
            {
                paramMap.put(ParameterKey.EVENT_ID,     searchLightConfig.getEventIds());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getArtistIds()))
            {
                paramMap.put(ParameterKey.ARTIST_ID,     searchLightConfig.getArtistIds());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getMarketId()))
            {
                paramMap.put(ParameterKey.MARKET_ID,    searchLightConfig.getMarketId());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getStartDate()))
            {
                paramMap.put(ParameterKey.FILTER_START_DATE, searchLightConfig.getStartDate());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getEndDate()))
            {
                paramMap.put(ParameterKey.FILTER_END_DATE, searchLightConfig.getEndDate());
            }
            if (!TmUtil.isEmpty(searchLightConfig.getFilterCategories()))
            {
                paramMap.put(ParameterKey.CATEGORY_FILTER, searchLightConfig.getFilterCategories());
            }

            if (!TmUtil.isEmpty(searchLightConfig.getFilterSubCategories()))
            {
                paramMap.put(ParameterKey.SUBCATEGORIES_FILTER, searchLightConfig.getFilterSubCategories());
            }
        }
        addMemberDetails(paramMap, member);
        
        // either use the cached data for the search and return or continue with the search
        paramMap.put(ParameterKey.USE_WEBHISTORY_CACHE, reuse);
        // USE_WEBHISTORY_CACHE is always in the map, true or false, so the poller records every
        // successful search in history. Its value is also part of the map passed to
        // getLastSuccessTimeDelta.
        if(reuse)
        {
            long delta = webServiceRequestHistory.getLastSuccessTimeDelta(paramMap, Action.DO_EVENT_SEARCH_LIGHT);
            LOGGER.debug("getMyEventsFromServer delta={}", delta);
            // only reuse cached results if they are fresh
            if (delta <= 0 || delta >= ONE_HOUR_DATA_THRESHOLD)
            {
                // Outside the one-hour window, including a delta of zero or less, the search goes
                // to the web service.
                return makeWebServiceRequest(paramMap, Action.DO_EVENT_SEARCH_LIGHT, callback,true);
            }
            
            try
            {
                // Inside the window, cached market events are used only if there are at least as
                // many as getRows asks for. Trace: rows "20" with 12 cached events clears the
                // history entry and requests; 25 cached events are delivered without onFinish,
                // then onFinish follows. This path needs a non-null config with a numeric rows
                // value.
                List<Event> events = fetchDiscoverEventsFromCachedData(searchLightConfig.getMarketId());
                if(events == null || events.size() < Integer.parseInt(searchLightConfig.getRows()))
                {
                    webServiceRequestHistory.clearDeltaForAction(paramMap, Action.DO_EVENT_SEARCH_LIGHT);
                    return makeWebServiceRequest(paramMap, Action.DO_EVENT_SEARCH_LIGHT, callback, true);   
                }
              
                notifySuccess(callback, events);
            }
            catch(SQLException e)
            {
               // capture the exception and move on...
            }
            
            notifyFinished(callback);
            return null;
        }
        return makeWebServiceRequest(paramMap, Action.DO_EVENT_SEARCH_LIGHT, callback);
    }

    public  void clearDeltaForEventSearchLight()
    {
        this.webServiceRequestHistory.clearDeltaForEventSearchLight();
    }
    
    /**
     * Notify the callback, if any, of a successful result.
     * 
     * @param callback the {@link DataCallback}&lt;T&gt;
     * @param result the result to pass on
     * @param finish if true, onFinish() is also called
     */
    private <T> void notifySuccess(DataCallback<T> callback, T result, boolean finish)
    {
        // A null callback makes every notify helper do nothing. onFinish follows onSuccess only
        // when finish is true.
        if (callback != null)
        {
            LOGGER.debug("fav onSuccess callback={}", callback);
            callback.onSuccess(result);
            if (finish)
            {
                callback.onFinish();
            }
        }
    }

    private <T> void notifySuccess(DataCallback<T> callback, T result)
    {
        notifySuccess(callback, result, false);
    }
    
    private <T> void notifyFinished(DataCallback<T> callback)
    {
        if (callback != null)
        {
            callback.onFinish();
        }
    }

    private <T> void notifyFailure(Throwable t, DataCallback<T> callback, boolean callbackOnFail, boolean onFinishedCallback)
    {
        LOGGER.debug("notifyFailure(), throwable={}, callbackOnFail={}, finished={}, callback={}", t, callbackOnFail, onFinishedCallback, callback);
        
        // callbackOnFail=true with a null callback throws IllegalArgumentException instead of
        // dropping the failure. Otherwise the two flags act separately: (cb, false, true) sends
        // only onFinish, (cb, true, false) only onFailure, and (null, false, true) nothing.
        if (callbackOnFail)
        {
            if (callback == null)
            {
                throw new IllegalArgumentException("notifyFailure() requires a non-null callback parameter when callbackOnFail=" + callbackOnFail);
            }
        }
        
        if (callbackOnFail)
        {
            callback.onFailure(t);
        }

        if (onFinishedCallback && callback != null)
        {
            callback.onFinish();
        }
    }
    /**
     * notifyFailure is a helper to unify the process needed to callback to the Data API client for an event failure.
     * 
     * @param t the Throwable source of the failure
     * @param callback the callback object
     * @param callbackOnFail if true, will perform the callback
     */
    private <T> void notifyFailure(Throwable t, DataCallback<T> callback, boolean callbackOnFail)
    {
        notifyFailure(t, callback, callbackOnFail, false);
    }
        
    /**
     * Add a new {@link PendingJob} to the queue, creating the queue if needed,
     * and submit a poller for the queue.
     * 
     * @param future
     * @param callback
     * @param requestType
     */
    private <T> void listen(Future<T> future, DataCallback<T> callback, int requestType, Map<ParameterKey, Object> paramValues, boolean callbackOnFail)
    {
        // Each request submits its own poller, but the executor has one thread, so pollers run one
        // after another. The first drains the queue and later ones usually find it empty. After
        // shutDown, the executor rejects the submit.
        PendingJob newJob = new PendingJob<T>(future, callback, requestType, paramValues, callbackOnFail);
        if (pendingJobs == null)
        {
            pendingJobs = new ConcurrentLinkedQueue<PendingJob>();
        }
        pendingJobs.add(newJob);
        webServiceListener.submit(new WSResponsePoller());
    }

    private <T> void listen(Future<T> future, DataCallback<T> callback, int requestType, Map<ParameterKey, Object> paramValues)
    {
        listen(future, callback, requestType, paramValues, true);
    }

    /*
     * BEGIN UTILITY METHODS
     */

    private static void debugParams(Map<ParameterKey, ?> data)
    {
        for (Map.Entry<ParameterKey, ?> e : data.entrySet())
        {
            LOGGER.debug("key={} value={}", e.getKey(), e.getValue());
        }
    }
    /*
     * END UTILITY METHODS
     */

    /**
     * Process the web request in another thread.
     * 
     * @return {@link PendingResult}&lt;&gt;, may be null if request fails to get into queue
     */
    private <T> PendingResult<T> makeWebServiceRequest(int requestType, DataCallback<T> callback)
    {
        // Sends a null parameter map, which is passed as is to makeAPICall and stored in the
        // PendingJob.
        return makeWebServiceRequest(null, requestType, callback, true);
    }
    /**
     * Process the web request in another thread.
     * 
     * @param paramMap map used to add parameters to the request
     * @param requestType the action
     * @return {@link PendingResult}&lt;&gt;, may be null if request fails to get into queue
     */
    private <T> PendingResult<T> makeWebServiceRequest(Map<ParameterKey, Object> paramMap, int requestType, DataCallback<T> callback)
    {
        return makeWebServiceRequest(paramMap, requestType, callback, true);
    }
    /**
     * Process the web request in another thread.
     * 
     * @param paramMap map used to add parameters to the request
     * @param requestType the action
     * @return {@link PendingResult}&lt;&gt;, may be null if request fails to get into queue
     */
    private <T> PendingResult<T> makeWebServiceRequest(Map<ParameterKey, Object> paramMap, int requestType, DataCallback<T> callback, boolean callbackOnFail)
    {
        LOGGER.debug("makeWebServiceRequest() timing: thread={}, action={}, connected={} start.",
                     Thread.currentThread().getName(), requestType, this.connectivityStatus);
        // Requests start only when the status says to act online or is still UNKNOWN. Otherwise
        // the failure is reported at once with onFinish, following callbackOnFail, and null is
        // returned.
        if (!(connectivityStatus.shouldActOnline() || connectivityStatus.equals(ConnectivityStatus.UNKNOWN)))
        {
            DataOperationException e = new DataOperationException("Unable to make web service request(" + requestType + "), " + "no network connection available.");
            // The SSL failure handled below is given the same error code.
            e.setErrorCode("android_4000");
            notifyFailure(e, callback, callbackOnFail, true);
            return null;
        }
        
        Future<T> future = null;
        boolean remoteStarted = true;

        Progress progress = null;
        try
        {
            // makeAPICall runs on the caller's thread and returns the Future the poller waits on,
            // with every DAO passed along. The job is queued before onProgress fires, so the
            // poller thread can handle the result before the caller sees STARTING_REMOTE_CALL.
            future = getWebService(requestType).makeAPICall(requestType, paramMap, callback, eventDAO, venueDAO, artistDAO, favoriteDAO, categoryDAO);
            remoteStarted = true;
            listen(future, callback, requestType, paramMap, callbackOnFail);

            progress = Progress.STARTING_REMOTE_CALL;
            if (callback != null)
            {
                callback.onProgress(progress);
            }
            
            return toPendingResult(future);
        }
        catch (DataOperationException dataOperationException)
        {
            LOGGER.debug("makeWebServiceRequest() dataOperationException", dataOperationException);
            // When makeAPICall throws, progress is still null. An SSL cause gets the shared error
            // code and onFinish. Any other cause is also reported with onFinish, because
            // remoteStarted is true, and the later onProgress call is skipped.
            if (dataOperationException.getCause() instanceof SSLException)
            {
                dataOperationException.setErrorCode("android_4000");
                notifyFailure(dataOperationException, callback, callbackOnFail, true);
            }
            else
            {
                // no onFinish if web request starts
                notifyFailure(dataOperationException, callback, callbackOnFail, (progress == Progress.STARTING_REMOTE_CALL) ? false : remoteStarted);
            }
            if (callback != null && progress != null)
            {
                callback.onProgress(progress);
            }
            return null;
        }
    }

    /**
     * Applies the same merge as the event-detail branch of onSuccess: cached dates are kept when
     * the new event has neither a start date nor date text, and the cached image when the new one
     * is empty or a default category image. A write failure is printed, and the callback still
     * receives true with onFinish, even for a null event.
     */
    public PendingResult<Boolean> upsertEventDatabase(Event event, DataCallback<Boolean> callback)
    {
        LOGGER.debug("DataManager.upsertEventDatabase()");
        if (event != null)
        {
            event.refreshArtistNames();
            event.refreshSearchSummary();
            try
            {
                Event oldEvent = eventDAO.getEventByTapId(event.getTapId());
                if (event.getStartDate() == null && TmUtil.isEmpty(event.getEventDateText()) && oldEvent != null)
                {
                    event.setStartDate(oldEvent.getStartDate());
                    event.setEndDate(oldEvent.getEndDate());
                    event.setEventDateText(oldEvent.getEventDateText());
                    event.setAllDayEvent(oldEvent.isAllDayEvent());
                }
                if ((TmUtil.isEmpty(event.getImageURL()) || CategoryImageHelper.isDefaultImageUrl(event.getImageURL())) && oldEvent != null)
                {
                    event.setImageURL(oldEvent.getImageURL());
                }
                eventDAO.upsertEvent(event, artistDAO, venueDAO);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            LOGGER.debug("DataManager.upsertEventDatabase()-Completed");
        }
        notifySuccess(callback, true, true);
        return null;
    }

    public PendingResult<Boolean> insertOrderDatabase(String eventTapId, Order order, DataCallback<Boolean> callback)
    {
        LOGGER.debug("DataManager.insertOrderDatabase()");
        // The order is attached to the cached event with that tap id. An empty tap id or a null
        // order skips the write, and the callback receives true with onFinish in every case.
        if (!TmUtil.isEmpty(eventTapId) && order != null)
        {
            try
            {
                Event event = eventDAO.getEventByTapId(eventTapId);
                eventDAO.insertOrder(order, event.getId());
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            LOGGER.debug("DataManager.insertOrderDatabase()-Completed");
        }
        notifySuccess(callback, true, true);
        return null;
    }

    /**
     * Runs on the poller thread for each finished job with a non-null result. It marks
     * connectivity feedback ONLINE, then switches on the action to write the result into the cache
     * and notify the callback. An exception from any branch is reported through notifyFailure with
     * onFinish, using the job's callbackOnFail.
     */
    private void onSuccess(Object result, PendingJob job)
    {
        // Used as the fallback answer by GET_CATEGORIES and GET_COUNTRY_LIST when the cache
        // re-read comes back empty.
        Object originalResult = result;
        LOGGER.debug("{} onSuccess, result={}", job.getAction(), result);
        long timing = System.currentTimeMillis();
        if (!getConnectivityFeedback().isOnline())
        {
            setConnectivityFeedback(ConnectivityStatus.ONLINE);
        }

        // handle the callback
        DataCallback callback = job.getCallback();
        job.callBackOnFail();
        // Map holds details needed to process
        Map<ParameterKey, Object> paramMap = job.getParamMap();
        try
        {
            List<Event> eventsToRequest = null;
            switch (job.getAction())
            {
                case Action.DO_EVENT_SEARCH_LIGHT:
                {
                    List<Event> apiEvents = (List<Event>) result;
                    // The market id is read with a String cast, so it must be put as a String;
                    // doEventSearchLight copies it from the config. Without one, the results are
                    // only delivered, not cached.
                    String marketId = (String) job.getParamMap().get(ParameterKey.MARKET_ID);
                    if (marketId != null)
                    {
                        upsertSearchLightEventsToDBcache(apiEvents, marketId);
                    }
                    notifySuccess(callback, result, true);
                    break;
                }

                case Action.DO_ARTIST_SEARCH_FOR_LOCAL_UPDATE:
                {
                    List<Artist> artists = (List<Artist>) result;
                    // Artists are inserted and the response is delivered without onFinish.
                    artistDAO.insertArtists(artists);
                    notifySuccess(callback, result);
                    break;
                }

                case Action.DO_EVENT_SEARCH_FOR_LOCAL_UPDATE:
                {
                    List<Event> response = (List<Event>) result;
                	// Stores only the event rows, as featured merges do, and delivers without
                	// onFinish.
                	eventDAO.insertEventsOnly(response);
                	notifySuccess(callback, result);
                    break;
                }

                case Action.DO_VENUE_SEARCH_FOR_LOCAL_UPDATE:
                {
                    List<Venue> venues = (List<Venue>) result;
                    Map<ParameterKey, Object> venueParamMap = job.getParamMap();
                    // Returned venues with no market inherit the request's MARKET_ID. All venues
                    // are then upserted with a null cached-venue map and delivered without
                    // onFinish.
                    if (venueParamMap.containsKey(ParameterKey.MARKET_ID))
                    {
                        String marketId = venueParamMap.get(ParameterKey.MARKET_ID).toString();
                        for (Venue venue : venues)
                        {
                            if (venue.getMarketId() == null && !TmUtil.isEmpty(marketId))
                            {
                                venue.setMarketId(marketId);
                            }
                        }
                    }
                    venueDAO.upsertVenues(venues, null);
                    notifySuccess(callback, result);
                    break;
                }

                case Action.GET_ALPHA_INDEXED_ARTISTS:
                {
                    // Update the db...
                    List<Artist> upsertedArtists = (List<Artist>)result;
                    // The callback gets the cache's list after the upsert, not the raw response,
                    // using the same index choice as getArtistForAlphaIndex. A null list means no
                    // callback at all, not even onFinish.
                    artistDAO.upsertArtists(upsertedArtists);
                    
                    Map<ParameterKey, Object> uiParamMap = job.getParamMap();
                    String alphaIndexStr   = (String)uiParamMap.get(ParameterKey.ARTIST_ALPHA_INDEX);
                    String[] alphaLetters = (String[])uiParamMap.get(ParameterKey.ARTIST_ALPHA_LETTERS);
                    
                    List<Artist> allDbArtistList = null;
                    
                    if(alphaIndexStr != null)
                    {
                    	allDbArtistList = artistDAO.getArtistsByAlphaIndex(alphaIndexStr);
                    }
                    else
                    {
                    	allDbArtistList = artistDAO.getArtistsByOtherIndex(alphaLetters);
                    }
                    
                    if(allDbArtistList != null)
                    {
                        notifySuccess(callback, allDbArtistList);
                    }
                    break;
                }

                case Action.GET_ARTIST_BIO:
                {
                    // The callback is answered and finished before the cache write, so it never
                    // waits on the database. The bio is then stored on the cached artist whose tap
                    // id equals the bio's id.
                    notifySuccess(callback, result, true);
                    LOGGER.debug("{} result:{}", job.getAction(), result);

                	Artist artistKeyValues2 = new Artist();
                	artistKeyValues2.setTapId(((ArtistBio)result).getId());
                	Artist artist = artistDAO.getArtistDetail(artistKeyValues2);
                	artist.setBiography(((ArtistBio)result).getBio());
                    
                    long artistId =  artistDAO.upsertArtist(artist);
                    
                    LOGGER.debug("artist upserted, newArtistId={}", artistId);
                    break;
                }

				case Action.GET_ARTIST_DETAILS:
				{
                    LOGGER.debug("{} onSuccess, artist id={}", job.getAction(), ((Artist) result).getId());
					// The upsert returns the row id, which replaces the artist's id, so the caller
					// holds the cached row's id.
					if (result != null)
					{
						long artistId =  artistDAO.upsertArtist((Artist) result);
						LOGGER.debug("artist upserted, newArtistId=" + artistId);
						((Artist) result).setId(String.valueOf(artistId));
					}
                    notifySuccess(callback, result, true);
					break;
				}

                case Action.GET_ARTIST_SET_LISTS:
                {
                	// The set lists are stored against the Artist sent with the request, and the
                	// caller receives the cache's list for that artist, with onFinish.
                	Artist artistKeyValues = (Artist)job.getParamMap().get(ParameterKey.ARTIST);
                	artistDAO.upsertArtistSetLists((List<SetList>)result, artistKeyValues);
                	notifySuccess(callback, artistDAO.getSetListsForArtist(artistKeyValues), true);
                    LOGGER.debug("setlists upserted, success!");
                    break;
                }

                case Action.GET_ARTIST_VIDEO_LIST:
                {
                    LOGGER.debug("{} result:{}", job.getAction(), result);
                    // The response is delivered and finished first, then each video is upserted in
                    // turn; an exception stops the remaining videos.
                    notifySuccess(callback, result, true);
                    List<Video> list = (List<Video>)result;

                    if(list != null)
                    {
	                    for(int i=0; i<list.size(); i++)
	                    {
	                    	Video set = list.get(i);
	                    	artistDAO.upsertVideo(set);
	                    }
                    }
                    break;
                }

                case Action.GET_BRANDING_DETAIL:
                {
                	Map<ParameterKey, Object> paramMap2 = job.getParamMap();
                	// The branding is stored only when an event with the requested tap id is
                	// cached. RETURN_DATA decides whether the callback gets the branding with
                	// onFinish or only onFinish. It must be present, as getBrandingDetailEvent
                	// always sets it, because it is unboxed directly.
                	String tapId = (String)paramMap2.get(ParameterKey.EVENT_ID);
                	BrandingDetail brandingDetail = (BrandingDetail) result;
                	
                    Event event = eventDAO.getEventByTapId(tapId);
                    if(event != null)
                    {
                    	eventDAO.upsertBrandingDetail(brandingDetail, event.getId());
                    }
                    if((Boolean)paramMap2.get(ParameterKey.RETURN_DATA))
                    {
                        notifySuccess(callback, brandingDetail, true);
                    }
                    else
                    {
                        notifyFinished(callback);
                    }
                	break;
                }

                case Action.GET_BOUNDING_BOXES:
                    // Replaces the whole cached set of boxes instead of merging.
                    boundingBoxDAO.replaceBoundingBoxes((List<BoundingBox>) result);
                    notifySuccess(callback, result, true);
                    break;

                case Action.GET_CATEGORIES:
                {
                    // The categories are inserted and then re-read, so the callback sees what the
                    // cache holds; the raw response is the fallback when the re-read returns null.
                    categoryDAO.insertCategories((CategoryMap) result);
                    LOGGER.debug("GET_CATEGORIES inserted, success!");
                    CategoryMap upsertedCategoryMap = categoryDAO.getCategories();
                    notifySuccess(callback, upsertedCategoryMap != null ? upsertedCategoryMap : originalResult, true);
                    break;
                }

                case Action.GET_COUNTRY_LIST:
                {
                    // The re-read is filtered by the available country ids, and the raw response
                    // is sent when that filtered list is empty. Trace: 40 countries returned with
                    // available ids [1, 2] delivers only the cached matches for 1 and 2.
                    eventDAO.insertCountries((List<Country>) result);
                    LOGGER.debug("countries inserted, success!");
                    int[] ids = getAvailableCountryList();
                    List<Country> countriesList = eventDAO.getCountriesList(ids);
                    notifySuccess(callback, !TmUtil.isEmpty(countriesList) ? countriesList : originalResult, true);
                    break;
                }

                case Action.GET_EVENT_AVAILABILITY:
                case Action.GET_S3_EVENT_DETAIL:
                case Action.GET_TAP_EVENT_DETAIL:
                {
                	// Shared by the three event-detail actions, including the availability
                	// follow-up that this branch starts itself. Display fields are recomputed
                	// before merging with the cached copy.
                	Event updatedEvent = (Event)result;
                	
                	updatedEvent.refreshArtistNames();
                	updatedEvent.refreshSearchSummary();
                	
                	Event oldEvent = eventDAO.getEventByTapId(updatedEvent.getTapId());
                	// Cached dates survive only when the response has neither a start date nor
                	// date text.
                	if (updatedEvent.getStartDate() == null && TmUtil.isEmpty(updatedEvent.getEventDateText()) && oldEvent != null)
                	{
                		updatedEvent.setStartDate(oldEvent.getStartDate());
                		updatedEvent.setEndDate(oldEvent.getEndDate());
                		updatedEvent.setEventDateText(oldEvent.getEventDateText());
                		updatedEvent.setAllDayEvent(oldEvent.isAllDayEvent());
                	}
                	// The cached image wins whenever the cached event has one, and also when the
                	// response image is empty or a default category image. Trace: cached "a.jpg"
                	// with response "b.jpg" keeps "a.jpg"; no cached image with response "b.jpg"
                	// keeps "b.jpg". The second lookup runs only when the first found nothing.
                	if (TmUtil.isEmpty(updatedEvent.getImageURL()) || CategoryImageHelper.isDefaultImageUrl(updatedEvent.getImageURL()) || (oldEvent!=null && !TmUtil.isEmpty(oldEvent.getImageURL())))
                	{
                		oldEvent = (oldEvent != null) ? oldEvent : eventDAO.getEventByTapId(updatedEvent.getTapId());
                		if (oldEvent != null)
                		{
                    		updatedEvent.setImageURL(oldEvent.getImageURL());
                		}
                	}
                	
                	// Barcode settings are copied from the cache only for TAP detail responses,
                	// and only when a cached event exists.
                	if (job.getAction() == Action.GET_TAP_EVENT_DETAIL && oldEvent != null)
                	{
                		updatedEvent.setSupportsMDBarcodes(oldEvent.supportsMDBarcodes());
                		updatedEvent.setBarcodeFormat(oldEvent.getBarcodeFormat());
                	}
                	
                	// save event-level data
                	long eventDatabaseId = eventDAO.upsertEvent(updatedEvent, artistDAO, venueDAO);
                    // The caller receives the event carrying its cache row id.
                    updatedEvent.setId(eventDatabaseId + "");

                    Venue venue = updatedEvent.getVenue();
                    // A missing seating-chart URL is filled from the cached venue row when that
                    // row has one. A cached venue row must exist for the venue id.
                    if(venue != null && venue.getId() != null && TmUtil.isEmpty(venue.getSeatingChartURL()))
                    {
                    	String seatingUrl = venueDAO.getVenueDetail(venue.getId()).getSeatingChartURL();
                    	if (!TmUtil.isEmpty(seatingUrl))
                    	{
                    		venue.setSeatingChartURL(seatingUrl);
                    	}
                    }
                    
                    boolean retrieveAvailability = paramMap.containsKey(ParameterKey.RETURN_AVAILABILITY) ? (boolean)paramMap.get(ParameterKey.RETURN_AVAILABILITY) : false;
                    
                    // For an S3 detail with availability requested, the same map, now also holding
                    // EVENT, is reused for a GET_EVENT_AVAILABILITY request with callbackOnFail
                    // false, and the event is delivered without onFinish. That follow-up returns
                    // to this branch under its own action, takes the else path and finishes the
                    // callback.
                    if (job.getAction() == Action.GET_S3_EVENT_DETAIL && retrieveAvailability)
                    {
                        LOGGER.debug("onSuccess GET_S3_EVENT_DETAIL");
                    	paramMap.put(ParameterKey.EVENT, updatedEvent);
                    	makeWebServiceRequest(paramMap, Action.GET_EVENT_AVAILABILITY, callback, false);
                    	notifySuccess(callback, updatedEvent);
                    }
                    else
                    {
                        notifySuccess(callback, updatedEvent, true);
                    }
                	break;
                }

                case Action.GET_HELLO_WORLD:
                    // Delivered without onFinish.
                    notifySuccess(callback, result);
                    break;

				case Action.GET_EVENT_FOR_ARTIST:
				{
                    LOGGER.debug("{} result:{}", job.getAction(), result);
                    // Each event gets its display fields refreshed, takes the cached image only
                    // when its own is empty or a default, is upserted, and receives its row id.
                    for (Event event : (List<Event>) result)
                    {
                        event.refreshArtistNames();
                        event.refreshSearchSummary();
                        
                        if (TmUtil.isEmpty(event.getImageURL()) || CategoryImageHelper.isDefaultImageUrl(event.getImageURL()))
                        {
                            Event oldEvent = eventDAO.getEventByTapId(event.getTapId());
                            if (oldEvent != null)
                            {
                                event.setImageURL(oldEvent.getImageURL());
                            }
                        }
                        long newEventId = eventDAO.upsertEvent(event, artistDAO, venueDAO);
                        event.setId(newEventId + "");
                        LOGGER.debug("event upserted, id={}", newEventId);
                    }
                    // The callback receives the upserted response list, whose events carry row
                    // ids, without onFinish.
                    if (callback != null)
                    {
                        Map<ParameterKey, Object> artistParamMap = job.getParamMap();
                        Artist searchArtist = (Artist)artistParamMap.get(ParameterKey.ARTIST);
                        Date selectedStartDate = (Date)artistParamMap.get(ParameterKey.DATE);
                        String userId = (String)artistParamMap.get(ParameterKey.USERNAME);
                        eventDAO.getEventsForArtist(searchArtist, selectedStartDate, artistDAO, userId);
                        
                        notifySuccess(callback, (List<Event>)result);
                    }
            		break;
				}

                case Action.GET_MARKET_DETAILS:
                {
                    // Re-reads the market from the cache with the request's parameters and marks
                    // it downloaded. CATEGORY_FILTER is unboxed directly, and the market must be
                    // found in the cache.
                    String mId = (String)paramMap.get(ParameterKey.MARKET_ID);
                    String uId = (String)paramMap.get(ParameterKey.USERNAME);
                    String pWrd = (String)paramMap.get(ParameterKey.PASSWORD);
                    Market marketDetailResult = getMarketDetailsFromDatabase(mId, (String)paramMap.get(ParameterKey.MARKET_NAME), uId, (Boolean)paramMap.get(ParameterKey.CATEGORY_FILTER));
                    marketDetailResult.setDownloaded(true);
                    notifySuccess(callback, marketDetailResult, true);
                    break;
                }

                case Action.GET_ORDER_DETAIL:
                {
                    Map<ParameterKey, Object> orderParamMap = job.getParamMap();
                    String userId = (String)orderParamMap.get(ParameterKey.USERNAME);
                    String orderId = (String)orderParamMap.get(ParameterKey.ORDER_ID);
                	Event originalPE = (Event)orderParamMap.get(ParameterKey.EVENT);
		            // Each ticket's barcode-request flag comes from the cache's expiry check for
		            // this user. When the request map holds an EVENT, the tickets are stored by
		            // order and the callback gets the cache's version; otherwise it gets the
		            // response tickets.
		            List<PurchasedTicket> tickets = (ArrayList<PurchasedTicket>)result;
		            
		            for(PurchasedTicket pt : tickets)
		            {
		                pt.setRequestBarcode(eventDAO.isBarcodeExpired(userId, pt.getBarcodeId()));
		            }
		            
		            if(originalPE != null)
		            {
		            	//  inserts ticket to order, order to event, and account to event
			        	eventDAO.upsertPurchasedTicketsByOrder(userId, tickets, originalPE, orderId);
			            tickets = eventDAO.getPurchasedTickets(originalPE, orderId, userId, false);
			        }
		            
			        notifySuccess(callback, tickets, true);
                	break;
                }

                case Action.GET_ORDER_HISTORY:
                {
                    Map<ParameterKey, Object> myEventsParamMap = job.getParamMap();
                	String userId = (String)myEventsParamMap.get(ParameterKey.USERNAME);
                    LOGGER.debug("{} onSuccess() about to upsertOrders.", job.getAction());
                    // Order history is stored first and the member's events are read back. Events
                    // missing an image, a venue, a venue name or a venue timezone are collected as
                    // incomplete, while section headers and empty rows are skipped.
                    eventDAO.upsertOrders(userId, ((OrderHistoryPage)result).getEvents(), venueDAO);
                    LOGGER.debug("{} onSuccess() orders upserted.", job.getAction());
                    AdapterListEvent response = eventDAO.getMyEvents(userId);
                    for (AdapterItemEvent header : response.getList())
                    {
                        if(header == null || header.isSectionHeader())
                        {
                            continue;
                        }
                        Event tmpEvent = header.getEvent();
                        
                        if(tmpEvent == null)
                        {
                            continue;
                        }
                        
                        LOGGER.debug("{} onSuccess() checking event:{}", job.getAction(), tmpEvent);
                        if (TmUtil.isEmpty(tmpEvent.getImageURL()) || tmpEvent.getVenue()==null || TmUtil.isEmpty(tmpEvent.getVenue().getVenueName()) || TmUtil.isEmpty(tmpEvent.getVenue().getTimeZone()))
                        {
                            if (eventsToRequest == null)
                            {
                                eventsToRequest = new ArrayList<Event>();
                            }
                            eventsToRequest.add(tmpEvent);
                            LOGGER.debug("{} onSuccess() added event:{}", job.getAction(), tmpEvent);
                        }
                    }
                    
                    // events whose tap id has 13 characters are looked up in the discovery service
                    List<Event> idEvents = new ArrayList<Event>();
                    List<Event> apiEventList = ((OrderHistoryPage)result).getEvents();
                    if (!TmUtil.isEmpty(apiEventList))
                    {
                        for (Event ev : apiEventList)
                        {
                            if (ev.getTapId().length() == 13)
                            {
                                idEvents.add(ev);
                            }
                        }
                    }
                    
                    // Response events whose tap id is exactly 13 characters take precedence. When
                    // any exist, the job's own map is reused for a
                    // DISCOVERY_MULTIPLE_EVENT_DETAILS request with the same callback and failure
                    // policy, and the callback hears nothing until that request returns.
                    if(!TmUtil.isEmpty(idEvents))
                    {
                        myEventsParamMap.put(ParameterKey.USERNAME,    userId);
                        myEventsParamMap.put(ParameterKey.DISCO_3PE,    true);
                        myEventsParamMap.put(ParameterKey.EVENTS,       idEvents);
                        makeWebServiceRequest(myEventsParamMap, Action.DISCOVERY_MULTIPLE_EVENT_DETAILS, job.getCallback(), job.callBackOnFail());
                    }
                    else if (TmUtil.isEmpty(eventsToRequest))
                    {
                        LOGGER.debug("{} onSuccess() there are no events to request.", job.getAction());
                        notifySuccess(callback, response, true);
                    }
                    else
                    {
                        // Both remaining branches deliver the cached list with onFinish. When
                        // incomplete events exist, they are also left in the map under EVENTS with
                        // RETURN_DATA set.
                        LOGGER.debug("{} onSuccess() there are {} events to request.", job.getAction(), eventsToRequest.size());
                        for (Event tmpEvent : eventsToRequest)
                        {
                            LOGGER.debug("{} onSuccess() eventsToRequest event:{}", job.getAction(), tmpEvent);
                        }
                        LOGGER.debug("{} onSuccess() submitting request for event details...", job.getAction());
                        myEventsParamMap.put(ParameterKey.EVENTS, eventsToRequest);
                        myEventsParamMap.put(ParameterKey.RETURN_DATA, true);
                        notifySuccess(callback, response, true);
                    }
                    break;
                }

                // Nothing is delivered for this action, not even onFinish.
                case Action.GET_TICKET_TRANSFER_STATUS:
                    break;

                case Action.GET_S3_ALL_EVENTS_DETAIL:
                {
                    Map<ParameterKey, Object> paramMapCallback = job.getParamMap();
                    if (!TmUtil.isEmpty((List<Event>) result))
                    {
                        // MARKET_ID is cast to Integer here. When the cache holds venues, each
                        // response venue that is cached has its name, timezone and any market id
                        // copied onto the cached venue, which then replaces it on the event;
                        // uncached venues with no market get the request's market. With an empty
                        // cache, venues stay as received.
                        String mId = ((Integer) paramMapCallback.get(ParameterKey.MARKET_ID)).toString();
                        Map<String, Venue> venueCache = venueDAO.getAllVenues();
                        if (!TmUtil.isEmpty(venueCache.values()))
                        {
                            for (Event extractedEvent : (List<Event>) result)
                            {
                                Venue extractedVenue = extractedEvent.getVenue();
                                Venue cachedVenue = venueCache.get(extractedVenue.getId());
                                if (cachedVenue != null)
                                {
                                    cachedVenue.setVenueName(extractedVenue.getVenueName());
                                    cachedVenue.setTimeZone(extractedVenue.getTimeZone());
                                    if (!TmUtil.isEmpty(extractedVenue.getMarketId()))
                                    {
                                        cachedVenue.setMarketId(extractedVenue.getMarketId());
                                    }
                                    extractedEvent.setVenue(cachedVenue);
                                }
                                else if (TmUtil.isEmpty(extractedVenue.getMarketId()))
                                {
                                    extractedVenue.setMarketId(mId);
                                }
                            }
                        }
                        eventDAO.updateEvents((List<Event>) result, venueDAO);
                    }
                    // RETURN_DATA, when present and true, makes the callback get the member's
                    // events from the cache with onFinish; otherwise it gets only onFinish.
                    boolean hasReturnData = (paramMapCallback.containsKey(ParameterKey.RETURN_DATA) && (Boolean) paramMapCallback.get(ParameterKey.RETURN_DATA)) ? true : false;
                    LOGGER.debug("{} returnData={}", job.getAction(), hasReturnData);
                    if (!hasReturnData)
                    {
                        notifyFinished(callback);
                    }
                    else
                    {
                        String userId = (String)paramMapCallback.get(ParameterKey.USERNAME);
                        notifySuccess(callback, eventDAO.getMyEvents(userId), true);
                    }
                    break;
                }

                case Action.GET_SET_LIST_DETAIL:
                {
                	SetList upsertSetList = (SetList)result;
                	// The set list is stored, then read back by server id and given its cached
                	// songs. The callback receives the response object, without onFinish.
                	artistDAO.upsertSetList(upsertSetList);
                    LOGGER.debug("setlist upserted, success!");

                    SetList upsertedSetList = artistDAO.getSetListDetail(upsertSetList.getServerId());
                    List<Song> upsertedSongs = artistDAO.getSetListSongs(upsertedSetList.getId());
                    upsertedSetList.setSongs(upsertedSongs);
                	notifySuccess(callback, result);
                	break;
                }

                case Action.GET_TAP_FEATURED_EVENTS:
                {
                    Map<ParameterKey, Object> paramMap1 = job.getParamMap();
                    // MARKET_ID must be an Integer for this cast. The events are delivered with
                    // onFinish whether or not they were written.
                    if((Boolean)paramMap1.get(ParameterKey.USE_WEBHISTORY_CACHE))
                    {
                        upsertFeaturedEventsToDB((List<Event>)result, String.valueOf(((Integer)paramMap1.get(ParameterKey.MARKET_ID)).intValue()));
                    }
                    notifySuccess(callback, result, true);
                    break;
                }

                case Action.GET_TAP_TICKETS:
                {
                    Map<ParameterKey, Object> ticketsParamMap = job.getParamMap();
                    String userId = (String)ticketsParamMap.get(ParameterKey.USERNAME);
                	Event event = (Event)ticketsParamMap.get(ParameterKey.EVENT);
                    String orderId = (String)ticketsParamMap.get(ParameterKey.ORDER_ID);
            		// ORDER_DATE is unboxed as a Long and ORDER_DISPLAY_ID is read as a String, so
            		// both must be put with those types. A response order with no id takes the
            		// requested id and display id, and a positive order date overrides the
            		// response date.
            		long orderDate = (Long)ticketsParamMap.get(ParameterKey.ORDER_DATE);
		            Order order = (Order)result;
		            if (TmUtil.isEmpty(order.getId()))
		            {
		                order.setId(orderId);
		                order.setDisplayId((String)ticketsParamMap.get(ParameterKey.ORDER_DISPLAY_ID));
		            }
		            if (orderDate > 0L)
		            {
		                order.setDate(orderDate);
		            }
		            List<PurchasedTicket> tickets = order.getPurchasedTickets();
		            // The order row is written, the user's old tickets for this event and order
		            // are deleted, and the response tickets inserted. Only tickets that got a
		            // positive row id receive their id, barcode flag and, for e-ticket service
		            // levels, their sub-delivery levels.
		            eventDAO.insertOrder(order, event.getId());
		            eventDAO.deletePurchasedTickets(event, orderId, userId);
		            for (PurchasedTicket ticket : tickets)
		            {
		                long ticketId = eventDAO.insertPurchasedTicket(ticket, orderId, event);
		                if (ticketId > 0L)
		                {
		                    ticket.setId(Long.toString(ticketId));
		                    ticket.setRequestBarcode(eventDAO.isBarcodeExpired(userId, ticket.getBarcodeId()));
		                    DeliveryOption deliveryOption = ticket.getDeliveryOption();
		                    if (deliveryOption != null && DeliveryServiceType.isETicket(deliveryOption.getServiceLevel()))
		                    {
		                        eventDAO.upsertETicketSubDelivery(ticket.getId(), deliveryOption.getDeliveryOptionServiceLevels());
		                    }
		                }
		            }
		            // The ticket list taken from the order is sorted by its natural order before
		            // the order is delivered with onFinish.
		            Collections.sort(tickets);
		            notifySuccess(callback, order, true);
		            break;
                }

                case Action.GET_USER_PREFERENCES:
                    notifySuccess(callback, result, true);
                    LOGGER.debug("{} result:{}", job.getAction(), result);
                    break;

                case Action.GET_VENUE_DETAILS:
                {
                    LOGGER.debug("{} result:{}", job.getAction(), result);
                    // The callback receives the cached venue read back by its new row id, with
                    // onFinish, instead of the raw response.
                    long newVenueId = venueDAO.upsertVenue((Venue) result);
                    notifySuccess(callback, venueDAO.getVenueDetail("" + newVenueId), true);
                    LOGGER.debug("venue upserted, id={}", newVenueId);
                    break;
                }

                case Action.GET_VENUE_EVENTS:
                {
                    LOGGER.debug("{} result:{}", job.getAction(), result);
                    // Events are upserted together with their artists only. The callback then gets
                    // the cache's events for the requested venue, date and user, without onFinish.
                    for (Event event : (List<Event>) result)
                    {
                        event.refreshSearchSummary();
                        event.refreshArtistNames();
                        if (TmUtil.isEmpty(event.getImageURL()) || CategoryImageHelper.isDefaultImageUrl(event.getImageURL()))
                        {
                            Event oldEvent = eventDAO.getEventByTapId(event.getTapId());
                            if (oldEvent != null)
                            {
                                event.setImageURL(oldEvent.getImageURL());
                            }
                        }
                        eventDAO.upsertEventAndArtists(event, artistDAO);
                    }
                    if (callback != null)
                    {
                        Map<ParameterKey, Object> venueParamMap = job.getParamMap();
                        Venue searchVenue = (Venue) venueParamMap.get(ParameterKey.VENUE);
                        Date selectedStartDate = (Date)venueParamMap.get(ParameterKey.DATE);
                        String userId = (String)venueParamMap.get(ParameterKey.USERNAME);
                        List<Event> cachedExpandedEventIds = eventDAO.getEventsForVenue(searchVenue, selectedStartDate, userId);
                        notifySuccess(callback, cachedExpandedEventIds);
                    }
                    break;
                }

                case Action.LOAD_MARKET:
                {
                    // Builds a Market from today's cached featured events and marks it downloaded.
                    // With a username, an order-history request is chained with the same callback,
                    // and onFinish is sent here only if that request returned null; otherwise the
                    // history result ends the exchange.
                    Calendar cal =  Calendar.getInstance();
                    Date today = Utils.getStartOfToday();
                    cal.setTime(today);
                    Date startDate = cal.getTime();
        			Integer marketIdInt = (Integer)paramMap.get(ParameterKey.MARKET_ID);
        			String marketName = (String)paramMap.get(ParameterKey.MARKET_NAME);
                    List<Event> featuredEvents = eventDAO.getFeaturedEvents(startDate, Integer.toString(marketIdInt.intValue()));
                    Market marketResult = new Market();
    				marketResult.setId(Integer.toString(marketIdInt.intValue()));
    				marketResult.setMarketName(marketName);
    				marketResult.setFeatured(featuredEvents);
                    marketResult.setDownloaded(true);

    				String username  = (String)paramMap.get(ParameterKey.USERNAME);
    				String password  = (String)paramMap.get(ParameterKey.PASSWORD);
        			String oauthToken    = (String)paramMap.get(ParameterKey.OAUTH);
        			
        			// fall down to get my events from server
                    LOGGER.debug("onSuccess LOAD_MARKET, about to get My Events");
                    if (username != null)
        			{
                        LOGGER.debug("onSuccess LOAD_MARKET, username={}", username);
        				PendingResult<AdapterListEvent> pendingCallback2 = this.getMyEventsFromServer(username, password, oauthToken, marketIdInt.intValue(), callback, false);
        				LOGGER.debug("onSuccess LOAD_MARKET, PendingResult={}", pendingCallback2);
                        notifySuccess(callback, marketResult, (pendingCallback2==null));
        			}
                    else
                    {
                        notifySuccess(callback, marketResult, true);
                    }
                    break;
                }

                case Action.SIGN_IN:
                case Action.SIGN_UP:
                {
                    if (result == null)
                    {
                        break;
                    }
                    Integer marketIdInt = (Integer)job.getParamMap().get(ParameterKey.MARKET_ID);
                    String username = ((Member) result).getEmail();
                    String password = ((Member) result).getPassword();
                    String oauthToken = ((Member) result).getOAuthToken();
                    
                    // if not good creds do not try to get my events
                    if (TmUtil.isEmpty(username))
                    {
                        // A Member without an email ends the handling here with no callback.
                        break;
                    }

                    // When connectivityStatus is not online, the member is delivered without
                    // onFinish and no events are fetched.
                    if (!getConnectivityStatus().isOnline())
                    {
                        notifySuccess(callback, result);
                        break;
                    }

                    // proxy the callback for events
                    MyEventsCallback callback2 = new MyEventsCallback(callback, (Member)result);
                    this.getMyEventsFromServer(username, password, oauthToken, marketIdInt.intValue(), callback2, true);
                    break;
                }

                case Action.DISCOVERY_MULTIPLE_EVENT_DETAILS:
                {
                    Map<ParameterKey, Object> discoParamMap = job.getParamMap();
                    // With DISCO_3PE true, as set by the order-history branch, each returned event
                    // is merged into its cached row by copyDiscoveryEventDetailsToTapEvent, all
                    // are written, and the callback gets the user's events from the cache.
                    // Otherwise the raw result is delivered. Neither path sends onFinish.
                    if (discoParamMap.containsKey(ParameterKey.DISCO_3PE) && ((Boolean) discoParamMap.get(ParameterKey.DISCO_3PE)).booleanValue())
                    {
                        List<Event> tapEvents = new ArrayList<Event>();
                        DiscoveryEmbeddedMultipleEventDetails details = (DiscoveryEmbeddedMultipleEventDetails) result;
                        if (details.getDiscoveryMultipleEventDetails() != null)
                        {
                            for (DiscoveryEvent discEvent : details.getDiscoveryMultipleEventDetails().getEvents())
                            {
                                tapEvents.add(copyDiscoveryEventDetailsToTapEvent(discEvent));
                            }
                            eventDAO.updateEvents(tapEvents, venueDAO);
                        }
                        String userId = (String)discoParamMap.get(ParameterKey.USERNAME);
                        notifySuccess(callback, eventDAO.getMyEvents(userId));
                        break;
                    }
                    notifySuccess(callback, result);
                    break;
                }

                default:
                    // Actions without special handling are delivered unchanged, with onFinish.
                    notifySuccess(callback, result, true);
                    break;
            }
        }
        catch (Exception e)
        {
            LOGGER.debug("{} onSuccess had Exception:{}", job.getAction(), e.getMessage());
            Utils.logStackTrace(Integer.toString(job.getAction()), e);
            // A failure in any branch is reported with onFinish under the job's failure policy, so
            // with callbackOnFail false the callback gets only onFinish.
            notifyFailure(e, callback, job.callBackOnFail(), true);
        }
        timing = System.currentTimeMillis() - timing;
        LOGGER.debug("DataManager.onSuccess on {} timing={} for {}", Thread.currentThread().getName(), timing, job.getAction());
    }
    
    /**
     * Loads the cached event with the discovery id and overwrites its title, image, shell URL,
     * market and shell flag, replacing its venue with a new Venue holding only id and name. The
     * cached event must exist and must have at least one 16:9 image. Only SQL and parse errors are
     * caught; anything else propagates to onSuccess's handler.
     */
    private Event copyDiscoveryEventDetailsToTapEvent(DiscoveryEvent discEvent)
    {
        Event tapEvent = null;
        
        try
        {
            Date startDate = null;
            tapEvent = eventDAO.getEventByTapId(discEvent.getId());
            
            tapEvent.setTapId(discEvent.getId());
            tapEvent.setTitle(discEvent.getName());
            tapEvent.setShortTitle(discEvent.getName());
            tapEvent.setImageURL(discEvent.get16_9Images().get(0).getUrl());
            tapEvent.setShellURL(discEvent.getUrl());
            tapEvent.setMarketId("51");
            tapEvent.setShellEvent(true);
            
            Venue venue = new Venue();
            venue.setId(discEvent.getVenue().id);
            venue.setVenueName(discEvent.getVenue().name);
            tapEvent.setVenue(venue);
            String venueTimeZone = discEvent.getVenue().timezone;
            if(venueTimeZone != null)
            {
                tapEvent.setTimeZone(venueTimeZone);
            }
            
            // A TBA date or TBA time clears both dates and uses the TBA text instead.
            if(discEvent.getDates().getStartDateDetails().isDateTBA() || discEvent.getDates().getStartDateDetails().isTimeTBA())
            {
                tapEvent.setStartDate(null);
                tapEvent.setEndDate(null);
                tapEvent.setEventDateText("Date TBA");
            }
            else
            {
                // The parser is set to GMT only when the venue has a timezone. A missing date-time
                // string leaves the start at the current time, and the end date always equals the
                // start date.
                DateFormat dateFormat = Utils.getStrictISO8601DateFormatter();
                if(venueTimeZone != null)
                {
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                }
                
                startDate = new Date();
                
                if(discEvent.getDates().getStartDateDetails().getDateTime() != null)
                {
                    startDate = dateFormat.parse(discEvent.getDates().getStartDateDetails().getDateTime());
                }
                
                tapEvent.setStartDate(startDate);
                tapEvent.setEndDate(startDate);
            }
        }
        catch(SQLException e)
        {
            LOGGER.error("SQLException:", e);
        }
        catch(ParseException e)
        {
            LOGGER.error("ParseException:", e);
        }
        
        return tapEvent;
    }
    
    /**
     * Applies a favorite change from a request map to the local favorites. A Boolean false result
     * means nothing changes, and only the first tap id in LIST_TAP_IDS is used, so an empty list
     * also changes nothing.
     */
    private void updateFavoriteInDatabase(Map<ParameterKey, Object> paramMap, Object result)
    {
    	if(result != null && result instanceof Boolean)
    	{
    		if((Boolean)result == false)
    		{
    			return;
    		}
    	}
    	
    	String userId = (String)paramMap.get(ParameterKey.USER_ID);
    	Integer favoriteRequestType = (Integer)paramMap.get(ParameterKey.FAVORITE_REQUEST_TYPE);
        String action = (String)paramMap.get(ParameterKey.ACTION);
        List<String> tapIds = (List<String>)paramMap.get(ParameterKey.LIST_TAP_IDS);
    	
        LOGGER.debug("DataManager.onSuccess(),DO_FAVORITE,userId="+userId);
        LOGGER.debug("DataManager.onSuccess(),DO_FAVORITE,favoriteRequestType="+favoriteRequestType);
        LOGGER.debug("DataManager.onSuccess(),DO_FAVORITE,action="+action);
        LOGGER.debug("DataManager.onSuccess(),DO_FAVORITE,tapIds="+tapIds);
        
        String tapId = null;
        if(!TmUtil.isEmpty(tapIds))
        {
        	tapId = tapIds.get(0);
        }
        
        LOGGER.debug("DataManager.onSuccess(),DO_FAVORITE,tapId="+tapId);
        
        if(TmUtil.isEmpty(tapId))
        {
        	return;
        }
        
        try
		{
	        // request type 1: show, 3: venue, 2: artist
	        if(favoriteRequestType.intValue() == 1)
	        {
	            // "add" and "delete" are checked independently and by exact, case-sensitive match;
	            // any other action value changes nothing, and the action must not be null.
	            if(action.equals("add"))
	            {
	                LOGGER.debug("DataManager.onSuccess(),adding favorite show to db...");
	
	                favoriteDAO.upsertFavoriteEvent(tapId);
	            }
	
	            if(action.equals("delete"))
	            {
	                LOGGER.debug("DataManager.onSuccess(),removing favorite show from db...");
	
	                Event event = new Event();
	                event.setTapId(tapId);
	                
	                favoriteDAO.deleteFavoriteEvent(event);
	            }
	        }
	        else if(favoriteRequestType.intValue() == 3)
	        {
	            if(action.equals("add"))
	            {
	                LOGGER.debug("DataManager.onSuccess(),adding favorite venue to db...");
	
	                favoriteDAO.upsertFavoriteVenue(tapId);
	            }
	
	            if(action.equals("delete"))
	            {
	                LOGGER.debug("DataManager.onSuccess(),removing favorite venue from db...");
	                
	                Venue venue = new Venue();
	                venue.setId(tapId);
	                
	                favoriteDAO.deleteFavoriteVenue(venue);
	            }
	        }
	        else if(favoriteRequestType.intValue() == 2)
	        {
	            if(action.equals("add"))
	            {
	                LOGGER.debug("DataManager.onSuccess(),adding favorite artist to db...");
					
	                favoriteDAO.upsertFavoriteArtist(tapId);
	           }
	            if(action.equals("delete"))
	            {
	                LOGGER.debug("DataManager.onSuccess(),removing favorite artist from db...");
	                
	                Artist artist = new Artist();
	                artist.setTapId(tapId);
	                
	                favoriteDAO.deleteFavoriteArtist(artist);
	            }
	        }
		}
		catch (SQLException e)
		{
	        LOGGER.debug("DataManager,updateFavoriteInDatabase SQLException:{}", e.getMessage());
		}
    }
    
    /**
     * Classifies a failed job. A 304 ends the exchange with onFinish only. Certain certificate
     * errors mark feedback as REDIRECTED and then fall through. Date-time discrepancy errors are
     * reported without onFinish, and everything else is reported with onFinish under the job's
     * failure policy.
     */
    private void onFailure(Throwable throwable, PendingJob job)
    {
        if (throwable.getCause() instanceof HttpResponseException)
        {
            // handle 304s which are sometimes represented as exceptions
            if (((HttpResponseException) throwable.getCause()).getStatusCode() == 304)
            {
                // The conditional requests in getBoundingBoxes and getAppSettings rely on this:
                // not modified means no new data and no error.
                LOGGER.debug("SC_NOT_MODIFIED job.callBack={}, skipping to onFinish()", job.getAction(), job.getCallback());
                notifyFinished(job.getCallback());
                return;
            }
        }
        else if (throwable.getCause() instanceof SSLException)
        {
            // set things to redirect status if we had one
            LOGGER.debug("connection: SSLException caught {}", throwable.getMessage());
            String msg = throwable.getMessage();
            // The message is matched by prefix, so it must not be null here.
            if (msg.startsWith("hostname in certificate didn't match:") || msg.startsWith("No peer certificate"))
            {
                LOGGER.debug("connection: SSLException caught {}", throwable.getMessage());
                setConnectivityFeedback(ConnectivityStatus.REDIRECTED);
            }
        }
        LOGGER.debug("{} onFailure() msg={} job.callBackOnFail={}", job.getAction(), throwable.getMessage(), job.callBackOnFail());

        // A date-time discrepancy skips both onFinish and the stack-trace logging.
        if(Utils.isDateTimeDiscrepancyError(throwable))
        {
            notifyFailure(throwable, job.getCallback(), job.callBackOnFail(), false);
            return;
        }

        Utils.logStackTrace(Integer.toString(job.getAction()), throwable);
        notifyFailure(throwable, job.getCallback(), job.callBackOnFail(), true);
    }
    
    /**
     * Cancel the pending jobs and stop the background thread.
     * 
     * @return the shutdown status of the threads handled by this class
     */
    public boolean shutDown()
    {
        // cancel all jobs
        if (!TmUtil.isEmpty(this.pendingJobs))
        {
            // Cancelled jobs are later dropped by the poller without any callback. The history is
            // set to null, so calls that use it fail afterwards, and shutdownNow interrupts the
            // running poller. The executor also refuses the pollers that later requests would
            // submit.
            for (PendingJob job : pendingJobs)
            {
                job.cancel();
            }
        }
        webServiceRequestHistory = null;
        
        if (webServiceListener != null)
        {
            webServiceListener.shutdownNow();
        }
        // Returns false only when there is no executor.
        return (webServiceListener != null) ? webServiceListener.isShutdown() : false;
    }

	public void setAvailableCountryList(int[] availableCountry) 
	{
		// The array is cloned on the way in, so later changes made by the caller do not affect
		// filtering, and a null argument throws NullPointerException. The getter returns the
		// stored array itself.
		this.availableCountry = availableCountry.clone();
	}

	public int[] getAvailableCountryList() 
	{
		return availableCountry;
	}
	
	public PendingResult<List<BoundingBox>> replaceBoundingBoxes(List<BoundingBox> boundingBoxList, DataCallback<List<BoundingBox>> callback)
	{
	    // A null or empty list is refused with onFailure and onFinish. On success the callback
	    // gets the list the DAO returns, with onFinish; a SQLException gets onFailure without
	    // onFinish.
	    if (TmUtil.isEmpty(boundingBoxList))
	    {
            notifyFailure(new DataOperationException("The list of bounding boxes was empty or null"), callback, true, true);
            return null;
	    }
		try
		{
			boundingBoxList = boundingBoxDAO.replaceBoundingBoxes(boundingBoxList);
			notifySuccess(callback, boundingBoxList, true);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			notifyFailure(e, callback, true);
		}
		return null;
	}
	
	
	public PendingResult<List<Artist>> upsertFavoriteArtists(String actionName, List<Artist> artists, DataCallback<List<Artist>> callback)
	{
	    try
	    {
	        String lastArtistId = "";
	        List<String> artistIds = new ArrayList<String>();
	        
	        // Artists without a database id are inserted and their new row ids collected, while
	        // the others contribute their existing ids. All ids are then marked as favorites in
	        // one call with the media flag false.
	        for(Artist newArtist : artists)
	        {
	            lastArtistId = null;
	            
	            if(newArtist.getId() == null)
	            {
	                long newArtistId = artistDAO.upsertArtist(newArtist);
	                lastArtistId = String.valueOf(newArtistId);
	                artistIds.add(lastArtistId);
	            }
	            else
	            {
	                lastArtistId = newArtist.getId();
	                artistIds.add(lastArtistId);
	            }
	        }
	        if(!artistIds.isEmpty()) 
	        {
	            boolean mediaFavs = false;
	            favoriteDAO.upsertFavoriteArtists(artistIds, mediaFavs);
	        }
	        
	        notifySuccess(callback, artists);
	    }
	    catch(SQLException s)
	    {
	        LOGGER.debug("upsertFavoriteArtists failed because of SQLException:{}", s.getMessage());
	        // This call has both callbackOnFail and onFinish false, so on a SQLException the
	        // callback receives nothing.
	        notifyFailure(null, callback, false);
	    }
	    return null;
	}
	
    public PendingResult<List<Artist>> upsertFavoriteArtistsMediaScape(String actionName, List<String> artistIds, DataCallback<List<Artist>> callback)
    {
        try
        {           
            boolean mediaFavs = true;
            // Same store with the media flag true. The callback gets onSuccess(null) without
            // onFinish whether or not the write succeeds.
            favoriteDAO.upsertFavoriteArtists(artistIds, mediaFavs);
            
            notifySuccess(callback, null);
        }
        catch(SQLException s)
        {
            LOGGER.debug("upsertFavoriteArtists failed because of SQLException:{}", s.getMessage());
            notifySuccess(callback, null);
        }
        return null;
    }
	
	/**
	 * Get image data for the given barCodeUrl
	 * @param barCodeUrl
	 * @param barCodeSize
	 * @param barCodeDimension used as both width and height
	 * @param barCodeType
	 * @param member
	 * @param callback
     * @return {@link PendingResult}&lt;ByteArrayInputStream&gt; the barcode image.
	 */
	public PendingResult<ByteArrayInputStream> getTicketBarCodeImage(String barCodeUrl, String barCodeSize, int barCodeDimension, String barCodeType, Member member, DataCallback<ByteArrayInputStream> callback)
	{
	    LOGGER.debug("getTicketBarCodeImage about to request bar code Image from web service with {} and barCodeSize={} and barcodeType={}", barCodeUrl, barCodeSize, barCodeType);

	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.BAR_CODE_URL, barCodeUrl);
		paramMap.put(ParameterKey.BAR_CODE_IMAGE_SIZE, barCodeSize);
		paramMap.put(ParameterKey.BAR_CODE_TYPE, barCodeType);
		// barCodeDimension is sent as both width and height, so 300 requests a 300 by 300 image.
		paramMap.put(ParameterKey.BAR_CODE_IMAGE_WIDTH, barCodeDimension);
        paramMap.put(ParameterKey.BAR_CODE_IMAGE_HEIGHT, barCodeDimension);
        addMemberDetails(paramMap, member);
		return makeWebServiceRequest(paramMap, Action.GET_TICKET_BARCODE_IMAGE, callback);
	}
    
    /**
     * add member details to a paramMap for member related web service calls.
     * 
     * @param paramMap the {@link Map} of parameters
     * @param member the {@link Member}
     * @return the {@link Map} containing the parameters plus any added
     */
    private Map<ParameterKey, Object> addMemberDetails(Map<ParameterKey, Object> paramMap, Member member)
    {
        // Nothing is added unless the member has both an email and a password. Credentials already
        // in the map are kept, so a USERNAME put by the caller wins over the member's email. OAuth
        // values are added only for a non-empty token, and they overwrite existing ones.
        if (member == null)
        {
            return paramMap;
        }
        
        String username = member.getEmail();
        String password = member.getPassword();

        if (username == null || null == password)
        {
            return paramMap;
        }

        LOGGER.info("adding parameters for WebService Request, username={}", username);
        // Callers pass a map and ignore the return value, so only in-place additions reach them; a
        // newly created map would be seen only through the return value.
        if (paramMap == null)
        {
            paramMap = new HashMap<ParameterKey, Object>();
        }
        
        if (!TmUtil.isEmpty(member.getOAuthToken()))
        {
            paramMap.put(ParameterKey.OAUTH, member.getOAuthToken());
            paramMap.put(ParameterKey.OAUTH_EXPIRATION, member.getOAuthExpiresIn());
        }
        if (!paramMap.containsKey(ParameterKey.USERNAME))
        {
            paramMap.put(ParameterKey.USERNAME, username);
        }
        if (!paramMap.containsKey(ParameterKey.PASSWORD))
        {
            paramMap.put(ParameterKey.PASSWORD, password);
        }
        
        return paramMap;
    }

	public PendingResult<String> initTicketTransfer(Member transferer, Recipient recipient, List<PurchasedTicket> ticketList, String note, Event event, String appLanguage, DataCallback<String> callback)
	{
	    
	    // Input is checked in order: tickets, recipient, recipient names and email, event tap id,
	    // and then the order id. The first failure is reported with onFailure and onFinish, and
	    // null is returned.
	    if(TmUtil.isEmpty(ticketList))
	    {
	        notifyFailure(new IllegalArgumentException("List of Ticket is null or empty"), callback, true, true);
	        return null;
	    }
	    
	    if(recipient == null)
        {
            notifyFailure(new IllegalArgumentException("TicketTransfer recipient is null"), callback, true, true);
            return null;
        }
	    
	    if(TmUtil.isEmpty(recipient.getFname()) || TmUtil.isEmpty(recipient.getLname()) || TmUtil.isEmpty(recipient.getEmail()))
        {
            notifyFailure(new IllegalArgumentException("TicketTransfer recipient data is empty"), callback, true, true);
            return null;
        }
	    
	    if(event == null || TmUtil.isEmpty(event.getTapId()))
        {
            notifyFailure(new IllegalArgumentException("TicketTransfer event Tap Id is empty"), callback, true, true);
            return null;
        }
	    
    	String orderId = null;
    	ArrayList<String> guids = new ArrayList<String>(ticketList.size());
        // Every ticket contributes its seat id, while the order id comes from the first ticket
        // that has one. Trace: tickets with order numbers null, "A1" and "B2" send order "A1" and
        // all three seat ids.
        for(PurchasedTicket t : ticketList)
        {
            LOGGER.debug("initTicketTransfer() iterating over tickets.  seatid={}", t.getTAPSeatId());
            guids.add(t.getTAPSeatId());
            if(orderId == null)
            {
                orderId = t.getOrderNumber();
            }
        }
        String eventId = event.getTapId();
        
        if(TmUtil.isEmpty(orderId))
        {
            notifyFailure(new IllegalArgumentException("Purchased Tickets do not have an Order Id"), callback, true, true);
            return null;
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EMAIL, recipient.getEmail());
        paramMap.put(ParameterKey.NAME, recipient.getFname());
        paramMap.put(ParameterKey.LNAME, recipient.getLname());
        paramMap.put(ParameterKey.TRANSFER_INVITE_NOTE, note);
        paramMap.put(ParameterKey.SEAT_IDS, guids.toArray(new String[0]));
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.ORDER_ID, orderId);
        // appLanguage is sent under the SOURCE_ID key.
        paramMap.put(ParameterKey.SOURCE_ID, appLanguage);
        
        addMemberDetails(paramMap, transferer);
		return makeWebServiceRequest(paramMap, Action.INIT_TICKET_TRANSFER, callback, true);
	}
	
	public PendingResult<Boolean> cancelTicketTransferRequest(String orderId, String transferToken, Member transferer, String sourceId, DataCallback<Boolean> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ORDER_ID, orderId);
        paramMap.put(ParameterKey.TRANSFER_TOKEN, transferToken);
        paramMap.put(ParameterKey.SOURCE_ID, sourceId);
        addMemberDetails(paramMap, transferer);
		return makeWebServiceRequest(paramMap, Action.CANCEL_TICKET_TRANSFER, callback, true);
	}
	
	public PendingResult<Cart> startTicketTransferAcceptCart(String transferToken, Member member, String source, DataCallback<Cart> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // Only the token and source are sent; no member credentials are added to this request.
        paramMap.put(ParameterKey.TRANSFER_TOKEN, transferToken);
        paramMap.put(ParameterKey.SOURCE_ID, source);
		return makeWebServiceRequest(paramMap, Action.START_TICKET_TRANSFER_ACCEPT, callback, true);
	}
	public PendingResult<Boolean> cancelTicketTransferAcceptCart(Member member, String sourceId, DataCallback<Boolean> callback)
	{
	    LOGGER.debug("DataManager.cancelTicketTransferAcceptCart()");
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.SOURCE_ID, sourceId);
        // The cart is identified by member credentials and source alone, with no transfer token.
        addMemberDetails(paramMap, member);
		return makeWebServiceRequest(paramMap, Action.CANCEL_TICKET_TRANSFER_ACCEPT, callback, true);
	}
	public PendingResult<Order> completeTicketTransferAcceptCart(String transferToken, Member member, String sourceId, DataCallback<Order> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.TRANSFER_TOKEN, transferToken);
        paramMap.put(ParameterKey.SOURCE_ID, sourceId);
        addMemberDetails(paramMap, member);
		return makeWebServiceRequest(paramMap, Action.COMPLETED_TICKET_TRANSFER_ACCEPT, callback, true);
	}

	/**
	 * Returns the cached branding detail of an event, then requests it from the web service.
	 * @param eventTapId
	 * @param regionAbbreviation
	 * @param passKitServicesBaseUrl
	 * @param enableDebugging
	 * @param callback
	 * @return
	 */
	public PendingResult<BrandingDetail> getBrandingDetailEvent(String eventTapId, String regionAbbreviation, String passKitServicesBaseUrl, boolean enableDebugging, DataCallback<BrandingDetail> callback)
	{
        // When not debugging, an empty tap id is reported as onFailure, only if a callback exists,
        // and without onFinish; the method then continues to the lookup and request.
        if(!enableDebugging && TmUtil.isEmpty(eventTapId))
        {
            notifyFailure(new IllegalArgumentException("Event TapId can't be empty nor null"), callback, (callback != null));
        }
	    
        BrandingDetail brandingDetail = null;
        
        try
        {
            Event event = eventDAO.getEventByTapId(eventTapId);
            if(event != null)
            {
            	// A cached branding detail is delivered without onFinish, leaving the exchange
            	// open for the refreshed copy.
            	brandingDetail = eventDAO.getBrandingDetail(event.getId());
            	if (brandingDetail != null)
            	{
            		notifySuccess(callback, brandingDetail, false);
            	}
            }
        }
        catch (SQLException e)
        {
        	LOGGER.debug("getBrandingDetail failed{}", e.getMessage());
        }

		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.EVENT_ID, eventTapId);
		paramMap.put(ParameterKey.REGION_ABBREV, regionAbbreviation);
		paramMap.put(ParameterKey.PASS_KIT_SERVICES_BASE_URL, passKitServicesBaseUrl);
		paramMap.put(ParameterKey.DEBUG, enableDebugging);
		// RETURN_DATA true makes onSuccess deliver the stored branding with onFinish. The request
		// is sent whether or not a cached copy existed.
		paramMap.put(ParameterKey.RETURN_DATA, true);
		return makeWebServiceRequest(paramMap, Action.GET_BRANDING_DETAIL, callback, true);
	}
	
	public PendingResult<Boolean> getResaleEligibility(String eventId, DataCallback<Boolean> callback, boolean b)
	{
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.EVENT_ID, eventId);
		// b is the failure policy: with false, a failed request ends with onFinish only.
		return makeWebServiceRequest(paramMap, Action.GET_RESALE_ELIGIBILITY, callback, b);
	}
	
	public PendingResult<PostingPriceBreakdown> getPostingBuyersPrice(final String eventId,
			                                                          final double payout,
			                                                          final String currency,
			                                                          final Member member,
			                                                          final String sourceId, 
                                                                      final DataCallback<PostingPriceBreakdown> callback)
	{
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.EVENT_ID, eventId);
		// The payout is stored under AMOUNT as a boxed Double.
		paramMap.put(ParameterKey.AMOUNT, payout);
		paramMap.put(ParameterKey.CURRENCY, currency);
		paramMap.put(ParameterKey.SOURCE_ID, sourceId);
		addMemberDetails(paramMap, member);
		return makeWebServiceRequest(paramMap, Action.GET_POSTING_BUYERS_PRICE, callback, true);
	}
	
    public PendingResult<Posting> getMemberPosting(final String postingId,
            final Member member,
            final String sourceId,
            final DataCallback<Posting> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.POSTING_ID, postingId);
        paramMap.put(ParameterKey.SOURCE_ID, sourceId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap,  Action.GET_MEMBER_POSTING, callback, true);
    }
	
    public PendingResult<PostingSetup> getPostingSetup(final String orderId,
                                                       final String eventId,
                                                       final List<PurchasedTicket> ptList,
                                                       final Member member,
                                                       final String sourceId,
                                                       final DataCallback<PostingSetup> callback)
	{
	    if(TmUtil.isEmpty(ptList))
	    {
	        notifyFailure(new IllegalArgumentException("You must provide tickets for the Get Posting Setup call."), callback, true, true);
	    }
	    
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    paramMap.put(ParameterKey.ORDER_ID, orderId);
	    paramMap.put(ParameterKey.EVENT_ID, eventId);
	    // The tickets are converted to posting ids by Utils.getPostingIds before sending.
	    paramMap.put(ParameterKey.POSTING_ITEMS, Utils.getPostingIds(ptList));
	    paramMap.put(ParameterKey.SOURCE_ID, sourceId);
	    addMemberDetails(paramMap, member);
	    return makeWebServiceRequest(paramMap, Action.GET_POSTING_SETUP, callback, true);
	}
	
	public PendingResult<Posting> postMemberPosting(final String eventId,
                                                        final Price sellerPayout,
                                                        final String orderId,
                                                        final List<PurchasedTicket> ticketList,
                                                        final Member member,
                                                        final String sourceId,
                                                        final DataCallback<Posting> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    paramMap.put(ParameterKey.ORDER_ID, eventId);
	    paramMap.put(ParameterKey.SELLER_PAYOUT, sellerPayout);
	    paramMap.put(ParameterKey.EXTERNAL_EVENT_ID, orderId);
	    paramMap.put(ParameterKey.POSTING_ITEMS, Utils.getPostingIds(ticketList));
	    paramMap.put(ParameterKey.SOURCE_ID, sourceId);
	    addMemberDetails(paramMap, member);
		return makeWebServiceRequest(paramMap, Action.CREATE_MEMBER_POSTING, callback, true);
	}
	public PendingResult<Boolean> cancelMemberPosting(final String postingId,
                                                          final Member member,
                                                          final String sourceId,
                                                          final DataCallback<Boolean> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.POSTING_ID, postingId);
        paramMap.put(ParameterKey.SOURCE_ID, sourceId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap,  Action.CANCEL_MEMBER_POSTING, callback, true);
	}
	
	public PendingResult<Posting> updateMemberPosting(final Price sellerPayout,
                                                          final String orderId,
                                                          final String postingId,
                                                          final List<PurchasedTicket> ticketList,
                                                          final Member member,
                                                          final String sourceId,
                                                          final DataCallback<Posting> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    paramMap.put(ParameterKey.SELLER_PAYOUT, sellerPayout);
	    // As in postMemberPosting, orderId is stored under EXTERNAL_EVENT_ID.
	    paramMap.put(ParameterKey.EXTERNAL_EVENT_ID, orderId);
	    paramMap.put(ParameterKey.POSTING_ID, postingId);
	    paramMap.put(ParameterKey.POSTING_ITEMS, Utils.getPostingIds(ticketList));
	    paramMap.put(ParameterKey.SOURCE_ID, sourceId);
	    addMemberDetails(paramMap, member);
		return makeWebServiceRequest(paramMap, Action.UPDATE_MEMBER_POSTING, callback, true);
	}


	public PendingResult<String> getViewFromSectionImage(String eventId, String section, String row, String seatId, DataCallback<String> callback)
	{
        LOGGER.debug("DataManager.getViewFromSectionImage()");
        
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.SECTION, section);
        paramMap.put(ParameterKey.ROW, row);
        paramMap.put(ParameterKey.SEAT_ID, seatId);
        return makeWebServiceRequest(paramMap, Action.GET_VENUE_VIEW_IMAGE, callback, true);
	}
    
	public PendingResult<DiscoveryEvent> getDiscoveryEventDetails(String eventId, DataCallback<DiscoveryEvent> callback)
	{
	    LOGGER.debug("DataManger.getDiscoveryEventDetails");
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    // The raw discovery event reaches the callback with onFinish through the default branch of
	    // onSuccess.
	    paramMap.put(ParameterKey.EVENT_ID, eventId);
	    return makeWebServiceRequest(paramMap, Action.DISCOVERY_EVENT_DETAILS, callback, true);
	}
    
	public PendingResult<DiscoveryEvent> getMultipleDiscoveryEventDetails(List<String> eventIds, DataCallback<DiscoveryEvent> callback)
	{
	    LOGGER.debug("DataManger.getMultipleDiscoveryEventDetails");
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    // Without DISCO_3PE in the map, the DISCOVERY_MULTIPLE_EVENT_DETAILS branch delivers the
	    // raw response without onFinish.
	    paramMap.put(ParameterKey.EVENTS, eventIds);
	    return makeWebServiceRequest(paramMap, Action.DISCOVERY_MULTIPLE_EVENT_DETAILS, callback, true);
	}
    
	public PendingResult<DiscoveryEmbeddedMultipleImages> getDiscoveryMultipleEventImages(List<String> eventIds, DataCallback<DiscoveryEmbeddedMultipleImages> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    paramMap.put(ParameterKey.EVENTS, eventIds);
	    return makeWebServiceRequest(paramMap, Action.DISCOVERY_MULTIPLE_EVENT_IMAGES, callback, true);
	}
    
	public PendingResult<DiscoveryEmbeddedMultipleImages> getDiscoveryMultipleAttractionImages(List<String> eventIds, DataCallback<DiscoveryEmbeddedMultipleImages> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
	    // The ids go under ATTRACTIONS, not EVENTS as in the event-image request.
	    paramMap.put(ParameterKey.ATTRACTIONS, eventIds);
	    return makeWebServiceRequest(paramMap, Action.DISCOVERY_MULTIPLE_ATTRACTION_IMAGES, callback, true);
	}
	
	public PendingResult<ValidatePWProtectedOfferResponse> validatePWProtectedOffer(String eventId, String offerCode, String ccpHost, DataCallback<ValidatePWProtectedOfferResponse> callback)
	{
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.OFFER_CODE, offerCode);
        paramMap.put(ParameterKey.CCP_HOST, ccpHost);
        return makeWebServiceRequest(paramMap, Action.VALIDATE_PW_PROTECTED_OFFER, callback, true);
	}

	//-------------------------------------------------------------------------------------------
	// EXACTTARGET RELATED API's 
	//-------------------------------------------------------------------------------------------
	
	//Get Authentication token
	public PendingResult<ETAuthTokenResponse> getETAuthToken(String clientId, String clientSecret, DataCallback<ETAuthTokenResponse> callback)
	{
		// The credentials travel only in the request map, and the response reaches the callback
		// with onFinish through the default branch of onSuccess.
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_CLIENT_ID, clientId);
		paramMap.put(ParameterKey.ET_CLIENT_SECRET_KEY, clientSecret);
		return makeWebServiceRequest(paramMap, Action.REQUEST_ET_AUTH_TOKEN, callback, true);
	}

	public PendingResult<ETTrackParserResponse> subscribeInbox(String databaseKey, String accessToken, String subscriberKey, String deviceId, DataCallback<ETTrackParserResponse> callback)
	{
		LOGGER.debug("DataManager.subscribeInbox()");
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.SUBSCRIBER_KEY, subscriberKey);
		paramMap.put(ParameterKey.IDFA, "");
		paramMap.put(ParameterKey.IDFV, "");
		paramMap.put(ParameterKey.TM_USER, "");
		paramMap.put(ParameterKey.DEVICE_NAME, "");
		paramMap.put(ParameterKey.SAFE_SFMC_ID, "");
		paramMap.put(ParameterKey.NOTE, "");
		return makeWebServiceRequest(paramMap, Action.SUBSCRIBE_INBOX_REQUEST, callback, true);
	}

	public PendingResult<ETTrackParserResponse> trackETArtist(String databaseKey, String accessToken, String artistId, String artistName, int marketId, String deviceId, String timestamp, DataCallback<ETTrackParserResponse> callback)
	{
		LOGGER.debug("DataManager.trackETArtist()");
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.ARTIST_ID, artistId);
		// The artist name goes under the ARTIST key here, while trackETPurchaseCompleted puts an
		// Artist object under the same key.
		paramMap.put(ParameterKey.ARTIST, artistName);
		paramMap.put(ParameterKey.MARKET_ID, marketId);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.TIMESTAMP, timestamp);
		return makeWebServiceRequest(paramMap, Action.TRACK_ET_ARTIST, callback, true);
	}
	
	public PendingResult<ETTrackParserResponse> trackETCartData(String databaseKey, 
	        String accessToken, 
	        String eventName, 
	        String eventId, 
	        String eventDate, 
	        String artistId, 
	        String artistName, 
	        String deliveryOption, 
	        String deviceId, 
	        int marketId, 
	        String timestamp, 
	        DataCallback<ETTrackParserResponse> callback)
	{
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.EVENT_NAME, eventName);
		paramMap.put(ParameterKey.EVENT_ID, eventId);
		paramMap.put(ParameterKey.EVENT_DATE, eventDate);
		paramMap.put(ParameterKey.ARTIST_ID, artistId);
		paramMap.put(ParameterKey.ARTIST, artistName);
		paramMap.put(ParameterKey.DELIVERY_OPTION, deliveryOption);
		// marketId is boxed as an Integer. Every tracking call passes callbackOnFail true, so
		// failures reach the callback.
		paramMap.put(ParameterKey.MARKET_ID, marketId);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.TIMESTAMP, timestamp);
		return makeWebServiceRequest(paramMap, Action.TRACK_ET_CART_DATA, callback, true);
	}

	public PendingResult<ETTrackParserResponse> trackETEvent(String databaseKey,
	        String accessToken,
	        String artistId,
	        String artistName,
	        int marketId,
	        String deviceId,
	        String timestamp,
	        String eventId,
	        String eventName,
	        String eventDate, 
	        DataCallback<ETTrackParserResponse> callback)
	{
		LOGGER.debug("DataManager.trackETEvent()");
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.ARTIST_ID, artistId);
		paramMap.put(ParameterKey.ARTIST, artistName);
		paramMap.put(ParameterKey.MARKET_ID, marketId);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.TIMESTAMP, timestamp);
		paramMap.put(ParameterKey.EVENT_ID, eventId);
		paramMap.put(ParameterKey.EVENT_NAME, eventName);
		paramMap.put(ParameterKey.EVENT_DATE, eventDate);

        return makeWebServiceRequest(paramMap, Action.TRACK_ET_EVENT, callback, true);
	}
	
	//Track purchase Complete
	public PendingResult<ETTrackParserResponse> trackETPurchaseCompleted(String databaseKey, String accessToken,
	        Artist artist, Event event, String ticketType, double ticketValue, int ticketQuantity, String paymentType, String cardType, String deliveryType, int marketId, String deviceId, String timestamp,
	        String orderId, String niId,
	        DataCallback<ETTrackParserResponse> callback)
	{
		LOGGER.debug("DataManager.trackETPurchaseCompleted()");
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.ARTIST, artist);
		paramMap.put(ParameterKey.EVENT, event);
		paramMap.put(ParameterKey.TICKET_TYPE, ticketType);
		paramMap.put(ParameterKey.TICKET_VALUE, ticketValue);
		paramMap.put(ParameterKey.TICKET_QUANTITY, ticketQuantity);
		paramMap.put(ParameterKey.PAYMENT_TYPE, paymentType);
		paramMap.put(ParameterKey.CARD_TYPE, cardType);
		paramMap.put(ParameterKey.DELIVERY_TYPE, deliveryType);
		paramMap.put(ParameterKey.MARKET_ID, marketId);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.TIMESTAMP, timestamp);
		// The order id and the NI_ID value are optional and sent only when non-empty.
		if (!TmUtil.isEmpty(orderId))
		{
		    paramMap.put(ParameterKey.ORDER_ID, orderId);
		}
		if (!TmUtil.isEmpty(niId))
		{
		    paramMap.put(ParameterKey.NI_ID, niId);
		}
        return makeWebServiceRequest(paramMap, Action.TRACK_ET_PURCHASE_COMPLETED, callback, true);
	}
	
	public PendingResult<ETTrackParserResponse> trackOnsaleNotification(String databaseKey,
	        String accessToken,
	        String deviceId,
	        String eventId,
	        String timestamp,
	        String artistId,
	        String eventName,
	        String artistName, 
	        String eventDate,
	        int marketId,
	        String onsaleDate,
	        String presaleDate,
	        String optinStatus,
	        DataCallback<ETTrackParserResponse> callback)
	{
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.EVENT_NAME, eventName);
		paramMap.put(ParameterKey.EVENT_ID, eventId);
		paramMap.put(ParameterKey.EVENT_DATE, eventDate);
		paramMap.put(ParameterKey.ARTIST_ID, artistId);
		paramMap.put(ParameterKey.ARTIST, artistName);
		paramMap.put(ParameterKey.ONSALE_DATE, onsaleDate);
		paramMap.put(ParameterKey.PRESALE_DATE, presaleDate);
		paramMap.put(ParameterKey.MARKET_ID, marketId);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.TIMESTAMP, timestamp);
		paramMap.put(ParameterKey.OPTIN_STATUS, optinStatus);

        return makeWebServiceRequest(paramMap, Action.TRACK_ET_ONSALE_NOTIFICATION, callback, true);
	}

	public PendingResult<ETTrackParserResponse> trackETSearch(String databaseKey, String accessToken, int marketId, String deviceId, String timestamp, String searchTerm, DataCallback<ETTrackParserResponse> callback)
	{
		LOGGER.debug("DataManager.trackETSearch()");
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
		paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
		paramMap.put(ParameterKey.MARKET_ID, marketId);
		paramMap.put(ParameterKey.DEVICE_ID, deviceId);
		paramMap.put(ParameterKey.TIMESTAMP, timestamp);
		paramMap.put(ParameterKey.SEARCH_TERM, searchTerm);
        return makeWebServiceRequest(paramMap, Action.TRACK_ET_SEARCH, callback, true);
	}
	
	public PendingResult trackETNotificationClick(String databaseKey, String accessToken, String deviceId, String timestamp, String niId, String uri, DataCallback<ETTrackParserResponse> callback)
	{
	    LOGGER.debug("DataManager.trackETNotificationClick()");
	    Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ET_DATABASE_KEY, databaseKey);
        paramMap.put(ParameterKey.ET_ACCESS_TOKEN, accessToken);
        paramMap.put(ParameterKey.NI_ID, niId);
        paramMap.put(ParameterKey.DEVICE_ID, deviceId);
        paramMap.put(ParameterKey.TIMESTAMP, timestamp);
        paramMap.put(ParameterKey.ET_URI, uri);
        // Uses the three-argument overload, which also sets callbackOnFail to true, and returns a
        // raw PendingResult.
        return makeWebServiceRequest(paramMap, Action.TRACK_ET_NOTIFICATION_CLICK, callback);
	}
    
	/**
	 * Request the details of an order from the web service.
	 * 
	 * @param member
	 * @param orderId
	 * @param callback
	 * @return
	 */
	public PendingResult<List<PurchasedTicket>> getOrderDetails(final Member member, final String orderId, DataCallback<List<PurchasedTicket>> callback)
	{
	    LOGGER.debug("getOrderDetails retrieving order detail information for id={}", orderId);
	    
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // No EVENT is put in the map, so the GET_ORDER_DETAIL branch of onSuccess delivers the
        // response tickets without storing them.
        paramMap.put(ParameterKey.ORDER_ID, orderId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_ORDER_DETAIL, callback);
	}
	
	public PendingResult<Void> clearEventOrdersForUser(String userId)
	{
		try
		{
			// Deletes the user's orders on the calling thread. Errors are printed, and null is
			// always returned.
			this.eventDAO.deleteOrdersEvents(userId);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return null;
	}

    /** 
     * Returns the cached tickets of an order, then requests them from the web service without V2 support.
     *
     * @param event
     * @param order
     * @param member
     * @param callback
     * @return
     */
    public PendingResult<Order> getOrderTicketsV1(final Event event, final Order order, final Member member, final DataCallback<Order> callback)
    {
        // A null callback throws, while a null event is reported as onFailure without onFinish.
        if(callback == null)
        {
        	throw new IllegalArgumentException("getPurchasedTickets() Callback cannot be null.");
        }
        
        List<PurchasedTicket> tickets = null;
        
        if(event == null)
        {
        	notifyFailure(new IllegalArgumentException("getPurchasedTickets: Event cannot be null."), callback, true);
        	return null;
        }
        
        try
        {
            LOGGER.debug("getPurchasedTickets about to query the db for purchased tickets for event:{}", event);
            // Cached tickets for the order and member are sorted, and the order is delivered
            // without onFinish. The tickets are not attached to the order in this form, and any
            // exception only skips this delivery.
            tickets = eventDAO.getPurchasedTickets(event, order.getId(), member.getEmail(), true);
            if(!TmUtil.isEmpty(tickets))
            {
                LOGGER.debug("getPurchasedTickets got query result for tickets, calling back....");
                Collections.sort(tickets);
                notifySuccess(callback, order);
            }
        }
        catch(Exception e)
        {
            LOGGER.debug("getPurchasedTickets failed because of Exception:{}", e.getMessage());
            Utils.logStackTrace("DataManager.getPurchasedTickets()", e);
        }

        LOGGER.debug("getPurchasedTickets about to request purchased tickets from web service for event:{}", event);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // ORDER_DATE and ORDER_DISPLAY_ID are read back in the GET_TAP_TICKETS branch of onSuccess
        // to fill in a response order that lacks an id or a date. SUPPORTS_V2 false marks the
        // older request form.
        paramMap.put(ParameterKey.ORDER_ID, order.getId());
        paramMap.put(ParameterKey.ORDER, order);
        paramMap.put(ParameterKey.ORDER_DATE, order.getDate());
        paramMap.put(ParameterKey.ORDER_DISPLAY_ID, order.getDisplayId());
        paramMap.put(ParameterKey.EVENT, event);
        paramMap.put(ParameterKey.SUPPORTS_V2, false);
        addMemberDetails(paramMap, member);
        
        // Failures reach the callback only when no cached tickets were found.
        return makeWebServiceRequest(paramMap, Action.GET_TAP_TICKETS, callback, TmUtil.isEmpty(tickets));
    }
    
    
	public PendingResult<Order> getOrderTickets(final Event event, final Order order, final Member member, final String sourceId, DataCallback<Order> callback)
	{
		if(callback == null)
		{
			throw new IllegalArgumentException("getPurchasedTickets() Callback cannot be null.");
		}
		
		List<PurchasedTicket> tickets = null;
		
		if(event == null)
		{
			notifyFailure(new IllegalArgumentException("getPurchasedTickets: Event cannot be null."), callback, true);
			return null;
		}
		
		try
		{
			LOGGER.debug("getPurchasedTickets about to query the db for purchased tickets for event:{}", event);
			tickets = eventDAO.getPurchasedTickets(event, order.getId(), member.getEmail(), true);
			if(!TmUtil.isEmpty(tickets))
			{
				LOGGER.debug("getPurchasedTickets got query result for tickets, calling back....");
				Collections.sort(tickets);
				// Here the cached tickets are attached to the order before it is delivered, unlike
				// in getOrderTicketsV1.
				order.setPurchasedTickets(tickets);
				notifySuccess(callback, order);
			}
		}
		catch(Exception e)
		{
			LOGGER.debug("getPurchasedTickets failed because of Exception:{}", e.getMessage());
			Utils.logStackTrace("DataManager.getPurchasedTickets()", e);
		}
		
		LOGGER.debug("getPurchasedTickets about to request purchased tickets from web service for event:{}", event);
		Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
		paramMap.put(ParameterKey.ORDER_ID, order.getId());
		paramMap.put(ParameterKey.ORDER_DATE, order.getDate());
		paramMap.put(ParameterKey.ORDER_DISPLAY_ID, order.getDisplayId());
		paramMap.put(ParameterKey.EVENT, event);
		// SUPPORTS_V2 true and a SOURCE_ID set this request apart from the V1 form, which also
		// sends the ORDER object.
		paramMap.put(ParameterKey.SUPPORTS_V2, true);
		paramMap.put(ParameterKey.SOURCE_ID, sourceId);
		addMemberDetails(paramMap, member);
		
		return makeWebServiceRequest(paramMap, Action.GET_TAP_TICKETS, callback, TmUtil.isEmpty(tickets));
	}

	public PendingResult<AdapterListEvent> getMyEventsFromDb(String email, String loginType, int marketId, DataCallback<AdapterListEvent> callback)
	{
		try
        {
            LOGGER.debug("getMyEvents about to query the db for my events");
            // Cache-only. The adapter is delivered with onFinish, and a SQLException is reported
            // without onFinish.
            AdapterListEvent events = eventDAO.getMyEvents(email);
            LOGGER.debug("getMyEvents finished querying the db for my events, events={}", events);
            notifySuccess(callback, events, true);
        }
        catch(SQLException e)
        {
        	LOGGER.debug("getMyEvents failed because of SQLException:{}", e.getMessage());
        	notifyFailure(e, callback, true);
        }
		
		return null;
	}

	public PendingResult<AdapterListEvent> getMyEvents(Member member, int marketId, DataCallback<AdapterListEvent> callback)
    {
        try
        {
            LOGGER.debug("getMyEvents about to query the db for my events");
            // The cached list goes out without onFinish because the order-history request that
            // follows ends the exchange. A database error is reported, also without onFinish, and
            // the request is still sent.
            AdapterListEvent events = eventDAO.getMyEvents(member.getEmail());
            LOGGER.debug("getMyEvents finished querying the db for my events, events={}", events);
            notifySuccess(callback, events, false);
        }
        catch (SQLException e)
        {
            LOGGER.debug("getMyEvents failed because of SQLException:{}", e.getMessage());
            notifyFailure(e, callback, true);
        }

        return getMyEventsFromServer(member, marketId, callback);
    }
	
	public PendingResult<AdapterListEvent> getMyEventsV1(Member member, int marketId, DataCallback<AdapterListEvent> callback)
    {
        try
        {
            LOGGER.debug("getMyEvents about to query the db for my events");
            // Unlike getMyEvents, the cached list is delivered with onFinish even though a V1
            // order-history request follows, so the callback may see onFinish before the server
            // result.
            AdapterListEvent events = eventDAO.getMyEvents(member.getEmail());
            LOGGER.debug("getMyEvents finished querying the db for my events, events={}", events);
            notifySuccess(callback, events, true);
        }
        catch(SQLException e)
        {
            LOGGER.debug("getMyEvents failed because of SQLException:{}", e.getMessage());
            notifyFailure(e, callback, true);
        }

        return getMyEventsFromServerV1(member, marketId, callback);
    }
	
	public PendingResult<AdapterListEvent> getMyEventsFromServer(Member member, int marketId, DataCallback<AdapterListEvent> callback, boolean checkHistory)
    {
        LOGGER.debug("getMyEventsFromServer");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        paramMap.put(ParameterKey.SUPPORTS_V2, true);
        
        LOGGER.debug("getMyEventsFromServer about to request events from web service");
        return makeWebServiceRequest(paramMap, Action.GET_ORDER_HISTORY, callback, true);
    }
	public PendingResult<AdapterListEvent> getMyEventsFromServer(String username, String password, String oauthToken, int marketId, DataCallback<AdapterListEvent> callback, boolean checkHistory)
    {
        LOGGER.debug("getMyEventsFromServer");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // This form puts OAUTH even when the token is null, unlike addMemberDetails. onSuccess
        // uses it for LOAD_MARKET and after sign-in.
        paramMap.put(ParameterKey.USERNAME, username);
        paramMap.put(ParameterKey.PASSWORD, password);
        paramMap.put(ParameterKey.OAUTH, oauthToken);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        paramMap.put(ParameterKey.SUPPORTS_V2, true);

        LOGGER.debug("getMyEventsFromServer about to request events from web service");
        return makeWebServiceRequest(paramMap, Action.GET_ORDER_HISTORY, callback, true);
    }

    public PendingResult<AdapterListEvent> getMyEventsFromServerV1(Member member, int marketId, DataCallback<AdapterListEvent> callback, boolean checkHistory)
    {
        LOGGER.debug("getMyEventsFromServerV1");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        // Differs from getMyEventsFromServer(Member, ...) only in sending SUPPORTS_V2 false.
        paramMap.put(ParameterKey.SUPPORTS_V2, false);

        return makeWebServiceRequest(paramMap, Action.GET_ORDER_HISTORY, callback, true);
    }

    private PendingResult<AdapterListEvent> getMyEventsFromServer(Member member, int marketId, DataCallback<AdapterListEvent> callback)
    {
    	return getMyEventsFromServer(member, marketId, callback, true);
    }

    private PendingResult<AdapterListEvent> getMyEventsFromServerV1(Member member, int marketId, DataCallback<AdapterListEvent> callback)
    {
        return getMyEventsFromServerV1(member, marketId, callback, true);
    }

    /**
     * Request the app settings file; the If-Modified-Since header is only sent when both versions match.
     */
    public PendingResult<AppSettings> getAppSettings(String fileName, String lastModified, int currentVersion, int cachedVersion, DataCallback<AppSettings> callback)
    {
        if (callback == null)
        {
            throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.FILENAME, fileName);
        // The conditional header is sent only with a stored Last-Modified value and matching
        // versions. Trace: versions 5 and 5 with a stored value send If-Modified-Since, so an
        // unchanged file comes back as 304 and ends with onFinish; versions 6 and 5 omit it and
        // fetch the whole file.
        if (!TmUtil.isEmpty(lastModified) && currentVersion == cachedVersion)
        {
            paramMap.put(ParameterKey.HEADER_IF_MODIFIED_SINCE, lastModified);
        }
        return makeWebServiceRequest(paramMap, Action.GET_APP_SETTINGS, callback);
    }

    public PendingResult<OpeEventWhiteList> getOpeEventWhiteList(String fileName, DataCallback<OpeEventWhiteList> callback)
    {
        if (callback == null)
        {
            throw new IllegalArgumentException(getClass().getSimpleName()+": Callback cannot be null.");
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.FILENAME, fileName);
        return makeWebServiceRequest(paramMap, Action.GET_OPE_EVENT_WHITELIST, callback);
    }
	
	/**
	 * Retrieve ads list based on serviceType.
	 * 
	 * @param adServiceType one of HTTP, S3, TAP or IAS
	 * @param adServiceUrl
	 * @param member
	 * @param callback
	 */
	public PendingResult<List<MobileAd>> getMobileAdsList(final String adServiceType, final String adServiceUrl, Member member, DataCallback<List<MobileAd>> callback)
	{
        if(callback == null)
        {
        	throw new IllegalArgumentException("getMobileAdsList() Callback cannot be null.");
        }

        if(TmUtil.isEmpty(adServiceType))
        {
        	notifyFailure(new IllegalArgumentException("getMobileAdsList: adServiceType cannot be empty."), callback, true);
        	return null;
        }

        if(TmUtil.isEmpty(adServiceUrl))
        {
        	notifyFailure(new IllegalArgumentException("getMobileAdsList: adServiceUrl cannot be empty."), callback, true);
        	return null;
        }
        
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.AD_SERVICE_URL, adServiceUrl);

        // Types are matched exactly and case-sensitively, so "http" is unknown. Unknown types
        // return null without any callback.
        if("HTTP".equals(adServiceType))
        {
            return makeWebServiceRequest(paramMap, Action.GET_HTTP_MOBILE_ADS, callback);
        }
        else if("S3".equals(adServiceType))
        {
           return makeWebServiceRequest(paramMap, Action.GET_S3_MOBILE_ADS, callback);
        }
        else if("TAP".equals(adServiceType))
        {
            // Only the TAP ad service receives member credentials.
            addMemberDetails(paramMap, member);
            return makeWebServiceRequest(paramMap, Action.GET_TAP_MOBILE_ADS, callback);
        }
        else if("IAS".equals(adServiceType))
        {
            return makeWebServiceRequest(paramMap, Action.GET_IAS_MOBILE_ADS, callback);
        }
        return null; // Unknown ad service type.
	}
    public PendingResult<String> getMatlockLegalText(final String eventId,
                                                     final String ticketTypeId, DataCallback<String> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.TICKET_TYPE_ID, ticketTypeId);
        return makeWebServiceRequest(paramMap, Action.GET_MATLOCK_LEGAL_TEXT, callback);
    }
    
    public PendingResult<AuthRequestResponse> postAuthRequest(AuthRequest authRequest, DataCallback<AuthRequestResponse> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.AUTH_REQUEST, authRequest);
        return makeWebServiceRequest(paramMap, Action.AUTH_REQUEST, callback);
    }
    
    public PendingResult<AuthRequestResponse> verifyAuthRequest(String callbackToken, String authCode, String verifyToken, String requestTime, DataCallback<AuthRequestResponse> callback)
    {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // Arguments travel under keys named differently from themselves: the callback token under
        // USER_ID, the auth code under SOURCE_ID, the verify token under AUTH_REQUEST_TOKEN and
        // the request time under AUTH_REQUEST_CODE. Keep this pairing when changing it.
        paramMap.put(ParameterKey.USER_ID, callbackToken);
        paramMap.put(ParameterKey.SOURCE_ID, authCode);
        paramMap.put(ParameterKey.AUTH_REQUEST_TOKEN, verifyToken);
        paramMap.put(ParameterKey.AUTH_REQUEST_CODE, requestTime);
        return makeWebServiceRequest(paramMap, Action.VERIFY_AUTH_REQUEST, callback);
    }
	/**
     * Polls the pending jobs and dispatches their results to the client data handlers.
     */
    private class WSResponsePoller implements Runnable
    {
        /**
         * Loops, yielding between passes, until the queue is seen empty. Jobs added during a pass,
         * including requests chained from onSuccess, are handled in the same pass or the next. The
         * thread keeps spinning until every queued Future is done or cancelled.
         */
        @Override
        public void run()
        {
            // go until no requests are pending
            while (pendingJobs.peek() != null)
            {
                processQueue();
                Thread.yield();
            }
        }

        private void  processQueue()
        {
            // The concurrent queue's weakly consistent iterator allows removal during the pass and
            // tolerates jobs added at the same time.
            for (Iterator<PendingJob> iterator = pendingJobs.iterator(); iterator.hasNext();)
            {
                PendingJob job = iterator.next();
                Future<?> future = job.getFuture();
                if (future.isCancelled())
                {
                    // cancelled jobs are dropped without a callback
                    iterator.remove();
                    continue;
                }
                // Unfinished jobs stay queued for a later pass, so results are handled as they
                // complete, not necessarily in request order.
                if (future.isDone())
                {
                    iterator.remove();
                    try
                    {
                        Object jobResult = future.get();
                        if (jobResult != null)
                        {
                            // Only the presence of USE_WEBHISTORY_CACHE matters, so a false value
                            // is recorded too. The history is updated before onSuccess runs.
                            if (job.getParamMap().containsKey(ParameterKey.USE_WEBHISTORY_CACHE))
                            {
                                webServiceRequestHistory.add(job);
                            }
                            onSuccess(jobResult, job);
                        }
                        else
                        {
                            // A null result becomes a failure with code null_error, so onSuccess
                            // never receives null.
                            DataOperationException doe = new DataOperationException("null_error");
                            doe.setErrorCode("null_error");
                            onFailure(doe, job);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        onFailure(e, job);
                    }
                    catch (ExecutionException e)
                    {                        
                        // The ExecutionException wrapper is removed, so onFailure inspects the web
                        // service's own exception and its cause.
                        onFailure(e.getCause(), job);
                    }
                }
            }           
            
            return;
        }

    }
	
    
}
