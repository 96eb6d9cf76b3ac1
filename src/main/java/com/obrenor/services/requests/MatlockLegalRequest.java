/*
 * Fetches the legal text for one ticket offer of an event from the info/v1 service path as a
 * String, using the service token. When the configured service host equals the QA host constant,
 * the host, port and scheme all switch to the debug host over plain http on port 8080. Otherwise
 * the base values are used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MatlockLegalTextParser;
import com.obrenor.services.tap.TAPWebService;

import java.util.Map;

public class MatlockLegalRequest extends AbstractTAPRequest<String> {
	
	
	private final String URI_PATH = "info/v1";
	private final String QA_URI_HOST = "tap-test.example";
	private final String MATLOCK_DEBUG_HOST = "legal-test.example";
	private final int PORT = 8080;
	private final String SCHEME = "http";

	public MatlockLegalRequest(Map<ParameterKey, Object> parameters, DataCallback<String> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected String getURIHost() {
		// The host, port and scheme getters each read the current service host on their own and
		// compare it with the same constant.
		String host = TAPWebService.getURIHost();
		if (host.equals(QA_URI_HOST)) {
			host = MATLOCK_DEBUG_HOST;
		}
		return host;
	}

	@Override
	protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
		// Both ids are required because they form the path built below.
		validateParameters(parameters, ParameterKey.EVENT_ID, ParameterKey.TICKET_TYPE_ID);
	}

	@Override
	protected int getURIPort() {
		return TAPWebService.getURIHost().equals(QA_URI_HOST) ? PORT : super.getURIPort();
	}

	@Override
	protected String getURIScheme() {
		return TAPWebService.getURIHost().equals(QA_URI_HOST) ? SCHEME : super.getURIScheme();
	}

	@Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
		// With EVENT_ID 42 and TICKET_TYPE_ID 7, the extension is
		// "events/42/offers/7/texts/legal".
		StringBuilder builder = new StringBuilder();
		builder.append("events/");
		builder.append(parameters.get(ParameterKey.EVENT_ID));
		builder.append("/offers/");
		builder.append(parameters.get(ParameterKey.TICKET_TYPE_ID));
		builder.append("/texts/legal");
		
		return builder.toString();
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected Class getParserClass() {
		return MatlockLegalTextParser.class;
	}

	@Override
	protected String getURIPath() {
		return URI_PATH;
	}

	/* (non-Javadoc)
	 * @see com.obrenor.services.requests.AbstractTAPRequest#usesServiceToken()
	 */
	@Override
	protected boolean usesServiceToken() {
		return true;
	}
}
