/*
 * Base class for S3 requests, each signed with an HMAC over the method, content type, date and
 * resource path, using the access id and secret from S3WebService. buildHeaderMap takes the Date
 * header and the signature from one date string, so the two agree. It shifts that date by a clock
 * offset shared by all instances. handleError parses XML error bodies into an S3ErrorException,
 * adds the server/request time difference to that offset for later requests, and rethrows the
 * exception. The host comes from S3ConfigParams, and the scheme is always https.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.S3ErrorException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.S3WebService;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.S3ErrorParser;
import com.dranotix.common.TmUtil;

import java.security.SignatureException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractS3Request- requests for S3
 */
public abstract class AbstractS3Request<T> extends AbstractHttpRequest<T>{
	
	private static Logger logger = LoggerFactory.getLogger(AbstractS3Request.class);

	protected S3ConfigParams s3ConfigParams;
	
	/**
	 * Milliseconds added to the device clock when dating requests. It is static so one learned
	 * offset serves every instance. It is volatile so readers see updates made under the class
	 * lock in handleError.
	 */
	private static volatile long timeAdjustment = 0;

	
	protected AbstractS3Request(Map<ParameterKey, Object> parameters, DataCallback<T> callback, S3ConfigParams s3ConfigParams) 
	throws DataOperationException {
		super(callback);
		this.s3ConfigParams = s3ConfigParams;
		init(parameters);
	}


	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters)
	throws DataOperationException {

		Date currentTime = new Date();
		
		logger.debug("AbstractS3Request.buildHeaderMap() currentTime={}, timeAdjustment={}", currentTime, timeAdjustment);
		
		// Example: with an offset of 3000, a device time of 12:00:00 is sent as 12:00:03.
		if (timeAdjustment != 0) {
			long time = currentTime.getTime();
			currentTime = new Date(time + timeAdjustment);

			logger.debug("AbstractS3Request.buildHeaderMap() currentTime={}", currentTime);
		}
		
 
		DateFormat dbFormat = Utils.getGMTLongDateTimeFormatter();
		String dateString = dbFormat.format(currentTime);
		// Any periods the formatter produces are removed and a literal GMT suffix is appended.
		// This exact string is both signed and sent as the Date header.
		dateString = dateString.replace(".", "");
		dateString = dateString + " GMT";

		String encodedCredentials = getEncodedCredentials(parameters, dateString);
		if (DEBUG_ENABLED) logger.info("encodedCredentials: {}", encodedCredentials);

		String userAgentHeaderValue = s3ConfigParams.getUserAgent();

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Accept", "application/json");
		headerMap.put("Content-Type", "application/json");
		// User-Agent is sent only when the config provides a value that TmUtil.isEmpty rejects.
		if (!TmUtil.isEmpty(userAgentHeaderValue)) {
			headerMap.put("User-Agent", userAgentHeaderValue);
		}
		headerMap.put("Authorization", encodedCredentials);
		headerMap.put("Date",  dateString);

		return headerMap;
	}
	

	private String getEncodedCredentials(Map<ParameterKey, Object> parameters, String dateString) 
	throws DataOperationException {

    	final String newlineChar = "\n";
    	StringBuilder strBuffer = new StringBuilder();
   		// The string to sign is the method, an empty line, the JSON content type, the date, then
   		// the path and its extensions, each after a slash. Any change to this layout or its values
   		// changes the signature the server has to verify.
   		strBuffer.append(getMethod().toString()).append(newlineChar).append(newlineChar)
    	.append("application/json").append(newlineChar)
    	.append(dateString).append(newlineChar)
    	.append("/").append(getURIPath()).append("/").append(getURIPathExtensions(parameters));
    	
    	String encodedString = null;

    	try {
    		String str2Sign = strBuffer.toString();
   			if (DEBUG_ENABLED) logger.info("string to sign: {}", str2Sign);
   			
       		if (DEBUG_ENABLED) logger.info("url encoded string to sign: {}", str2Sign);

       		// Calculate the HMAC (create an authentication token)
    		byte[] rawAuthToken = Utils.calculateRFC2104HMAC(str2Sign , S3WebService.getAccessSecret());

    		// Convert the authentication token to a readable string
			encodedString = Utils.toHexString(rawAuthToken);
    		if (DEBUG_ENABLED) logger.info("encodedString:{}", encodedString);

    		// The Authorization header uses the Base64 form of the raw HMAC. The hex form above is
    		// only logged.
    		String encodedHash = Utils.encodeB64(rawAuthToken);
    		
    		String accessToken = "AWS " + S3WebService.getAccessId() + ":"
					+ encodedHash;
    		
    		return accessToken;
    	} catch (SignatureException e){
    		// A signing failure surfaces as a DataOperationException, with the SignatureException
    		// kept as its cause.
    		throw new DataOperationException("getEncodedCredentials() failed, unable to sign the request.", e);
    	} 

	}

	@Override
	protected String getURIHost() {
		return s3ConfigParams.getHostName();
	}
	
	
	@Override
	protected String getURIScheme() {
		return "https";
	}
	

	@Override
	protected void handleError(String contentType, byte[] data, int statusCode, String formattedUrl, String samlCookiesString)
	throws ParseException, DataOperationException {
		// Only bodies whose content type is exactly application/xml are parsed. Anything else
		// becomes a plain DataOperationException.
		if (!"application/xml".equals(contentType)) {
			throw new DataOperationException("status code:" + Integer.toString(statusCode) + ", body:" + new String(data), false);
		}

		DataParser parser = Parsers.getDataParser(S3ErrorParser.class);
		logResponse(data, statusCode, formattedUrl, samlCookiesString);
		S3ErrorException ex = (S3ErrorException)parser.parse(new String(data));
		
		logger.debug("AbstractS3Request.handleError() ex={}", ex);

		// Track the clock skew between device and server for later requests
		if (ex != null) {
			long requestTime = ex.getRequestTime();
			long serverTime = ex.getServerTime();
			synchronized (AbstractS3Request.class) {
				// Differences accumulate. An offset of 2000 plus an error showing the server 500
				// ms ahead of the request gives 2500. The class lock keeps concurrent error
				// handlers from losing an update.
				timeAdjustment = timeAdjustment + (serverTime - requestTime);
			}
		}
		
		logger.debug("AbstractS3Request.handleError() timeAdjustment={}", timeAdjustment);
		
		throw ex;
	}

}
