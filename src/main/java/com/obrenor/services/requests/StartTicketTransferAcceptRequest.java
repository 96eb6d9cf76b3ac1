package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.TransferCartParser;

import java.util.Map;

/**
 * Starts accepting a ticket transfer by posting the transfer token to cart/transfer, without the
 * service token.
 */
public class StartTicketTransferAcceptRequest extends
		AbstractTAPRequest<Cart> {

	public StartTicketTransferAcceptRequest(Map<ParameterKey, Object> params, DataCallback<Cart> callback)
			throws DataOperationException {
		super(params, callback);
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		// SOURCE_ID is required even though this class never reads it.
		validateParameters(params, new ParameterKey[]{ParameterKey.TRANSFER_TOKEN, ParameterKey.SOURCE_ID});	
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> params)
			throws DataOperationException {
		// A token abc gives {"transfer_token": "abc"}. A missing token would be sent as the text
		// null.
		return "{\"transfer_token\": \"" + escapeJson(params.get(ParameterKey.TRANSFER_TOKEN)) + "\"}";
	}

	private static String escapeJson(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	protected Class getParserClass() {
		return TransferCartParser.class;
	}

	@Override
	public Cart call() throws DataOperationException, ParseException {
		// clearCookies runs before super.call(), so it affects the request sent by this call.
		clearCookies();
		return super.call();
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		return "cart/transfer";
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}

}
