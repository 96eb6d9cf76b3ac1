/*
 * Reads a set list from the S3 set list bucket at detail/{SETLIST_ID}.json with a GET, parses it
 * with SetListParser and then stamps the requested id onto the result. The id is captured in the
 * constructor so processData can use it after the response arrives.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.model.SetList;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.SetListParser;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetListDetailRequest extends AbstractS3Request<SetList> {
	private static Logger				logger		= LoggerFactory.getLogger(SetListDetailRequest.class);
	private String setlistId;

	public SetListDetailRequest(Map<ParameterKey, Object> parameters, DataCallback<SetList> callback, S3ConfigParams s3ConfigParams) throws DataOperationException {
		super(parameters, callback, s3ConfigParams);
		// Read after the super constructor returns; a missing key leaves the field null.
		setlistId = (String) parameters.get(ParameterKey.SETLIST_ID);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] { ParameterKey.SETLIST_ID });
	}

	@Override
	protected String getURIPath() {
		return s3ConfigParams.getSetlistBucket();
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		// For example SETLIST_ID 42 gives detail/42.json; toString here accepts any type, whereas
		// the constructor's cast requires a String.
		return new StringBuilder().append("detail/")
				.append(parameters.get(ParameterKey.SETLIST_ID).toString())
				.append(".json").toString();
	}

	@Override
	protected Class getParserClass() {
		return SetListParser.class;
	}
	
	@Override
	protected SetList processData(HttpResponse result) throws ParseException, DataOperationException {
		// A null result from the base parsing step is returned as is, with no id set.
		SetList setlist = super.processData(result);

		// the server id is not part of the response, so set it from the request
		if (setlist != null) {
			setlist.setServerId(setlistId);
		}

		return setlist;
	}

}
