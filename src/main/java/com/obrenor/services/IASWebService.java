/*
 * Turns an integer action code into an asynchronous IAS request. makeAPICall first adds the
 * installation id, app version and region to the caller's parameter map, then builds the matching
 * request object, gives it the shared HttpClient and submits it to the executor, returning the
 * Future. The three helpers run as a chain, each taking the map returned by the previous one, so a
 * null input map is created once and filled by the later steps. Values already present under a key
 * are never overwritten, and any action outside the branding and notification-preference set is
 * rejected with an exception.
 */
package com.obrenor.services;

import com.obrenor.app.Action;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.requests.AbstractIASRequest;
import com.obrenor.services.requests.BrandingDetailRequest;
import com.obrenor.services.requests.ConcertAnnounceNotificationRequest;
import com.obrenor.services.requests.ConcertUpdateNotificationRequest;
import com.obrenor.services.requests.LastMinuteTicketNotificationRequest;
import com.obrenor.services.requests.LiveRecordingNotificationRequest;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web service for IAS requests such as branding details.  Concrete WebService intended for an HTTP Provider,
 * it requires an instance of the HttpClient.
 */

public class IASWebService extends AbstractWebService
{
	public static final String IAS_PASSWORD = "IAS_PASSWORD_PLACEHOLDER";
	public static final String IAS_USER = "iapp_user";
	private static Logger logger = LoggerFactory.getLogger(IASWebService.class);
	/**
	 * Public and non-final, so any code can switch the parameter dump in makeAPICall on or off at
	 * runtime; it stays false unless changed.
	 */
	public static boolean DEBUG_ENABLED = false;
	/**
	 * Read on every call by addVersion, addRegionCode and the request constructors; when null,
	 * version and region are simply not added. setAppServerConfigParams replaces it outright, so
	 * requests built afterwards see the new values.
	 */
	private AppServerConfigParams appServerConfigParams;

	public IASWebService(String installationId, AppServerConfigParams appServerConfigParams, HttpClient httpClient, ExecutorService executor)
	{
		super(httpClient, executor);
		setInstallationId(installationId);
		this.appServerConfigParams = appServerConfigParams;
	}

	public void setAppServerConfigParams(AppServerConfigParams configParams) {
		logger.debug("appServer IASWebService.setAppServerConfigParams() appServerConfigParams={}", configParams);
		appServerConfigParams = configParams;
	}

