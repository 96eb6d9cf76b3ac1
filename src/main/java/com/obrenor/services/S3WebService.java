/*
 * Maps an integer action code to one of the S3-backed request types and runs it asynchronously.
 * makeAPICall adds the installation id to the parameters, constructs the request with the caller's
 * callback and, for most actions, the S3 configuration, then attaches the shared HttpClient and
 * submits it to the executor. Two actions wrap an inner request in S3_TAPRequestWrapper, and the
 * market actions also receive the event, venue, artist and category DAOs. Unlike the IAS service,
 * no version or region is added. The static accessors return the access values after passing the
 * stored constants through Utils.decrypt.
 */
package com.obrenor.services;

import com.obrenor.app.Action;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.requests.AlphaIndexedArtistsRequest;
import com.obrenor.services.requests.AppSettingsRequest;
import com.obrenor.services.requests.ArtistSetListsFMRequest;
import com.obrenor.services.requests.ArtistSetListsRequest;
import com.obrenor.services.requests.ArtistVideoListRequest;
import com.obrenor.services.requests.BoundingBoxesRequest;
import com.obrenor.services.requests.FastAltSearchSuggestRequest;
import com.obrenor.services.requests.HistogramRequest;
import com.obrenor.services.requests.HttpRequest;
import com.obrenor.services.requests.MarketDetailRequest;
import com.obrenor.services.requests.OpeEventWhiteListRequest;
import com.obrenor.services.requests.S3AllEventsDetailsRequest;
import com.obrenor.services.requests.S3EventDetailRequest;
import com.obrenor.services.requests.S3_TAPRequestWrapper;
import com.obrenor.services.requests.SetListDetailRequest;
import com.obrenor.services.requests.StartTicketTransferAcceptRequest;
import com.obrenor.services.requests.UserPreferencesRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for calling Event related methods from S3, such as Artist Profiles, Setlists, Details about the event.  Concrete WebService intended for an HTTP Provider,
 * it requires an instance of the HttpClient.
 */
public class S3WebService extends AbstractWebService
{
	
	private static final String S_THREE_ACC_KEY_ID = "cjh8XmGzlH2yr/HwYmAOWLbmwVmNDokJ";
	private static final String S_THREE_ACC_KEY_SECRET = "UM7EcmmUQNJ2TQVYKW2KYjlASAIgXtp888b61DpojLokoccp5ybRFrZKaDXPYZet";
	
	/**
	 * Returns Utils.decrypt applied to the stored id; if decryption throws a
	 * GeneralSecurityException or IOException, the error is logged and the stored constant itself
	 * is returned instead.
	 */
	public static final String getAccessId(){
		String id = S_THREE_ACC_KEY_ID;
		try{
			id = Utils.decrypt(S_THREE_ACC_KEY_ID);
		}
		catch (GeneralSecurityException e) {
			logger.error("S3 key encryption failed: "+e.getMessage());
		}catch (IOException e) {
			logger.error("S3 key encryption failed: "+e.getMessage());
		}
		return id;
	}

	/**
	 * Same fallback as getAccessId: the decrypted value on success, the stored constant after a
	 * logged failure.
	 */
	public static final String getAccessSecret(){
		String secret = S_THREE_ACC_KEY_SECRET;
		try{
			secret = Utils.decrypt(S_THREE_ACC_KEY_SECRET);
		}
		catch (GeneralSecurityException e) {
			logger.error("S3 secret encryption failed: "+e.getMessage());
		}catch (IOException e) {
			logger.error("S3 secret encryption failed: "+e.getMessage());
		}
		return secret;
	}
	public static final boolean DEBUG_ENABLED = false;
	private static Logger logger = LoggerFactory.getLogger(S3WebService.class);
	/**
	 * Passed unchanged to most request constructors; ArtistSetListsFMRequest and the inner
	 * histogram and ticket-transfer requests are built without it, and their wrappers receive it
	 * instead.
	 */
	private S3ConfigParams s3ConfigParams;
	public S3WebService(String installationId, HttpClient httpClient, ExecutorService executor, S3ConfigParams s3ConfigParams)
	{
		super(httpClient, executor);
		setInstallationId(installationId);
		this.s3ConfigParams = s3ConfigParams;
	}
	
	public void setLanguage(String language) {
	}

