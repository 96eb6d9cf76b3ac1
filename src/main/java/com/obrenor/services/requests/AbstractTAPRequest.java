/*
 * Base class for TAP API requests over https. Host and port come from TAPWebService, and the path
 * is chosen by the TAPEndpoint that getTAPEndpoint returns. buildHeaderMap combines an auth token
 * from the AuthManager singleton, optional tokens and identifiers from the parameter map, and a
 * Bearer or Basic Authorization header. It also adds device flags held in static fields, which are
 * set through the static setters. Subclasses decide through usesServiceToken whether a service
 * token is sent, and may override getMinorVersion and getTAPEndpoint. JSON error bodies are parsed
 * by TAPErrorParser into the exception that is thrown.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.TAPErrorParser;
import com.obrenor.services.tap.TAPWebService;
import com.obrenor.services.tap.auth.AuthManager;
import com.obrenor.services.tap.auth.AuthToken;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractTAPRequest
 */
public abstract class AbstractTAPRequest<T> extends AbstractHttpRequest<T>{
	
	private static Logger logger = LoggerFactory.getLogger(AbstractTAPRequest.class);

	/**
	 * Kept from the constructor and assigned before init(parameters) runs.
	 */
	protected Map<ParameterKey, Object> parameters;
	
	/**
	 * Static flags shared by every request. They apply to the headers of requests built after the
	 * setters are called.
	 */
	private static boolean isDeviceRooted;
	private static boolean isDeviceEmulator;
	private static String trustDefenderSessionId;
	
	@Override
	protected String getURIHost() {
		return TAPWebService.getURIHost();
	}
	
	@Override
	protected int getURIPort() {
		return TAPWebService.getURIPort();
	}
	
	@Override
	protected String getURIScheme() {
		return "https";
	}
	
	@Override
	protected String getURIPath() {
		return getTAPEndpoint().toString();
	}
	
	public AbstractTAPRequest(Map<ParameterKey, Object> parameters, DataCallback<T> callback) 
	throws DataOperationException {
		super(callback);
		this.parameters = parameters;
		init(parameters);
	}
	