	public <T> Future<T> makeAPICall(int apiOperation, Map<ParameterKey, Object> parameters,
			DataCallback<T> callback, EventDAO eventDAO, VenueDAO venueDAO,
			ArtistDAO artistDAO, FavoriteDAO favoriteDAO, CategoryDAO categoryDAO) throws DataOperationException 
	{
		// Each helper may return a new map when given null, so the result must be reassigned at
		// every step. Example: parameters null, installation id "abc", version "2" and region null
		// give a map holding only INSTALLATION_ID and VERSION.
		Map<ParameterKey, Object> params = addUserId(parameters);
		params = addVersion(params);
		params = addRegionCode(params);

		// The header and footer lines go out at info level but each parameter at debug level, so
		// with info logging only the frame appears.
		if (DEBUG_ENABLED) {
			logger.info("==== Starting Action: {}, with PARAMETERS: ====", apiOperation);
			if (params != null)
			{
				for (Map.Entry<ParameterKey, Object> param : params.entrySet())
				{
					logger.debug("{} : {}", param.getKey(), param.getValue());
				}
			}
			else
			{
				logger.info("<no parameters>");
			}
			logger.info("==== END PARAMETERS: ====");
		}
		
		switch (apiOperation)
		{
            case Action.GET_BRANDING_DETAIL :
                // The unchecked cast means the caller's callback must really accept a
                // BrandingDetail; a mismatch only surfaces when the request delivers its result.
                AbstractIASRequest<BrandingDetail> req = new BrandingDetailRequest(appServerConfigParams, params, (DataCallback<BrandingDetail>)callback);
                // The client is set before submission because the request runs later on an
                // executor thread; the returned Future is cast to the caller's type parameter
                // without a check.
                req.setHttpClient(httpClient);
                if (DEBUG_ENABLED) logger.debug("submitting request");
                return (Future<T>) executor.submit(req);

			// Notification preferences; the callback must accept a Boolean.
			case Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_ANNOUNCE :
			case Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_UPDATE :
			case Action.SEND_NOTIFICATION_PREFERENCE_LAST_MINUTE :
			case Action.SEND_NOTIFICATION_PREFERENCE_LIVE_RECORDING :
				// All four preference actions fall through to this shared block, which picks the
				// request class by testing the code again, so the final else handles only
				// LIVE_RECORDING.
				AbstractIASRequest<Boolean> prefReq;
				if (apiOperation == Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_ANNOUNCE) prefReq = new ConcertAnnounceNotificationRequest(appServerConfigParams, params, (DataCallback<Boolean>)callback);
				else if (apiOperation == Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_UPDATE) prefReq = new ConcertUpdateNotificationRequest(appServerConfigParams, params, (DataCallback<Boolean>)callback);
				else if (apiOperation == Action.SEND_NOTIFICATION_PREFERENCE_LAST_MINUTE) prefReq = new LastMinuteTicketNotificationRequest(appServerConfigParams, params, (DataCallback<Boolean>)callback);
				else prefReq = new LiveRecordingNotificationRequest(appServerConfigParams, params, (DataCallback<Boolean>)callback);
				prefReq.setHttpClient(httpClient);
				return (Future<T>) executor.submit(prefReq);

			default :
				// Any other action code ends here after the parameter map has already been
				// enriched, so a caller that passed a non-null map sees the added keys even though
				// the call fails.
				throw new UnsupportedOperationException(getClass().getSimpleName() + ".makeAPICall(), operation \""+ apiOperation +"\" is not supported by this API");
		}
	}

	private Map<ParameterKey, Object> addUserId(Map<ParameterKey, Object> params)
	{
		// No installation id is added when TmUtil reports it empty; the map is returned as given,
		// possibly null.
		if (TmUtil.isEmpty(getInstallationId()))
			return params;
		String userId = getInstallationId();
		//add userID to the parameters
		if (userId == null)
			return params;
		
		logger.info("adding userId to parameters, userId={}", userId);
		if (params==null)
		{
			params = new HashMap<ParameterKey, Object>();
			params.put(ParameterKey.INSTALLATION_ID, userId);
		}
		else
		{
			// A caller-supplied INSTALLATION_ID wins and the stored id only fills a missing key;
			// the passed map itself is changed, not a copy.
			if (!params.containsKey(ParameterKey.INSTALLATION_ID))
			{
				params.put(ParameterKey.INSTALLATION_ID, userId);
			}
		}

		return params;
	}

	private Map<ParameterKey, Object> addRegionCode(Map<ParameterKey, Object> params) {
		if (appServerConfigParams == null)
			return params;

		String region = appServerConfigParams.getRegion();
		// Without a configured region the map passes through untouched.
		if (region == null)
			return params;

		//add region code to the parameters
		if (params==null) {
			params = new HashMap<ParameterKey, Object>();
			params.put(ParameterKey.REGION, region);
		}
		else {
			if (!params.containsKey(ParameterKey.REGION)) {
				params.put(ParameterKey.REGION, region);
			}
		}

		return params;
	}

	/**
	 * Add app version to the IAS request parameters.
	 */
	private Map<ParameterKey, Object> addVersion(Map<ParameterKey, Object> params) {
		// Same pattern as addRegionCode: nothing happens when the config or its version is null, a
		// map is created if none was passed, and VERSION is filled only when absent.
		if (appServerConfigParams == null)
			return params;

		String version = appServerConfigParams.getVersion();
		if (version == null) {
			return params;
		}
		if (params == null) {
			params = new HashMap<ParameterKey, Object>();
			params.put(ParameterKey.VERSION, version);
		}
		else {
			if (!params.containsKey(ParameterKey.VERSION)) {
				params.put(ParameterKey.VERSION, version);
			}
		}

		return params;
	}
}
