/*
 * Starts accepting a ticket transfer by POSTing the transfer token to cart/transfer, without the
 * service token. TransferCartParser turns the reply into a Cart. call invokes clearCookies before
 * delegating to the base call.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.TransferCartParser;

import java.util.Map;

public class StartTicketTransferAcceptRequest extends
		AbstractTAPRequest<Cart> {

	public StartTicketTransferAcceptRequest(Map<ParameterKey, Object> params, DataCallback<Cart> callback)
			throws DataOperationException {
		super(params, callback);
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		// SOURCE_ID is required even though buildPostData sends only the token.
		validateParameters(params, new ParameterKey[]{ParameterKey.TRANSFER_TOKEN, ParameterKey.SOURCE_ID});	
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> params)
			throws DataOperationException {
		// The raw map value goes to Utils.escapeJson and is wrapped in quotes. A token abc gives
		// {"transfer_token": "abc"}.
		return "{\"transfer_token\": \"" + Utils.escapeJson(params.get(ParameterKey.TRANSFER_TOKEN)) + "\"}";
	}

	@Override
	protected Class getParserClass() {
		return TransferCartParser.class;
	}

	@Override
	public Cart call() throws DataOperationException, ParseException {
		// Runs before super.call, so the clearing takes effect before this request's own exchange.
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