	/**
	 * Sent as X-TM-API-MINOR-VERSION only when TmUtil.isEmpty rejects the value. Override this
	 * method to change the value.
	 */
	protected String getMinorVersion() {
		return "0";
	}
	
	
	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters)
			throws DataOperationException {

		Map<String,String> headerMap = new HashMap<String, String>();
		logger.debug("AbstractTAPRequest.getAuthToken() start");
		AuthToken authTokenVO = AuthManager.getInstance().getAuthToken();
		logger.debug("AbstractTAPRequest.getAuthToken() done. auth token: {}", authTokenVO);
		headerMap.put("X-TM-API-AuthToken", authTokenVO.getAuthToken());
		headerMap.put("X-TM-API-AuthData", authTokenVO.authDataForHeader());

		String serviceToken = (String)parameters.get(ParameterKey.SERVICE_TOKEN);
    	// The service token is sent only if the subclass opts in and the parameter holds a value.
    	if(usesServiceToken() && !TmUtil.isEmpty(serviceToken)){
			headerMap.put("X-TM-API-SERVICETOKEN", serviceToken);
    	}
		String clientPuzzleSolution = (String)parameters.get(ParameterKey.CLIENT_PUZZLE_SOLUTION);
		if(!TmUtil.isEmpty(clientPuzzleSolution)){
			headerMap.put("X-ClientPuzzle", clientPuzzleSolution);
		}
		String minorVersion = getMinorVersion();
		if(!TmUtil.isEmpty(minorVersion)){
			headerMap.put("X-TM-API-MINOR-VERSION", minorVersion);
		}
		
		String appIdentifier = (String)parameters.get(ParameterKey.APP_IDENTIFIER);
		if(!TmUtil.isEmpty(appIdentifier)){
			headerMap.put("X-TMPS-Client-App-Version", appIdentifier);
		}
		
		// OAuth timer
        if (parameters.containsKey(ParameterKey.OAUTH) && !TmUtil.isEmpty((String)parameters.get(ParameterKey.OAUTH))) {
            // An OAuth token takes precedence over member credentials. If OAUTH_EXPIRATION is
            // absent or 0, the token is sent with no expiry check. Otherwise it is sent only while
            // the current time is before that value: an expiration of 1000 checked at time 999
            // sends Bearer, while at time 1000 it falls back to Basic.
            if(parameters.containsKey(ParameterKey.OAUTH_EXPIRATION) && ((Long)parameters.get(ParameterKey.OAUTH_EXPIRATION)) != 0l){
                if(System.currentTimeMillis() < ((Long)parameters.get(ParameterKey.OAUTH_EXPIRATION))){
                    if (logger.isInfoEnabled()) logger.info("OauthUpdateTimer: Oauth Token has not expired, adding to tap header");
                    headerMap.put("Authorization", "Bearer " + (String)parameters.get(ParameterKey.OAUTH));
                }else {
                    if (logger.isInfoEnabled()) logger.info("OauthUpdateTimer: Oauth Token expired in tap request, fallingback to member credentials");
                    addBasicAuth(headerMap, parameters);
                }
            }else{
                headerMap.put("Authorization", "Bearer " + (String)parameters.get(ParameterKey.OAUTH));
            }
        }else {
            // With no OAuth token, Basic credentials are built from USERNAME and PASSWORD, if both
            // are present.
            addBasicAuth(headerMap, parameters);
        }
	
		String language = (String) parameters.get(ParameterKey.LANGUAGE);
		if (language != null) {
			headerMap.put("Accept-Language", language);
		}
		
		headerMap.put("Accept", "application/json, image/png"); 
		
		String userAgentHeaderValue = TAPWebService.USER_AGENT;

		headerMap.put("User-Agent", userAgentHeaderValue);

		// Content-Type is declared only for POST and PUT.
		if(RequestMethod.POST.equals(getMethod()) || RequestMethod.PUT.equals(getMethod())){
			headerMap.put("Content-Type", "application/json");
		}
		
		if(isDeviceRooted()){
			headerMap.put("X-TM-DEVICE-IS-ROOTED", "true");
		}
		
		if(isDeviceEmulator()){
			headerMap.put("X-TM-DEVICE-IS-EMU", "true");
		}
		
		String echoHeader = (String)parameters.get(ParameterKey.ECHO_HEADER);
		if(!TmUtil.isEmpty(echoHeader)){
			headerMap.put("X-TM-API-ECHO", echoHeader);
		}
		
		// two factor auth
		String sourceId = (String)parameters.get(ParameterKey.SOURCE_ID);
		if(!TmUtil.isEmpty(sourceId)){
			headerMap.put("X-TM-2FA-SOURCE-ID", sourceId);
		}
		
		return headerMap;
	}

    // Credentials may be stored encrypted; fall back to the raw values if decryption fails
    private void addBasicAuth(Map<String, String> headerMap, Map<ParameterKey, Object> parameters) {
        // If either value is missing, no Authorization header is added. Both values are decrypted
        // first. If decryption throws for either one, both raw values are used instead.
        String user = (String) parameters.get(ParameterKey.USERNAME);
        String hex = (String) parameters.get(ParameterKey.PASSWORD);
        if (user != null && hex != null) {
            try {
                headerMap.put("Authorization", Utils.createBASICAuthCredentials(Utils.decrypt(user), Utils.decrypt(hex)));
            } catch (Exception e) {
                headerMap.put("Authorization", Utils.createBASICAuthCredentials(user, hex));
            }
        }
    }
	
	protected abstract boolean usesServiceToken();

	public static boolean isDeviceEmulator() {
		return isDeviceEmulator;
	}

	public static void setIsDeviceEmulator(boolean isEmu) {
		AbstractTAPRequest.isDeviceEmulator = isEmu;
	}

	public static boolean isDeviceRooted() {
		return isDeviceRooted;
	}

	public static void setIsDeviceRooted(boolean isRooted) {
		AbstractTAPRequest.isDeviceRooted = isRooted;
	}

	@Override
	protected void handleError(String contentType, byte[] data, int statusCode, String formattedUrl, String samlCookiesString)
	throws ParseException, DataOperationException {
		// Only these two exact content types are parsed. Any other type, including other spellings
		// of the charset, yields a generic exception with the status code.
		if(!"application/json".equals(contentType) && !"application/json;charset=UTF-8".equals(contentType)){
			throw new DataOperationException(statusCode, "status code:" + Integer.toString(statusCode) + ", body:" + new String(data), false);
		}
		
		DataParser parser = Parsers.getDataParser(TAPErrorParser.class);
		logResponse(data, statusCode, formattedUrl, samlCookiesString);
		// The parser's result is cast to DataOperationException and thrown, so TAPErrorParser has
		// to produce that type.
		throw (DataOperationException)parser.parse(new String(data));
	}

	
	
	/**
	 * Each constant's toString gives the path prefix that getURIPath returns.
	 */
	public enum TAPEndpoint{
		V1("tap/endpoint/restv1"),
		V2("tap/v2"),
        partners("partners/v1"),
		V3("tap/v3");
		
		String endPointString;
		
		private TAPEndpoint(String endPointString){
			this.endPointString = endPointString;
		}
		
		@Override
		public String toString(){
			return endPointString;
		}
	}
	
	/**
	 * Default endpoint. Subclasses override this method to target another API version.
	 */
	protected TAPEndpoint getTAPEndpoint(){
		return TAPEndpoint.V1;
	}
	
}