	@Override
	public <T> Future<T> makeAPICall(int apiOperation, Map<ParameterKey, Object> parameters, DataCallback<T> callback, 
			EventDAO eventDAO, VenueDAO venueDAO, ArtistDAO artistDAO, FavoriteDAO favoriteDAO, CategoryDAO categoryDAO) throws DataOperationException 
	{
		// Only the installation id is merged in here; the returned map may be a new one when
		// parameters was null.
		Map<ParameterKey, Object> params = addInstallationId(parameters);
		HttpRequest req= null;
		switch (apiOperation)
		{
			// Callbacks are passed as raw DataCallback, so nothing at compile time ties the
			// callback's type to what each request delivers.
			case Action.GET_S3_ALL_EVENTS_DETAIL : req = new S3AllEventsDetailsRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.GET_S3_EVENT_DETAIL : req = new S3EventDetailRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.GET_ALPHA_INDEXED_ARTISTS :  req = new AlphaIndexedArtistsRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.GET_SET_LIST_DETAIL : req = new SetListDetailRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.GET_ARTIST_SET_LISTS :  req = new ArtistSetListsRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.GET_ARTIST_VIDEO_LIST :  req = new ArtistVideoListRequest(params, (DataCallback)callback, s3ConfigParams); break;

			case Action.GET_ARTIST_SET_LISTS_FM :  req = new ArtistSetListsFMRequest(params, (DataCallback)callback); break;
			case Action.GET_APP_SETTINGS :	  req = new AppSettingsRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.GET_USER_PREFERENCES :   req = new UserPreferencesRequest(params, (DataCallback)callback, s3ConfigParams); break;
			// Both market actions share one request type, the only one here that receives the
			// DAOs.
			case Action.GET_MARKET_DETAILS :
			case Action.LOAD_MARKET :
				req = new MarketDetailRequest(params, (DataCallback)callback, eventDAO, venueDAO, artistDAO, categoryDAO, s3ConfigParams);
				break;
			case Action.GET_BOUNDING_BOXES :		req = new BoundingBoxesRequest(params, (DataCallback)callback, s3ConfigParams); break;
			case Action.LIGHT_SEARCH_SUGGEST:    req = new FastAltSearchSuggestRequest(params, (DataCallback)callback, s3ConfigParams); break;
			
			case Action.GET_OPE_EVENT_WHITELIST : req = new OpeEventWhiteListRequest(params, (DataCallback)callback, s3ConfigParams); break;

			case Action.GET_HISTOGRAM:
				// The inner request is wrapped and the wrapper is given a path pattern and a file
				// name before build() yields the request to submit; for example a path
				// event/AB12/resale/offers/histogram/get matches because the id segment is
				// alphanumeric.
				req = new S3_TAPRequestWrapper<>(new HistogramRequest(params, (DataCallback) callback), params, (DataCallback) callback, s3ConfigParams)
				.mapPathExtension	("event/[a-zA-Z0-9]+/resale/offers/histogram/get", "histogram_1.json")
				.build();
				break;
			case Action.START_TICKET_TRANSFER_ACCEPT: 
				// Wrapped like the histogram request but with no path mapping before build().
				req = new S3_TAPRequestWrapper<>(new StartTicketTransferAcceptRequest(params, (DataCallback) callback), params, (DataCallback) callback, s3ConfigParams)
				.build();
				break;

			// Unknown codes throw before any request is built or submitted.
			default : throw new UnsupportedOperationException(getClass().getSimpleName() + ".makeAPICall(), operation \""+ apiOperation +"\" is not supported by this API");
		}
		Future<T> result = null;
		if (req != null) {	  
			// The client is attached just before submission so the request has it when the
			// executor runs it; the Future is the one executor.submit returns for the request.
			req.setHttpClient(httpClient);
			result = executor.submit(req);
		}
		return result;
	}


	
	private Map<ParameterKey, Object> addInstallationId(Map<ParameterKey, Object> params) {
		
		// Unlike the IAS version, only null is tested, so an empty installation id is still added.
		String userId = getInstallationId();
		
		//add installationId to the parameters
		if (userId == null) {
			return params;
		}

		logger.info("adding installationID to parameters, installationId={}", userId);
		if (params==null) {
			params = new HashMap<ParameterKey, Object>();
			params.put(ParameterKey.INSTALLATION_ID, userId);
		}
		else {
			// An existing INSTALLATION_ID entry is kept, and a caller's non-null map is changed in
			// place.
			if (!params.containsKey(ParameterKey.INSTALLATION_ID))
				params.put(ParameterKey.INSTALLATION_ID, userId);
		}

		return params;
	}
}
