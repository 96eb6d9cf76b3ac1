/*
 * Downloads a whitelist file from the preferences bucket and parses it into an OpeEventWhiteList.
 * The FILENAME parameter is required and becomes the path below the bucket.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.OpeEventWhiteList;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.OpeEventWhiteListParser;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpeEventWhiteListRequest extends AbstractS3Request<OpeEventWhiteList> {

	private static Logger logger = LoggerFactory.getLogger(OpeEventWhiteListRequest.class);

	public OpeEventWhiteListRequest(Map<ParameterKey, Object> parameters, DataCallback<OpeEventWhiteList> callback, S3ConfigParams serviceParams) throws DataOperationException {
		super(parameters, callback, serviceParams);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
		validateParameters(parameters, ParameterKey.FILENAME);
	}

	@Override
	protected String getURIPath() {
		return s3ConfigParams.getPrefBucket();
	}

	@Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
		// FILENAME is cast to String and used as given, so "lists/ope.json" requests that path
		// inside the preferences bucket.
		return (String) parameters.get(ParameterKey.FILENAME);
	}

	@Override
	protected Class getParserClass() {
		return OpeEventWhiteListParser.class;
	}

	@Override
	protected OpeEventWhiteList processData(HttpResponse response) throws ParseException, DataOperationException {
		// Response handling is passed on unchanged to the base request.
		return super.processData(response);
	}
}
