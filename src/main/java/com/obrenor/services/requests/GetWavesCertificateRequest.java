/*
 * Fetches a certificate string with a GET to the fixed waves path and extension, parses it with
 * WavesCertificateParser, and uses the service token. USERNAME and PASSWORD must be present.
 * Failed responses go through handleError, which throws either the exception WavesErrorParser
 * builds from a JSON body or a new DataOperationException carrying the status code and raw body.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.WavesCertificateParser;
import com.obrenor.services.parsers.WavesErrorParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetWavesCertificateRequest extends AbstractTAPRequest<String> {
	
	private static Logger logger = LoggerFactory.getLogger(GetWavesCertificateRequest.class);

	public GetWavesCertificateRequest(Map parameters, DataCallback<String> callback) throws DataOperationException {
		super(parameters, callback);
	}

	/**
	 * @see AbstractTAPRequest#validateParameters(java.util.Map)
	 */
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD});
	}

	/**
	 * @see AbstractHttpRequest#getMethod()
	 */
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * @see AbstractTAPRequest#getParserClass()
	 */
	protected Class getParserClass() {
		return WavesCertificateParser.class;
	}

	/**
	 * Parses JSON error bodies into a DataOperationException; other bodies are reported as-is.
	 *
	 * @throws ParseException
	 * @throws DataOperationException
	 */
	@Override
	protected void handleError(String contentType, byte[] body, int statusCode, String requestUrl, String requestBody) throws ParseException, DataOperationException {
		// Only these two exact content-type strings count as JSON; a variant such as
		// application/json; charset=utf-8 falls through to the generic exception below.
		if ("application/json".equals(contentType) || "application/json;charset=UTF-8".equals(contentType)) {
			DataParser dataParser = Parsers.getDataParser(WavesErrorParser.class);
			// The response is logged before parsing, so it is recorded even if the parse or the
			// cast throws.
			logResponse(body, statusCode, requestUrl, requestBody);
			// The parser's result is cast and thrown, so WavesErrorParser has to return a
			// DataOperationException; the body bytes are decoded with the platform default
			// charset.
			throw (DataOperationException) dataParser.parse(new String(body));
		}

		// Example: status 500 with body oops gives the message status code:500, body:oops.
		throw new DataOperationException(statusCode, "status code:" + Integer.toString(statusCode) + ", body:" + new String(body), false);
	}

	/**
	 * @see AbstractHttpRequest#getURIPath()
	 */
	protected String getURIPath() {
		return WAVES_INSTRUMENT_URL_PATH;
	}

	/**
	 * @see AbstractHttpRequest#getURIPathExtensions(Map)
	 */
	protected String getURIPathExtensions(Map parameters) {
		return WAVES_INSTRUMENT_URL_PATH_EXTENSION;
	}
	
	/**
	 * @see AbstractTAPRequest#usesServiceToken()
	 */
	protected boolean usesServiceToken() {
		return true;
	}

	private static final String WAVES_INSTRUMENT_URL_PATH = "waves";
	private static final String WAVES_INSTRUMENT_URL_PATH_EXTENSION = "v1/certificate?certificate_type=androidpay&certificate_id=waves.ap.1";
}
